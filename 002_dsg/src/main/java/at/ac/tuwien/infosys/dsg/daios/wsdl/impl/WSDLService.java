/*
 * Holds a service's name and its ports. The list is kept and returned as given, so later changes
 * the caller makes to it show through getPorts.
 */
package at.ac.tuwien.infosys.dsg.daios.wsdl.impl;

import at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces.IWSDLPort;
import at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces.IWSDLService;

import java.util.List;

public class WSDLService implements IWSDLService {

    private final String name;
    private final List<IWSDLPort> ports;

    public WSDLService(String name, List<IWSDLPort> ports) {
        this.name = name;
        this.ports = ports;
    }

    public String getName() {
        return name;
    }

    public List<IWSDLPort> getPorts() {
        return ports;
    }
}
