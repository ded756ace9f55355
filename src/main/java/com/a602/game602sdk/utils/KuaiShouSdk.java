/*
 * Keeps one shared object whose init, resume, pause and registration calls only write a line to
 * the Android log under the KuaiShouSdk tag; the activity arguments are never used.
 */
package com.a602.game602sdk.utils;

import android.app.Activity;
import android.util.Log;

/**
 * Wrapper of the KuaiShou ad/attribution SDK. That SDK is served by no registry, so this wrapper
 * only logs what it is told.
 */
public class KuaiShouSdk {
    /**
     * Created when the class loads, so the getter needs no lazy check or lock.
     */
    private static final KuaiShouSdk INSTANCE = new KuaiShouSdk();

    public static KuaiShouSdk getKuaiShouSdk() {
        return INSTANCE;
    }

    public void initKuaiShou(Activity activity) {
        Log.i("KuaiShouSdk", "init");
    }

    public void resume(Activity activity) {
        Log.i("KuaiShouSdk", "resume");
    }

    public void pause(Activity activity) {
        Log.i("KuaiShouSdk", "pause");
    }

    public void registerSuccess() {
        Log.i("KuaiShouSdk", "registerSuccess");
    }
}
