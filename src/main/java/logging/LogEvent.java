/*
 * Describes a close event through its builder.
 */
package logging;

import widget.CloseEventBuilder;

public class LogEvent {

    public final CloseEventBuilder builder;

    public LogEvent(CloseEventBuilder builder, int unused) {
        this.builder = builder;
    }

    @Override
    public String toString() {
        // Prints the builder's model type, a space, and then the logged options list; a model type
        // X with options [1, 2] prints "X [1, 2]".
        return builder.modelType + " " + builder.loggedOptions.message.options;
    }
}
