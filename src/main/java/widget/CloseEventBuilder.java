/*
 * Holds a model type and logged options; the constructor ignores its int argument.
 */
package widget;

import app.tasks.LoggedOptions;
import app.tasks.ModelType;

public class CloseEventBuilder {

    public ModelType modelType;
    public LoggedOptions loggedOptions;

    public CloseEventBuilder(int unused) {
    }
}
