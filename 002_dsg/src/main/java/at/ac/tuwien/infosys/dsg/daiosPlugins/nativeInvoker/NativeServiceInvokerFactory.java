package at.ac.tuwien.infosys.dsg.daiosPlugins.nativeInvoker;

import at.ac.tuwien.infosys.dsg.daios.exceptions.AmbigiousException;
import at.ac.tuwien.infosys.dsg.daios.framework.ServiceFrontend;
import at.ac.tuwien.infosys.dsg.daios.framework.ServiceFrontendFactory;
import at.ac.tuwien.infosys.dsg.daios.framework.WebProtocol;

import java.io.IOException;
import java.net.URL;

import javax.wsdl.WSDLException;

/**
 * Frontends on the native invokers: a description whose URL ends in "wsdl" is a SOAP service,
 * any other one a REST example document; without a description the REST invoker uses GET.
 */
public class NativeServiceInvokerFactory extends ServiceFrontendFactory {

    public ServiceFrontend createFrontend() throws WSDLException, AmbigiousException, IOException {
        return new ServiceFrontend(new NativeRESTInvoker(null, null));
    }

    public ServiceFrontend createFrontend(URL description) throws WSDLException, AmbigiousException, IOException {
        boolean wsdl = description.toExternalForm().toLowerCase().endsWith("wsdl");
        return createFrontend(description, wsdl ? null : WebProtocol.REST);
    }

    public ServiceFrontend createFrontend(URL description, WebProtocol protocol)
            throws WSDLException, AmbigiousException, IOException {
        if (protocol == WebProtocol.REST)
            return new ServiceFrontend(new NativeRESTInvoker(description, null));
        throw new UnsupportedOperationException("SOAP invocation is not built yet (issue 11).");
    }
}
