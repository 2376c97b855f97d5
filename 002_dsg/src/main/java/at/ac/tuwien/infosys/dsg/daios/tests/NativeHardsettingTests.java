/*
 * Checks hard-setting of the endpoint address, the input message and the operation on a frontend
 * built by the native invoker from an order service WSDL. Each test either expects the calls to
 * complete without an exception or expects one specific exception. AmbigiousException is expected
 * when a named message or operation cannot be matched, and InvocationException is expected when
 * the endpoint cannot be reached. Some mismatches are rejected by the setter itself and others
 * only when a call is made, and the tests pin down which case applies.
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

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;

import junit.framework.TestCase;

public class NativeHardsettingTests extends TestCase {

	private ServiceFrontendFactory factory = null;
	private ServiceFrontend frontend = null;
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// JUnit runs setUp before each test, so each test starts from a new frontend and no hard
		// setting carries over between tests.
		factory = ServiceFrontendFactory.getFactory("at.ac.tuwien.infosys.dsg.daiosPlugins.nativeInvoker.NativeServiceInvokerFactory");
		frontend = factory.createFrontend(new URL("http://services.example:8080/axis/services/OrderService?wsdl"));
	}
	
	public void tearDown() {
		System.gc();
	}

	public void testHardsetEndpoint() throws MalformedURLException, AmbigiousException, InvocationException, UnsupportedGroundingException, NoEndpointException, UnsupportedMessageTypeException {
		// Sets the service address (the WSDL URL without "?wsdl") directly, and then sends an
		// empty message both ways.
		frontend.setEndpointAddress(new URL("http://services.example:8080/axis/services/OrderService"));
		frontend.fireAndForget(new DaiosMessage());
		frontend.requestResponse(new DaiosMessage());
	}
	
	public void testHardsetWrongEndpoint() throws MalformedURLException, AmbigiousException, InvocationException, UnsupportedGroundingException, NoEndpointException, UnsupportedMessageTypeException {
		// The path does not exist on this host; fireAndForget is outside the try, so the test
		// requires that it does not throw and that only requestResponse fails.
		frontend.setEndpointAddress(new URL("http://localhost:8080/lalala"));
		frontend.fireAndForget((DaiosMessage)null);
		try {
		    frontend.requestResponse((DaiosMessage)null);
		} catch (InvocationException e) {
			return;
		}
		fail("Expected InvocationException on wrong endpoint address");
	}
	
	public void testHardsetWrongHost() throws MalformedURLException, AmbigiousException, InvocationException, UnsupportedGroundingException, NoEndpointException, UnsupportedMessageTypeException {
		frontend.setEndpointAddress(new URL("http://nohost/axis/services/NoService"));
		// Same pattern as the wrong-endpoint test, but here the host name cannot be resolved.
		frontend.fireAndForget((DaiosMessage)null);
		try {
		    frontend.requestResponse((DaiosMessage)null);
		} catch (InvocationException e) {
			// Thrown because of  unresolved host. 
			return;
		}
		fail("Expected InvocationException on wrong host address");
	}
	
	public void testHardsetMessageSuccess() throws AmbigiousException, InvocationException, UnsupportedGroundingException, NoEndpointException, UnsupportedMessageTypeException {
		// QName turns a null namespace into the empty namespace, so only the local part identifies
		// the message.
		frontend.setWSDLInputMessage(new QName(null, "getHelloWorldRequest"));
		frontend.fireAndForget((DaiosMessage)null);
	}
	
	public void testHardsetMessageNoSuchMessage() {
		try {
		    // An unknown message name must be rejected at once by the setter.
		    frontend.setWSDLInputMessage(new QName(null, "getWrongMessage"));
		} catch (AmbigiousException e) {
			return;
		}
		fail("Expecting AmbigiousException.");
	}
	
	public void testHardsetMessageNoInput() throws AmbigiousException, InvocationException, UnsupportedGroundingException, NoEndpointException, UnsupportedMessageTypeException {
		// Naming a response message as the input is accepted by the setter; the test expects the
		// rejection only when fireAndForget is called.
		frontend.setWSDLInputMessage(new QName(null, "getHelloWorldResponse"));
		try {
		    frontend.fireAndForget((DaiosMessage)null);
		} catch (AmbigiousException e) {
			return;
		}
		fail("Expecting AmbigiousException.");		
	}
	
	public void testHardsetOperationSuccess() throws AmbigiousException, InvocationException, UnsupportedGroundingException, NoEndpointException, UnsupportedMessageTypeException {
		frontend.setWSDLOperationName(new QName("getHelloWorld"));
		frontend.fireAndForget((DaiosMessage)null);		
	}
	
	public void testHardsetOperationNoSuchOperation() {
		try {
			// An unknown operation name is rejected by the setter itself.
			frontend.setWSDLOperationName(new QName("getNoOp"));
		} catch (AmbigiousException e) {
		    return;
		}
		fail("Expecting AmbigiousException.");			
	}
	
	public void testHardsetOperationAndMessageSuccess() throws InvocationException, UnsupportedGroundingException, AmbigiousException, NoEndpointException, UnsupportedMessageTypeException {
		// The message and the operation are both hard-set and belong together, so the send is
		// expected to go through.
		frontend.setWSDLInputMessage(new QName("getHelloWorldRequest"));
		frontend.setWSDLOperationName(new QName("getHelloWorld"));
		DaiosMessage input = new DaiosMessage();
		frontend.fireAndForget(input);
	}
	
	public void testHardsetOperationAndMessageIncompatible() throws InvocationException, UnsupportedGroundingException, AmbigiousException, NoEndpointException, UnsupportedMessageTypeException {
		// Both setters are outside the try and must accept this pair of message and operation; the
		// test expects the conflict to be reported only when fireAndForget is called.
		frontend.setWSDLInputMessage(new QName("getHelloWorldRequest"));
		frontend.setWSDLOperationName(new QName("order"));
		try {
		    frontend.fireAndForget((DaiosMessage)null);
		} catch (AmbigiousException e) {
		    return;
		}
		fail("Expecting AmbigiousException.");	
	}
	
}
