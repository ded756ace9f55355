/*
 * Shows the logout confirmation page inside UserCenterDialog. Closing and going back to the game
 * both just dismiss the dialog. Confirming logs out through SysaRiaSDK with the dialog's activity,
 * then switches the same dialog to the login template so the user can sign in again. There is no
 * presenter, and createPresenter returns null.
 */
package com.sysaria.sdk.external.dialog;

import android.view.View;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.holder.Holder;
import com.sysaria.sdk.external.playtime.ResourceHelper;

public class LogoutView extends DialogPage implements View.OnClickListener {
    private UserCenterDialog dialog;

    @Override
    public void loadData() {
        createPresenter();
    }

    @Override
    public void bindView(View view, BaseDialog baseDialog) {
        dialog = (UserCenterDialog) baseDialog;
        view.findViewById(ResourceHelper.getViewId("tv_back_game")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getViewId("btn_confirm")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getViewId("fl_close")).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_logout");
    }

    @Override
    public void release() {
        dialog = null;
    }

    public Holder createPresenter() {
        return null;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceHelper.getViewId("fl_close")) {
            dialog.dismiss();
        } else if (view.getId() == ResourceHelper.getViewId("btn_confirm")) {
            // Logout runs before the template switch, so the login page appears only after the
            // logout call returns.
            SysaRiaSDK.getInstance().logout(dialog.getActivity());
            dialog.switchTemplate(DialogTemplateType.LOGIN_LAYOUT);
        } else if (view.getId() == ResourceHelper.getViewId("tv_back_game")) {
            dialog.dismiss();
        }
    }
}
