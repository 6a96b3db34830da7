/*
 * Gives the host one LogChannel for each Android log level, so components log through calls such
 * as owner.logger.error.
 */
package measurement;

import android.util.Log;

public class EventLog extends HostComponent {

    public final LogChannel info = new LogChannel(Log.INFO);
    public final LogChannel error = new LogChannel(Log.ERROR);
    public final LogChannel debug = new LogChannel(Log.DEBUG);
    public final LogChannel warn = new LogChannel(Log.WARN);
    public final LogChannel verbose = new LogChannel(Log.VERBOSE);

    public EventLog(MeasurementHost owner) {
        super(owner);
    }
}
