/*
 * One call per socket request, with an int state and an untyped Object payload.
 */
package com.sysaria.sdk.external.api.webproxy;

/** Result of a socket request: 0 with the reply NodeMessage, or -1 (not sent) / -2 (expired). */
public interface SocketCallback {
    void onResult(int state, Object data);
}
