/*
 * Immutable init outcome: SDK602 builds code 4 with null data on success, and code 2 with a
 * message on failure.
 */
package com.ma.s602.sdk.common;

/**
 * 初始化结果：code 4 为成功，其他为失败，data 为说明
 */
public class S6Result {
    private final int code;
    private final String data;

    public S6Result(int code, String data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
