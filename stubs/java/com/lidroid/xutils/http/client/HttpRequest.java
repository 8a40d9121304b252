/*
 * Stand-in for the xUtils request class (no registry serves it): only its method names, of which
 * the app uses POST.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
