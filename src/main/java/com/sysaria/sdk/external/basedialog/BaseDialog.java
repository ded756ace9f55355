/*
 * Base for dialog fragments. onCreateView inflates the subclass layout and runs three hooks in a
 * fixed order, and onStart applies the stored settings to the Dialog's window. Settings made
 * before show are only held in fields, because the Dialog and its Window exist only once the
 * fragment has started.
 */
package com.sysaria.sdk.external.basedialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Fragment基dialog: inflates getLayoutId() and hands the views to the subclass hooks. The
 * settings below are kept until the Dialog exists and applied in onStart.
 */
public abstract class BaseDialog extends DialogFragment {

    protected int layoutId;
    /**
     * Defaults to true, but onStart also requires isCancelable() before closing on an outside
     * touch.
     */
    private boolean cancelableOutside = true;
    /**
     * A fraction of the screen width. The default of 0 leaves the window size as it is.
     */
    private float widthRatio;
    /**
     * Takes precedence over widthRatio in onStart.
     */
    private boolean fullScreen;

    public abstract int getLayoutId();

    public void initView(ViewHelper viewHelper, BaseDialog dialog) {
    }

    public void setupViews(ViewHelper viewHelper, BaseDialog dialog) {
    }

    public void onAction(ViewHelper viewHelper, BaseDialog dialog) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment attaches the returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        ViewHelper viewHelper = ViewHelper.of(view);
        // The hooks run in the order initView, setupViews, onAction on the same ViewHelper, so
        // later hooks can rely on views prepared by earlier ones.
        initView(viewHelper, this);
        setupViews(viewHelper, this);
        onAction(viewHelper, this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // setCanceledOnTouchOutside(true) would also undo setCancelable(false).
        dialog.setCanceledOnTouchOutside(cancelableOutside && isCancelable());
        Window window = dialog.getWindow();
        // A transparent background lets the layout's own shape show instead of the default dialog
        // frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (fullScreen) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (widthRatio > 0) {
            // For example, a display 1080 pixels wide and a ratio of 0.8 give 864; the height
            // follows the content.
            int width = (int) (getResources().getDisplayMetrics().widthPixels * widthRatio);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Returns this so calls can be chained, unlike the other setters.
     */
    public BaseDialog setCancelableOutside(boolean cancelableOutside) {
        this.cancelableOutside = cancelableOutside;
        return this;
    }

    public void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void show(FragmentManager fragmentManager) {
        // The simple class name serves as the fragment tag.
        show(fragmentManager, getClass().getSimpleName());
    }
}
