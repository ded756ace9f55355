/*
 * Holds an order result as one JSON string, set through its only setter.
 */
package com.sysaria.sdk.base.model;

public class SZOrderResultInfo {
    private String orderInfoJson;

    public void setOrderInfoJson(String orderInfoJson) {
        this.orderInfoJson = orderInfoJson;
    }
}
