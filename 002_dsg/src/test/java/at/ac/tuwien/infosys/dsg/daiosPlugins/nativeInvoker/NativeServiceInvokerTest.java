/*
 * Runs SOAP calls through frontends from the native and the WS-Addressing factories against two
 * fixed service WSDLs. Both URLs end in wsdl, so NativeServiceInvokerFactory builds a SOAP invoker
 * for them even when REST is passed. The tests cover operation choice from message fields,
 * rejection of a message that fits no operation, document/literal parts, SOAP faults, addressing
 * headers and a SOAP callback. A reflective interceptor records outgoing bodies so header content
 * can be checked as text; AtomicTypesMapperTest reuses it.
 */
package at.ac.tuwien.infosys.dsg.daiosPlugins.nativeInvoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAbstractFactory;
import org.junit.Test;

import at.ac.tuwien.infosys.dsg.daios.exceptions.AmbigiousException;
import at.ac.tuwien.infosys.dsg.daios.exceptions.InvocationException;
import at.ac.tuwien.infosys.dsg.daios.framework.DaiosInterceptor;
import at.ac.tuwien.infosys.dsg.daios.framework.ServiceFrontend;
import at.ac.tuwien.infosys.dsg.daios.framework.ServiceFrontendFactory;
import at.ac.tuwien.infosys.dsg.daios.framework.WebProtocol;
import at.ac.tuwien.infosys.dsg.daios.framework.interfaces.IDaiosCallback;
import at.ac.tuwien.infosys.dsg.daios.framework.structs.DaiosMessage;
import at.ac.tuwien.infosys.dsg.daiosPlugins.wsa.WSAEnabledInvokerFactory;

/** SOAP calls against the services stand-in, which the build starts as the HTTP proxy. */
public class NativeServiceInvokerTest {

	private static final String ORDER = "http://services.example:8080/axis/services/OrderService?wsdl";
	private static final String DOC = "http://services.example:8080/axis2/services/DADocTestService?wsdl";

	private ServiceFrontend frontend(String factory, String wsdl, WebProtocol protocol) throws Exception {
		ServiceFrontend frontend = ServiceFrontendFactory.getFactory(factory).createFrontend(new URL(wsdl), protocol);
		// Clearing the mediator chain sends each message exactly as built, so operation choice
		// depends only on its own fields.
		frontend.getMediatorChain().clear();
		return frontend;
	}

	/** Records the request bodies handed to doHTTPInvocation. */
	public static DaiosInterceptor recorder(List<String> bodies) {
		// The proxy answers every interceptor method with null. Only doHTTPInvocation records its
		// second argument, taken as the request body string.
		return (DaiosInterceptor) Proxy.newProxyInstance(DaiosInterceptor.class.getClassLoader(),
				new Class<?>[] { DaiosInterceptor.class }, (proxy, method, args) -> {
					if (method.getName().equals("doHTTPInvocation"))
						bodies.add((String) args[1]);
					return null;
				});
	}

	@Test
	public void rpcOrderIsChosenByItsFieldsAndAnswered() throws Exception {
		DaiosMessage order = new DaiosMessage();
		order.setString("item", "chair");
		order.setInt("quantity", 3);
		// The operation is chosen by the fields item and quantity, and its reply echoes them as 3
		// x chair.
		DaiosMessage reply = frontend(NativeServiceInvokerFactory.class.getName(), ORDER, WebProtocol.REST).requestResponse(order);
		assertEquals("3 x chair", reply.getString("orderReturn"));
	}

	@Test(expected = AmbigiousException.class)
	public void aMessageThatFitsNoOperationIsRejected() throws Exception {
		DaiosMessage message = new DaiosMessage();
		message.setString("item", "chair");
		// With only item set, no operation of the service fits, which raises AmbigiousException.
		frontend(NativeServiceInvokerFactory.class.getName(), ORDER, WebProtocol.REST).requestResponse(message);
	}

	@Test
	public void documentLiteralSendsOneElementPerPart() throws Exception {
		DaiosMessage params = new DaiosMessage();
		params.setString("param0", "a");
		params.setString("param1", "b");
		DaiosMessage message = new DaiosMessage();
		// Document/literal sends one element per part. Here the single part concat is a complex
		// field holding the two parameters, and the reply joins them to ab.
		message.setComplex("concat", params);
		DaiosMessage reply = frontend(NativeServiceInvokerFactory.class.getName(), DOC, WebProtocol.SOAP_WITH_DOCLIT).requestResponse(message);
		assertEquals("ab", reply.getString("return"));
	}

	@Test(expected = InvocationException.class)
	public void aSOAPFaultFailsTheCall() throws Exception {
		// An element naming no operation of the service is answered with a SOAP fault, which the
		// invoker turns into InvocationException.
		frontend(NativeServiceInvokerFactory.class.getName(), DOC, WebProtocol.REST)
				.requestResponse(OMAbstractFactory.getOMFactory().createOMElement(new QName("noSuchOperation")));
	}

	@Test
	public void wsaInvokerAddsAddressingHeaders() throws Exception {
		List<String> bodies = new CopyOnWriteArrayList<>();
		ServiceFrontend frontend = frontend(WSAEnabledInvokerFactory.class.getName(), DOC, WebProtocol.REST);
		frontend.getImplementor().setInterceptor(recorder(bodies));
		// The empty message is answered by getHelloWorld, as the Action assertion below shows.
		assertEquals("Hello World!", frontend.requestResponse(new DaiosMessage()).getString("return"));
		String body = bodies.get(0);
		assertTrue(body, body.contains("http://www.w3.org/2005/08/addressing"));
		// To carries the endpoint address, the WSDL URL without its ?wsdl query.
		assertTrue(body, body.matches(".*<wsa:To[^>]*>http://services.example:8080/axis2/services/DADocTestService</wsa:To>.*"));
		assertTrue(body, body.matches(".*<wsa:Action[^>]*>getHelloWorld</wsa:Action>.*"));
		// 36 characters matches the text form of UUID.randomUUID, hex digits with four dashes.
		assertTrue(body, body.matches(".*<wsa:MessageID[^>]*>urn:uuid:[0-9a-f-]{36}</wsa:MessageID>.*"));
	}

	@Test
	public void soapCallbackDeliversTheReply() throws Exception {
		CompletableFuture<Object> outcome = new CompletableFuture<>();
		// A null message over the callback path is answered by getHelloWorld, as the reply field
		// getHelloWorldReturn shows.
		frontend(NativeServiceInvokerFactory.class.getName(), ORDER, WebProtocol.REST).callback((DaiosMessage) null, new IDaiosCallback() {
			public void onComplete(DaiosMessage result) { outcome.complete(result); }
			public void onError(Exception error) { outcome.complete(error); }
		});
		assertEquals("Hello World!", ((DaiosMessage) outcome.get(10, TimeUnit.SECONDS)).getString("getHelloWorldReturn"));
	}
}
