/*
 * Queues trigger timestamps by source. processTriggers drains the queue into the host's stored
 * settings and logs each trigger at info level. The ArrayDeque has no locking of its own.
 */
package measurement;

import java.util.ArrayDeque;
import java.util.Queue;

public class AnalyticsFrontend extends HostComponent {

    private final Queue<TriggerUri> pendingTriggers = new ArrayDeque<>();

    public AnalyticsFrontend(MeasurementHost owner) {
        super(owner);
    }

    public Queue<TriggerUri> getPendingTriggers() {
        return pendingTriggers;
    }

    /** Takes each pending trigger in order and stores its timestamp as its source's latest. */
    public void processTriggers() {
        // poll removes each trigger as it goes, so the queue ends empty. For the triggers (3, 100)
        // and (3, 200), source 3 ends with 200 stored.
        for (TriggerUri trigger; (trigger = pendingTriggers.poll()) != null; ) {
            owner.logger.info.log(trigger.timestamp, "Processing trigger from source " + trigger.source);
            owner.settings.setTriggerTimestamp(trigger.source, trigger.timestamp);
        }
    }
}
