/*
 * Stand-in for the outside servers the 002 suites call (rest-demo.example and services.example).
 * A small HTTP server that the test JVM reaches as its HTTP proxy (http.proxyHost/http.proxyPort),
 * so the suites' URLs stay as they are. It answers by host and path from the request; anything
 * else gets 404. Besides the REST services it serves two SOAP services and their WSDLs (?wsdl):
 * the rpc/encoded OrderService and the document/wrapped DADocTestService. Start: java stubs.services.ServicesStub [port] [--background].
 */
package stubs.services;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ServicesStub {

    private static final String DOC_NS = "http://infosys.tuwien.ac.at/dacoss/eval/doc/";
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String SOAP_HEADERS = "Content-Type: text/xml;charset=utf-8\r\nServer: Apache-Coyote/1.1";

    /** PRODUCT 3 of the REST demo database. */
    private static String price = "1000";

    private static final Map<String, String> WSDLS = new HashMap<String, String>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        // read now: a launcher may close the class loader once main returns
        for (String service : new String[] { "OrderService", "DADocTestService" })
            WSDLS.put(service, new String(ServicesStub.class.getResourceAsStream(service + ".wsdl").readAllBytes(), StandardCharsets.UTF_8));
        ServerSocket server;
        try {
            server = new ServerSocket(port);
        } catch (BindException e) {
            System.out.println("Services stand-in already runs on port " + port);
            return;
        }
        Thread accept = new Thread(() -> serve(server), "services-stand-in");
        boolean background = args.length > 1 && args[1].equals("--background");
        accept.setDaemon(background);
        accept.start();
        System.out.println("Services stand-in on port " + port);
    }

    private static void serve(ServerSocket server) {
        while (true) {
            try (Socket socket = server.accept()) {
                handle(socket.getInputStream(), socket.getOutputStream());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void handle(InputStream in, OutputStream out) throws Exception {
        String[] requestLine = readLine(in).split(" ");
        String host = null;
        int length = 0;
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            String name = line.substring(0, line.indexOf(':')).trim().toLowerCase();
            String value = line.substring(line.indexOf(':') + 1).trim();
            if (name.equals("content-length"))
                length = Integer.parseInt(value);
            else if (name.equals("host"))
                host = value;
        }
        // Only a body announced by Content-Length is read; a chunked request body, which an
        // HTTP/1.1 server must decode, leaves length at 0 here, so this stub reads an empty body
        // and the XML parse of a POST fails.
        byte[] body = in.readNBytes(length);
        URI uri = URI.create(requestLine[1]);
        String target = (uri.getHost() != null ? uri.getAuthority() : host) + uri.getPath();
        String method = requestLine[0];
        String service = target.replaceFirst("^services\\.example:8080/axis2?/services/", "");

        if (!service.equals(target) && method.equals("GET") && "wsdl".equals(uri.getQuery()) && WSDLS.containsKey(service)) {
            respond(out, "200 OK", "Content-Type: text/xml", WSDLS.get(service));
            return;
        }
        if (!service.equals(target) && method.equals("POST")) {
            String reply = soapReply(service, parse(body));
            if (reply != null)
                respond(out, "200 OK", SOAP_HEADERS, envelope(reply));
            else
                respond(out, "500 Internal Server Error", SOAP_HEADERS, envelope("<soapenv:Fault><faultcode>soapenv:Client</faultcode>"
                        + "<faultstring>No such operation at " + service + "</faultstring></soapenv:Fault>"));
            return;
        }

        if (target.equals("rest-demo.example/sqlrest/PRODUCT/3/")) {
            if (method.equals("POST")) {
                NodeList prices = parse(body).getElementsByTagName("PRICE");
                if (prices.getLength() > 0)
                    price = prices.item(0).getTextContent().trim();
            }
            respond(out, "200 OK", "Content-Type: application/xml",
                    "<PRODUCT><ID>3</ID><NAME>Chair</NAME><PRICE>" + price + "</PRICE></PRODUCT>");
        } else if (target.equals("services.example:8080/axis2/rest/DADocService") && method.equals("POST")
                && parse(body).getLocalName().equals("getHelloWorld")) {
            respond(out, "200 OK", "Content-Type: application/xml;charset=UTF-8\r\nServer: Apache-Coyote/1.1",
                    "<ns:getHelloWorldResponse xmlns:ns=\"" + DOC_NS + "\"><ns:return>Hello World!</ns:return></ns:getHelloWorldResponse>");
        } else {
            respond(out, "404 Not Found", "Content-Type: text/plain", "No service at " + target);
        }
    }

    /** The body content answering the first body element of a SOAP request; null if none fits. */
    private static String soapReply(String service, Element envelope) {
        Element call = firstElement(envelope.getElementsByTagNameNS(SOAP_NS, "Body").item(0).getFirstChild());
        String operation = call == null ? "" : call.getLocalName();
        if (service.equals("OrderService") && operation.equals("getHelloWorld"))
            return rpcReply(operation, "Hello World!");
        if (service.equals("OrderService") && operation.equals("order"))
            return rpcReply(operation, text(call, "quantity") + " x " + text(call, "item"));
        if (!service.equals("DADocTestService"))
            return null;
        if (operation.equals("getHelloWorld"))
            return docReply(operation, "Hello World!");
        if (operation.equals("concat"))
            return docReply(operation, text(call, "param0") + text(call, "param1"));
        if (operation.equals("complexTypeTest"))
            return docReply(operation, "Item " + text(call, "id") + " has value " + text(call, "value"));
        return null;
    }

    private static String rpcReply(String operation, String result) {
        return "<ns1:" + operation + "Response soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" "
                + "xmlns:ns1=\"urn:OrderService\"><" + operation + "Return xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:type=\"xsd:string\">" + escape(result)
                + "</" + operation + "Return></ns1:" + operation + "Response>";
    }

    private static String docReply(String operation, String result) {
        return "<ns:" + operation + "Response xmlns:ns=\"" + DOC_NS + "\"><ns:return>" + escape(result)
                + "</ns:return></ns:" + operation + "Response>";
    }

    private static String envelope(String content) {
        return "<?xml version='1.0' encoding='utf-8'?><soapenv:Envelope xmlns:soapenv=\"" + SOAP_NS + "\"><soapenv:Body>"
                + content + "</soapenv:Body></soapenv:Envelope>";
    }

    /** The text of the first descendant with that local name, in any namespace; "" if none. */
    private static String text(Element parent, String localName) {
        NodeList found = parent.getElementsByTagNameNS("*", localName);
        return found.getLength() == 0 ? "" : found.item(0).getTextContent().trim();
    }

    private static Element firstElement(Node node) {
        while (node != null && !(node instanceof Element))
            node = node.getNextSibling();
        return (Element) node;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }

    private static Element parse(byte[] body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
    }

    private static void respond(OutputStream out, String status, String headers, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + status + "\r\n" + headers + "\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read())
            if (c != '\r')
                line.write(c);
        return line.toString(StandardCharsets.US_ASCII);
    }
}
