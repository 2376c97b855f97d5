/*
 * Immutable name of a message part plus the name of its schema element; getType answers with that
 * element name, not with a type name.
 */
package at.ac.tuwien.infosys.dsg.daios.wsdl.impl;

import at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces.IWSDLPart;

/** A part declared with a global schema element. */
public class WSDLDocumentPart implements IWSDLPart {

    private final String name;
    private final String elementName;

    public WSDLDocumentPart(String name, String elementName) {
        this.name = name;
        this.elementName = elementName;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return elementName;
    }
}
