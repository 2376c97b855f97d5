/*
 * Bridges the callback interface to a poll object. A result or an error from the background call
 * is stored in the NativePollObject, and either one marks it done for polling.
 */
package at.ac.tuwien.infosys.dsg.daiosPlugins.nativeInvoker;

import at.ac.tuwien.infosys.dsg.daios.framework.interfaces.IDaiosCallback;
import at.ac.tuwien.infosys.dsg.daios.framework.structs.DaiosMessage;

/**
 * Fills a poll object from the worker thread.
 */
public class NativeCallbackHandler implements IDaiosCallback {

    private final NativePollObject pollObject;

    public NativeCallbackHandler(NativePollObject pollObject) {
        this.pollObject = pollObject;
    }

    public void onComplete(DaiosMessage result) {
        pollObject.setResult(result);
    }

    public void onError(Exception error) {
        pollObject.setError(error);
    }
}
