/*
 * Reads everything behind a URL into one string, decoded as UTF-8, closing the stream afterwards.
 */
package at.ac.tuwien.infosys.dsg.daios.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Utility {

    public static String getDocumentFromURL(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
