/*
 * JAXB-mapped bean carrying a single message string. With FIELD access the private field itself is
 * serialized, and JAXB uses the no-argument constructor when it reads the bean back.
 */
package ru.lorletro.esf.api1.exception;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Fault bean of {@link BusinessException}.
 */
@XmlType(name = "BusinessFault")
@XmlAccessorType(XmlAccessType.FIELD)
public class BusinessFault {
    private String message;

    public BusinessFault() {}

    public BusinessFault(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
