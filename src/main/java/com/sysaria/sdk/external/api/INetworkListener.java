/*
 * Outcome of one network call: the reply as a JSONObject, or an error message.
 */
package com.sysaria.sdk.external.api;

import org.json.JSONObject;

public interface INetworkListener {
    void onFinished(JSONObject response);

    void onError(String message);
}
