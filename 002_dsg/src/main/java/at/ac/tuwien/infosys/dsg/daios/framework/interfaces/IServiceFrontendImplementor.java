/*
 * Defines what a ServiceFrontend forwards to: four invocation patterns, each taking a DaiosMessage
 * or an OMElement payload together with the mediator list to apply. Only requestResponse hands its
 * result back directly; callback reports through IDaiosCallback or IDaiosXMLCallback,
 * pollObjectCall returns a PollObject or XMLPollObject, and fireAndForget returns nothing.
 * Endpoint, operation, input message and interceptor are state set on the implementor itself, and
 * getWSDL exposes its service description.
 */
package at.ac.tuwien.infosys.dsg.daios.framework.interfaces;

import at.ac.tuwien.infosys.dsg.daios.exceptions.AmbigiousException;
import at.ac.tuwien.infosys.dsg.daios.exceptions.InvocationException;
import at.ac.tuwien.infosys.dsg.daios.exceptions.UnsupportedGroundingException;
import at.ac.tuwien.infosys.dsg.daios.framework.DaiosInterceptor;
import at.ac.tuwien.infosys.dsg.daios.framework.PollObject;
import at.ac.tuwien.infosys.dsg.daios.framework.XMLPollObject;
import at.ac.tuwien.infosys.dsg.daios.framework.structs.DaiosMessage;
import at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces.IWSDL;

import java.net.URL;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;

/**
 * An invoker behind a ServiceFrontend.
 */
public interface IServiceFrontendImplementor {
    DaiosMessage requestResponse(DaiosMessage message, List<IMediator> mediators)
            throws AmbigiousException, InvocationException, UnsupportedGroundingException;

    /**
     * The XML request/response is the only invocation not declared to throw AmbigiousException.
     */
    OMElement requestResponse(OMElement payload, List<IMediator> mediators)
            throws InvocationException, UnsupportedGroundingException;

    void fireAndForget(DaiosMessage message, List<IMediator> mediators)
            throws AmbigiousException, InvocationException, UnsupportedGroundingException;

    void fireAndForget(OMElement payload, List<IMediator> mediators)
            throws AmbigiousException, InvocationException, UnsupportedGroundingException;

    /**
     * Unlike requestResponse and fireAndForget, the callback and poll variants do not declare
     * UnsupportedGroundingException.
     */
    void callback(DaiosMessage message, IDaiosCallback callback, List<IMediator> mediators)
            throws AmbigiousException, InvocationException;

    void callback(OMElement payload, IDaiosXMLCallback callback, List<IMediator> mediators)
            throws AmbigiousException, InvocationException;

    PollObject pollObjectCall(DaiosMessage message, List<IMediator> mediators)
            throws AmbigiousException, InvocationException;

    XMLPollObject pollObjectCall(OMElement payload, List<IMediator> mediators)
            throws AmbigiousException, InvocationException;

    void setEndpointAddress(URL endpoint);

    void setOperation(QName operation) throws AmbigiousException;

    void setInputMessage(QName message) throws AmbigiousException;

    /**
     * The DaiosInterceptor hooks take an IServiceFrontendImplementor as their invoker parameter.
     */
    void setInterceptor(DaiosInterceptor interceptor);

    IWSDL getWSDL();
}
