/*
 * Same as IDaiosCallback, but the result arrives as an OMElement.
 */
package at.ac.tuwien.infosys.dsg.daios.framework.interfaces;

import org.apache.axiom.om.OMElement;

public interface IDaiosXMLCallback {
    void onComplete(OMElement result);

    void onError(Exception error);
}
