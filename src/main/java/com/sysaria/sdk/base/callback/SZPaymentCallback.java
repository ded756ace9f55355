/*
 * Payment events for the game, each carrying an order id; only failure adds a message.
 */
package com.sysaria.sdk.base.callback;

public interface SZPaymentCallback {
    void onPaySuccess(String orderId);

    void onCreateOrderSuccess(String orderId);

    void onPayFailed(String orderId, String msg);
}
