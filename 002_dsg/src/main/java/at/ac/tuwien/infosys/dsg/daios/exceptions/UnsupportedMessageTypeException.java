/*
 * Checked exception that carries only a detail message and no cause at all.
 */
package at.ac.tuwien.infosys.dsg.daios.exceptions;

public class UnsupportedMessageTypeException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnsupportedMessageTypeException(String message) {
        super(message);
    }
}
