/*
 * Plain stand-in for the AMap location SDK (a location service, not rebuilt): the GPS listener that
 * d registers every 5 s; it tells the tracker whether GPS has a fix.
 */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;

class e implements LocationListener {
    private final d d;

    e(d d) {
        this.d = d;
    }

    @Override
    public void onLocationChanged(Location location) {
        d.e.b(true);
    }

    @Override
    public void onProviderDisabled(String provider) {
        d.e.b(false);
    }
}
