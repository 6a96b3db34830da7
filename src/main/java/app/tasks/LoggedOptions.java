/*
 * Holds the options message that gets logged with an event.
 */
package app.tasks;

import proto.OptionsMessage;

public class LoggedOptions {

    public final OptionsMessage message;

    public LoggedOptions(OptionsMessage message) {
        this.message = message;
    }
}
