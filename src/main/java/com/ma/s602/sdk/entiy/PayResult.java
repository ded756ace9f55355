/*
 * Immutable pay code; SDK602 turns PayView's 16, 17 and 18 into 5, 7 and 6.
 */
package com.ma.s602.sdk.entiy;

/**
 * 支付结果：5 成功，7 取消，其他为失败
 */
public class PayResult {
    private final int code;

    public PayResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
