/*
 * A fragment dialog that hands its actions to a caller-set DialogListener, saves that listener in
 * the state bundle, reads it back in onCreate and drops it when the view is destroyed.
 */
package com.sysaria.sdk.external.basedialog;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Fragment基dialog
 */
public class AppDialog extends BaseDialog {

    private DialogListener listener;

    public AppDialog() {
    }

    /**
     * Returns this so that setup calls can be chained.
     */
    public AppDialog setListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getLayoutId(){
        return layoutId;
    }

    @Override
    public void onAction(ViewHelper viewHelper, BaseDialog dialog) {
        if(listener != null){
            listener.onAction(viewHelper, dialog);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A listener rebuilt from a parcel comes from DialogListener.CREATOR, and that
            // listener's onAction has an empty body.
            listener = savedInstanceState.getParcelable("listener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("listener", listener);
    }


}
