/*
 * Stand-in for the xUtils response (no registry serves it): the body that a request got.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
