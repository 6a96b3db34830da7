/*
 * Writes event lines to the Android log at info level, as the event type, a space, and then the
 * event's text.
 */
package app.tasks;

import android.util.Log;

import logging.LogEvent;

public class EventLogger {

    private final String tag;

    public EventLogger(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void log(String tag, EventType type, LogEvent event) {
        Log.i(tag, type + " " + event);
    }
}
