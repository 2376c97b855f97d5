/*
 * Carries out SOAP calls over HTTP for one parsed WSDL in four patterns: blocking
 * request-response, fire-and-forget, callback and poll object, each for a DaiosMessage or a raw
 * Axiom payload. A call first picks its operation (chooseOperation or operationOf) and runs the
 * payload through the mediators. A DaiosMessage is then encoded by binding style through encode,
 * addFields and writeValue, and send wraps the body in a SOAP 1.1 envelope and posts it through
 * HTTPBackend. The endpoint, operation and input message set through the setters, and the last
 * reply's HTTP and SOAP headers, are per-instance state shared by every call, including those
 * running on background threads. When an interceptor is set, it is notified at each stage.
 */
package at.ac.tuwien.infosys.dsg.daiosPlugins.nativeInvoker;

import at.ac.tuwien.infosys.dsg.daios.exceptions.AmbigiousException;
import at.ac.tuwien.infosys.dsg.daios.exceptions.InvocationException;
import at.ac.tuwien.infosys.dsg.daios.exceptions.NoEndpointException;
import at.ac.tuwien.infosys.dsg.daios.exceptions.TypeErrorException;
import at.ac.tuwien.infosys.dsg.daios.exceptions.UnsupportedGroundingException;
import at.ac.tuwien.infosys.dsg.daios.framework.DaiosInterceptor;
import at.ac.tuwien.infosys.dsg.daios.framework.MediatorChain;
import at.ac.tuwien.infosys.dsg.daios.framework.PollObject;
import at.ac.tuwien.infosys.dsg.daios.framework.XMLPollObject;
import at.ac.tuwien.infosys.dsg.daios.framework.interfaces.IDaiosCallback;
import at.ac.tuwien.infosys.dsg.daios.framework.interfaces.IDaiosXMLCallback;
import at.ac.tuwien.infosys.dsg.daios.framework.interfaces.IMediator;
import at.ac.tuwien.infosys.dsg.daios.framework.interfaces.IMessageGrounding;
import at.ac.tuwien.infosys.dsg.daios.framework.interfaces.IServiceFrontendImplementor;
import at.ac.tuwien.infosys.dsg.daios.framework.structs.DaiosMessage;
import at.ac.tuwien.infosys.dsg.daios.framework.structs.DaiosMessageGrounding;
import at.ac.tuwien.infosys.dsg.daios.wsdl.AtomicTypesMapper;
import at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces.IWSDL;
import at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces.IWSDLMessage;
import at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces.IWSDLOperation;
import at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces.IWSDLPart;
import at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces.IWSDLPort;
import at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces.IWSDLService;
import at.ac.tuwien.infosys.dsg.daios.wsdl.typesystem.WSDLTypeTree;
import at.ac.tuwien.infosys.dsg.daiosPlugins.axis2.axiom.OMElementGrounding;
import at.ac.tuwien.infosys.dsg.daiosPlugins.nativeInvoker.backend.HTTPBackend;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.om.OMXMLBuilderFactory;
import org.apache.axiom.soap.SOAPBody;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axiom.soap.SOAPHeaderBlock;

/**
 * Invokes SOAP services described by a WSDL natively via HTTP POST, writing rpc/encoded,
 * document/literal and document/wrapped requests as SOAP 1.1 envelopes.
 */
public class NativeServiceInvoker implements IServiceFrontendImplementor {

    /**
     * Namespace of the xsi:type attribute written on rpc parts.
     */
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    /**
     * Bound to the prefix xsd on rpc wrappers, so that xsi:type values like "xsd:..." resolve.
     */
    private static final String XSD = "http://www.w3.org/2001/XMLSchema";

    /**
     * Builds the envelopes and every request element. It is protected so that subclasses can use
     * it in addHeaders.
     */
    protected final SOAPFactory soapFactory = OMAbstractFactory.getSOAP11Factory();

