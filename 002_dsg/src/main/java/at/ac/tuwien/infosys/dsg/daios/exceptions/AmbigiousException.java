/*
 * Checked exception that carries only a detail message, with no cause.
 */
package at.ac.tuwien.infosys.dsg.daios.exceptions;

public class AmbigiousException extends Exception {

    private static final long serialVersionUID = 1L;

    public AmbigiousException(String message) {
        super(message);
    }
}
