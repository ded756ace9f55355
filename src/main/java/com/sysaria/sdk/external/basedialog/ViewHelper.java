/*
 * Wraps a dialog's root view and caches child lookups by id, so later calls for the same id skip
 * findViewById.
 */
package com.sysaria.sdk.external.basedialog;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * 提供Dialog控件
 */
public class ViewHelper {
    private View view;
    private SparseArray<View> views;

    private ViewHelper(View view){
        this.view = view;
        views = new SparseArray<>();
    }

    public static ViewHelper of(View view) {
        return new ViewHelper(view);
    }

    /**
     * 获取dialog的控件
     */
    public <T extends View> T findView(int viewId) {
        View v = views.get(viewId);
        if(v == null) {
            // A missing id yields null, and that null is cached. setClickListener and setText then
            // throw on it, and setText also throws ClassCastException if the view is not a
            // TextView.
            v = view.findViewById(viewId);
            views.put(viewId, v);
        }

        return (T)v;
    }

    /**
     * 设置dialog的控件点击事件
     */
    public void setClickListener(int viewId, View.OnClickListener listener) {
        findView(viewId).setOnClickListener(listener);
    }

    /**
     * 设置TextView显示的字符串
     */
    public void setText(int viewId, String text) {
        TextView tv = findView(viewId);
        tv.setText(text);
    }
}
