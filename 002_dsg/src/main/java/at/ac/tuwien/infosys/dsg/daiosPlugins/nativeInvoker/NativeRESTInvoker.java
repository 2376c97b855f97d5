/*
 * Sends requests to a RESTful service over HTTP and returns the parsed XML response, either as a
 * DaiosMessage or as a raw OMElement. Each call runs the input through the mediator chain and
 * sends it with an HTTPBackend. For POST the result is the request body; for GET the input is
 * encoded into the URL. The response stream is then parsed and, where the variant does so, passed
 * back through the mediators. Request-response, fire-and-forget, callback and poll-object calls
 * share the private invocation methods, and callback and poll-object calls run the
 * request-response path on a new thread. An optional interceptor is told before and after each
 * stage. The POST/GET choice, the outgoing header table and the last response headers are instance
 * state shared by every call.
 */
package at.ac.tuwien.infosys.dsg.daiosPlugins.nativeInvoker;

import at.ac.tuwien.infosys.dsg.daios.exceptions.AmbigiousException;
import at.ac.tuwien.infosys.dsg.daios.exceptions.InvocationException;
import at.ac.tuwien.infosys.dsg.daios.exceptions.NoEndpointException;
import at.ac.tuwien.infosys.dsg.daios.exceptions.UnsupportedGroundingException;
import at.ac.tuwien.infosys.dsg.daios.exceptions.UnsupportedMessageTypeException;
import at.ac.tuwien.infosys.dsg.daios.framework.DaiosInterceptor;
import at.ac.tuwien.infosys.dsg.daios.framework.MediatorChain;
import at.ac.tuwien.infosys.dsg.daios.framework.PollObject;
import at.ac.tuwien.infosys.dsg.daios.framework.XMLPollObject;
import at.ac.tuwien.infosys.dsg.daios.framework.interfaces.IDaiosCallback;
import at.ac.tuwien.infosys.dsg.daios.framework.interfaces.IDaiosXMLCallback;
import at.ac.tuwien.infosys.dsg.daios.framework.interfaces.IMediator;
import at.ac.tuwien.infosys.dsg.daios.framework.interfaces.IServiceFrontendImplementor;
import at.ac.tuwien.infosys.dsg.daios.framework.structs.DaiosMessage;
import at.ac.tuwien.infosys.dsg.daios.framework.structs.DaiosMessageGrounding;
import at.ac.tuwien.infosys.dsg.daios.util.RESTURLEncoder;
import at.ac.tuwien.infosys.dsg.daios.util.Utility;
import at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces.IWSDL;
import at.ac.tuwien.infosys.dsg.daiosPlugins.axis2.axiom.OMElementGrounding;
import at.ac.tuwien.infosys.dsg.daiosPlugins.axis2.axiom.OMUtil;
import at.ac.tuwien.infosys.dsg.daiosPlugins.nativeInvoker.backend.HTTPBackend;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Logger;

import javax.wsdl.WSDLException;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;

/**
 * Invokes RESTful services natively via HTTP POST or GET.
 * If an example URL is given, the example document is fetched and POST is used;
 * without one, GET is used and the request is encoded into the endpoint URL.
 */
public class NativeRESTInvoker implements IServiceFrontendImplementor {


    /**
     * Optional observer. Every hook call is guarded by a null check, so null turns all
     * notifications off. It can be replaced at any time through setInterceptor.
     */
    private DaiosInterceptor interceptor = null;

    private Logger log = null;
    /**
     * Default factory from Executors. Each callback or poll-object call gets a new thread from it,
     * with no pool and no limit.
     */
    private ThreadFactory threadFactory = null;

    /**
     * True selects POST with an XML body, false selects GET with the request in the URL. It is
     * read when an invocation runs, so a change also affects callback threads that have not yet
     * reached prepareInvocation.
     */
    private boolean postRequest = true;

    /**
     * Target address of every invocation. It stays null until setEndpointAddress is called. While
     * it is null, synchronous calls fail with an InvocationException wrapping a
     * NoEndpointException, and callback calls report that through onError.
     */
    private URL endpoint = null;

