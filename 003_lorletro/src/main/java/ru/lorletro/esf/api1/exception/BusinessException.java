/*
 * Checked exception exposed as a SOAP fault named businessException. Each constructor either
 * builds a BusinessFault from the message or stores one passed in, and JAX-WS reads that fault
 * bean through getFaultInfo.
 */
package ru.lorletro.esf.api1.exception;

import javax.xml.ws.WebFault;

@WebFault(name = "businessException")
public class BusinessException extends Exception {

    private BusinessFault faultInfo;
    /**
     * Stays true for every constructor except the (String, boolean) one, which is the only way to
     * set it false.
     */
    private boolean useDefaultMessage = true;

    public BusinessException(String message) {
        this(message, true);
    }

    public BusinessException(String message, boolean useDefaultMessage) {
        super(message);
        this.faultInfo = new BusinessFault(message);
        this.useDefaultMessage = useDefaultMessage;
    }

    public BusinessException(String message, Throwable cause) {
        super(message, cause);
        this.faultInfo = new BusinessFault(message);
    }

    /**
     * A null faultInfo passed here is stored as is.
     */
    public BusinessException(String message, BusinessFault faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public BusinessException(String message, BusinessFault faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public BusinessFault getFaultInfo() {
        return this.faultInfo;
    }

    public boolean isUseDefaultMessage() {
        return this.useDefaultMessage;
    }
}
