/*
 * Wraps a DaiosMessage as an IMessageGrounding so it can travel through mediators; getGrounding
 * narrows its return type to DaiosMessage.
 */
package at.ac.tuwien.infosys.dsg.daios.framework.structs;

import at.ac.tuwien.infosys.dsg.daios.framework.interfaces.IMessageGrounding;

public class DaiosMessageGrounding implements IMessageGrounding {

    private final DaiosMessage message;

    public DaiosMessageGrounding(DaiosMessage message) {
        this.message = message;
    }

    public DaiosMessage getGrounding() {
        return message;
    }
}
