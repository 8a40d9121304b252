/*
 * Plain stand-in for the AMap location SDK (a location service, not rebuilt): receives the
 * locations that LocationManagerProxy finds, with their address.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
