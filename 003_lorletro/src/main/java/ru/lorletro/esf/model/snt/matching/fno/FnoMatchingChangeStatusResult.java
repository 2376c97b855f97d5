/*
 * JAXB serializes this bean through its fields. changed defaults to false, and errorList stays
 * null until a setter or unmarshalling fills it.
 */
package ru.lorletro.esf.model.snt.matching.fno;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.lorletro.core.model.Error;

/**
 * Result of one status change: whether it was applied and the errors that stopped it.
 */
@XmlType(name = "FnoMatchingChangeStatusResult")
@XmlAccessorType(XmlAccessType.FIELD)
public class FnoMatchingChangeStatusResult {
    private boolean changed;
    /**
     * Each error is written as a repeated element named error, with no wrapper. ClientUtilTest
     * marshals and unmarshals this bean and expects the first error's text to survive.
     */
    @XmlElement(name = "error")
    private List<Error> errorList;

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public List<Error> getErrorList() {
        return errorList;
    }

    public void setErrorList(List<Error> errorList) {
        this.errorList = errorList;
    }
}
