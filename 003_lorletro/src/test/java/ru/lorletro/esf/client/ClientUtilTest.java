/*
 * Exercises ClientUtil.createService against an AuthServiceStub published through CXF on a local
 * port. It also checks that FnoMatchingChangeResponse error replies survive a JAXB round trip. The
 * server starts once before all tests and is destroyed after them, so every test shares it.
 * hasWss4j inspects the outgoing interceptor chain of a CXF client proxy to tell whether
 * WS-Security is attached.
 */
package ru.lorletro.esf.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import org.apache.cxf.configuration.jsse.TLSClientParameters;
import org.apache.cxf.endpoint.Server;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.ws.security.wss4j.WSS4JOutInterceptor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.lorletro.core.model.Error;
import ru.lorletro.esf.api1.auth.AuthServiceAPI1;
import ru.lorletro.esf.api1.snt.matching.fno.FnoMatchingChangeResponse;
import ru.lorletro.esf.model.snt.matching.fno.FnoMatchingChangeStatusResult;
import stubs.esf.AuthServiceStub;

public class ClientUtilTest {
    /**
     * Integer.getInteger reads a system property, not an environment variable. It falls back to
     * 18090 when the property is absent or not numeric.
     */
    private static final int PORT = Integer.getInteger("esf.auth.port", 18090);
    private static Server server;

    @BeforeClass
    public static void startStandIn() {
        server = AuthServiceStub.publish(PORT);
    }

    @AfterClass
    public static void stopStandIn() {
        server.destroy();
    }

    /**
     * Only outgoing interceptors are inspected. A WSS4JOutInterceptor there means WS-Security
     * processing is applied to requests.
     */
    private static boolean hasWss4j(Object port) {
        return ClientProxy.getClient(port).getEndpoint().getOutInterceptors().stream()
                .anyMatch(i -> i instanceof WSS4JOutInterceptor);
    }

    @Test
    public void createServiceCachesWsdlAndAddsUsernameTokenOnlyWithLogin() throws Exception {
        URL wsdl = new URL(AuthServiceStub.address(PORT) + "?wsdl");
        AuthServiceAPI1 withLogin = ClientUtil.createService(AuthServiceAPI1.class, wsdl, "AuthService", "user", "secret", true, null);
        assertTrue(hasWss4j(withLogin));
        assertTrue(new File(ClientUtil.WSDL_CACHE_DIR, "AuthServiceAPI1").length() > 0);
        AuthServiceAPI1 anonymous = ClientUtil.createService(AuthServiceAPI1.class, wsdl, "AuthService", null, null, false, null);
        assertFalse(hasWss4j(anonymous));
    }

    @Test
    public void createdServiceChecksServerCertificatesAndHostnames() throws Exception {
        AuthServiceAPI1 port = ClientUtil.createService(AuthServiceAPI1.class, new URL(AuthServiceStub.address(PORT) + "?wsdl"), "AuthService", null, null, false, null);
        // The test requires createService to have set TLS parameters on the conduit even for an
        // http address. CN checking must stay enabled, and a null trust-manager array leaves the
        // JVM default trust in force.
        TLSClientParameters tls = ((HTTPConduit) ClientProxy.getClient(port).getConduit()).getTlsClientParameters();
        assertFalse(tls.isDisableCNCheck());
        assertNull(tls.getTrustManagers());
    }

    @Test
    public void errorResponseHoldsOneUnchangedResultAndSurvivesJaxb() throws Exception {
        Error error = new Error("status not changed");
        FnoMatchingChangeResponse response = FnoMatchingChangeResponse.errorResponse(error);
        FnoMatchingChangeStatusResult result = response.getResultList().get(0);
        assertEquals(1, response.getResultList().size());
        assertFalse(result.isChanged());
        assertSame(error, result.getErrorList().get(0));

        // Wrapping the response in a JAXBElement with an explicit QName lets marshal work without
        // relying on a root-element mapping. Unmarshalling with a declared type returns a wrapper
        // again, hence getValue.
        JAXBContext jaxb = JAXBContext.newInstance(FnoMatchingChangeResponse.class);
        StringWriter xml = new StringWriter();
        jaxb.createMarshaller().marshal(new JAXBElement<>(new QName("response"), FnoMatchingChangeResponse.class, response), xml);
        FnoMatchingChangeResponse read = jaxb.createUnmarshaller()
                .unmarshal(new StreamSource(new StringReader(xml.toString())), FnoMatchingChangeResponse.class).getValue();
        assertFalse(read.getResultList().get(0).isChanged());
        assertEquals("status not changed", read.getResultList().get(0).getErrorList().get(0).getText());
    }
}
