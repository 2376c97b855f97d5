package at.ac.tuwien.infosys.dsg.daios.framework;

import at.ac.tuwien.infosys.dsg.daios.exceptions.InvocationException;

import org.apache.axiom.om.OMElement;

/**
 * Returned at once by a poll object call with an XML payload and filled when the call ends.
 */
public interface XMLPollObject {
    boolean isDone();

    /** Null while the call runs; throws the call's failure once it has failed. */
    OMElement getResult() throws InvocationException;
}
