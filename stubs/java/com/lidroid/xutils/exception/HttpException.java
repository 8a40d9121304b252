/*
 * Stand-in for the xUtils HTTP error (no registry serves it): what HttpUtils hands to onFailure.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }
}
