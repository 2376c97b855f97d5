package at.ac.tuwien.infosys.dsg.daios.framework.structs;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A message of named fields, kept in the order they were set.
 */
public class DaiosMessage implements Serializable {

    private static final long serialVersionUID = 1L;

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

    public String getString(String name) {
        return (String) get(name);
    }
}
