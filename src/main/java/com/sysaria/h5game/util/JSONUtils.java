/*
 * Null-tolerant helpers that read typed values out of org.json objects and convert between query
 * strings, maps and JSON. Each typed getter first calls checkParams, which rejects a null object,
 * an empty key or an absent key. It then calls the strict org.json getter and swallows
 * JSONException, so callers get a fixed default (false, 0, "", or a fresh empty array or object)
 * instead of an exception. mergeHttpParams joins a map into key=value text. parseHttpParams turns
 * a URL's query into a JSONObject of strings. No state is shared between methods.
 */
package com.sysaria.h5game.util;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    /**
     * 将JSONObject对象转化为Map
     */
    public static Map<String, Object> JSON2Map(JSONObject json) {
        // The returned map is never null; a null json gives an empty map. Values are put in as
        // json.opt returns them, so nested JSONObject and JSONArray values are not turned into
        // maps or lists.
        Map<String, Object> params = new HashMap<>();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, json.opt(key));
            }
        }
        return params;
    }

    private static boolean checkParams(JSONObject json, String para) {
        // A key that is absent makes every getter return its default without entering the try
        // block.
        if (json == null || TextUtils.isEmpty(para) || !json.has(para)) {
            return false;
        }
        return true;
    }

    /**
     * JSONObject 转换为boolean
     */
    public static boolean getBoolean(JSONObject json, String para) {
        boolean result = false;
        if (checkParams(json, para)) {
            try {
                // org.json accepts the strings "true" and "false" in any case as booleans; any
                // other value throws, and the result stays false.
                result = json.getBoolean(para);
            } catch (JSONException e) {
            }
        }
        return result;
    }

    /**
     * JSONObject 转换为double
     */
    public static double getDouble(JSONObject json, String para) {
        double result = 0;
        if (checkParams(json, para)) {
            try {
                result = json.getDouble(para);
            } catch (JSONException e) {
            }
        }
        return result;
    }

    /**
     * JSONObject 转换为Integer
     */
    public static int getInt(JSONObject json, String para) {
        int result = 0;
        if (checkParams(json, para)) {
            try {
                // Numbers are truncated and numeric strings are parsed, e.g. 3.9 gives 3 and "7.5"
                // gives 7; non-numeric text keeps 0.
                result = json.getInt(para);
            } catch (JSONException e) {
            }
        }
        return result;
    }

    /**
     * JSONObject 转换为 JSONArray
     */
    public static JSONArray getJSONArray(JSONObject json, String para) {
        // For a missing key or a value that is not an array, a new empty array is returned rather
        // than null.
        JSONArray array = new JSONArray();
        if (checkParams(json, para)) {
            try {
                array = json.getJSONArray(para);
            } catch (JSONException e) {
            }
        }
        return array;
    }

    /**
     * JSONObject转换为JSONObject
     */
    public static JSONObject getJSONObject(JSONObject json, String para) {
        JSONObject result = new JSONObject();
        if (checkParams(json, para)) {
            try {
                result = json.getJSONObject(para);
            } catch (JSONException e) {
            }
        }
        return result;
    }

    /**
     * JSONObject 转换为long
     */
    public static long getLong(JSONObject json, String para) {
        long result = 0;
        if (checkParams(json, para)) {
            try {
                result = json.getLong(para);
            } catch (JSONException e) {
            }
        }
        return result;
    }

    /**
     * JSONObject 转换为Object
     */
    public static Object getObject(JSONObject json, String para) {
        // The default is the Integer 0, not null, so a missing key cannot be told apart from a
        // stored 0.
        Object result = 0;
        if (checkParams(json, para)) {
            try {
                result = json.get(para);
            } catch (JSONException e) {
            }
        }
        return result;
    }

    /**
     * JSONObject 转换为String
     */
    public static String getString(JSONObject json, String para) {
        // getString turns numbers and booleans into text, e.g. 5 becomes "5".
        String result = "";
        if (checkParams(json, para)) {
            try {
                result = json.getString(para);
            } catch (JSONException e) {

            }
        }
        return result;
    }

    /**
     * 将Map参数转为字符串，并按照键值对的方式拼接成字符串
     */
    public static String mergeHttpParams(Map<String, Object> params) {
        String result = "";
        if (params != null && !params.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            // Pair order follows the map's key iteration, so a HashMap gives no fixed order. Keys
            // and values are appended unencoded, and a null value becomes "null", e.g. {a=1,
            // b=null} gives "a=1&b=null" in some order.
            for (Iterator<String> iterator = params.keySet().iterator(); iterator.hasNext(); ) {
                String key = iterator.next();
                stringBuilder.append(key).append("=").append(params.get(key));
                if (iterator.hasNext()) {
                    stringBuilder.append("&");
                }
            }
            result = stringBuilder.toString();
        }
        return result;
    }

    /**
     * 解析数据并封装成JSONObject
     */
    public static JSONObject parseHttpParams(String url) {
        JSONObject result = null;
        if (!TextUtils.isEmpty(url)) {
            // Only text after the first "?" is parsed. A URL without "?" returns null, not an
            // empty object, and any "#" fragment stays inside the last value.
            int index = url.indexOf("?");
            if (index > -1) {
                result = new JSONObject();
                // For example, "a=1&b&c=&d=x%3D=" gives {"a":"1","d":"x=="}. Values are split at the
                // first "=", URL-decoded and stored as strings.
                String[] params = url.substring(index + 1).split("&");
                for (int i = 0; i < params.length; i++) {
                    String[] args = params[i].split("=", 2);
                    // parameters without a value are skipped
                    if (args.length < 2 || args[1].isEmpty()) {
                        continue;
                    }
                    try {
                        // Keys are not decoded, and a later duplicate key overwrites an earlier
                        // one. A malformed escape such as "%zz" throws, so only that parameter is
                        // dropped.
                        result.putOpt(args[0], URLDecoder.decode(args[1], "UTF-8"));
                    } catch (Exception e) {

                    }
                }
            }
        }
        return result;
    }

    /**
     * String对象转换为JSONObject
     */
    public static JSONObject string2JSON(String source) {
        JSONObject result = null;
        // Null or empty text returns null, while text that is not valid JSON returns an empty
        // object, so callers must handle both results.
        if (!TextUtils.isEmpty(source)) {
            try {
                result = new JSONObject(source);
            } catch (JSONException e) {
                result = new JSONObject();
            }
        }
        return result;
    }
}
