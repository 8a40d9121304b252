/*
 * Plain stand-in for the AMap location SDK (a location service, not rebuilt): asks Android's
 * LocationManager for GPS fixes through d and, for "lbs", for network fixes through the tracker.
 * A minTime below 0 asks for a single location: the listener is dropped after it, and the updates
 * stop when no listener is left.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.LocationManager;

public class LocationManagerProxy {
    private final a tracker;
    private final d gps;

    private LocationManagerProxy(Context context) {
        tracker = new a(context);
        gps = new d(context, (LocationManager) context.getSystemService(Context.LOCATION_SERVICE),
                tracker.handler, tracker);
        tracker.gps = gps;
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context.getApplicationContext());
    }

    public void requestLocationData(String provider, long minTime, float minDistance,
            AMapLocationListener listener) {
        tracker.listeners.put(listener, minTime < 0);
        long time = Math.max(minTime, 0);
        gps.a(time, minDistance);
        if ("lbs".equals(provider)) {
            try {
                gps.a.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, time, minDistance,
                        tracker, gps.f.getMainLooper());
            } catch (RuntimeException ex) {
                // no network provider, or no permission: d has already reported the latter
            }
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        tracker.listeners.remove(listener);
        if (tracker.listeners.isEmpty()) {
            tracker.stop();
        }
    }

    public void destory() {
        tracker.listeners.clear();
        tracker.stop();
    }
}
