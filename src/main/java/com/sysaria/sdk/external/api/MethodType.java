/*
 * The two HTTP methods a request can be sent with.
 */
package com.sysaria.sdk.external.api;

public enum MethodType {
    GET,
    POST
}
