package at.ac.tuwien.infosys.dsg.daiosPlugins.nativeInvoker;

import at.ac.tuwien.infosys.dsg.daios.exceptions.InvocationException;

/**
 * The result or failure of a call that runs in its own thread, set once from that thread.
 */
class NativeResult<T> {

    private T result = null;
    private Exception error = null;
    private boolean done = false;

    synchronized void setResult(T result) {
        this.result = result;
        done = true;
    }

    synchronized void setError(Exception error) {
        this.error = error;
        done = true;
    }

    public synchronized boolean isDone() {
        return done;
    }

    public synchronized T getResult() throws InvocationException {
        if (error != null)
            throw new InvocationException(error);
        return result;
    }
}
