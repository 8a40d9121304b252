/*
 * Plain stand-in for the AMap location SDK (a location service, not rebuilt): the error that a
 * failed location carries.
 */
package com.amap.api.location.core;

public class AMapLocException extends Exception {

    public AMapLocException(String message) {
        super(message);
    }
}