    private final IWSDL wsdl;
    private DaiosInterceptor interceptor = null;
    private final Logger log = Logger.getLogger("Daios");
    /**
     * Each asynchronous call gets a fresh thread from this factory; no pool is kept.
     */
    private final ThreadFactory threadFactory = Executors.defaultThreadFactory();

    /**
     * Null means the first port of the WSDL's services is used.
     */
    private URL endpoint = null;
    /**
     * Null lets chooseOperation or operationOf infer the operation from the payload.
     */
    private IWSDLOperation operation = null;
    /**
     * When set, it takes precedence in chooseOperation and selects the operation whose input it
     * is.
     */
    private IWSDLMessage inputMessage = null;

    /**
     * Both header fields are overwritten by each send that receives and parses a reply, SOAP
     * faults included.
     */
    private Hashtable<String, String> responseHttpHeaders = null;
    private List<SOAPHeaderBlock> responseHeaders = null;

    public NativeServiceInvoker(IWSDL wsdl, DaiosInterceptor interceptor) {
        this.wsdl = wsdl;
        this.interceptor = interceptor;
    }

    public DaiosMessage requestResponse(DaiosMessage message, List<IMediator> mediators)
            throws AmbigiousException, InvocationException, UnsupportedGroundingException {
        begin("requestResponse", message);
        IWSDLOperation op = chooseOperation(message);
        // The encoded body is sent, and the reply's first body element comes back.
        OMElement reply = send(op, toService(message, op, mediators));
        // The mediator chain turns the reply element back into a DaiosMessage using the WSDL's
        // types. The cast assumes the chain ends in a DaiosMessage grounding.
        DaiosMessage output = (DaiosMessage) MediatorChain.transformFromService(reply, wsdl.getTypes(), mediators).getGrounding();
        if (interceptor != null)
            interceptor.finishedInvocation(style(), "requestResponse", message, this, output);
        return output;
    }

    public OMElement requestResponse(OMElement payload, List<IMediator> mediators)
            throws InvocationException, UnsupportedGroundingException {
        begin("requestResponse", null);
        // operationOf may yield null; send then posts with an empty SOAPAction.
        OMElement reply = send(operationOf(payload), toService(payload, mediators));
        // Without mediators the reply element is returned raw. The interceptor gets null for both
        // messages in this variant.
        if (!mediators.isEmpty())
            reply = (OMElement) MediatorChain.transformFromService(reply, wsdl.getTypes(), mediators).getGrounding();
        if (interceptor != null)
            interceptor.finishedInvocation(style(), "requestResponse", null, this, null);
        return reply;
    }

    /**
     * The request is built at once, so an ambiguous message fails here; it is sent in its own
     * thread, whose failures are only logged.
     */
    public void fireAndForget(DaiosMessage message, List<IMediator> mediators)
            throws AmbigiousException, InvocationException, UnsupportedGroundingException {
        // The pattern name is passed in lower case to both the log and the interceptor.
        begin("fireandforget", message);
        IWSDLOperation op = chooseOperation(message);
        sendInBackground(op, toService(message, op, mediators));
    }

    public void fireAndForget(OMElement payload, List<IMediator> mediators)
            throws AmbigiousException, InvocationException, UnsupportedGroundingException {
        begin("fireandforget", null);
        // The operation here only supplies the SOAPAction and may be null.
        sendInBackground(operationOf(payload), toService(payload, mediators));
    }

    /** Runs the call in its own thread; its result or failure reaches the callback. */
    public void callback(DaiosMessage message, IDaiosCallback callback, List<IMediator> mediators) {
        // Any exception, whether an ambiguous operation, a type error or a SOAP fault, goes to
        // onError. The caller returns at once and sees nothing thrown.
        threadFactory.newThread(() -> {
            try {
                callback.onComplete(requestResponse(message, mediators));
            } catch (Exception e) {
                callback.onError(e);
            }
        }).start();
    }

