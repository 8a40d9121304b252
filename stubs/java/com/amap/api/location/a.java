/*
 * Plain stand-in for the AMap location SDK (a location service, not rebuilt): the tracker. It takes
 * the fixes of Android's LocationManager (GPS through d's listeners, network through itself),
 * prefers a fresh GPS fix, looks the address up with Android's Geocoder off the main thread and
 * hands the AMapLocation to its handler, which gives it to the listeners on the main thread.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.amap.api.location.core.AMapLocException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class a implements LocationListener {
    /** elapsedRealtime of the last GPS status with at least three satellites in the fix. */
    long i;
    private boolean gpsFixed;
    private final Context context;
    final a_2 handler;
    /** The listeners, each with whether it wants a single location only. */
    final Map<AMapLocationListener, Boolean> listeners = new LinkedHashMap<AMapLocationListener, Boolean>();
    d gps;

    a(Context context) {
        this.context = context;
        this.handler = new a_2(context.getMainLooper());
    }

    /** Whether GPS has a fix: set by each GPS fix, cleared when GPS stops or is switched off. */
    void b(boolean fixed) {
        gpsFixed = fixed;
    }

    /** A network fix counts only while GPS has no fix with satellites seen in the last 10 s. */
    @Override
    public void onLocationChanged(Location location) {
        if (!gpsFixed || SystemClock.elapsedRealtime() - i > 10000) {
            locate(location);
        }
    }

    void locate(Location location) {
        final AMapLocation fix = new AMapLocation(location);
        new Thread(new Runnable() {
            public void run() {
                try {
                    List<Address> found = new Geocoder(context, Locale.CHINA)
                            .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) {
                        Address address = found.get(0);
                        fix.province = address.getAdminArea();
                        fix.city = address.getLocality();
                        fix.district = address.getSubLocality();
                    }
                } catch (Exception ex) {
                    fix.setAMapException(new AMapLocException(String.valueOf(ex.getMessage())));
                }
                handler.obtainMessage(100, fix).sendToTarget();
            }
        }).start();
    }

    void stop() {
        gps.a.removeUpdates(this);
        try {
            gps.b();
        } catch (UnsupportedOperationException ex) {
            // a platform without GpsStatus (API above 30 under Robolectric): d.a registered no GPS
        }
    }

    class a_2 extends Handler {
        a_2(Looper looper) {
            super(looper);
        }

        /** what=100: a location (or its error) for every listener; single-shot ones are then dropped. */
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 100 || listeners.isEmpty()) {
                return;
            }
            for (Map.Entry<AMapLocationListener, Boolean> entry : new ArrayList<Map.Entry<AMapLocationListener, Boolean>>(listeners.entrySet())) {
                entry.getKey().onLocationChanged((AMapLocation) msg.obj);
                if (entry.getValue()) {
                    listeners.remove(entry.getKey());
                }
            }
            if (listeners.isEmpty()) {
                stop();
            }
        }
    }
}
