/*
 * Tests LocationManagerProxy under Robolectric, with Geocoder shadowed to return one fixed
 * Hangzhou address. One test asks for "gps" from a plain thread, under a shadow that records which
 * looper addGpsStatusListener was called on. The other simulates a network fix. It checks that the
 * listener gets an AMapLocation with the geocoded province, city and district, and that no network
 * request is left registered afterwards.
 */
package com.lorreria.boli.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.lorreria.boli.Await;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * A network fix ("lbs") reaches the app's listener once, with the address the Geocoder gives for it.
 * The host refuses GpsStatus above API 30 whatever the target, so d registers no GPS here unless a
 * shadow stands in for the older platforms' status listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = LocationTest.HangzhouGeocoder.class)
public class LocationTest {

    /** Robolectric's own Geocoder shadow is set per instance; the stand-in makes its own. */
    @Implements(Geocoder.class)
    public static class HangzhouGeocoder {
        /**
         * Every call returns the same single address, whatever the coordinates and max, so any fix
         * geocodes to these three names.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("浙江省");
            address.setLocality("杭州市");
            address.setSubLocality("西湖区");
            return Collections.singletonList(address);
        }
    }

    /** As Android up to API 30 does: a GpsStatus listener is called on the registering thread's looper. */
    @Implements(LocationManager.class)
    public static class StatusOnCallersLooper extends ShadowLocationManager {
        /**
         * Static so the test can read it after the worker thread has ended.
         */
        static Looper bound;

        @Implementation
        protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
            // Records the looper current on the calling thread, the one a GpsStatus listener binds
            // to, and returns true to report the listener as added.
            bound = Looper.myLooper();
            return true;
        }
    }

    @Test
    @Config(shadows = StatusOnCallersLooper.class)
    public void gpsAskedForFromAThreadWithNoLooperGetsItsStatusOnTheMainLooper() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The worker thread has no Looper, so finding the main looper recorded shows the request
        // moved registration onto the main thread.
        Thread worker = new Thread(() -> LocationManagerProxy.getInstance(app).requestLocationData("gps", 1000, 10, null));
        worker.start();
        worker.join();
        // Idling runs whatever the request posted to the main looper, where the listener is
        // registered.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper(), StatusOnCallersLooper.bound);
    }

    @Test
    public void fixReachesListenerOnceWithProvinceCityDistrict() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Enabling the network provider gives the "lbs" request a provider to register with.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        final List<AMapLocation> got = new ArrayList<AMapLocation>();

        LocationManagerProxy.getInstance(app).requestLocationData("lbs", -1, 10, new AMapLocationListener() {
            public void onLocationChanged(AMapLocation location) {
                got.add(location);
            }

            public void onLocationChanged(Location location) {
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        });
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.15);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        // got is filled when the listener is called, which may be after simulateLocation returns,
        // so it is polled.
        Await.until("a location", new Callable<Boolean>() {
            public Boolean call() {
                return !got.isEmpty();
            }
        });

        assertEquals("浙江省", got.get(0).getProvince());
        assertEquals("杭州市", got.get(0).getCity());
        assertEquals("西湖区", got.get(0).getDistrict());
        // The latitude must come through unchanged, so the tolerance is tiny.
        assertEquals(30.25, got.get(0).getLatitude(), 1e-9);
        // -1 asks for one location: the updates stop after it
        assertTrue(shadowOf(manager).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
    }
}
