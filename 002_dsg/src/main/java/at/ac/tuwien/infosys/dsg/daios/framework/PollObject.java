package at.ac.tuwien.infosys.dsg.daios.framework;

import at.ac.tuwien.infosys.dsg.daios.exceptions.InvocationException;
import at.ac.tuwien.infosys.dsg.daios.framework.structs.DaiosMessage;

/**
 * Returned at once by a poll object call and filled when the call ends.
 */
public interface PollObject {
    boolean isDone();

    /** Null while the call runs; throws the call's failure once it has failed. */
    DaiosMessage getResult() throws InvocationException;
}
