/*
 * Exercises a document/literal wrapped service through the native invoker, passing raw Axiom XML
 * elements instead of DaiosMessage objects. setUp builds a fresh frontend from the service's WSDL
 * and empties its mediator chain. Each test hard-sets one operation by name, sends a hand-built or
 * parsed OMElement, and clears the operation name again. The synchronous tests compare the
 * serialized reply with an exact string, so namespace prefixes and child order matter there. The
 * last test builds its own frontend from WSAEnabledInvokerFactory and leaves the shared one
 * unused.
 */
package at.ac.tuwien.infosys.dsg.daios.tests;

import at.ac.tuwien.infosys.dsg.daios.exceptions.AmbigiousException;
import at.ac.tuwien.infosys.dsg.daios.exceptions.InvocationException;
import at.ac.tuwien.infosys.dsg.daios.exceptions.NoEndpointException;
import at.ac.tuwien.infosys.dsg.daios.exceptions.TypeErrorException;
import at.ac.tuwien.infosys.dsg.daios.exceptions.UnsupportedGroundingException;
import at.ac.tuwien.infosys.dsg.daios.exceptions.UnsupportedMessageTypeException;
import at.ac.tuwien.infosys.dsg.daios.framework.ServiceFrontend;
import at.ac.tuwien.infosys.dsg.daios.framework.ServiceFrontendFactory;
import at.ac.tuwien.infosys.dsg.daiosPlugins.wsa.WSAEnabledInvokerFactory;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.wsdl.WSDLException;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

import junit.framework.TestCase;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMText;
import org.apache.axiom.om.impl.llom.util.AXIOMUtil;

public class NativeDocWrappedPlainXMLTests extends TestCase {

	private ServiceFrontendFactory factory = null;
	private ServiceFrontend frontend = null;

	/**
	 * Axiom factory the tests use to build request elements and text nodes.
	 */
	private OMFactory omfac = OMAbstractFactory.getOMFactory();

	@Override
	public void setUp() throws WSDLException, AmbigiousException, IOException, XMLStreamException {
		// The invoker factory is looked up by its class name as a string, so a wrong name fails
		// setUp and with it every test.
		factory = ServiceFrontendFactory.getFactory(
				"at.ac.tuwien.infosys.dsg.daiosPlugins.nativeInvoker.NativeServiceInvokerFactory");
		frontend = factory.createFrontend(
				new URL("http://services.example:8080/axis2/services/DADocTestService?wsdl"));

		// Empties the frontend's mediator chain, so no mediator from that chain takes part in
		// these calls.
		frontend.getMediatorChain().clear();
	}

	/**
	 * Drops both references so that the garbage collection request can reclaim the frontend built
	 * for this test.
	 */
	public void tearDown() {
		factory = null;
		frontend = null;
		System.gc();
	}

	/**
	 * Simple testcase for a synchronous call to a Doc/Wrapped operation with no
	 * parameters and a single return value.
	 * 
	 * @throws AmbigiousException
	 * @throws InvocationException
	 * @throws UnsupportedGroundingException
	 * @throws TypeErrorException
	 * @throws NoEndpointException
	 * @throws UnsupportedMessageTypeException
	 * @throws UnsupportedMessageTypeException
	 * @throws XMLStreamException
	 */
	public void testSynchronousHelloWorld() throws 
	AmbigiousException, InvocationException, UnsupportedGroundingException,
			TypeErrorException, NoEndpointException, 
			UnsupportedMessageTypeException, UnsupportedMessageTypeException, XMLStreamException {

		frontend.setWSDLOperationName(new QName("http://infosys.tuwien.ac.at/dacoss/eval/doc/",
				"getHelloWorld"));
		// The wrapper element carries only the local name "getHelloWorld", with no namespace, and
		// has no children because the operation takes no parameters.
		OMElement m = omfac.createOMElement(new QName("getHelloWorld"));

		// requestResponse returns the reply element; the assertions below expect it to be
		// non-null.
		OMElement resp = frontend.requestResponse(m);
		// Clears the hard-set operation after the call.
		frontend.setWSDLOperationName(null);
		assertTrue(resp != null);
		// toStringWithConsume serializes the reply and consumes its underlying stream, so resp
		// cannot be read again after this line.
		assertEquals(
				resp.toStringWithConsume(),
				"<ns:getHelloWorldResponse xmlns:ns=\"http://infosys.tuwien.ac.at/dacoss/eval/doc/\"><ns:return>Hello World!</ns:return></ns:getHelloWorldResponse>");
	}

