/*
 * Walks the schemas embedded in a WSDL's types section and records their global elements and
 * complex types in a new WSDLTypeTree. getElementTypes hands each schema element to parseSchema,
 * which registers top-level elements and named complex types. typeOf resolves an element's type
 * and parseContent descends through model groups, and the two call each other for inline complex
 * types. Navigation goes through firstChild, next and skipToElement, so only child elements in the
 * XSD namespace are ever visited. The invocation style argument is only written to the log.
 */
package at.ac.tuwien.infosys.dsg.daios.wsdl.parser;

import at.ac.tuwien.infosys.dsg.daios.wsdl.typesystem.WSDLTypeTree;

import java.net.URL;
import java.util.logging.Logger;

import javax.wsdl.Definition;
import javax.wsdl.Types;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.extensions.schema.Schema;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the inline schemas of a WSDL's types section into a WSDLTypeTree. All invocation styles
 * share one parser: rpc parts name their types, document parts their elements, and both are
 * found in the same tree.
 */
public class TypeParser {

    private static final String XSD = "http://www.w3.org/2001/XMLSchema";
    private static final TypeParser INSTANCE = new TypeParser();

    public static TypeParser getInstance(String invocationStyle) {
        return INSTANCE;
    }

    /**
     * A WSDL with no types section yields an empty tree. Extensibility elements that are neither
     * Schema nor unknown elements are skipped.
     */
    public WSDLTypeTree getElementTypes(Definition wsdl, URL location, String invocationStyle) {
        Logger.getLogger("Daios").info("Parsing " + invocationStyle + " types of " + location);
        WSDLTypeTree tree = new WSDLTypeTree();
        Types types = wsdl.getTypes();
        if (types == null)
            return tree;
        for (Object ext : types.getExtensibilityElements()) {
            if (ext instanceof Schema)
                parseSchema(((Schema) ext).getElement(), tree);
            else if (ext instanceof UnknownExtensibilityElement)
                parseSchema(((UnknownExtensibilityElement) ext).getElement(), tree);
        }
        return tree;
    }

    private void parseSchema(Element schema, WSDLTypeTree tree) {
        String namespace = schema.getAttribute("targetNamespace");
        // With elementFormDefault "qualified", the children of complex types take the target
        // namespace; otherwise they get "" and are written unqualified. Global elements keep the
        // target namespace either way.
        String childNamespace = "qualified".equals(schema.getAttribute("elementFormDefault")) ? namespace : "";
        for (Element child = firstChild(schema); child != null; child = next(child)) {
            String name = child.getAttribute("name");
            if (child.getLocalName().equals("element")) {
                tree.addElement(name, namespace, typeOf(child, tree, childNamespace));
            } else if (child.getLocalName().equals("complexType")) {
                tree.addComplexType(name, childNamespace);
                // The type must be registered before parseContent runs, because addChild puts
                // children into the map that addComplexType creates.
                parseContent(child, name, tree, childNamespace);
            }
        }
    }

    /** The element's type key; an inline complex type is parsed under "#" and its name. */
    private String typeOf(Element element, WSDLTypeTree tree, String childNamespace) {
        // A prefixed name such as "tns:Order" is cut to "Order", and the prefix's namespace is
        // dropped.
        if (element.hasAttribute("type"))
            return localName(element.getAttribute("type"));
        for (Element child = firstChild(element); child != null; child = next(child)) {
            if (child.getLocalName().equals("complexType")) {
                String key = "#" + element.getAttribute("name");
                tree.addComplexType(key, childNamespace);
                parseContent(child, key, tree, childNamespace);
                return key;
            }
        }
        // An element with neither a type attribute nor an inline complex type is treated as
        // string.
        return "string";
    }

    /** Collects the elements of sequences, alls and choices, however deeply grouped. */
    private void parseContent(Element group, String type, WSDLTypeTree tree, String childNamespace) {
        for (Element child = firstChild(group); child != null; child = next(child)) {
            if (child.getLocalName().equals("element")) {
                String name = child.hasAttribute("ref") ? localName(child.getAttribute("ref")) : child.getAttribute("name");
                String childType = child.hasAttribute("ref") ? tree.getElementType(name) : typeOf(child, tree, childNamespace);
                tree.addChild(type, name, childType);
            } else if (!child.getLocalName().equals("attribute")) {
                parseContent(child, type, tree, childNamespace);
            }
        }
    }

    private static String localName(String qualified) {
        // When there is no colon, indexOf gives -1 and the whole string is kept.
        return qualified.substring(qualified.indexOf(':') + 1);
    }

    private static Element firstChild(Element parent) {
        return skipToElement(parent.getFirstChild());
    }

    private static Element next(Element sibling) {
        return skipToElement(sibling.getNextSibling());
    }

    private static Element skipToElement(Node node) {
        // Skips text, comments and non-XSD elements; null marks the end of the siblings.
        while (node != null && !(node instanceof Element && XSD.equals(node.getNamespaceURI())))
            node = node.getNextSibling();
        return (Element) node;
    }
}
