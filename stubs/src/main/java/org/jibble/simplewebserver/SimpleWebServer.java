/*
 * Stand-in for the tiny outside web-server library of this name, which no registry serves.
 * It binds its port when built, then serves the files under its root directory on its own
 * thread: GET of a file answers its bytes with the Content-Type from MIME_TYPES, anything
 * missing answers 404.
 */
package org.jibble.simplewebserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;

public class SimpleWebServer extends Thread {

    /** File extension (with its dot) to content type. */
    public final Hashtable<String, String> MIME_TYPES = new Hashtable<>();

    private final File rootDir;
    private final ServerSocket serverSocket;

    public SimpleWebServer(File rootDir, int port) throws IOException {
        this.rootDir = rootDir.getCanonicalFile();
        this.serverSocket = new ServerSocket(port);
        start();
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                handle(socket);
            } catch (IOException e) {
                // one failed exchange does not stop the server
            }
        }
    }

    private void handle(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
        String request = in.readLine();
        OutputStream out = socket.getOutputStream();
        String[] parts = request == null ? new String[0] : request.split(" ");
        File file = parts.length > 1 && parts[0].equals("GET")
                ? new File(rootDir, parts[1].split("\\?")[0]).getCanonicalFile() : null;
        if (file == null || !file.toPath().startsWith(rootDir.toPath()) || !file.isFile()) {
            out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            return;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = MIME_TYPES.getOrDefault(dot < 0 ? "" : name.substring(dot), "application/octet-stream");
        byte[] body = Files.readAllBytes(file.toPath());
        out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length + "\r\n\r\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
