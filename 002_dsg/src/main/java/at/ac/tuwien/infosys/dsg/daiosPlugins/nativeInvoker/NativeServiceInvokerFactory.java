package at.ac.tuwien.infosys.dsg.daiosPlugins.nativeInvoker;

import at.ac.tuwien.infosys.dsg.daios.exceptions.AmbigiousException;
import at.ac.tuwien.infosys.dsg.daios.framework.ServiceFrontend;
import at.ac.tuwien.infosys.dsg.daios.framework.ServiceFrontendFactory;
import at.ac.tuwien.infosys.dsg.daios.framework.WebProtocol;
import at.ac.tuwien.infosys.dsg.daios.wsdl.impl.WSDL;
import at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces.IWSDL;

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

    /** For a WSDL, the style is read from its SOAP binding. */
    public ServiceFrontend createFrontend(URL description) throws WSDLException, AmbigiousException, IOException {
        return createFrontend(description, WebProtocol.REST);
    }

    public ServiceFrontend createFrontend(URL description, WebProtocol protocol)
            throws WSDLException, AmbigiousException, IOException {
        boolean wsdl = description.toExternalForm().toLowerCase().endsWith("wsdl");
        if (!wsdl && protocol == WebProtocol.REST)
            return new ServiceFrontend(new NativeRESTInvoker(description, null));
        return new ServiceFrontend(createSOAPInvoker(new WSDL(description, protocol)));
    }

    /** The invoker for a WSDL; other invoker factories hand out their own. */
    protected NativeServiceInvoker createSOAPInvoker(IWSDL wsdl) {
        return new NativeServiceInvoker(wsdl, null);
    }
}
