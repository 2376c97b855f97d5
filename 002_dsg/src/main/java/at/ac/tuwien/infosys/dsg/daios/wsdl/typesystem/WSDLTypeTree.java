package at.ac.tuwien.infosys.dsg.daios.wsdl.typesystem;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The XSD types of a WSDL's schema: each global element with its namespace and type, and each
 * complex type with its child elements (name to type, in schema order) and their namespace.
 * Named types are keyed by their local name, anonymous ones by "#" and the element's name.
 */
public class WSDLTypeTree {

    private final Map<String, String> elementTypes = new HashMap<String, String>();
    private final Map<String, String> elementNamespaces = new HashMap<String, String>();
    private final Map<String, Map<String, String>> children = new HashMap<String, Map<String, String>>();
    private final Map<String, String> childNamespaces = new HashMap<String, String>();

    public void addElement(String name, String namespace, String type) {
        elementTypes.put(name, type);
        elementNamespaces.put(name, namespace);
    }

    /** @param childNamespace the namespace of the type's child elements, "" if unqualified */
    public void addComplexType(String type, String childNamespace) {
        children.put(type, new LinkedHashMap<String, String>());
        childNamespaces.put(type, childNamespace);
    }

    public void addChild(String type, String child, String childType) {
        children.get(type).put(child, childType);
    }

    public String getElementType(String element) {
        return elementTypes.get(element);
    }

    public String getElementNamespace(String element) {
        return elementNamespaces.get(element);
    }

    /** Child element name to type, or null for an atomic or unknown type. */
    public Map<String, String> getChildren(String type) {
        return type == null ? null : children.get(type);
    }

    public String getChildNamespace(String type) {
        return type == null ? null : childNamespaces.get(type);
    }
}
