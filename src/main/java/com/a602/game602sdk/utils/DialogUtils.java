/*
 * Shows the SDK's two dialogs over a game activity. In the exit confirmation, each button hands
 * Game602Sdk an action code, and the confirm button also closes the app's activities. Closing the
 * notice lets Game602Sdk show the float window. All fixed texts come from the app's string
 * resources through CommonUtils.getString.
 */
package com.a602.game602sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.a602.game602sdk.Game602Sdk;

import java.util.Map;

/**
 * 退出与公告对话框
 */
public class DialogUtils {

    /** The exit dialog: the server's msg; the answer is broadcast (19 exit, 20 stay), and exit closes the game's activities. */
    public static void showExit(final Activity activity, Map<Object, Object> map) {
        Object msg = map.get("msg");
        // A null or empty msg falls back to the s602_exit_msg text. Closing the dialog with the
        // back key calls neither listener, so no action is set.
        new AlertDialog.Builder(activity)
                .setTitle(CommonUtils.getString(activity, "s602_exit_title"))
                .setMessage(msg == null || msg.toString().isEmpty() ? CommonUtils.getString(activity, "s602_exit_msg") : msg.toString())
                .setPositiveButton(CommonUtils.getString(activity, "s602_exit_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The action is set before AppExit closes the activities.
                        Game602Sdk.getIntence().setAction(19);
                        ActivityManagerUtils.getAppManager().AppExit(activity);
                    }
                })
                .setNegativeButton(CommonUtils.getString(activity, "s602_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Game602Sdk.getIntence().setAction(20);
                    }
                })
                .show();
    }

    /** The notice; once it is closed the float window may show. */
    public static void showNotice(Activity activity, String msg) {
        new AlertDialog.Builder(activity)
                .setTitle(CommonUtils.getString(activity, "s602_notice_title"))
                .setMessage(msg)
                .setPositiveButton(CommonUtils.getString(activity, "s602_ok"), null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    // Runs however the dialog closes: the OK button, the back key or a touch
                    // outside it.
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Game602Sdk.getIntence().setShowNotice(true);
                        Game602Sdk.getIntence().showFloatView();
                    }
                })
                .show();
    }
}
