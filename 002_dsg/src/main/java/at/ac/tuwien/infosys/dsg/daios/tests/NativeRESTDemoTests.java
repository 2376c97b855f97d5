/*
 * Calls a REST demo service through the native invoker. One test reads a product with GET and
 * checks its PRICE field. The other test writes a new PRICE, reads it back to confirm the write,
 * and then writes the original value back. Frontends are created inside each test: the read
 * frontends have no description and only a hard-set endpoint, while the writing frontend is built
 * from a local description file.
 */
package at.ac.tuwien.infosys.dsg.daios.tests;

import at.ac.tuwien.infosys.dsg.daios.exceptions.AmbigiousException;
import at.ac.tuwien.infosys.dsg.daios.exceptions.InvocationException;
import at.ac.tuwien.infosys.dsg.daios.exceptions.TypeErrorException;
import at.ac.tuwien.infosys.dsg.daios.exceptions.UnsupportedGroundingException;
import at.ac.tuwien.infosys.dsg.daios.framework.ServiceFrontend;
import at.ac.tuwien.infosys.dsg.daios.framework.ServiceFrontendFactory;
import at.ac.tuwien.infosys.dsg.daios.framework.structs.DaiosMessage;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.wsdl.WSDLException;
import javax.xml.stream.XMLStreamException;

import junit.framework.TestCase;

/**
 * DAIOS Test-Suite which tests the REST invocation by invoking a public
 * demo REST service.
 *
 */
public class NativeRESTDemoTests extends TestCase {

	/**
	 * Platform path separator, used to build the path of the local description file.
	 */
	private static final String S = File.separator;
	
	/**
	 * Only the factory is kept between setUp and the tests; each test creates the frontends it
	 * needs.
	 */
	private ServiceFrontendFactory factory = null;
	
	@Override
	public void setUp() throws MalformedURLException, WSDLException {
		// get a ServiceFrontendFactory bound to the native invoker, and use this for fetching a ServiceFrontend
		factory = ServiceFrontendFactory.getFactory("at.ac.tuwien.infosys.dsg.daiosPlugins.nativeInvoker.NativeServiceInvokerFactory");
	}
	
	public void tearDown() {
		factory = null;
		System.gc();
	}
	
	public void testGETRequest() throws MalformedURLException, WSDLException, AmbigiousException, XMLStreamException, IOException, InvocationException, UnsupportedGroundingException, TypeErrorException {
		// Created without any description, so the endpoint set next is all the frontend knows
		// about the service.
		ServiceFrontend frontend = factory.createFrontend();
		frontend.setEndpointAddress(new URL("http://rest-demo.example/sqlrest/PRODUCT/3/"));
		DaiosMessage response = frontend.requestResponse((DaiosMessage)null);
		// PRICE is read back as a string; "1000" is the value that the POST test writes back at
		// its end.
		assertEquals(response.getString("PRICE"), "1000");	
	}
	
	public void testPOSTRequest() throws MalformedURLException, WSDLException, AmbigiousException, XMLStreamException, IOException, InvocationException, UnsupportedGroundingException, TypeErrorException, InterruptedException {
		// Built from examples/RESTDemo.xml under the working directory, unlike the
		// description-less frontends used for reading.
		ServiceFrontend frontend = factory.createFrontend(new URL("file:///" + System.getProperty("user.dir") + S + "examples" + S + "RESTDemo.xml"));
		frontend.setEndpointAddress(new URL("http://rest-demo.example/sqlrest/PRODUCT/3/"));
		DaiosMessage in = new DaiosMessage();
		// The new price, 6000, is the value expected on the read-back below.
		in.setInt("PRICE", 6000);
		frontend.fireAndForget(in);
		
		// fireAndForget does not wait for a reply, so the test pauses three seconds before reading
		// and relies on the write having landed by then.
		Thread.sleep(3000);
		
		// A separate description-less frontend is used for the read-back, the same way
		// testGETRequest reads.
		ServiceFrontend f2 = factory.createFrontend();
		f2.setEndpointAddress(new URL("http://rest-demo.example/sqlrest/PRODUCT/3/"));
		DaiosMessage response = f2.requestResponse((DaiosMessage)null);
		assertEquals(response.getString("PRICE"), "6000");	
		
		// restore the state in the remote database
	    in = new DaiosMessage();
		// Writes 1000 back, the value that testGETRequest expects to read.
		in.setInt("PRICE", 1000);
		frontend.fireAndForget(in);		
	}
	
	
	
}
