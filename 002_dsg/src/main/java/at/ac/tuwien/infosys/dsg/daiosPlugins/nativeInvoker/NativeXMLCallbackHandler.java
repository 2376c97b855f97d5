/*
 * Adapts the XML callback interface onto a NativeXMLPollObject. A finished call stores its
 * OMElement there, and a failed call stores its exception, so a poller can read either outcome.
 */
package at.ac.tuwien.infosys.dsg.daiosPlugins.nativeInvoker;

import at.ac.tuwien.infosys.dsg.daios.framework.interfaces.IDaiosXMLCallback;

import org.apache.axiom.om.OMElement;

/**
 * Fills a poll object from the worker thread.
 */
public class NativeXMLCallbackHandler implements IDaiosXMLCallback {

    private final NativeXMLPollObject pollObject;

    public NativeXMLCallbackHandler(NativeXMLPollObject pollObject) {
        this.pollObject = pollObject;
    }

    public void onComplete(OMElement result) {
        pollObject.setResult(result);
    }

    public void onError(Exception error) {
        pollObject.setError(error);
    }
}
