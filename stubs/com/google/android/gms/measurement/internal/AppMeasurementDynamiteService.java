// Stand-in for the measurement service entry point: it only hands on the host it serves.
package com.google.android.gms.measurement.internal;

import measurement.MeasurementHost;

public class AppMeasurementDynamiteService {

    public final MeasurementHost a;

    public AppMeasurementDynamiteService(MeasurementHost host) {
        this.a = host;
    }
}
