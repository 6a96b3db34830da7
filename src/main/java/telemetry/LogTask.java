/*
 * A Runnable that stores a logger, an event, its type and a tag, and hands the last three to
 * EventLogger.log when run. The constructor keeps every argument except the int.
 */
package telemetry;

import app.tasks.EventLogger;
import app.tasks.EventType;
import logging.LogEvent;

/** Logs one event through its logger; kind 2 is the only kind. */
public class LogTask implements Runnable {

    private final EventLogger logger;
    private final LogEvent event;
    private final EventType type;
    private final String tag;

    public LogTask(EventLogger logger, LogEvent event, EventType type, String tag, int kind) {
        this.logger = logger;
        this.event = event;
        this.type = type;
        this.tag = tag;
    }

    @Override
    public void run() {
        // The call takes its arguments in a different order from the constructor: tag, type, then
        // event.
        logger.log(tag, type, event);
    }
}
