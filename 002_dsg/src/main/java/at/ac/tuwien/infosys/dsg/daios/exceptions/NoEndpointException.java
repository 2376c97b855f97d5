/*
 * Checked exception that carries only a detail message, with no cause.
 */
package at.ac.tuwien.infosys.dsg.daios.exceptions;

public class NoEndpointException extends Exception {

    private static final long serialVersionUID = 1L;

    public NoEndpointException(String message) {
        super(message);
    }
}
