/*
 * Shows toasts from any thread by posting them to the UI thread, with a short-duration shortcut.
 */
package com.sysaria.sdk.external.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.sysaria.sdk.utils.ThreadUtils;

public class ToastUtils2 {



    public static void show2(Context context, String text) {
        showWithDuration(context, text, Toast.LENGTH_SHORT);
    }

    public static void showWithDuration(final Context context, final String text, final int duration) {
        // Null or empty text shows nothing and posts nothing.
        if (!TextUtils.isEmpty(text)) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The context and text are captured and used when the posted task runs.
                    Toast.makeText(context, text, duration).show();
                }
            });
        }
    }






}
