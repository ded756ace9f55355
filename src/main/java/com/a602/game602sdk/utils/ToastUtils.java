/*
 * Shows a short toast from any thread by posting it to a main-looper handler.
 */
package com.a602.game602sdk.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Shows the text on the activity the SDK was registered with (see Game602Sdk.register). */
    public static void showText(final String text) {
        final Activity activity = ActivityManagerUtils.getAppManager().currentActivity();
        // With no current activity the text is dropped and nothing is shown.
        if (activity == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // The application context keeps the toast independent of the activity it was
                // looked up from.
                Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
