/*
 * A NativeResult holding a DaiosMessage, exposed to callers as a PollObject.
 */
package at.ac.tuwien.infosys.dsg.daiosPlugins.nativeInvoker;

import at.ac.tuwien.infosys.dsg.daios.framework.PollObject;
import at.ac.tuwien.infosys.dsg.daios.framework.structs.DaiosMessage;

public class NativePollObject extends NativeResult<DaiosMessage> implements PollObject {
}
