/*
 * Extends DaiosMessage with a table from field name to ontology URI. The three-argument setter
 * stores the value through the plain setter, then records the URI under the same name.
 */
package at.ac.tuwien.infosys.dsg.daiosPlugins.sawsdl;

import java.util.HashMap;
import java.util.Map;

import at.ac.tuwien.infosys.dsg.daios.framework.structs.DaiosMessage;

/**
 * A DaiosMessage that also records the ontology URI of each field.
 */
public class SemanticMessage extends DaiosMessage {

    private static final long serialVersionUID = 1L;

    private final Map<String, String> ontologyURIs = new HashMap<>();

    public void setString(String name, String value, String ontologyURI) {
        setString(name, value);
        ontologyURIs.put(name, ontologyURI);
    }

    /**
     * Null for a field set without a URI. A name set twice keeps its last URI.
     */
    public String getOntologyURI(String name) {
        return ontologyURIs.get(name);
    }
}
