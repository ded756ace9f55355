/*
 * Wraps another listener and unwraps a server envelope. A response whose int "code" equals the
 * expected value is passed on as its "data" object. Any other code becomes an error carrying the
 * "message" text. A response without a readable int "code" is passed on whole. After one callback
 * the delegate reference is dropped, so each wrapper serves a single request.
 */
package com.sysaria.sdk.external.api;

import com.sysaria.h5game.util.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeResultListener implements INetworkListener {


    private int expectedCode;
    private INetworkListener delegate;

    public CodeResultListener(int expectCode, INetworkListener caller) {
        this.expectedCode = expectCode;
        this.delegate = caller;
    }

    /**
     * The expected code defaults to 0.
     */
    public CodeResultListener(INetworkListener l) {
        this(0, l);
    }

    @Override
    public void onError(String trace) {
        this.delegate.onError(trace);
        this.delegate = null;
    }

    @Override
    public void onFinished(JSONObject response) {
        try {
            int code = response.getInt("code");
            String msg = JSONUtils.getString(response, "message");
            if (code == this.expectedCode) {
                response = JSONUtils.getJSONObject(response, "data");
                this.delegate.onFinished(response);
            } else {
                this.delegate.onError(msg);
            }
        } catch (JSONException e) {
            // Reached when "code" is missing or not an int, for example a body of {"ret":1}; the
            // delegate then gets the unchanged response.
            this.delegate.onFinished(response);
        }
        this.delegate = null;
    }
}