    /**
     * Text of the example document fetched in the constructor. Only the DaiosMessage form of
     * prepareInvocation reads it, to pick the root element name of a POST body.
     */
    private String example = null;

    //HTTP headers to add to the request
    private Hashtable<String,String> httpHeaders = null;
    //HTTP headers received with the response
    private Hashtable<String,String> responseHttpHeaders = null;

    /**
     * The URL given here is used only to fetch the example document and is never stored in the
     * endpoint field. setEndpointAddress must still be called before any invocation. A null URL
     * selects GET and skips the fetch, leaving example null. Any exception from the fetch
     * propagates out of the constructor.
     */
    public NativeRESTInvoker(URL endpoint, DaiosInterceptor interceptor) throws WSDLException, AmbigiousException, IOException {
        this.interceptor = interceptor;
        log = Logger.getLogger("Daios");

        threadFactory = Executors.defaultThreadFactory();

        if (endpoint == null) {
            postRequest = false;
        }

        httpHeaders = new Hashtable<String,String>();

        if (postRequest) {
            if (interceptor != null)
                interceptor.beginRESTExampleFetching(endpoint, this);

            this.example = Utility.getDocumentFromURL(endpoint);
            if (interceptor != null)
                interceptor.finishedRESTExampleFetching(endpoint, this, example);
        }
    }

    /**
     * Invokes the service and returns its response.
     * @param operation the DAIOS Message
     * @param mediator the mediators applied to request and response
     * @return the response as DaiosMessage
     */
    public DaiosMessage requestResponse(DaiosMessage operation, List<IMediator> mediator) throws AmbigiousException, InvocationException, UnsupportedGroundingException {
        // Brackets the shared invocation with begin and finished interceptor hooks. If the
        // invocation throws, finishedInvocation is not called.
        log.info("Doing RESTful requestResponse call with native invoker.");
        if (this.interceptor != null)
            interceptor.beginInvocation("REST", "requestResponse", operation, this);

        DaiosMessage output = this.requestResponseInvocation(operation, mediator);

        if (this.interceptor != null)
            interceptor.finishedInvocation("REST","requestResponse",operation,this,output);

        return output;
    }

    /**
     * Works like the DaiosMessage form but passes null for the message and the result in both
     * hooks, as there is no DaiosMessage here. The response is returned as an OMElement.
     */
    public OMElement requestResponse(OMElement payload, List<IMediator> mediator) throws InvocationException, UnsupportedGroundingException {
        log.info("Doing RESTful requestResponse call with native invoker, using user-given payload.");
        if (this.interceptor != null)
            interceptor.beginInvocation("REST", "requestResponse", null, this);

        OMElement returnMsg = this.requestResponseInvocation(payload, mediator);

        if (this.interceptor != null)
            interceptor.finishedInvocation("REST","requestResponse",null,this,null);

        return returnMsg;
    }