    public void callback(OMElement payload, IDaiosXMLCallback callback, List<IMediator> mediators) {
        // Same as the DaiosMessage callback, but with the raw reply element passed to onComplete.
        threadFactory.newThread(() -> {
            try {
                callback.onComplete(requestResponse(payload, mediators));
            } catch (Exception e) {
                callback.onError(e);
            }
        }).start();
    }

    public PollObject pollObjectCall(DaiosMessage message, List<IMediator> mediators) {
        // The poll object is returned before the call finishes. NativeCallbackHandler fills it
        // from the worker thread, and isDone turns true on either outcome.
        NativePollObject po = new NativePollObject();
        callback(message, new NativeCallbackHandler(po), mediators);
        return po;
    }

    public XMLPollObject pollObjectCall(OMElement payload, List<IMediator> mediators) {
        // XML counterpart: the poll object is returned at once and filled by the call's own
        // thread.
        NativeXMLPollObject po = new NativeXMLPollObject();
        callback(payload, new NativeXMLCallbackHandler(po), mediators);
        return po;
    }

    public void setEndpointAddress(URL endpoint) {
        // Applies to later calls; null goes back to the WSDL's first port.
        this.endpoint = endpoint;
    }

    /** By local name; null clears it. */
    public void setOperation(QName operation) throws AmbigiousException {
        // Lookup uses only the local part. An unknown name throws after the field has already been
        // set to null.
        this.operation = operation == null ? null : wsdl.getOperation(operation);
        if (operation != null && this.operation == null)
            throw new AmbigiousException("No operation " + operation.getLocalPart() + " in " + wsdl.getURI());
    }

    /** By local name; null clears it. Whether it is an operation's input is checked at the call. */
    public void setInputMessage(QName message) throws AmbigiousException {
        // Like setOperation: an unknown message throws and leaves the field null.
        this.inputMessage = message == null ? null : wsdl.getMessage(message);
        if (message != null && this.inputMessage == null)
            throw new AmbigiousException("No message " + message.getLocalPart() + " in " + wsdl.getURI());
    }

    public void setInterceptor(DaiosInterceptor interceptor) {
        this.interceptor = interceptor;
        // Also handed to the WSDL, so its events reach the same interceptor.
        wsdl.setInterceptor(interceptor);
    }

    public IWSDL getWSDL() {
        return wsdl;
    }

    /** Header name (as the server sent it) to value, of the last reply; null before one. */
    public Hashtable<String, String> getResponseHTTPHeaders() {
        return responseHttpHeaders;
    }

    /** The SOAP header entries of the last reply; null before one. */
    public List<SOAPHeaderBlock> getResponseHeaders() {
        return responseHeaders;
    }

    /** Adds header blocks to each request before it is sent; none here. */
    protected void addHeaders(SOAPEnvelope request, IWSDLOperation operation, URL endpoint) {
    }

    // ////////////////////////////// operation ///////////////////////////////

    /**
     * The operation set, the one whose input is the message set, or else the one whose input
     * parts are the message's fields.
     */
    private IWSDLOperation chooseOperation(DaiosMessage message) throws AmbigiousException {
        // A set input message wins over the set operation: the first operation whose input name
        // equals it is taken.
        if (inputMessage != null) {
            for (IWSDLOperation op : wsdl.getOperations()) {
                if (inputMessage.getMessageName().equals(op.getInput())) {
                    // If an operation was also set, it must be that same operation, or the call is
                    // rejected.
                    if (operation != null && !operation.getName().equals(op.getName()))
                        throw new AmbigiousException("Message " + op.getInput() + " is no input of operation " + operation.getName());
                    return op;
                }
            }
            throw new AmbigiousException("Message " + inputMessage.getMessageName() + " is no operation's input.");
        }
        if (operation != null)
            return operation;
        // E.g. message fields {a, b} match an rpc operation with input parts named b and a,
        // because set equality ignores order.
        Set<String> fields = message.getSortedFields().keySet();
        IWSDLOperation found = null;
        for (IWSDLOperation op : wsdl.getOperations()) {
            if (fields.equals(inputFields(op))) {
                // A second match throws, so the message must fit exactly one operation; no match
                // throws as well.
                if (found != null)
                    throw new AmbigiousException("Operations " + found.getName() + " and " + op.getName() + " both fit " + fields);
                found = op;
            }
        }
        if (found == null)
            throw new AmbigiousException("No operation takes the fields " + fields);
        return found;
    }

