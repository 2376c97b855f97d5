/*
 * A WSDL service with its name and the list of its ports.
 */
package at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces;

import java.util.List;

public interface IWSDLService {
    String getName();

    List<IWSDLPort> getPorts();
}
