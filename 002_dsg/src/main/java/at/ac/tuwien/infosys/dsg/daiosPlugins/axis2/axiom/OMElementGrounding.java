/*
 * Wraps an Axiom element as a message grounding so raw XML payloads can pass through the mediator
 * chain. getGrounding returns the element unchanged.
 */
package at.ac.tuwien.infosys.dsg.daiosPlugins.axis2.axiom;

import at.ac.tuwien.infosys.dsg.daios.framework.interfaces.IMessageGrounding;

import org.apache.axiom.om.OMElement;

public class OMElementGrounding implements IMessageGrounding {

    private final OMElement element;

    public OMElementGrounding(OMElement element) {
        this.element = element;
    }

    public OMElement getGrounding() {
        return element;
    }
}
