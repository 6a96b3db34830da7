/*
 * A host component that returns a long value to a listener.
 */
package measurement;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.N_2;

public class MeasurementUtils extends HostComponent {

    public MeasurementUtils(MeasurementHost owner) {
        super(owner);
    }

    /** Hands the value to the listener in a Bundle, under "r". */
    public void deliverLong(N_2 listener, long value) {
        Bundle result = new Bundle();
        result.putLong("r", value);
        // A RemoteException from the listener is logged at error level together with the exception
        // and is not rethrown, so the caller carries on.
        try {
            listener.q(result);
        } catch (RemoteException e) {
            owner.logger.error.log(e, "Error returning long value to wrapper");
        }
    }
}