    /**
     * Runs one synchronous exchange for raw XML and returns the parsed response root. A missing
     * endpoint, an unsupported message type or an XML parse error is wrapped in
     * InvocationException. The return null after each throwInvocationException exists only because
     * the compiler cannot see that the helper always throws.
     */
    private OMElement requestResponseInvocation(OMElement inputMsg, List<IMediator> mediators) throws UnsupportedGroundingException, InvocationException {
        try {
            log.info("Input Message:\n"+inputMsg.toString());

            if (endpoint == null)
                throw new NoEndpointException("No endpoint set for REST invocation.");

            OMElement returnMsg = null;

            if (postRequest) {

                OMElement xmlBody = prepareInvocation(inputMsg, mediators);

                HTTPBackend backend = new HTTPBackend(endpoint, log, httpHeaders);
                if (interceptor != null)
                    interceptor.doHTTPInvocation(endpoint.toExternalForm(), xmlBody.toString(),this);

                InputStream responseStream = backend.httpPostInvocation(xmlBody);
                if (interceptor != null)
                    interceptor.receiveHTTPResult(endpoint.toExternalForm(), xmlBody.toString(),this,null);

                // Captured right after sending and before parsing. This overwrites the headers of
                // any earlier call on this instance.
                responseHttpHeaders = backend.getHTTPResponseHeaders();


                if (interceptor != null)
                    interceptor.beginOutputConversion(null, null, null, this, null);

                OMElement response = OMUtil.getRootNodeFromIS(responseStream);

                // The response goes through the mediator chain only when mediators exist; an empty
                // list returns the parsed root unchanged. The list must not be null, because
                // size() is called on it.
                if (mediators.size() != 0) {
                    returnMsg = (OMElement) (MediatorChain.transformFromService(response, null, mediators).getGrounding());
                } else {
                    returnMsg = response;
                }

                if (interceptor != null)
                    interceptor.finishedOutputConversion(null, null, null, this, null, null);

            } else {
                // The mediated request is still built and passed to httpGetInvocation. No
                // output-conversion hooks fire on this branch.
                OMElement request = prepareInvocation(inputMsg, mediators);

                // The request is encoded into a URL of this call's own, from inputMsg as given; the
                // endpoint field keeps the address that was set.
                URL url = RESTURLEncoder.encodeToURL(endpoint, inputMsg);
                HTTPBackend backend = new HTTPBackend(url, log, httpHeaders);
                if (interceptor != null)
                    interceptor.doHTTPInvocation(url.toExternalForm(), null,this);

                InputStream responseStream = backend.httpGetInvocation(request);
                if (interceptor != null)
                    interceptor.receiveHTTPResult(url.toExternalForm(), null,this,null);

                responseHttpHeaders = backend.getHTTPResponseHeaders();

                OMElement response = OMUtil.getRootNodeFromIS(responseStream);

                if (mediators.size() != 0) {
                    returnMsg = (OMElement) (MediatorChain.transformFromService(response, null, mediators).getGrounding());
                } else {
                    returnMsg = response;
                }
            }

            log.info("Return message after invocation is:\n"+returnMsg);

            return returnMsg;

        } catch (NoEndpointException e) {
            throwInvocationException(e);return null;
        } catch (UnsupportedMessageTypeException e) {
            throwInvocationException(e);return null;
        } catch (XMLStreamException e) {
            throwInvocationException(e);return null;
        }
    }

    /**
     * DaiosMessage form of the synchronous exchange. Unlike the raw-XML form, the response always
     * goes through MediatorChain.transformFromService, even with an empty mediator list, and the
     * resulting grounding is cast to DaiosMessage. Only the POST branch reports the input message
     * and the result to the output-conversion hooks.
     */
    private DaiosMessage requestResponseInvocation(DaiosMessage msg, List<IMediator> mediator) throws AmbigiousException, InvocationException, UnsupportedGroundingException {
        try {
            log.info("Input Message:\n"+msg.toString());

            if (endpoint == null)
                throw new NoEndpointException("No endpoint set for REST invocation.");

            DaiosMessage returnMsg = null;

            if (postRequest) {
                // For POST this body may have its root renamed after the example document inside
                // prepareInvocation.
                OMElement xmlBody = prepareInvocation(msg, mediator);

                HTTPBackend backend = new HTTPBackend(endpoint, log, httpHeaders);
                if (interceptor != null)
                    interceptor.doHTTPInvocation(endpoint.toExternalForm(), xmlBody.toString(),this);

                InputStream responseStream = backend.httpPostInvocation(xmlBody);
                if (interceptor != null)
                    interceptor.receiveHTTPResult(endpoint.toExternalForm(), xmlBody.toString(),this,null);

                responseHttpHeaders = backend.getHTTPResponseHeaders();

                if (interceptor != null)
                    interceptor.beginOutputConversion(msg, null, null, this, null);

                OMElement response = OMUtil.getRootNodeFromIS(responseStream);

                returnMsg = (DaiosMessage) (MediatorChain.transformFromService(response, null, mediator).getGrounding());

                if (interceptor != null)
                    interceptor.finishedOutputConversion(msg, null, null, this, null, returnMsg);

            } else {
                OMElement request = prepareInvocation(msg, mediator);

                // The URL is encoded from msg as given, not from the mediated request.
                URL url = RESTURLEncoder.encodeToURL(endpoint, msg);
                HTTPBackend backend = new HTTPBackend(url, log, httpHeaders);
                if (interceptor != null)
                    interceptor.doHTTPInvocation(url.toExternalForm(), null,this);

                InputStream responseStream = backend.httpGetInvocation(request);
                if (interceptor != null)
                    interceptor.receiveHTTPResult(url.toExternalForm(), null,this,null);

                responseHttpHeaders = backend.getHTTPResponseHeaders();

                // Parsed and converted as in the POST branch, but without output-conversion hooks.
                OMElement response = OMUtil.getRootNodeFromIS(responseStream);

                returnMsg = (DaiosMessage) (MediatorChain.transformFromService(response, null, mediator).getGrounding());

            }

            log.info("Return message after invocation is:\n"+returnMsg);

            return returnMsg;

        } catch (NoEndpointException e) {
            throwInvocationException(e);return null;
        } catch (UnsupportedMessageTypeException e) {
            throwInvocationException(e);return null;
        } catch (XMLStreamException e) {
            throwInvocationException(e);return null;
        }
    }

