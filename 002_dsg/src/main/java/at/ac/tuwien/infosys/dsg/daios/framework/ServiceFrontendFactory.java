package at.ac.tuwien.infosys.dsg.daios.framework;

import at.ac.tuwien.infosys.dsg.daios.exceptions.AmbigiousException;

import java.io.IOException;
import java.net.URL;

import javax.wsdl.WSDLException;

/**
 * Creates ServiceFrontends bound to one invoker, chosen by the class name of its factory.
 */
public abstract class ServiceFrontendFactory {

    public static ServiceFrontendFactory getFactory(String factoryClassName) {
        try {
            return (ServiceFrontendFactory) Class.forName(factoryClassName).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No service frontend factory " + factoryClassName, e);
        }
    }

    /** A frontend without a service description. */
    public abstract ServiceFrontend createFrontend() throws WSDLException, AmbigiousException, IOException;

    /** A frontend for a WSDL or a REST example document. */
    public abstract ServiceFrontend createFrontend(URL description) throws WSDLException, AmbigiousException, IOException;

    public abstract ServiceFrontend createFrontend(URL description, WebProtocol protocol)
            throws WSDLException, AmbigiousException, IOException;
}
