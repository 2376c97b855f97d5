package at.ac.tuwien.infosys.dsg.daios.wsdl;

/**
 * The binding style and use of a WSDL, e.g. rpc/encoded or document/wrapped.
 */
public class WSDLEncoding {

    private final String style;
    private final String use;

    public WSDLEncoding(String style, String use) {
        this.style = style;
        this.use = use;
    }

    /** "style/use", e.g. "rpc/encoded". */
    public String getInvocationStyle() {
        return style + "/" + use;
    }

    public String toString() {
        return getInvocationStyle();
    }
}
