/*
 * Holds a message part's name and the name of its type, both fixed at construction; getType
 * returns that type name.
 */
package at.ac.tuwien.infosys.dsg.daios.wsdl.impl;

import at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces.IWSDLPart;

/** A part declared with an XSD type. */
public class WSDLRPCPart implements IWSDLPart {

    private final String name;
    private final String typeName;

    public WSDLRPCPart(String name, String typeName) {
        this.name = name;
        this.typeName = typeName;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return typeName;
    }
}
