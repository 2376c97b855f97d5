/*
 * Checked exception that carries only a detail message, nothing more.
 */
package at.ac.tuwien.infosys.dsg.daios.exceptions;

public class ArrayException extends Exception {

    private static final long serialVersionUID = 1L;

    public ArrayException(String message) {
        super(message);
    }
}
