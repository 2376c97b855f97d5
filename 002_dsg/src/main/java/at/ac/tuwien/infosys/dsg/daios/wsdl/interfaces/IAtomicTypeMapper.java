package at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces;

/**
 * Writes a Java value as the text of an XSD atomic type and reads it back
 * (registered with AtomicTypesMapper.addMapping).
 */
public interface IAtomicTypeMapper {
    String toXSD(Object value);

    Object fromXSD(String text);
}