    /**
     * function is same as requestResponse, except that the response is not read.
     */
    public void fireAndForget(DaiosMessage operation, List<IMediator> mediator) throws AmbigiousException, InvocationException, UnsupportedGroundingException {
        // The interceptor gets the label fireandforget and a null result, since no response is
        // read.
        log.info("Doing RESTful fireAndForget call with native invoker.");
        if (this.interceptor != null)
            interceptor.beginInvocation("REST", "fireandforget", operation, this);

        this.fireAndForgetInvocation(operation, mediator);

        if (this.interceptor != null)
            interceptor.finishedInvocation("REST","fireandforget",operation,this,null);
    }

    /**
     * function is same as requestResponse, except that the response is not read.
     */
    public void fireAndForget(OMElement payload, List<IMediator> mediator) throws AmbigiousException, InvocationException, UnsupportedGroundingException {
        log.info("Doing RESTful fireAndForget call with native invoker.");
        if (this.interceptor != null)
            interceptor.beginInvocation("REST", "fireandforget", null, this);

        this.fireAndForgetInvocation(payload, mediator);

        if (this.interceptor != null)
            interceptor.finishedInvocation("REST","fireandforget",null,this,null);
    }

    /**
     * Sends the request, then closes the response stream. IOException is caught here because close
     * can throw it. The doHTTPInvocation hook gets null for the body even on POST, and
     * receiveHTTPResult is never called on this path.
     */
    private void fireAndForgetInvocation(DaiosMessage msg, List<IMediator> mediator) throws AmbigiousException, InvocationException, UnsupportedGroundingException {
        try {
            log.info("Input Message:\n"+msg.toString());

            if (endpoint == null)
                throw new NoEndpointException("No endpoint set for REST invocation.");

            if (postRequest) {
                OMElement xmlBody = prepareInvocation(msg, mediator);

                HTTPBackend backend = new HTTPBackend(endpoint, log, httpHeaders);
                if (interceptor != null)
                    interceptor.doHTTPInvocation(endpoint.toExternalForm(), null,this);

                // The returned stream is closed unread: no response headers are stored and no output
                // conversion runs.
                backend.httpPostInvocation(xmlBody).close();

            } else {
                OMElement request = prepareInvocation(msg, mediator);

                // Encoded from the unmediated msg, while the mediated request goes to
                // httpGetInvocation.
                URL url = RESTURLEncoder.encodeToURL(endpoint, msg);
                HTTPBackend backend = new HTTPBackend(url, log, httpHeaders);
                if (interceptor != null)
                    interceptor.doHTTPInvocation(url.toExternalForm(), null,this);

                backend.httpGetInvocation(request).close();

            }
        } catch (NoEndpointException e) {
            throwInvocationException(e);
        } catch (UnsupportedMessageTypeException e) {
            throwInvocationException(e);
        } catch (XMLStreamException e) {
            throwInvocationException(e);
        } catch (IOException e) {
            throwInvocationException(e);
        }
    }