    /** The operation set, or the one named by the payload or its input element; may be null. */
    private IWSDLOperation operationOf(OMElement payload) {
        // Namespaces are ignored. The payload's local name is compared with the first input part's
        // type and with the operation name, and the first operation in WSDL order that matches
        // wins.
        if (operation != null)
            return operation;
        for (IWSDLOperation op : wsdl.getOperations()) {
            // Messages are looked up by local name, so a QName without namespace is enough.
            IWSDLMessage input = op.getInput() == null ? null : wsdl.getMessage(new QName(op.getInput()));
            boolean element = input != null && !input.getParts().isEmpty()
                    && input.getParts().get(0).getType().equals(payload.getLocalName());
            if (element || op.getName().equals(payload.getLocalName()))
                return op;
        }
        return null;
    }

    private Set<String> inputFields(IWSDLOperation op) {
        Set<String> fields = new LinkedHashSet<String>();
        // An operation with no input, or an unknown input message, gets an empty field set and so
        // matches only a message without fields.
        IWSDLMessage input = op.getInput() == null ? null : wsdl.getMessage(new QName(op.getInput()));
        if (input == null)
            return fields;
        for (IWSDLPart part : input.getParts()) {
            // rpc takes part names. wrapped takes the child names of each part element's type,
            // e.g. element getQuote with children symbol and date gives {symbol, date}. literal
            // takes the part element names.
            if (isRPC())
                fields.add(part.getName());
            else if (isWrapped())
                fields.addAll(childTypes(wsdl.getTypes().getElementType(part.getType())).keySet());
            else
                fields.add(part.getType());
        }
        return fields;
    }

    // ////////////////////////////// encoding ////////////////////////////////

    private List<OMElement> toService(OMElement payload, List<IMediator> mediators) throws UnsupportedGroundingException {
        // The raw payload passes through the mediators as an OMElementGrounding, and the result
        // becomes the only body element.
        return Collections.singletonList(MediatorChain.transformToService(new OMElementGrounding(payload), wsdl.getTypes(), mediators));
    }

    private List<OMElement> toService(DaiosMessage message, IWSDLOperation op, List<IMediator> mediators)
            throws InvocationException, UnsupportedGroundingException {
        IMessageGrounding grounding = new DaiosMessageGrounding(message);
        // Mediators run in list order, each receiving the previous one's output.
        for (IMediator mediator : mediators)
            grounding = mediator.toService(grounding);
        // If a mediator produced XML, the DaiosMessage path ends here: the element is sent as is,
        // with no further mediators and no input-conversion events.
        if (!(grounding.getGrounding() instanceof DaiosMessage))
            return toService((OMElement) grounding.getGrounding(), new ArrayList<IMediator>());
        message = (DaiosMessage) grounding.getGrounding();
        // The interceptor sees the message after mediation, not the one the caller passed in.
        if (interceptor != null)
            interceptor.beginInputConversion(message, op, op.getInput(), wsdl.getTypes(), this);
        try {
            List<OMElement> body = encode(message, op);
            if (interceptor != null)
                interceptor.finishedInputConversion(message, op, op.getInput(), wsdl.getTypes(), this, body);
            return body;
        } catch (TypeErrorException e) {
            // Type errors from encoding reach the caller as invocation failures.
            throw new InvocationException(e);
        }
    }

