/*
 * Holds one proxied HTTP reply; content has no setter, so it stays null until a JSON reader fills
 * the field.
 */
package com.sysaria.sdk.external.api.webproxy.model;

/** The reply of a socket request, read from JSON: the HTTP reply text in content. */
public class ProxyResponse {
    private String content;

    public String getContent() {
        return content;
    }
}
