/*
 * Receives the outcome of a DaiosMessage callback invocation: result or error.
 */
package at.ac.tuwien.infosys.dsg.daios.framework.interfaces;

import at.ac.tuwien.infosys.dsg.daios.framework.structs.DaiosMessage;

public interface IDaiosCallback {
    void onComplete(DaiosMessage result);

    void onError(Exception error);
}
