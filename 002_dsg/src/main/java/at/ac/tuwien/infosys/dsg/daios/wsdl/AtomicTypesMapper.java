package at.ac.tuwien.infosys.dsg.daios.wsdl;

import at.ac.tuwien.infosys.dsg.daios.exceptions.TypeErrorException;
import at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces.IAtomicTypeMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Which XSD atomic type a Java value is written as, and how. The simple Java types have
 * built-in XSD types; callers add mappings for further types, which take precedence.
 */
public class AtomicTypesMapper {

    private static final Map<Class<?>, String> BUILT_IN = new HashMap<Class<?>, String>();
    private static final Map<Class<?>, String> xsdTypes = new HashMap<Class<?>, String>();
    private static final Map<Class<?>, IAtomicTypeMapper> mappers = new HashMap<Class<?>, IAtomicTypeMapper>();

    static {
        BUILT_IN.put(String.class, "string");
        BUILT_IN.put(Integer.class, "int");
        BUILT_IN.put(Long.class, "long");
        BUILT_IN.put(Short.class, "short");
        BUILT_IN.put(Byte.class, "byte");
        BUILT_IN.put(Boolean.class, "boolean");
        BUILT_IN.put(Double.class, "double");
        BUILT_IN.put(Float.class, "float");
    }

    public static synchronized void addMapping(Class<?> type, String xsdType, IAtomicTypeMapper mapper) {
        xsdTypes.put(type, xsdType);
        mappers.put(type, mapper);
    }

    public static synchronized void removeMapping(Class<?> type) {
        xsdTypes.remove(type);
        mappers.remove(type);
    }

    /** The local name of the XSD type the value is written as. */
    public static synchronized String getXSDType(Object value) throws TypeErrorException {
        String type = xsdTypes.containsKey(value.getClass()) ? xsdTypes.get(value.getClass()) : BUILT_IN.get(value.getClass());
        if (type == null)
            throw new TypeErrorException("No XSD type mapping for " + value.getClass().getName());
        return type;
    }

    public static synchronized String toXSD(Object value) throws TypeErrorException {
        getXSDType(value);
        IAtomicTypeMapper mapper = mappers.get(value.getClass());
        return mapper != null ? mapper.toXSD(value) : value.toString();
    }

    /** The value of an element of the given XSD type; text for a type without mapping. */
    public static synchronized Object fromXSD(String xsdType, String text) {
        for (Map.Entry<Class<?>, String> mapping : xsdTypes.entrySet())
            if (mapping.getValue().equals(xsdType))
                return mappers.get(mapping.getKey()).fromXSD(text);
        switch (xsdType == null ? "string" : xsdType) {
        case "int":
            return Integer.valueOf(text.trim());
        case "long":
            return Long.valueOf(text.trim());
        case "short":
            return Short.valueOf(text.trim());
        case "byte":
            return Byte.valueOf(text.trim());
        case "boolean":
            return Boolean.valueOf(text.trim());
        case "double":
            return Double.valueOf(text.trim());
        case "float":
            return Float.valueOf(text.trim());
        default:
            return text;
        }
    }
}
