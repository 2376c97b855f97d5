/*
 * JAXB-bound error item holding one text. FIELD access makes JAXB read and write the private field
 * directly rather than through the getter and setter.
 */
package ru.lorletro.core.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Error item of an operation result.
 */
@XmlType(name = "Error")
@XmlAccessorType(XmlAccessType.FIELD)
public class Error {
    private String text;

    /**
     * JAXB needs a no-argument constructor to create the object when unmarshalling.
     */
    public Error() {}

    public Error(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
