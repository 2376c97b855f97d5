/*
 * Runs GET calls from a native REST frontend built without a description against an in-process
 * HttpServer. Its /echo context writes the received query string and X-Client header back as a
 * small XML document, so the reply fields show exactly what the invoker sent. The server starts
 * once for the class on a free local port and stops after all tests.
 */
package at.ac.tuwien.infosys.dsg.daiosPlugins.nativeInvoker;

import static org.junit.Assert.assertEquals;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import at.ac.tuwien.infosys.dsg.daios.framework.ServiceFrontend;
import at.ac.tuwien.infosys.dsg.daios.framework.ServiceFrontendFactory;
import at.ac.tuwien.infosys.dsg.daios.framework.structs.DaiosMessage;

/** GET calls against a local server that answers with the query and the X-Client header it got. */
public class NativeRESTInvokerTest {

	private static HttpServer server;

	@BeforeClass
	public static void startEchoServer() throws Exception {
		// Port 0 lets the system pick a free port, which frontend() reads back from getAddress.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/echo", exchange -> {
			// String.valueOf turns a missing query into the text null. Each & becomes ; because a
			// bare & would make the reply invalid XML, so a=1&b=2 is echoed as a=1;b=2.
			byte[] reply = ("<echo><query>" + String.valueOf(exchange.getRequestURI().getQuery()).replace('&', ';')
					+ "</query><client>" + exchange.getRequestHeaders().getFirst("X-Client") + "</client></echo>")
					.getBytes(StandardCharsets.UTF_8);
			// The exact reply length is sent as the content length, so the body is complete when
			// close is called.
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
	}

	@AfterClass
	public static void stopEchoServer() {
		server.stop(0);
	}

	private ServiceFrontend frontend() throws Exception {
		ServiceFrontend frontend = ServiceFrontendFactory
				.getFactory(NativeServiceInvokerFactory.class.getName()).createFrontend();
		frontend.setEndpointAddress(new URL("http://localhost:" + server.getAddress().getPort() + "/echo"));
		return frontend;
	}

	private static DaiosMessage message(String name, String value) {
		DaiosMessage message = new DaiosMessage();
		message.setString(name, value);
		return message;
	}

	@Test
	public void successiveGetCallsEncodeOnlyTheirOwnFields() throws Exception {
		ServiceFrontend frontend = frontend();
		assertEquals("first=1", frontend.requestResponse(message("first", "1")).getString("query"));
		assertEquals("second=2", frontend.requestResponse(message("second", "2")).getString("query"));
	}

	@Test
	public void addedHTTPHeadersAreSent() throws Exception {
		ServiceFrontend frontend = frontend();
		((NativeRESTInvoker) frontend.getImplementor()).addHTTPHeader("X-Client", "daios");
		assertEquals("daios", frontend.requestResponse(message("id", "3")).getString("client"));
	}
}
