/*
 * Immutable holder of a SOAP port's name and endpoint address, handed out through IWSDLPort.
 */
package at.ac.tuwien.infosys.dsg.daios.wsdl.impl;

import at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces.IWSDLPort;

public class WSDLPort implements IWSDLPort {

    private final String name;
    private final String uri;

    public WSDLPort(String name, String uri) {
        this.name = name;
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public String getURI() {
        return uri;
    }
}
