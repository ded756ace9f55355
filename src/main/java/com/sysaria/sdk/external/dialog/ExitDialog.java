/*
 * Shows an exit-confirmation dialog whose two buttons share one click listener: the back-to-game
 * button only dismisses, and the exit button dismisses and then ends the whole process.
 */
package com.sysaria.sdk.external.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.basedialog.ViewHelper;
import com.sysaria.sdk.external.playtime.ResourceHelper;

/**
 * 退出弹框
 */
public class ExitDialog extends BaseDialog {


    /**
     * Attaches an empty Bundle so the fragment always has arguments, though none are read here.
     */
    public static ExitDialog newInstance() {
        Bundle args = new Bundle();
        ExitDialog fragment = new ExitDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_exit_game");
    }

    @Override
    public void setupViews(ViewHelper viewHelper, final BaseDialog dialog) {
        View.OnClickListener clickListener  =new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IDs are looked up by resource name at run time, so the comparison matches
                // whatever integer the host app assigns.
                if(v.getId()== ResourceHelper.getViewId("tv_back_game")){
                    dialog.dismiss();
                }else {
                    // The else branch covers every ID other than tv_back_game; listeners are set
                    // only on the two views below, so only tv_exit_game gets here.
                    dialog.dismiss();
                    System.exit(0);
                }
            }
        };
        viewHelper.setClickListener(ResourceHelper.getViewId("tv_back_game"),clickListener);
        viewHelper.setClickListener(ResourceHelper.getViewId("tv_exit_game"),clickListener);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
