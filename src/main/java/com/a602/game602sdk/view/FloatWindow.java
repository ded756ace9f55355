package com.a602.game602sdk.view;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.a602.game602sdk.utils.CommonUtils;

/**
 * 悬浮窗: the 602 button over the game's screen (its side from CommonUtils.FLOAT_VIEW_LOCATION:
 * 1 left, 2 right, 0 none), with a red dot while there are new gifts or messages.
 */
public class FloatWindow {
    private final Activity activity;
    private final FrameLayout root;
    private final View redDot;
    private int screenHeight;

    public FloatWindow(Activity activity) {
        this.activity = activity;
        root = new FrameLayout(activity);
        root.setId(id("s602_float_root"));
        ImageView icon = new ImageView(activity);
        icon.setId(id("s602_float_icon"));
        icon.setImageResource(activity.getResources().getIdentifier("s602_float_icon", "drawable", activity.getPackageName()));
        root.addView(icon, new FrameLayout.LayoutParams(dp(48), dp(48)));
        redDot = new View(activity);
        redDot.setId(id("s602_float_red_dot"));
        redDot.setBackgroundResource(activity.getResources().getIdentifier("s602_red_dot", "drawable", activity.getPackageName()));
        redDot.setVisibility(View.GONE);
        root.addView(redDot, new FrameLayout.LayoutParams(dp(10), dp(10), Gravity.TOP | Gravity.END));
        root.setVisibility(View.GONE);
        getScrenAndHeadSize();
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(root, params());
    }

    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private int dp(int dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density);
    }

    private FrameLayout.LayoutParams params() {
        int side = CommonUtils.FLOAT_VIEW_LOCATION == 2 ? Gravity.END : Gravity.START;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, side | Gravity.TOP);
        lp.topMargin = screenHeight / 3;
        return lp;
    }

    /** Shows the button, unless the server turned the float window off. */
    public void showViews() {
        root.setVisibility(CommonUtils.FLOAT_VIEW_LOCATION == 0 ? View.GONE : View.VISIBLE);
    }

    public void hintView() {
        root.setVisibility(View.GONE);
    }

    /** Shows the red dot when there is something new (CommonUtils.CHILD_SHOW). */
    public void showIcon() {
        redDot.setVisibility(CommonUtils.CHILD_SHOW == 0 ? View.GONE : View.VISIBLE);
    }

    public void hintIcon() {
        redDot.setVisibility(View.GONE);
    }

    /** Measures the screen again (after a rotation) and puts the button back on its side. */
    public void getScrenAndHeadSize() {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        if (root.getParent() != null) {
            root.setLayoutParams(params());
        }
    }

    public void destroy() {
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }
}
