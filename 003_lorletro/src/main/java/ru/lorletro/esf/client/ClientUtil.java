/*
 * Builds configured CXF SOAP client proxies. createService resolves the WSDL through a per-class
 * temp-file cache (load, copy) and creates the JAX-WS port in namespace "esf". It then optionally
 * adds a WS-Security UsernameToken, pretty logging and caller interceptors, and finally sets TLS
 * parameters and a 30 second connect timeout on the conduit. The only shared state is the static
 * WSDL cache, a ConcurrentHashMap that all callers use for the life of the JVM.
 */
package ru.lorletro.esf.client;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.security.auth.callback.CallbackHandler;
import javax.xml.namespace.QName;
import javax.xml.ws.Service;

import org.apache.cxf.binding.soap.saaj.SAAJOutInterceptor;
import org.apache.cxf.configuration.jsse.TLSClientParameters;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.endpoint.Endpoint;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.helpers.IOUtils;
import org.apache.cxf.interceptor.AbstractLoggingInterceptor;
import org.apache.cxf.interceptor.LoggingInInterceptor;
import org.apache.cxf.interceptor.LoggingOutInterceptor;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;
import org.apache.cxf.ws.security.wss4j.WSS4JOutInterceptor;
import org.apache.wss4j.common.ext.WSPasswordCallback;

public class ClientUtil {
    /**
     * Cache files sit under the JVM temp directory; for example, AuthServiceAPI1 is stored as
     * wsdl_cache/AuthServiceAPI1 inside java.io.tmpdir.
     */
    public static final File WSDL_CACHE_DIR = new File(System.getProperty("java.io.tmpdir"), "wsdl_cache");
    /**
     * Keyed by the service class's simple name only, so once an entry exists, the WSDL URL passed
     * on later calls for that class is ignored.
     */
    private static ConcurrentMap<String, URL> wsdlCache = new ConcurrentHashMap<>();

    private static void copy(URL from, File to) throws IOException {
        // Creates the cache directory on first use; an existing file at the target is overwritten
        // by the FileOutputStream.
        to.getParentFile().mkdirs();
        URLConnection uc = from.openConnection();
        // Asks the server not to keep the connection alive. The finally block disconnects HTTP
        // connections even when the copy fails.
        uc.setRequestProperty("Connection", "close");
        try (InputStream in = uc.getInputStream();
             FileOutputStream out = new FileOutputStream(to)) {
            IOUtils.copy(in, out);
        } finally {
            if (uc instanceof HttpURLConnection) {
                ((HttpURLConnection) uc).disconnect();
            }
        }
    }

    public static <T> T createService(Class<T> serviceClass, URL wsdl, String serviceName, String login, String password, boolean printSoapMessages, List<AbstractLoggingInterceptor> interceptors) throws Exception {
        // The WSDL must define a service named serviceName in namespace "esf", for example
        // "AuthService" for AuthServiceAPI1.
        QName qname = new QName("esf", serviceName);

        Service service = Service.create(load(serviceClass, wsdl), qname);
        T soapService = service.getPort(serviceClass);

        // With a null login, no security header is added and password is unused.
        if (login != null) {
            addWsSecurityHeaders(soapService, login, password);
        }

        if (printSoapMessages) {
            addLoggingInterceptors(soapService);
        }

        if (interceptors != null) {
            Client client = ClientProxy.getClient(soapService);
            // A LoggingInInterceptor goes to the inbound chain; every other interceptor in the
            // list, including LoggingOutInterceptor, goes to the outbound chain.
            interceptors.forEach(interceptor -> {
                (interceptor instanceof LoggingInInterceptor ? client.getInInterceptors() : client.getOutInterceptors())
                        .add(interceptor);
            });
        }

        // TLS and HTTP settings are applied last, on the same conduit, whichever options were
        // chosen above.
        configureTls(soapService);
        configureHttp(soapService);

        return soapService;
    }

    // WSDL is downloaded once per service class into a local temp file and reused from there
    private static URL load(Class<?> serviceClass, URL wsdl) throws Exception {
        // If the download throws, computeIfAbsent stores nothing, so the next call tries the
        // download again. The IOException reaches the caller wrapped in a RuntimeException.
        return wsdlCache.computeIfAbsent(serviceClass.getSimpleName(), cacheKey -> {
            try {
                File file = new File(WSDL_CACHE_DIR, cacheKey);
                copy(wsdl, file);

                return file.toURI().toURL();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
    }

    private static void configureHttp(Object soapService) {
        Client client = ClientProxy.getClient(soapService);

        HTTPConduit conduit = (HTTPConduit) client.getConduit();
        HTTPClientPolicy httpClientPolicy = new HTTPClientPolicy();

        // 30000 ms, so a connection attempt gives up after 30 seconds; the receive timeout keeps
        // the policy default.
        long connectionTimeout = 30000L;
        httpClientPolicy.setConnectionTimeout(connectionTimeout);

        conduit.setClient(httpClientPolicy);
    }

    // Server certificates are checked against the JVM's trust store (javax.net.ssl.trustStore), and the hostname against the certificate
    private static void configureTls(Object soapService) {
        Client client = ClientProxy.getClient(soapService);
        HTTPConduit conduit = (HTTPConduit) client.getConduit();
        TLSClientParameters params = new TLSClientParameters();

        params.setUseHttpsURLConnectionDefaultHostnameVerifier(true);
        params.setDisableCNCheck(false);
        conduit.setTlsClientParameters(params);
    }

    private static void addLoggingInterceptors(Object soapService) {
        Client client = ClientProxy.getClient(soapService);

        LoggingInInterceptor loggingInInterceptor = new LoggingInInterceptor();
        loggingInInterceptor.setPrettyLogging(true);
        client.getInInterceptors().add(loggingInInterceptor);

        LoggingOutInterceptor loggingOutInterceptor = new LoggingOutInterceptor();
        loggingOutInterceptor.setPrettyLogging(true);
        client.getOutInterceptors().add(loggingOutInterceptor);
    }

    private static void addWsSecurityHeaders(Object service, String login, String password) {
        Client client = ClientProxy.getClient(service);
        Endpoint endpoint = client.getEndpoint();

        // Supplies the SAAJ form of the message that the WSS4J interceptor below works on.
        endpoint.getOutInterceptors().add(new SAAJOutInterceptor());

        Map<String, Object> outProps = new HashMap<>();
        // Adds a WS-Security UsernameToken for login, with the password sent as plain text
        // (PasswordText) rather than as a digest.
        outProps.put("action", "UsernameToken");
        outProps.put("user", login);
        outProps.put("passwordType", "PasswordText");
        outProps.put("passwordCallbackRef", (CallbackHandler) callbacks -> {
            // Only the first callback is filled, with the password captured from createService's
            // arguments.
            WSPasswordCallback pc = (WSPasswordCallback) callbacks[0];
            pc.setPassword(password);
        });

        WSS4JOutInterceptor wssOut = new WSS4JOutInterceptor(outProps);
        endpoint.getOutInterceptors().add(wssOut);
    }
}