    /**
     * Raw-XML twin of the method above, with the same hooks and error handling. The GET URL is
     * encoded from the unmediated inputMsg.
     */
    private void fireAndForgetInvocation(OMElement inputMsg, List<IMediator> mediator) throws AmbigiousException, InvocationException, UnsupportedGroundingException {
        try {
            log.info("Input Message:\n"+inputMsg.toString());

            if (endpoint == null)
                throw new NoEndpointException("No endpoint set for REST invocation.");

            if (postRequest) {
                OMElement xmlBody = prepareInvocation(inputMsg, mediator);

                HTTPBackend backend = new HTTPBackend(endpoint, log, httpHeaders);
                if (interceptor != null)
                    interceptor.doHTTPInvocation(endpoint.toExternalForm(), null,this);

                // The response stream is closed unread, and responseHttpHeaders keeps the value from
                // the last request-response call.
                backend.httpPostInvocation(xmlBody).close();

            } else {

                OMElement request = prepareInvocation(inputMsg, mediator);

                URL url = RESTURLEncoder.encodeToURL(endpoint, inputMsg);
                HTTPBackend backend = new HTTPBackend(url, log, httpHeaders);
                if (interceptor != null)
                    interceptor.doHTTPInvocation(url.toExternalForm(), null,this);

                backend.httpGetInvocation(request).close();
            }
        } catch (NoEndpointException e) {
            throwInvocationException(e);
        } catch (UnsupportedMessageTypeException e) {
            throwInvocationException(e);
        } catch (XMLStreamException e) {
            throwInvocationException(e);
        } catch (IOException e) {
            throwInvocationException(e);
        }
    }



    /**
     * callback.. works in an extra thread.
     */
    public void callback(DaiosMessage payload, IDaiosCallback callback, List<IMediator> mediator)
            throws AmbigiousException, InvocationException {
        // A null payload fails here on the calling thread, because toString is called for logging.
        // Only beginInvocation fires on this thread. The matching finishedInvocation is sent from
        // the worker after a successful exchange, and none is sent if the exchange fails. The
        // method returns as soon as the thread starts.
        log.info("Doing native REST callback call with message:\n"+payload.toString());
        if (this.interceptor != null)
            interceptor.beginInvocation("REST", "callback", payload, this);

        this.callbackInvocation(payload, callback, mediator);

    }

    /**
     * callback.. works in an extra thread.
     */
    public void callback(OMElement payload, IDaiosXMLCallback callback, List<IMediator> mediator)
            throws AmbigiousException, InvocationException {
        // Same flow as the DaiosMessage form; the hook gets null for the message and the callback
        // receives an OMElement.
        log.info("Doing native REST callback call with message:\n"+payload.toString());
        if (this.interceptor != null)
            interceptor.beginInvocation("REST", "callback", null, this);

        this.callbackInvocation(payload, callback, mediator);
    }

    /**
     * Starts a separate thread for each call. Errors inside it never reach this caller and are
     * reported only through the callback.
     */
    private void callbackInvocation(DaiosMessage payload, IDaiosCallback callback, List<IMediator> mediator) {
        threadFactory.newThread(new AsyncCaller(payload, callback, mediator)).start();
    }

    private void callbackInvocation(OMElement payload, IDaiosXMLCallback callback, List<IMediator> mediator) {
        threadFactory.newThread(new AsyncXMLCaller(payload, callback, mediator)).start();
    }



    /**
     * starts the invocation in an extra thread.
     * @param payload the payload DaiosMessage
     * @return a PollObject, which is filled with the result once available.
     */
    public PollObject pollObjectCall(DaiosMessage payload, List<IMediator> mediator)
            throws AmbigiousException, InvocationException {
        // The interceptor sees pollobject at the start. The worker thread ends with a
        // finishedInvocation labelled callback, because the call goes through callbackInvocation.
        log.info("Doing native REST Poll Object call with message:\n"+payload.toString());
        if (this.interceptor != null)
            interceptor.beginInvocation("REST", "pollobject", payload, this);

        return this.pollObjectInvocation(payload, mediator);
    }

