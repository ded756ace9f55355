/*
 * Callback for postString and getString: onSuccess only for an accepted reply, then onLockOpen, on
 * the main thread.
 */
package com.a602.game602sdk.interf;

import java.util.Map;

public interface OnHttpCallBackListener {
    void onSuccess(Map<Object, Object> map);

    /** Always called once the request is over, so the caller's request lock opens. */
    void onLockOpen();
}
