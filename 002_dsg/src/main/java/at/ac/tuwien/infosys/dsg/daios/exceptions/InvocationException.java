package at.ac.tuwien.infosys.dsg.daios.exceptions;

/**
 * Wraps whatever made an invocation fail.
 */
public class InvocationException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvocationException(Throwable cause) {
        super(cause);
    }
}