    /**
     * rpc: a wrapper named after the operation, in the input message's namespace, with xsi:typed
     * parts; wrapped: the input part's element with the fields as its children; literal: one
     * element per part.
     */
    private List<OMElement> encode(DaiosMessage message, IWSDLOperation op) throws TypeErrorException {
        WSDLTypeTree types = wsdl.getTypes();
        // The input message is looked up by the operation's input name.
        IWSDLMessage input = wsdl.getMessage(new QName(op.getInput()));
        if (isRPC()) {
            // No schema type is passed to addFields, so rpc fields follow the message's order and
            // are written without a namespace.
            OMElement wrapper = soapFactory.createOMElement(op.getName(), soapFactory.createOMNamespace(input.getNamespace(), "ns"));
            wrapper.declareNamespace(XSD, "xsd");
            addFields(wrapper, message, null, true);
            return Collections.singletonList(wrapper);
        }
        if (isWrapped()) {
            // The wrapper is the first part's global element, or the operation name when the input
            // has no parts. The wrapper's type then sets the child order and namespace.
            String element = input.getParts().isEmpty() ? op.getName() : input.getParts().get(0).getType();
            OMElement wrapper = soapFactory.createOMElement(element, namespace(types.getElementNamespace(element)));
            addFields(wrapper, message, types.getElementType(element), false);
            return Collections.singletonList(wrapper);
        }
        List<OMElement> parts = new ArrayList<OMElement>();
        // literal: each field becomes a top-level body element named after the field, with the
        // namespace and type of the global element of that name.
        for (Map.Entry<String, Object> field : message.getSortedFields().entrySet()) {
            OMElement part = soapFactory.createOMElement(field.getKey(), namespace(types.getElementNamespace(field.getKey())));
            parts.add(part);
            writeValue(part, field.getValue(), types.getElementType(field.getKey()), false);
        }
        return parts;
    }

    /** The fields in the type's schema order, then any others in the message's order. */
    private void addFields(OMElement parent, DaiosMessage message, String type, boolean rpc) throws TypeErrorException {
        // Example: type children (a, b, c) and message fields c, x, a give a, c, x. retainAll
        // keeps the schema order for known fields, and addAll appends the unknown ones.
        Map<String, String> childTypes = childTypes(type);
        Set<String> names = new LinkedHashSet<String>(childTypes.keySet());
        names.retainAll(message.getSortedFields().keySet());
        names.addAll(message.getSortedFields().keySet());
        // A null or empty child namespace leaves the children unqualified.
        OMNamespace ns = namespace(wsdl.getTypes().getChildNamespace(type));
        for (String name : names) {
            Object value = message.get(name);
            // An Object[] value repeats the element once per item. Null items, and a null single
            // value, produce no element.
            Object[] values = value instanceof Object[] ? (Object[]) value : new Object[] { value };
            for (Object item : values)
                if (item != null)
                    writeValue(soapFactory.createOMElement(name, ns, parent), item, childTypes.get(name), rpc);
        }
    }

    private void writeValue(OMElement element, Object value, String type, boolean rpc) throws TypeErrorException {
        // A nested DaiosMessage recurses with the child's schema type; there is no xsi:type on
        // such container elements.
        if (value instanceof DaiosMessage) {
            addFields(element, (DaiosMessage) value, type, rpc);
        } else {
            // Any other value becomes text through AtomicTypesMapper.
            element.setText(AtomicTypesMapper.toXSD(value));
            // Only rpc writes xsi:type, with the xsd-prefixed name that
            // AtomicTypesMapper.getXSDType gives for the value.
            if (rpc)
                element.addAttribute("type", "xsd:" + AtomicTypesMapper.getXSDType(value), soapFactory.createOMNamespace(XSI, "xsi"));
        }
    }

    // ////////////////////////////// transport ///////////////////////////////

