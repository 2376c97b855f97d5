/*
 * Stand-in for the outside servers the 002 suites call (rest-demo.example and services.example).
 * A small HTTP server that the test JVM reaches as its HTTP proxy (http.proxyHost/http.proxyPort),
 * so the suites' URLs stay as they are. It answers by host and path from the request; anything
 * else gets 404. Start: java stubs.services.ServicesStub [port] [--background].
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

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ServicesStub {

    private static final String DOC_NS = "http://infosys.tuwien.ac.at/dacoss/eval/doc/";

    /** PRODUCT 3 of the REST demo database. */
    private static String price = "1000";

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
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
        byte[] body = in.readNBytes(length);
        URI uri = URI.create(requestLine[1]);
        String target = (uri.getHost() != null ? uri.getAuthority() : host) + uri.getPath();
        String method = requestLine[0];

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
