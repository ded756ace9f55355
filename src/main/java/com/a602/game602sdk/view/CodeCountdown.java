/*
 * Runs a code button's countdown by re-queuing itself once a second on the main thread. Each tick
 * rewrites the button text, and the last tick makes the button clickable again.
 */
package com.a602.game602sdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.a602.game602sdk.utils.CommonUtils;

/**
 * The "get code" button's 60 s countdown: HttpUtils.postGetCode starts it (message 1 after 1 s)
 * once the code is sent; at 0 the button can be tapped again.
 */
public class CodeCountdown extends Handler {
    private final Activity activity;
    private final TextView button;
    private int seconds = 60;

    public CodeCountdown(Activity activity, TextView button) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any message counts as a tick. Starting from 60, the first tick shows 59 and the
        // fifty-ninth shows 1. The sixtieth reaches 0, resets to 60 for the next run and restores
        // the button's text and colour.
        seconds--;
        if (seconds > 0) {
            button.setText(CommonUtils.getString(activity, "cxhq") + "(" + seconds + ")");
            sendEmptyMessageDelayed(1, 1000);
        } else {
            seconds = 60;
            button.setClickable(true);
            button.setText(CommonUtils.getString(activity, "s602_get_code"));
            button.setTextColor(Color.parseColor("#1E88E5"));
        }
    }
}
