/*
 * Gives the XMLPollObject interface a NativeResult whose stored result is an Axiom OMElement.
 */
package at.ac.tuwien.infosys.dsg.daiosPlugins.nativeInvoker;

import at.ac.tuwien.infosys.dsg.daios.framework.XMLPollObject;

import org.apache.axiom.om.OMElement;

public class NativeXMLPollObject extends NativeResult<OMElement> implements XMLPollObject {
}
