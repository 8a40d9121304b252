/*
 * Stand-in for the xUtils request parameters (no registry serves it): the form's body parameters.
 */
package com.lidroid.xutils.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    private final Map<String, String> bodyParameters = new LinkedHashMap<String, String>();

    public void addBodyParameter(String name, String value) {
        bodyParameters.put(name, value);
    }

    public Map<String, String> getBodyParameters() {
        return bodyParameters;
    }
}
