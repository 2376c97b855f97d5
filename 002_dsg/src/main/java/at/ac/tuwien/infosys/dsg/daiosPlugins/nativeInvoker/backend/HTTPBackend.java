/*
 * Performs one blocking HTTP exchange with a fixed endpoint through HttpURLConnection. The three
 * public entry points only choose the method, body, content type and SOAPAction, and each one
 * passes them to invoke. The request headers given to the constructor are set on every request.
 * After a reply, its headers are copied into a table the caller can read. The returned stream is
 * the unread reply body, so the caller must consume and close it. Any IOException, including the
 * one HttpURLConnection raises for an error status, surfaces as InvocationException.
 */
package at.ac.tuwien.infosys.dsg.daiosPlugins.nativeInvoker.backend;

import at.ac.tuwien.infosys.dsg.daios.exceptions.InvocationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.axiom.om.OMElement;

/**
 * Sends one HTTP request to the endpoint and hands back the reply's body. An error status fails
 * the call.
 */
public class HTTPBackend {

    private final URL endpoint;
    private final Logger log;
    private final Hashtable<String, String> requestHeaders;
    /**
     * Filled by invoke after each reply and read through getHTTPResponseHeaders; it is the same
     * table object across calls.
     */
    private final Hashtable<String, String> responseHeaders = new Hashtable<String, String>();

    public HTTPBackend(URL endpoint, Logger log) {
        this(endpoint, log, new Hashtable<String, String>());
    }

    /** Sends the given headers with the request. */
    public HTTPBackend(URL endpoint, Logger log, Hashtable<String, String> requestHeaders) {
        this.endpoint = endpoint;
        this.log = log;
        this.requestHeaders = requestHeaders;
    }

    public InputStream httpPostInvocation(OMElement body) throws InvocationException {
        return invoke("POST", body.toString(), "application/xml; charset=UTF-8", null);
    }

    /** The request is already encoded into the endpoint URL. */
    public InputStream httpGetInvocation(OMElement request) throws InvocationException {
        return invoke("GET", null, null, null);
    }

    /** POSTs a SOAP 1.1 envelope with the given SOAPAction. */
    public InputStream httpSOAPInvocation(String envelope, String soapAction) throws InvocationException {
        // SOAP 1.1 sends SOAPAction as a quoted string, so an action urn:op goes out as "urn:op"
        // with the quotes included.
        return invoke("POST", envelope, "text/xml; charset=UTF-8", "\"" + soapAction + "\"");
    }

    /** Header name (as the server sent it) to value, of the last reply. */
    public Hashtable<String, String> getHTTPResponseHeaders() {
        return responseHeaders;
    }

    /**
     * A null body sends no entity and no Content-Type, which is how GET works. A null soapAction
     * leaves that header out.
     */
    private InputStream invoke(String method, String body, String contentType, String soapAction) throws InvocationException {
        try {
            log.info("HTTP " + method + " " + endpoint);
            HttpURLConnection http = (HttpURLConnection) endpoint.openConnection();
            http.setRequestMethod(method);
            // Request properties must be set before getOutputStream or getInputStream connects;
            // after that HttpURLConnection rejects them.
            for (Map.Entry<String, String> header : requestHeaders.entrySet())
                http.setRequestProperty(header.getKey(), header.getValue());
            if (body != null) {
                http.setDoOutput(true);
                http.setRequestProperty("Content-Type", contentType);
                if (soapAction != null)
                    http.setRequestProperty("SOAPAction", soapAction);
                try (OutputStream out = http.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // HttpURLConnection throws an IOException here for an error status such as 404 or 500,
            // and it ends up as the InvocationException thrown below.
            InputStream in = http.getInputStream();
            // The null key in getHeaderFields is the status line, so it is skipped.
            // getHeaderField(name) keeps only the last value of a repeated header.
            for (Map.Entry<String, List<String>> header : http.getHeaderFields().entrySet())
                if (header.getKey() != null)
                    responseHeaders.put(header.getKey(), http.getHeaderField(header.getKey()));
            return in;
        } catch (IOException e) {
            throw new InvocationException(e);
        }
    }
}
