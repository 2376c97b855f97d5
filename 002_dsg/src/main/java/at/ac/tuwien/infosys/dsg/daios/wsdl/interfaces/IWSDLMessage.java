/*
 * A WSDL message with its name, namespace and list of parts.
 */
package at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces;

import java.util.List;

public interface IWSDLMessage {
    String getMessageName();

    String getNamespace();

    List<IWSDLPart> getParts();
}
