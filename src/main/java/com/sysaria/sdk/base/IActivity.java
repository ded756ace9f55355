/*
 * Mirrors eleven Activity callbacks for the SDK. The lifecycle ones carry the Activity, but the
 * result, configuration, new-intent and permission callbacks carry only Android's values. An
 * implementation that needs the Activity there must keep one from an earlier call.
 */
package com.sysaria.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * The game activity's lifecycle and results, forwarded to the SDK.
 */
public interface IActivity {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onPause(Activity activity);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);
}
