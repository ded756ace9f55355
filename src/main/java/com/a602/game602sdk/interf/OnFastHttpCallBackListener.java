/*
 * Callback for OkhttpServer.postFastLogin: onSuccess or onError, then onLockOpen, all on the main
 * thread.
 */
package com.a602.game602sdk.interf;

import java.util.Map;

public interface OnFastHttpCallBackListener {
    void onSuccess(Map<Object, Object> map);

    void onError();

    /** Always called once the request is over, so the caller's request lock opens. */
    void onLockOpen();
}
