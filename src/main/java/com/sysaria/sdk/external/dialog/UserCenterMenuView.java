/*
 * Shows the user-centre menu. loadData fills the name label from the SDK's current user info and
 * hides buttons according to the login plugin's login type, then creates the presenter. loadData
 * writes to views that bindView looks up, so it depends on bindView having run first. Clicks
 * switch the dialog to the change-password or login template, or dismiss it.
 */
package com.sysaria.sdk.external.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.model.SZUserInfo;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.dialog.presenter.UserCenterPresenter;
import com.sysaria.sdk.external.holder.Holder;
import com.sysaria.sdk.external.playtime.ResourceHelper;

public class UserCenterMenuView extends DialogPage implements View.OnClickListener, BindCallbacks.DialogDismissListener {
    private int loginType;
    private UserCenterDialog dialog;
    private Button btnLogin, btnChangePassword, btnRegister;
    private TextView tvUsername;
    private SZUserInfo userInfo;
    public UserCenterPresenter presenter;
    @Override
    public void loadData() {
        // The username is preferred, with the uid as fallback when the username is null or empty;
        // with no user info the label keeps its layout text.
        userInfo = SysaRiaSDK.getInstance().getUserInfo();
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getUsername())) {
                tvUsername.setText(userInfo.getUsername());
            } else {
                tvUsername.setText(userInfo.getUid());
            }
        }
        loginType = SZSDK.getInstance().getLoginPlugin().getUserLoginType();

        // Login type 1 hides change-password, type 2 hides register, and any other value hides
        // both; the login button is always shown.
        if (loginType == 1) {
            btnChangePassword.setVisibility(View.GONE);
        } else if (loginType == 2) {
            btnRegister.setVisibility(View.GONE);
        } else {
            btnRegister.setVisibility(View.GONE);
            btnChangePassword.setVisibility(View.GONE);
        }
        getPresenter();
    }

    @Override
    public void bindView(View view, BaseDialog dialog) {
        this.dialog = (UserCenterDialog) dialog;
        btnLogin = view.findViewById(ResourceHelper.getViewId("btn_login"));
        btnChangePassword = view.findViewById(ResourceHelper.getViewId("btn_change_password"));
        btnRegister = view.findViewById(ResourceHelper.getViewId("btn_register"));
        tvUsername = view.findViewById(ResourceHelper.getViewId("tv_username"));
        view.findViewById(ResourceHelper.getViewId("fl_back")).setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnChangePassword.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_usercenter_1");
    }

    @Override
    public void release() {
        if (presenter!=null)
            presenter.clearValue();
        dialog = null;
        // Unlike the other pages, the presenter is also dropped here, so a later getPresenter
        // builds and registers a new one.
        presenter = null;

    }

    /**
     * Lazily creates the presenter and registers this page on it; repeat calls reuse it until
     * release clears it.
     */
    public Holder getPresenter() {
        if (presenter==null){
            presenter = new UserCenterPresenter();
            presenter.setValue(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==ResourceHelper.getViewId("btn_change_password")){
            dialog.switchTemplate(DialogTemplateType.CHANGE_PASSWORD_LAYOUT);
        }else if (view.getId()==ResourceHelper.getViewId("btn_login")){
            dialog.switchTemplate(DialogTemplateType.LOGIN_LAYOUT);
        }else if (view.getId()==ResourceHelper.getViewId("btn_register")){
            //注册按钮在此不做处理
        }else if (view.getId()==ResourceHelper.getViewId("fl_back")){
            dialog.dismiss();
        }
    }
}
