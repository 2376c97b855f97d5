/*
 * Parses an input stream into an Axiom tree and returns its fully built document element. Axiom
 * parse failures are rethrown as XMLStreamException, so callers handle a single exception type.
 */
package at.ac.tuwien.infosys.dsg.daiosPlugins.axis2.axiom;

import java.io.InputStream;

import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMException;
import org.apache.axiom.om.OMXMLBuilderFactory;

public class OMUtil {

    /**
     * Reads the whole document, so the stream may be closed afterwards.
     */
    public static OMElement getRootNodeFromIS(InputStream in) throws XMLStreamException {
        try {
            OMElement root = OMXMLBuilderFactory.createOMBuilder(in).getDocumentElement();
            root.build();
            return root;
        } catch (OMException e) {
            throw new XMLStreamException(e);
        }
    }
}
