/*
 * Plain stand-in for the AMap location SDK (a location service, not rebuilt): a location with the
 * province, city and district that Android's Geocoder gives for it, or the error that stopped it.
 */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
    String province;
    String city;
    String district;
    private AMapLocException exception;

    public AMapLocation(String provider) {
        super(provider);
    }

    AMapLocation(Location location) {
        super(location);
    }

    public void setAMapException(AMapLocException exception) {
        this.exception = exception;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
