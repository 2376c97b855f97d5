/*
 * Checks that the native invokers keep the headers of the last response. Each test makes one call,
 * casts the frontend's implementor to the concrete invoker class, and reads HTTP headers by name
 * or counts the SOAP headers. The SOAP tests use a frontend built from the order service WSDL. The
 * REST test builds a frontend from a local description file with a hard-set endpoint, and reads
 * its implementor as NativeRESTInvoker. The expected header values are exact strings sent by the
 * test server, so the tests depend on how that server is set up.
 */
package at.ac.tuwien.infosys.dsg.daios.tests;

import at.ac.tuwien.infosys.dsg.daios.exceptions.AmbigiousException;
import at.ac.tuwien.infosys.dsg.daios.exceptions.InvocationException;
import at.ac.tuwien.infosys.dsg.daios.exceptions.NoEndpointException;
import at.ac.tuwien.infosys.dsg.daios.exceptions.UnsupportedGroundingException;
import at.ac.tuwien.infosys.dsg.daios.exceptions.UnsupportedMessageTypeException;
import at.ac.tuwien.infosys.dsg.daios.framework.ServiceFrontend;
import at.ac.tuwien.infosys.dsg.daios.framework.ServiceFrontendFactory;
import at.ac.tuwien.infosys.dsg.daios.framework.structs.DaiosMessage;
import at.ac.tuwien.infosys.dsg.daiosPlugins.nativeInvoker.NativeRESTInvoker;
import at.ac.tuwien.infosys.dsg.daiosPlugins.nativeInvoker.NativeServiceInvoker;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.wsdl.WSDLException;
import javax.xml.stream.XMLStreamException;

import junit.framework.TestCase;

public class NativeHeaderTests extends TestCase {

	/**
	 * Platform path separator, used to build the path of the local description file.
	 */
	private static final String S = File.separator;
	
	private ServiceFrontendFactory factory = null;
	private ServiceFrontend frontend = null;
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		
		factory = ServiceFrontendFactory.getFactory("at.ac.tuwien.infosys.dsg.daiosPlugins.nativeInvoker.NativeServiceInvokerFactory");
		frontend = factory.createFrontend(new URL("http://services.example:8080/axis/services/OrderService?wsdl"));
	}
	
	@Override
	public void tearDown() {
		factory = null;
		frontend = null;
		System.gc();
	}
	
	/**
	 * "unit" test for checking if the response HTTP header are correctly extracted from the response. 
	 */
	public void testHTTPResponseHeader() throws AmbigiousException, InvocationException, UnsupportedGroundingException, NoEndpointException, UnsupportedMessageTypeException {
		// just execute any operation, we just want to check if the Header is correctly set
		frontend.requestResponse((DaiosMessage)null);
		
		// The cast assumes the frontend built from a WSDL is backed by NativeServiceInvoker; any
		// other implementor makes it throw ClassCastException.
		String encoding = ((NativeServiceInvoker)frontend.getImplementor()).getResponseHTTPHeaders().get("Content-Type");
		// Exact comparison, including the lowercase charset spelling.
		assertEquals(encoding, "text/xml;charset=utf-8");
		
		String server = ((NativeServiceInvoker)frontend.getImplementor()).getResponseHTTPHeaders().get("Server");
		assertEquals(server, "Apache-Coyote/1.1");
	}
	
	/**
	 * "unit" test which checks if the SOAP header is correctly added 
	 */
	public void testSOAPResponseHeader() throws AmbigiousException, InvocationException, UnsupportedGroundingException, NoEndpointException, UnsupportedMessageTypeException {
		// just execute any operation, we just want to check if the SOAP Header is correctly set
		frontend.requestResponse((DaiosMessage)null);
		
		// A reply without SOAP header blocks is expected to leave an empty collection rather than
		// null.
		int size = ((NativeServiceInvoker)frontend.getImplementor()).getResponseHeaders().size();
		assertTrue(size == 0);
	}
	
	public void testHTTPResponseHeaderREST() throws AmbigiousException, InvocationException, UnsupportedGroundingException, NoEndpointException, UnsupportedMessageTypeException, MalformedURLException, WSDLException, IOException, XMLStreamException {

		ServiceFrontend frontend = factory.createFrontend(new URL("file:///" + System.getProperty("user.dir") + S + "examples" + S + "getHelloWorld.xml"));
		// The description comes from the local file, so the REST endpoint is set explicitly.
		frontend.setEndpointAddress(new URL("http://services.example:8080/axis2/rest/DADocService"));
		frontend.requestResponse((DaiosMessage)null);
		
		String encoding = ((NativeRESTInvoker)frontend.getImplementor()).getResponseHTTPHeaders().get("Content-Type");
		// The REST reply is expected to use a different content type from the SOAP reply, with
		// "UTF-8" in upper case.
		assertEquals(encoding, "application/xml;charset=UTF-8");
		
		String server = ((NativeRESTInvoker)frontend.getImplementor()).getResponseHTTPHeaders().get("Server");
		assertEquals(server, "Apache-Coyote/1.1");	
	}

}
