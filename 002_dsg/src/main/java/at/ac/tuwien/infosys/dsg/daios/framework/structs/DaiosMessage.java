/*
 * Stores fields in a LinkedHashMap under their names; every typed setter funnels into set, so a
 * field's kind is simply the object stored. getSortedFields gives a name-sorted copy that equals
 * uses, as do MediatorChain and RESTURLEncoder for a stable order. kindOf reduces a value to a
 * structural kind; equals compares kinds field by field and recurses into nested messages, while
 * hashCode sums per-field name and kind hashes so that structurally equal messages hash alike.
 */
package at.ac.tuwien.infosys.dsg.daios.framework.structs;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A message of named fields, kept in the order they were set. Setting a name again replaces
 * its entry. equals and hashCode describe structure only: field names and kinds, not values,
 * array lengths or order.
 */
public class DaiosMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Values may be null, strings, boxed numbers, nested DaiosMessages or arrays; nothing here
     * checks their type.
     */
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public void set(String name, Object value) {
        fields.put(name, value);
    }

    public Object get(String name) {
        return fields.get(name);
    }

    public void setString(String name, String value) {
        set(name, value);
    }

    /**
     * Casts without checking: a missing name gives null, a non-String value throws
     * ClassCastException.
     */
    public String getString(String name) {
        return (String) get(name);
    }

    public void setInt(String name, int value) {
        set(name, value);
    }

    public void setShort(String name, short value) {
        set(name, value);
    }

    /**
     * Byte[] is an Object[], so kindOf calls it "array" and toString prints its elements.
     */
    public void setByteArray(String name, Byte[] value) {
        set(name, value);
    }

    public void setComplex(String name, DaiosMessage value) {
        set(name, value);
    }

    /**
     * Same rule as getString: missing gives null, a non-Boolean value throws ClassCastException.
     */
    public Boolean getBoolean(String name) {
        return (Boolean) get(name);
    }

    public void remove(String name) {
        fields.remove(name);
    }

    /**
     * The fields by name, in a fixed order (sorted by name).
     */
    public Map<String, Object> getSortedFields() {
        // A new TreeMap on each call, so changes to it do not reach this message; the values
        // themselves are shared, not copied.
        return new TreeMap<>(fields);
    }

    /**
     * The structural kind of a field value: complex, array, int (for every integral type) or
     * the simple class name.
     */
    public static String kindOf(Object value) {
        if (value instanceof DaiosMessage)
            return "complex";
        // Any array, primitive ones such as int[] included, is "array"; elements are never
        // inspected, so lengths and contents never affect equality.
        if (value != null && value.getClass().isArray())
            return "array";
        // Integral boxes share one kind, so Integer 5 in one message equals Long 7 in another;
        // Double and Float keep their own class names.
        if (value instanceof Integer || value instanceof Short || value instanceof Long || value instanceof Byte)
            return "int";
        // Null has its own kind, so a field set to null matches only another null field.
        return value == null ? "null" : value.getClass().getSimpleName();
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof DaiosMessage))
            return false;
        Map<String, Object> mine = getSortedFields();
        Map<String, Object> theirs = ((DaiosMessage) other).getSortedFields();
        // Different name sets mean unequal, e.g. {a} against {a, b} fails here before any value is
        // looked at.
        if (!mine.keySet().equals(theirs.keySet()))
            return false;
        for (String name : mine.keySet()) {
            Object a = mine.get(name);
            Object b = theirs.get(name);
            // Nested messages must also match structurally; an array holding DaiosMessages is
            // compared only as "array".
            if (!kindOf(a).equals(kindOf(b)) || (a instanceof DaiosMessage && !a.equals(b)))
                return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            Object value = field.getValue();
            // Only nested messages add their own hash; other values count just through kindOf,
            // which keeps hashCode consistent with equals.
            int child = value instanceof DaiosMessage ? value.hashCode() : 0;
            // Summing per field makes the result independent of insertion order, as equals is.
            hash += (field.getKey().hashCode() * 31 + kindOf(value).hashCode()) * 31 + child;
        }
        return hash;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("DaiosMessage{");
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            Object value = field.getValue();
            // Object arrays are expanded with Arrays.toString; a primitive array prints as its
            // identity string.
            out.append(field.getKey()).append('=')
               .append(value instanceof Object[] ? java.util.Arrays.toString((Object[]) value) : value).append(' ');
        }
        return out.append('}').toString();
    }
}