	public void testFFSynchronousHelloWorld() throws 
	AmbigiousException, InvocationException, UnsupportedGroundingException,
			TypeErrorException, NoEndpointException, 
			UnsupportedMessageTypeException, UnsupportedMessageTypeException, XMLStreamException {

		frontend.setWSDLOperationName(new QName("http://infosys.tuwien.ac.at/dacoss/eval/doc/",
				"getHelloWorld"));
		OMElement m = omfac.createOMElement(new QName("getHelloWorld"));

		// Sends without waiting for a reply; the test passes as long as no exception is thrown.
		frontend.fireAndForget(m);
		frontend.setWSDLOperationName(null);
	}

	public void testSynchronousFewParams() throws AmbigiousException, InvocationException,
			UnsupportedGroundingException, TypeErrorException,
			NoEndpointException, UnsupportedMessageTypeException,
			 XMLStreamException {

		frontend.setWSDLOperationName(new QName("http://infosys.tuwien.ac.at/dacoss/eval/doc/",
				"concat"));
		// Unlike the hello-world request, the wrapper and both parameters are qualified with the
		// service namespace.
		OMElement m = omfac.createOMElement(new QName(
				"http://infosys.tuwien.ac.at/dacoss/eval/doc/", "concat"));
		OMElement p0 = omfac.createOMElement(new QName(
				"http://infosys.tuwien.ac.at/dacoss/eval/doc/", "param0"));
		OMText t0 = omfac.createOMText("Jane Doe");
		p0.addChild(t0);
		OMElement p1 = omfac.createOMElement(new QName(
				"http://infosys.tuwien.ac.at/dacoss/eval/doc/", "param1"));
		OMText t1 = omfac.createOMText("Example Street 1");
		p1.addChild(t1);
		// The order of addChild sets the order of the parameters, and therefore of the result:
		// "Jane Doe" followed by "Example Street 1" gives "Jane DoeExample Street 1", with no
		// separator between them.
		m.addChild(p0);
		m.addChild(p1);
		OMElement resp = frontend.requestResponse(m);
		frontend.setWSDLOperationName(null);
		assertTrue(resp != null);
		assertEquals(
				resp.toStringWithConsume(),
				"<ns:concatResponse xmlns:ns=\"http://infosys.tuwien.ac.at/dacoss/eval/doc/\"><ns:return>Jane DoeExample Street 1</ns:return></ns:concatResponse>");
	}

	public void testSynchronousComplexParam() throws AmbigiousException, InvocationException, UnsupportedGroundingException, TypeErrorException, NoEndpointException, UnsupportedMessageTypeException, XMLStreamException { 
		// Here the operation name is given without a namespace.
		frontend.setWSDLOperationName(new QName("complexTypeTest"));
		
		// Parses the request from a string; param0 is a complex value whose id and value children
		// live in a second namespace.
		OMElement input = AXIOMUtil.stringToOM("<doc:complexTypeTest " +
				        " xmlns:doc=\"http://infosys.tuwien.ac.at/dacoss/eval/doc/\" " +
				        " xmlns:xsd=\"http://service.pojo.sample/xsd\">" +
						"<doc:param0><xsd:id>234545345</xsd:id>" +
						"<xsd:value>10000</xsd:value></doc:param0></doc:complexTypeTest>");
		
		OMElement resp = frontend.requestResponse(input);
		frontend.setWSDLOperationName(null);
		// Only checks that a reply arrived, not its content.
		assertTrue(resp != null);
	} 
	
    public void testSynchronousComplexParamWithWSAInvoker() throws AmbigiousException, InvocationException, UnsupportedGroundingException, TypeErrorException, NoEndpointException, UnsupportedMessageTypeException, XMLStreamException, MalformedURLException, WSDLException, IOException{ 
        
        // create a new front end with another invoker factory 
        ServiceFrontend frontend = ServiceFrontendFactory.getFactory(
                WSAEnabledInvokerFactory.class.getName()).createFrontend(
                new URL("http://services.example:8080/axis2/services/DADocTestService?wsdl"));
        
        // Only the field's frontend had its chain cleared in setUp, so this new frontend has to be
        // cleared separately.
        frontend.getMediatorChain().clear();
        
		frontend.setWSDLOperationName(new QName("complexTypeTest"));
		
		OMElement input = AXIOMUtil.stringToOM("<doc:complexTypeTest " +
				        " xmlns:doc=\"http://infosys.tuwien.ac.at/dacoss/eval/doc/\" " +
				        " xmlns:xsd=\"http://service.pojo.sample/xsd\">" +
						"<doc:param0><xsd:id>234545345</xsd:id>" +
						"<xsd:value>10000</xsd:value></doc:param0></doc:complexTypeTest>");
		
		OMElement resp = frontend.requestResponse(input);
		frontend.setWSDLOperationName(null);
		assertTrue(resp != null);
	} 
}
