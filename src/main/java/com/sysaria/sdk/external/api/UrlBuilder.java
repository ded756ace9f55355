/*
 * Joins base URLs and paths, and checks for an http or https scheme.
 */
package com.sysaria.sdk.external.api;

public class UrlBuilder {

    /** A base URL of ApiUrls and a path ("/login"). */
    public static String buildUrl(String base, String path) {
        // Plain concatenation with no slash added or removed, so a base ending in / plus /login
        // gives //login.
        return base + path;
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
