/*
 * A shared scanner resource that holds the detector, the model choice, the formats and the logger.
 * closed is static, so one flag covers every instance.
 */
package barcode;

import app.tasks.EventLogger;
import common.SharedResource;

public class ScannerResource extends SharedResource {

    public static boolean closed;
    public BarcodeDetector detector;
    public boolean thickModel;
    /** The barcode formats to detect. */
    public int[] options;
    public EventLogger eventLogger;
}
