/*
 * Forwards each invocation to one IServiceFrontendImplementor and passes the frontend's own
 * mediator list with every call. Each of the four invocation patterns (request/response, fire and
 * forget, callback, poll object) has two overloads: a DaiosMessage one, where orEmpty turns null
 * into an empty message, and an OMElement one, where the payload goes on unchanged. The mediator
 * list is created once and handed out live by getMediatorChain, so callers configure mediators by
 * editing it and later calls see the change. The endpoint, operation and input message setters
 * only pass through to the implementor, which holds that state.
 */
package at.ac.tuwien.infosys.dsg.daios.framework;

import at.ac.tuwien.infosys.dsg.daios.exceptions.AmbigiousException;
import at.ac.tuwien.infosys.dsg.daios.exceptions.InvocationException;
import at.ac.tuwien.infosys.dsg.daios.exceptions.UnsupportedGroundingException;
import at.ac.tuwien.infosys.dsg.daios.framework.interfaces.IDaiosCallback;
import at.ac.tuwien.infosys.dsg.daios.framework.interfaces.IDaiosXMLCallback;
import at.ac.tuwien.infosys.dsg.daios.framework.interfaces.IMediator;
import at.ac.tuwien.infosys.dsg.daios.framework.interfaces.IServiceFrontendImplementor;
import at.ac.tuwien.infosys.dsg.daios.framework.structs.DaiosMessage;

import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;

/**
 * What a caller invokes a service through; hands each call with its mediators to the invoker.
 * A null DaiosMessage is sent as an empty one.
 */
public class ServiceFrontend {

    private final IServiceFrontendImplementor implementor;
    /**
     * The same list object, not a copy, goes to every call; its order is the order in which
     * mediators reach the implementor.
     */
    private final List<IMediator> mediatorChain = new LinkedList<IMediator>();

    public ServiceFrontend(IServiceFrontendImplementor implementor) {
        this.implementor = implementor;
    }

    public void setEndpointAddress(URL endpoint) {
        implementor.setEndpointAddress(endpoint);
    }

    public DaiosMessage requestResponse(DaiosMessage message)
            throws AmbigiousException, InvocationException, UnsupportedGroundingException {
        return implementor.requestResponse(orEmpty(message), mediatorChain);
    }

    /**
     * No null check here, unlike the DaiosMessage overloads: a null payload reaches the
     * implementor as null.
     */
    public OMElement requestResponse(OMElement payload) throws InvocationException, UnsupportedGroundingException {
        return implementor.requestResponse(payload, mediatorChain);
    }

    public void fireAndForget(DaiosMessage message)
            throws AmbigiousException, InvocationException, UnsupportedGroundingException {
        implementor.fireAndForget(orEmpty(message), mediatorChain);
    }

    public void fireAndForget(OMElement payload)
            throws AmbigiousException, InvocationException, UnsupportedGroundingException {
        implementor.fireAndForget(payload, mediatorChain);
    }

    public void callback(DaiosMessage message, IDaiosCallback callback) throws AmbigiousException, InvocationException {
        implementor.callback(orEmpty(message), callback, mediatorChain);
    }

    public void callback(OMElement payload, IDaiosXMLCallback callback) throws AmbigiousException, InvocationException {
        implementor.callback(payload, callback, mediatorChain);
    }

    public PollObject pollObjectCall(DaiosMessage message) throws AmbigiousException, InvocationException {
        return implementor.pollObjectCall(orEmpty(message), mediatorChain);
    }

    public XMLPollObject pollObjectCall(OMElement payload) throws AmbigiousException, InvocationException {
        return implementor.pollObjectCall(payload, mediatorChain);
    }

    /**
     * The WSDL prefix exists only in this name; the implementor's setOperation decides whether
     * AmbigiousException is thrown, and it passes through unchanged.
     */
    public void setWSDLOperationName(QName operation) throws AmbigiousException {
        implementor.setOperation(operation);
    }

    public void setWSDLInputMessage(QName message) throws AmbigiousException {
        implementor.setInputMessage(message);
    }

    public List<IMediator> getMediatorChain() {
        return mediatorChain;
    }

    public IServiceFrontendImplementor getImplementor() {
        return implementor;
    }

    /**
     * Lets callers send a message with no fields by passing null, e.g.
     * requestResponse((DaiosMessage) null) sends new DaiosMessage().
     */
    private static DaiosMessage orEmpty(DaiosMessage message) {
        return message == null ? new DaiosMessage() : message;
    }
}
