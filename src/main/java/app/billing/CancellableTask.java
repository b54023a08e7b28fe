/*
 * Runnable base class whose cancelled flag is set and read under the task's own monitor; cancel
 * also wakes one thread waiting on that monitor.
 */
package app.billing;

public abstract class CancellableTask implements Runnable {
    public boolean cancelled = false;

    public final synchronized boolean isActive() {
        return !this.cancelled;
    }

    public final synchronized void cancel() {
        this.cancelled = true;
        notify();
    }
}
