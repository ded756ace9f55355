/*
 * Small helpers for building request data: a parameter map becomes a JSON body or a map of
 * strings, and the list check treats null like empty.
 */
package com.sysaria.sdk.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CollectionUtil {

    /** The seed of the request key; the key is not in this code, so it is empty (see TextCodec). */
    public static final String KEY_SEED = "";

    /** The request body: the map as a JSON object. */
    public static String buildRequestBody(Map<String, Object> params) {
        return new JSONObject(params).toString();
    }

    /**
     * A null map gives null. Each value goes through String.valueOf, so a null value becomes the
     * text "null" and 6 becomes "6". The copy is a HashMap, so entry order is not kept.
     */
    public static Map<String, String> toStringMap(Map<String, Object> params) {
        if (params == null) {
            return null;
        }
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            result.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return result;
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static byte[] decodeWithKey(byte[] data, String key) {
        throw new UnsupportedOperationException("the request key is not in this code");
    }
}
