/*
 * Collects request parameters in insertion order; put rejects a null key, silently skips a null
 * value and returns the same object for chaining, while getParams exposes the live map.
 */
package com.talribex.swingers.model.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    private Map<String, Object> params;

    public RequestParams () {
        params = new LinkedHashMap<>();
    }

    public RequestParams put(String key, Object val) {
        if (null == key)
            throw new IllegalArgumentException("Request Param key can not be null");

        // Putting an existing key again replaces its value but keeps its original position in the
        // map.
        if (null != val)
            params.put(key, val);

        return this;
    }

    public Map<String, Object> getParams() { return params; }
}
