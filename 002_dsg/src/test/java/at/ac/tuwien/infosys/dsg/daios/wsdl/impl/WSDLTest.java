/*
 * Loads WSDL resources from the test classpath and checks what the WSDL model reads from them.
 */
package at.ac.tuwien.infosys.dsg.daios.wsdl.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.xml.namespace.QName;

import org.junit.Test;

import at.ac.tuwien.infosys.dsg.daios.framework.WebProtocol;

public class WSDLTest {

	@Test
	public void importsOfEveryNamespaceAreRead() throws Exception {
		WSDL wsdl = new WSDL(getClass().getResource("/wsdl/main.wsdl"), WebProtocol.SOAP_WITH_DOCWRAPPED);
		// Two messages and both operations found in one model show that the documents main.wsdl
		// pulls in were read as well.
		assertEquals(2, wsdl.getMessages().size());
		assertNotNull(wsdl.getOperation(new QName("ping")));
		assertNotNull(wsdl.getOperation(new QName("echo")));
	}

	@Test
	public void aBindingWithoutStyleIsDocumentStyle() throws Exception {
		// REST is passed here, yet the reported style comes from the binding, and a binding
		// without a style gives document/wrapped.
		WSDL wsdl = new WSDL(getClass().getResource("/wsdl/a.wsdl"), WebProtocol.REST);
		assertEquals("document/wrapped", wsdl.getBindingStyle().getInvocationStyle());
	}
}
