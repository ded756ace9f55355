/*
 * Called by SDK602 when broadcast 1 or 2 brings the init outcome.
 */
package com.ma.s602.sdk.connector;

import com.ma.s602.sdk.common.S6Result;

public interface IInitCallback {
    void onFinished(S6Result result);
}
