/*
 * Base of the host's parts. Each keeps its owner and an initialized flag that only same-package
 * code, such as MeasurementHost.initialize, can set. checkInitialized fails until that flag is
 * set, and the thread check defers to the owner's scheduler.
 */
package measurement;

/** A part of a MeasurementHost, usable once the host has initialized it. */
public class HostComponent {

    public final MeasurementHost owner;
    boolean initialized;

    public HostComponent(MeasurementHost owner) {
        this.owner = owner;
    }

    public void checkInitialized() {
        if (!initialized) throw new IllegalStateException("Not initialized");
    }

    public void checkOnWorkerThread() {
        owner.getScheduler().checkOnWorkerThread();
    }
}
