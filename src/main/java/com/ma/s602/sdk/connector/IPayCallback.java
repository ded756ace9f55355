/*
 * Gets at most one PayResult per pay call from SDK602.
 */
package com.ma.s602.sdk.connector;

import com.ma.s602.sdk.entiy.PayResult;

public interface IPayCallback {
    void onFinished(PayResult payResult);
}
