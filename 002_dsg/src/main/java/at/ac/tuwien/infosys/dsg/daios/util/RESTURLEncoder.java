/*
 * Both encoders build one query string through append and hand it to withQuery, which adds it
 * after "?" or, when the URL already has a query, after "&". Message fields come in name order
 * from getSortedFields and become text through String.valueOf; payload children keep document
 * order and contribute their text. Names and values are form-encoded in UTF-8.
 */
package at.ac.tuwien.infosys.dsg.daios.util;

import at.ac.tuwien.infosys.dsg.daios.framework.structs.DaiosMessage;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

import org.apache.axiom.om.OMElement;

/**
 * Writes a GET request into the URL's query: one name=value pair per field of the message or
 * child element of the payload. Without fields the URL stays as it is.
 */
public class RESTURLEncoder {

    public static URL encodeToURL(URL endpoint, DaiosMessage message) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> field : message.getSortedFields().entrySet())
            append(query, field.getKey(), String.valueOf(field.getValue()));
        return withQuery(endpoint, query);
    }

    public static URL encodeToURL(URL endpoint, OMElement payload) {
        StringBuilder query = new StringBuilder();
        for (Iterator<OMElement> children = payload.getChildElements(); children.hasNext();) {
            OMElement child = children.next();
            append(query, child.getLocalName(), child.getText());
        }
        return withQuery(endpoint, query);
    }

    private static void append(StringBuilder query, String name, String value) {
        // URLEncoder form-encodes, so name "a b" with value "x&y" gives a+b=x%26y.
        query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(name, StandardCharsets.UTF_8))
                .append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
    }

    private static URL withQuery(URL endpoint, StringBuilder query) {
        if (query.length() == 0)
            return endpoint;
        String url = endpoint.toExternalForm();
        try {
            return new URL(url + (endpoint.getQuery() == null ? "?" : "&") + query);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
