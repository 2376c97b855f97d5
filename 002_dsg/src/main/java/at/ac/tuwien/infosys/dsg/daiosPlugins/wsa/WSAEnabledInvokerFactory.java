/*
 * Replaces the SOAP invoker that the native factory builds with one whose addHeaders hook writes
 * WS-Addressing blocks into the request envelope. The inherited choice between a REST and a SOAP
 * frontend stays the same.
 */
package at.ac.tuwien.infosys.dsg.daiosPlugins.wsa;

import at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces.IWSDL;
import at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces.IWSDLOperation;
import at.ac.tuwien.infosys.dsg.daiosPlugins.nativeInvoker.NativeServiceInvoker;
import at.ac.tuwien.infosys.dsg.daiosPlugins.nativeInvoker.NativeServiceInvokerFactory;

import java.net.URL;
import java.util.UUID;

import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPHeader;

/**
 * Native invokers whose SOAP requests also carry the WS-Addressing headers To, Action (the
 * operation's in-action) and MessageID.
 */
public class WSAEnabledInvokerFactory extends NativeServiceInvokerFactory {

    private static final String WSA = "http://www.w3.org/2005/08/addressing";

    @Override
    protected NativeServiceInvoker createSOAPInvoker(IWSDL wsdl) {
        return new NativeServiceInvoker(wsdl, null) {
            @Override
            protected void addHeaders(SOAPEnvelope request, IWSDLOperation operation, URL endpoint) {
                // An existing header is reused so blocks already in it are kept. A header is only
                // created when the envelope has none.
                SOAPHeader header = request.getHeader() != null ? request.getHeader() : soapFactory.createSOAPHeader(request);
                OMNamespace wsa = header.declareNamespace(WSA, "wsa");
                header.addHeaderBlock("To", wsa).setText(endpoint.toExternalForm());
                // Action is left out when there is no operation or it has no in-action. To and
                // MessageID are still written.
                if (operation != null && operation.getInAction() != null)
                    header.addHeaderBlock("Action", wsa).setText(operation.getInAction());
                // A fresh random UUID per call gives each request its own MessageID in the form
                // urn:uuid: plus 36 hex and dash characters.
                header.addHeaderBlock("MessageID", wsa).setText("urn:uuid:" + UUID.randomUUID());
            }
        };
    }
}
