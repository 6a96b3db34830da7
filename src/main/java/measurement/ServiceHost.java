/*
 * Lets code such as DelayedTask depend on a host's scheduler and readiness check without needing
 * the whole MeasurementHost.
 */
package measurement;

import sequential.SequentialExecutor;

public interface ServiceHost {

    /** Throws IllegalStateException until every component is initialized. */
    void verifyActive();

    SequentialExecutor getScheduler();
}
