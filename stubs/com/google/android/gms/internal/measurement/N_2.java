// Stand-in for the measurement client's result listener, which the caller hands in.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.RemoteException;

public interface N_2 {

    void q(Bundle result) throws RemoteException;
}
