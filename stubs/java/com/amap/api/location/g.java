/*
 * Plain stand-in for the AMap location SDK (a location service, not rebuilt): the GPS status
 * listener; d reads the status.
 */
package com.amap.api.location;

import android.location.GpsStatus;

class g implements GpsStatus.Listener {
    private final d d;

    g(d d) {
        this.d = d;
    }

    @Override
    public void onGpsStatusChanged(int event) {
        d.a(event, d.a.getGpsStatus(null));
    }
}
