/*
 * Checked exception thrown by MediatorChain.transformToService when mediators leave a grounding
 * that is neither OMElement nor DaiosMessage.
 */
package at.ac.tuwien.infosys.dsg.daios.exceptions;

public class UnsupportedGroundingException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnsupportedGroundingException(String message) {
        super(message);
    }
}
