/*
 * Registers a GPS status listener and two GPS location listeners on a LocationManager, all
 * delivering on the main looper, and b() removes all three again. A missing location permission
 * becomes an error AMapLocation sent to the handler with what 100. Satellite status events passed
 * to a(int, GpsStatus) refresh the tracker's field i with elapsed time whenever at least three
 * satellites are used in the fix.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.amap.api.location.core.AMapLocException;

import java.util.Iterator;

public class d {
    Context f;
    a e;
    a.a_2 d;

    public LocationManager a = null;
    LocationListener b = new e(this);
    LocationListener c = new f(this);

    private final GpsStatus.Listener g = new g(this);


    d(Context context, LocationManager locationManager, a.a_2 handler, a tracker) {
        this.f = context;
        this.a = locationManager;
        this.e = tracker;
        this.d = handler;
    }

    void a(long minTime, float minDistance) {
        try {
            Looper mainLooper = this.f.getMainLooper();
            // A thread with no looper registers from the main looper instead: a looper prepared
            // here would never loop, and the status listener binds to the caller's looper.
            if (Looper.myLooper() == null) {
                new Handler(mainLooper).post(new Runnable() {
                    public void run() {
                        // Runs again on the main thread, where a looper exists, so the
                        // registration below goes ahead.
                        a(minTime, minDistance);
                    }
                });
                return;
            }

            this.a.addGpsStatusListener(this.g);
            // Listener c uses the caller's interval and distance, while listener b below is always
            // polled every 5000 ms with no distance filter.
            this.a.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, this.c, mainLooper);
            this.a.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000L, 0.0F, this.b, mainLooper);
        } catch (SecurityException ex) {
            // Without location permission, registration throws SecurityException; the failure goes
            // to the handler as a GPS-provider location carrying the exception, and is dropped
            // when the handler is null.
            Message msg = Message.obtain();
            AMapLocation location = new AMapLocation("");
            AMapLocException exception = new AMapLocException("获取基站/WiFi信息为空或失败");
            location.setAMapException(exception);
            location.setProvider(LocationManager.GPS_PROVIDER);
            msg.obj = location;
            msg.what = 100;
            if (this.d != null) {
                this.d.sendMessage(msg);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    void a() {
    }

    void b() {
        // Undoes all three registrations made in a(long, float).
        if (this.c != null) {
            this.a.removeUpdates(this.c);
        }

        if (this.g != null) {
            this.a.removeGpsStatusListener(this.g);
        }

        if (this.b != null) {
            this.a.removeUpdates(this.b);
        }
    }

    void a(int event, GpsStatus status) {
        if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            int maxSatellites = status.getMaxSatellites();
            Iterator<GpsSatellite> satellites = status.getSatellites().iterator();
            int n = 0;

            // Count the satellites used in the current fix
            while(satellites.hasNext() && n <= maxSatellites) {
                GpsSatellite satellite = satellites.next();
                if (satellite.usedInFix()) {
                    n++;
                }
            }

            // Three used satellites is the minimum that refreshes the timestamp: with 5 visible
            // and 3 used, n is 3 and i is updated; with 2 used, i keeps its old value.
            if (n >= 3) {
                this.e.i = SystemClock.elapsedRealtime();
            }
        } else if (event == GpsStatus.GPS_EVENT_STOPPED) {
            // An engine stop event passes false to the tracker's b.
            this.e.b(false);
        }
    }
}
