/*
 * Builds the floating button in code and adds it to the activity's content view, so it sits in the
 * activity's own layout rather than a separate window. It starts hidden: showViews and hideView
 * toggle the button, and showIcon and hideIcon toggle its red dot. A tap opens a menu built from
 * CommonUtils.iconJson, requesting that list first while it is null. One main-thread handler
 * receives the replies that open the menu or show the customer service details.
 */
package com.a602.game602sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.SharedPreferencesUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 悬浮窗: the 602 button over the game's screen (its side from CommonUtils.FLOAT_VIEW_LOCATION:
 * 1 left, 2 right, 0 none), with a red dot while there are new gifts or messages. A tap opens
 * the menu the server lists (HttpUtils.postIconList): the account page and the customer service.
 */
public class FloatWindow {
    private final Activity activity;
    private final FrameLayout root;
    private final View redDot;
    /**
     * Set by getScreenAndHeadSize; params() places the button a third of the way down it.
     */
    private int screenHeight;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Code 3 opens the menu; code 1 carries a map of customer service entries in obj;
            // other codes are ignored.
            if (msg.what == 3) {
                showMenu();
            } else if (msg.what == 1) {
                StringBuilder text = new StringBuilder();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) msg.obj).entrySet()) {
                    // Each entry becomes one line: the s602_service_ text for its key, a colon and
                    // the value. For example, key k with value v gives "<s602_service_k text>: v".
                    // trim drops the final newline.
                    text.append(CommonUtils.getString(FloatWindow.this.activity, "s602_service_" + e.getKey()))
                            .append(": ").append(e.getValue()).append('\n');
                }
                new AlertDialog.Builder(FloatWindow.this.activity)
                        .setTitle(CommonUtils.getString(FloatWindow.this.activity, "s602_menu_service"))
                        .setMessage(text.toString().trim())
                        .setPositiveButton(CommonUtils.getString(FloatWindow.this.activity, "s602_ok"), null)
                        .show();
            }
        }
    };

    public FloatWindow(Activity activity) {
        this.activity = activity;
        root = new FrameLayout(activity);
        root.setId(id("s602_float_root"));
        ImageView icon = new ImageView(activity);
        icon.setId(id("s602_float_icon"));
        icon.setImageResource(activity.getResources().getIdentifier("s602_float_icon", "drawable", activity.getPackageName()));
        root.addView(icon, new FrameLayout.LayoutParams(dp(48), dp(48)));
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null list has never been loaded, so it is requested and the reply goes to
                // handler; after that the cached list is used with no new request.
                if (CommonUtils.iconJson == null) {
                    HttpUtils.postIconList(FloatWindow.this.activity, handler);
                } else {
                    showMenu();
                }
            }
        });
        redDot = new View(activity);
        redDot.setId(id("s602_float_red_dot"));
        redDot.setBackgroundResource(activity.getResources().getIdentifier("s602_red_dot", "drawable", activity.getPackageName()));
        redDot.setVisibility(View.GONE);
        root.addView(redDot, new FrameLayout.LayoutParams(dp(10), dp(10), Gravity.TOP | Gravity.END));
        root.setVisibility(View.GONE);
        // Must run before params() below, or the top margin would use a screen height of 0; root
        // has no parent yet, so this call only measures.
        getScreenAndHeadSize();
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(root, params());
    }

    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private int dp(int dp) {
        // At density 2.0, 48 dp gives 96 px; the cast drops any fraction.
        return (int) (dp * activity.getResources().getDisplayMetrics().density);
    }

    private FrameLayout.LayoutParams params() {
        // Only 2 puts the button on the right; 1 and 0 both give the left, and showViews keeps it
        // hidden for 0.
        int side = CommonUtils.FLOAT_VIEW_LOCATION == 2 ? Gravity.END : Gravity.START;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, side | Gravity.TOP);
        // For a screen 1920 px high the margin is 640 px.
        lp.topMargin = screenHeight / 3;
        return lp;
    }

    /** The menu; opening it counts the new gifts as seen. */
    private void showMenu() {
        // Stores 1 under the user's id and hides the red dot, so the menu needs a logged-in user.
        SharedPreferencesUtils.setInt(activity, ToolsBeanUtils.getIntence().getGameUserBean().getUser_id(), 1);
        hideIcon();
        final List<String> keys = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // iconJson must be a list of maps. keys keeps each item's key at its label's index, so a
        // tap's position maps back to the key.
        for (Object item : (List<?>) CommonUtils.iconJson) {
            String key = String.valueOf(((Map<?, ?>) item).get("key"));
            keys.add(key);
            names.add(CommonUtils.getString(activity, "s602_menu_" + key));
        }
        new AlertDialog.Builder(activity)
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only account and service do anything; tapping any other key just closes
                        // the list.
                        if (keys.get(which).equals("account")) {
                            new AccountView(activity).show();
                        } else if (keys.get(which).equals("service")) {
                            HttpUtils.postCusSer(activity, handler);
                        }
                    }
                })
                .show();
    }

    /** Shows the button, unless the server turned the float window off. */
    public void showViews() {
        root.setVisibility(CommonUtils.FLOAT_VIEW_LOCATION == 0 ? View.GONE : View.VISIBLE);
    }

    public void hideView() {
        root.setVisibility(View.GONE);
    }

    /** Shows the red dot when there is something new (CommonUtils.CHILD_SHOW). */
    public void showIcon() {
        redDot.setVisibility(CommonUtils.CHILD_SHOW == 0 ? View.GONE : View.VISIBLE);
    }

    public void hideIcon() {
        redDot.setVisibility(View.GONE);
    }

    /** Measures the screen again (after a rotation) and puts the button back on its side. */
    public void getScreenAndHeadSize() {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        // Re-applied only once the button is attached; before that, the constructor applies
        // params() when it adds the button.
        if (root.getParent() != null) {
            root.setLayoutParams(params());
        }
    }

    public void destroy() {
        // After removal the parent is null, so a second call does nothing.
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }
}