    /**
     * starts the invocation in an extra thread.
     * @param payload the payload OMElement
     * @return an XMLPollObject, which is filled with the result once available.
     */
    public XMLPollObject pollObjectCall(OMElement payload, List<IMediator> mediator)
            throws AmbigiousException, InvocationException {
        log.info("Doing native REST Poll Object call with message:\n"+payload.toString());
        if (this.interceptor != null)
            interceptor.beginInvocation("REST", "pollobject", null, this);

        return this.pollObjectInvocation(payload, mediator);
    }

    /**
     * Wires a NativeCallbackHandler to a new NativePollObject so that the worker's onComplete or
     * onError reaches the poll object, then returns the poll object at once, before the exchange
     * has finished.
     */
    private PollObject pollObjectInvocation(DaiosMessage payload, List<IMediator> mediator) throws AmbigiousException, InvocationException {
        NativePollObject po = new NativePollObject();
        NativeCallbackHandler callback = new NativeCallbackHandler(po);

        callbackInvocation(payload, callback, mediator);

        return po;
    }

    /**
     * XML counterpart of the method above, using NativeXMLPollObject and NativeXMLCallbackHandler.
     */
    private XMLPollObject pollObjectInvocation(OMElement payload, List<IMediator> mediator) throws AmbigiousException, InvocationException {
        NativeXMLPollObject po = new NativeXMLPollObject();
        NativeXMLCallbackHandler callback = new NativeXMLCallbackHandler(po);

        callbackInvocation(payload, callback, mediator);

        return po;
    }


