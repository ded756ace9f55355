/*
 * Keeps one shared object whose init, login and registration calls only log under the TouTiaoSdk
 * tag, adding the user id for login and registration.
 */
package com.a602.game602sdk.utils;

import android.app.Activity;
import android.util.Log;

/**
 * Wrapper of the TouTiao ad/attribution SDK. That SDK is served by no registry, so this wrapper
 * only logs what it is told.
 */
public class TouTiaoSdk {
    /**
     * Created when the class loads, so the getter needs no lazy check.
     */
    private static final TouTiaoSdk INSTANCE = new TouTiaoSdk();

    public static TouTiaoSdk getTouTiaoSdk() {
        return INSTANCE;
    }

    public void initToutiao(Activity activity) {
        Log.i("TouTiaoSdk", "init");
    }

    public void loginSuccess(String userId) {
        Log.i("TouTiaoSdk", "loginSuccess " + userId);
    }

    public void registerSuccess(String userId) {
        Log.i("TouTiaoSdk", "registerSuccess " + userId);
    }
}
