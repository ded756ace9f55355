/*
 * Declares what each dialog page supplies: layout id, data loading, binding to a root view and its
 * dialog, and release.
 */
package com.sysaria.sdk.external.dialog;

import android.view.View;

import com.sysaria.sdk.external.basedialog.BaseDialog;

public abstract class DialogPage {

    public abstract void loadData();

    public abstract void bindView(View root, BaseDialog dialog);

    public abstract int getLayoutId();

    public abstract void release();
}