    /**
     * Sets the address used as the POST target and as the base for GET URLs. It does not fetch the
     * example again, so example still comes from the URL given to the constructor.
     */
    public void setEndpointAddress(URL endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * Always throws UnsupportedOperationException, whatever the argument.
     */
    public void setOperation(QName operation) throws AmbigiousException {
        throw new UnsupportedOperationException("setOperation  not supported in REST invocation.");
    }

    //NOT SUPPORTED!
    public void setInputMessage(QName message) throws AmbigiousException {
        throw new UnsupportedOperationException("setInputMessage  not supported in REST invocation.");
    }

    /**
     * Case-insensitive, so get, Get and GET all select GET. Any other value throws
     * IllegalArgumentException and keeps the current choice, and null throws NullPointerException
     * from equalsIgnoreCase. Switching to POST on an instance built with a null URL sends bodies
     * without root renaming, because example stays null.
     */
    public void setHTTPMethod(String method) {
        if (method.equalsIgnoreCase("GET")) {
            this.postRequest = false;
        } else if (method.equalsIgnoreCase("POST")) {
            this.postRequest = true;
        } else {
            throw new IllegalArgumentException("HTTP method "+method+" is not supported.");
        }
    }

    /**
     * The same table is handed to each HTTPBackend created later, so a header added here applies
     * to all later calls, including callback threads that have not yet built their backend. A
     * repeated key replaces its old value, and Hashtable rejects a null key or value with
     * NullPointerException. Returns this for chaining.
     */
    public NativeRESTInvoker addHTTPHeader(String key, String value) {
        this.httpHeaders.put(key,value);
        return this;
    }

    public NativeRESTInvoker removeHTTPHeader(String key) {
        this.httpHeaders.remove(key);
        return this;
    }

    /**
     * Enumerates only the header names, not their values.
     */
    public Enumeration<String> getHTTPHeaders() {
        return this.httpHeaders.keys();
    }

    /**
     * Null until a request-response exchange has finished its HTTP call. After that it holds the
     * headers from the most recent such exchange on any thread, callback and poll-object workers
     * included. Fire-and-forget calls leave it unchanged.
     */
    public Hashtable<String,String> getResponseHTTPHeaders() {
        return this.responseHttpHeaders;
    }


    public void setInterceptor(DaiosInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public IWSDL getWSDL() {
        //no WSDLs in a RESTful invocation.
        return null;
    }


    /**
     * Wraps the message in a DaiosMessageGrounding and runs the mediator chain towards the
     * service, with input-conversion hooks around it. For POST with an example document, only the
     * root's local name is replaced. For example, if the example's root is order and the chain
     * produced request, the body is sent with root order and keeps its namespace and children. The
     * example is parsed again on every call, from getBytes in the platform default charset.
     */
    private OMElement prepareInvocation(DaiosMessage reqMsg, List<IMediator> mediator) throws XMLStreamException, AmbigiousException, UnsupportedMessageTypeException, UnsupportedGroundingException {
        if (postRequest) {
            log.info("Using HTTP POST for REST call.");
        } else {
            log.info("Using HTTP GET for REST call.");
        }

        if (interceptor != null)
            interceptor.beginInputConversion(reqMsg, null, null, null, this);

        OMElement xmlBody = MediatorChain.transformToService(new DaiosMessageGrounding(reqMsg), null, mediator);
        // A POST body takes its root element from the fetched example document.
        if (postRequest && example != null)
            xmlBody.setLocalName(OMUtil.getRootNodeFromIS(new java.io.ByteArrayInputStream(example.getBytes())).getLocalName());

        if (interceptor != null)
            interceptor.finishedInputConversion(reqMsg, null, null, null, this, null);

        return xmlBody;
    }

        /**
         * Wraps the payload in an OMElementGrounding. It never renames the root after the example,
         * so a user-given payload is sent with its own root name.
         */
        private OMElement prepareInvocation(OMElement message, List<IMediator> mediator) throws XMLStreamException, UnsupportedMessageTypeException, UnsupportedGroundingException {
        if (postRequest) {
            log.info("Using HTTP POST for REST call.");
        } else {
            log.info("Using HTTP GET for REST call.");
        }

        if (interceptor != null)
            interceptor.beginInputConversion(null, null, null, null, this);

        //watch out, this message can also be a GET message; the caller converts it to a specific URL
        OMElement xmlBody = MediatorChain.transformToService(new OMElementGrounding(message), null, mediator);

        if (interceptor != null)
            interceptor.finishedInputConversion(null, null, null, null, this, null);

        return xmlBody;
    }

    /**
     * Always throws. It logs at severe, prints the stack trace to standard error, then wraps the
     * cause in an InvocationException.
     */
    private void throwInvocationException(Exception e) throws InvocationException {
        log.severe("Exception thrown during Daios processing:");
        e.printStackTrace();
        throw new InvocationException(e);
    }

    /**
     * An inner, non-static class, so run uses the enclosing instance's endpoint, headers,
     * interceptor and HTTP method as they are when the thread runs, not as they were when the call
     * was made.
     */
    class AsyncCaller implements Runnable {
        private IDaiosCallback callback = null;
        private DaiosMessage input = null;
        private List<IMediator> mediator = null;

        public AsyncCaller(DaiosMessage payload, IDaiosCallback callback, List<IMediator> mediator) {
            this.callback = callback;
            this.input = payload;
            this.mediator = mediator;
        }

        /**
         * Catches every Exception, runtime ones included, prints it and passes it to onError.
         * onComplete is called only on success, after finishedInvocation. An exception thrown by
         * onComplete itself is also caught and passed to onError.
         */
        public void run() {
            try {
                DaiosMessage returnMsg = requestResponseInvocation(input, mediator);

                if (interceptor != null)
                    interceptor.finishedInvocation("REST","callback",input,NativeRESTInvoker.this,returnMsg);

                callback.onComplete(returnMsg);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError(e);
            }
        }
    }

    /**
     * Raw-XML twin of AsyncCaller; its finishedInvocation hook carries null for both the input and
     * the result.
     */
    class AsyncXMLCaller implements Runnable {
        private IDaiosXMLCallback callback = null;
        private OMElement input = null;
        private List<IMediator> mediator = null;

        public AsyncXMLCaller(OMElement payload, IDaiosXMLCallback callback, List<IMediator> mediator) {
            this.callback = callback;
            this.input = payload;
            this.mediator = mediator;
        }

        /**
         * Same success and error handling as AsyncCaller.run, with the response delivered as an
         * OMElement.
         */
        public void run() {
            try {
                OMElement returnMsg = requestResponseInvocation(input, mediator);

                if (interceptor != null)
                    interceptor.finishedInvocation("REST","callback",null,NativeRESTInvoker.this,null);

                callback.onComplete(returnMsg);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError(e);
            }
        }
    }
}