    /** Sends the body content in an envelope; the reply's first body element comes back. */
    private OMElement send(IWSDLOperation op, List<OMElement> body) throws InvocationException {
        try {
            // The endpoint is resolved first, so a missing port fails before anything is built.
            URL target = endpoint();
            SOAPEnvelope request = soapFactory.getDefaultEnvelope();
            for (OMElement part : body)
                request.getBody().addChild(part);
            // This hook runs after the body is filled and before serialisation, so any header
            // blocks it adds are part of the text that is sent.
            addHeaders(request, op, target);
            // The envelope is serialised once, and the same string goes to the interceptor and to
            // the HTTP backend.
            String envelope = request.toString();
            if (interceptor != null)
                interceptor.doHTTPInvocation(target.toExternalForm(), envelope, this);
            HTTPBackend backend = new HTTPBackend(target, log);
            // The SOAPAction is the operation's input action, or empty when the operation or its
            // action is unknown.
            String soapAction = op == null || op.getInAction() == null ? "" : op.getInAction();
            SOAPEnvelope reply = OMXMLBuilderFactory.createSOAPModelBuilder(backend.httpSOAPInvocation(envelope, soapAction), "UTF-8").getSOAPEnvelope();
            // The reply is fully built so that its headers and body can still be read after the
            // HTTP stream.
            reply.build();
            // Headers are stored before the fault check, so they also describe faulted replies.
            responseHttpHeaders = backend.getHTTPResponseHeaders();
            if (interceptor != null)
                interceptor.receiveHTTPResult(target.toExternalForm(), envelope, this, reply.toString());
            List<SOAPHeaderBlock> headers = new ArrayList<SOAPHeaderBlock>();
            if (reply.getHeader() != null)
                for (Iterator<SOAPHeaderBlock> blocks = reply.getHeader().examineAllHeaderBlocks(); blocks.hasNext();)
                    headers.add(blocks.next());
            responseHeaders = headers;
            SOAPBody replyBody = reply.getBody();
            // A SOAP fault becomes an InvocationException carrying the fault reason text.
            if (replyBody.hasFault())
                throw new InvocationException(new IOException("SOAP fault: " + replyBody.getFault().getReason().getText()));
            // Yields null when the reply body has no element.
            return replyBody.getFirstElement();
        } catch (NoEndpointException e) {
            throw new InvocationException(e);
        }
    }

    private void sendInBackground(IWSDLOperation op, List<OMElement> body) {
        threadFactory.newThread(() -> {
            try {
                send(op, body);
            } catch (Exception e) {
                // Failures on the background thread are only logged, because the caller has
                // already returned.
                log.log(Level.WARNING, "Fire and forget call failed.", e);
            }
        }).start();
    }

    /** The endpoint set, or else the first port of the WSDL's services. */
    private URL endpoint() throws NoEndpointException {
        if (endpoint != null)
            return endpoint;
        try {
            // Returns on the very first port found, so a malformed address there fails without
            // trying further ports.
            for (IWSDLService service : wsdl.getServices())
                for (IWSDLPort port : service.getPorts())
                    return new URL(port.getURI());
        } catch (IOException e) {
            throw new NoEndpointException(e.getMessage());
        }
        // Reached only when no service has any port.
        throw new NoEndpointException("No SOAP port in " + wsdl.getURI());
    }

    // ////////////////////////////// helpers /////////////////////////////////

    private void begin(String pattern, DaiosMessage message) {
        log.info("Doing SOAP " + pattern + " call with native invoker.");
        // The interceptor receives a null message for raw XML payloads.
        if (interceptor != null)
            interceptor.beginInvocation(style(), pattern, message, this);
    }

    /**
     * isRPC and isWrapped test only the prefix "rpc" and the suffix "wrapped" of this string;
     * every other style is encoded as literal.
     */
    private String style() {
        return wsdl.getBindingStyle().getInvocationStyle();
    }

    private boolean isRPC() {
        return style().startsWith("rpc");
    }

    private boolean isWrapped() {
        return style().endsWith("wrapped");
    }

    private Map<String, String> childTypes(String type) {
        Map<String, String> children = wsdl.getTypes().getChildren(type);
        // A null, atomic or unknown type yields an empty mutable map, so callers need no null
        // check.
        return children != null ? children : new java.util.HashMap<String, String>();
    }

    private OMNamespace namespace(String uri) {
        // Null or "" means no namespace; every namespace gets the prefix "ns".
        return uri == null || uri.isEmpty() ? null : soapFactory.createOMNamespace(uri, "ns");
    }
}
