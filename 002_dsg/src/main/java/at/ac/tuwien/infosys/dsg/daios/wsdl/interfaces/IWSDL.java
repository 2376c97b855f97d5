package at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces;

import at.ac.tuwien.infosys.dsg.daios.framework.DaiosInterceptor;
import at.ac.tuwien.infosys.dsg.daios.wsdl.WSDLEncoding;
import at.ac.tuwien.infosys.dsg.daios.wsdl.typesystem.WSDLTypeTree;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * A parsed WSDL description, as an invoker hands it out.
 */
public interface IWSDL {
    List<IWSDLService> getServices();

    List<IWSDLMessage> getMessages();

    /** By local name; null if the WSDL has no such message. */
    IWSDLMessage getMessage(QName message);

    List<IWSDLOperation> getOperations();

    /** By local name; null if the WSDL has no such operation. */
    IWSDLOperation getOperation(QName operation);

    WSDLTypeTree getTypes();

    WSDLEncoding getBindingStyle();

    void setInterceptor(DaiosInterceptor interceptor);

    String getURI();
}
