/*
 * Holds a WSDL message's namespace, name and parts, all fixed at construction. The parts list is
 * stored as given, not copied, so later changes the caller makes to it show through getParts.
 */
package at.ac.tuwien.infosys.dsg.daios.wsdl.impl;

import at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces.IWSDLMessage;
import at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces.IWSDLPart;

import java.util.List;

public class WSDLMessage implements IWSDLMessage {

    private final String namespace;
    private final String name;
    private final List<IWSDLPart> parts;

    public WSDLMessage(String namespace, String name, List<IWSDLPart> parts) {
        this.namespace = namespace;
        this.name = name;
        this.parts = parts;
    }

    public String getMessageName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }

    public List<IWSDLPart> getParts() {
        return parts;
    }
}
