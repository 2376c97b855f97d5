/*
 * JAXB response for a status-change operation, holding a list of per-item
 * FnoMatchingChangeStatusResult entries. errorResponse is a shortcut that wraps a single error
 * into a one-item failed result.
 */
package ru.lorletro.esf.api1.snt.matching.fno;

import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.Documentation;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

import ru.lorletro.esf.model.snt.matching.fno.FnoMatchingChangeStatusResult;

@XmlType(name = "FnoMatchingChangeResponse")
@XmlAccessorType(XmlAccessType.FIELD)
@Documentation("Результат операции изменения статуса")
public class FnoMatchingChangeResponse {
    /**
     * The wrapper makes the list serialize as a resultList element containing one
     * changeStatusResult element per entry.
     */
    @XmlElementWrapper(required = true)
    @XmlElement(name = "changeStatusResult", required = true)
    @Documentation("Результат операции изменения статуса")
    private List<FnoMatchingChangeStatusResult> resultList;

    public FnoMatchingChangeResponse(List<FnoMatchingChangeStatusResult> resultList) {
        this.resultList = resultList;
    }

    /**
     * Needed by JAXB for unmarshalling; resultList stays null until it is set.
     */
    public FnoMatchingChangeResponse() {}

    /**
     * Builds a response with exactly one result, with changed set to false and an error list
     * holding only the given error. For example, one Error gives a resultList of size 1 whose
     * errorList also has size 1.
     */
    public static FnoMatchingChangeResponse errorResponse(ru.lorletro.core.model.Error error) {
        FnoMatchingChangeStatusResult changeStatusResult = new FnoMatchingChangeStatusResult();
        changeStatusResult.setChanged(false);
        // Both lists are immutable singletons, so a caller that later adds to them gets an
        // UnsupportedOperationException.
        changeStatusResult.setErrorList(Collections.singletonList(error));
        FnoMatchingChangeResponse response = new FnoMatchingChangeResponse();
        response.setResultList(Collections.singletonList(changeStatusResult));

        return response;
    }

    public List<FnoMatchingChangeStatusResult> getResultList() {
        return resultList;
    }

    public void setResultList(List<FnoMatchingChangeStatusResult> resultList) {
        this.resultList = resultList;
    }
}
