/*
 * Checked exception thrown by AtomicTypesMapper.getXSDType when a value's class has no XSD type.
 */
package at.ac.tuwien.infosys.dsg.daios.exceptions;

public class TypeErrorException extends Exception {

    private static final long serialVersionUID = 1L;

    public TypeErrorException(String message) {
        super(message);
    }
}
