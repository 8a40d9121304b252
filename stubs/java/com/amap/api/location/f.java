/*
 * Plain stand-in for the AMap location SDK (a location service, not rebuilt): the GPS listener that
 * d registers at the caller's interval; it hands each fix to the tracker.
 */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;

class f implements LocationListener {
    private final d d;

    f(d d) {
        this.d = d;
    }

    @Override
    public void onLocationChanged(Location location) {
        d.e.locate(location);
    }
}
