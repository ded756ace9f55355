/*
 * Shows a real-name authentication form for a name and an identity card number, validated locally,
 * then submitted through RealNameAuthPresenter. Boolean dialog arguments can hide the close and
 * experience buttons. On success the user profile cached by the login plugin is updated, the init
 * helper is marked as authenticated and the dialog closes. On failure only a toast is shown.
 * Closing reports login status. Choosing experience dismisses the dialog and may start the SDK
 * timer.
 */
package com.sysaria.sdk.external.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.utils.ThreadUtils;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.UserCenterManager;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.utils.ToastUtils2;
import com.sysaria.sdk.external.dialog.presenter.RealNameAuthPresenter;
import com.sysaria.sdk.external.holder.Holder;
import com.sysaria.sdk.external.model.PaymentOrder;
import com.sysaria.sdk.external.playtime.ResourceHelper;

public class RealAuthView extends DialogPage implements View.OnClickListener, BindCallbacks.DialogSelectListener {
    private EditText nameInput;
    private EditText cardInput;
    RealNameAuthPresenter presenter;
    UserCenterDialog dialog;
    /**
     * Keys into the dialog's arguments bundle. A missing key reads as true, so both buttons stay
     * visible unless a caller passes false.
     */
    public static String SHOW_CLOSE_VIEW_KEY = "showCloseView";
    public static String SHOW_PLAY_VIEW_KEY = "showPlayView";

    /**
     * Used as they are when the dialog has no arguments bundle at all.
     */
    private boolean showCloseView = true;
    private boolean showPlayView = true;

    /**
     * Runs the checks in order: name empty, card empty, name format, then card format. The first
     * one that fails shows its toast and nothing is sent.
     */
    private void submitAuth() {
        String name = nameInput.getText().toString().trim();
        String card = cardInput.getText().toString().trim();
        if (name.isEmpty()) {
            ToastUtils2.show2(dialog.getActivity(), ResourceHelper.getString("msg_name_nil"));
        } else if (card.isEmpty()) {
            ToastUtils2.show2(dialog.getActivity(), ResourceHelper.getString("msg_card_nil"));
        } else if (!ThreadUtils.isValidName(name)) {
            ToastUtils2.show2(dialog.getActivity(), ResourceHelper.getString("msg_invalid_name"));
        } else if (!ThreadUtils.isValidIdCard(card)) {
            ToastUtils2.show2(dialog.getActivity(), ResourceHelper.getString("msg_invalid_card"));
        } else {
            UserCenterDialog userCenterDialog = dialog;
            if (userCenterDialog != null) {
                userCenterDialog.showLoading();
            }
            // Loading stays visible until onAuthSuccess or onAuthFailed dismisses it.
            presenter.realNameAuth(name, card);
        }
    }

    @Override
    public void loadData() {
        createPresenter();
    }

    @Override
    public void bindView(View view, BaseDialog baseDialog) {
        dialog = (UserCenterDialog) baseDialog;
        // The arguments are read before the views are found, so the visibility calls at the end
        // use the caller's choices.
        Bundle bundle = baseDialog.getArguments();
        if (bundle != null) {
            showCloseView = bundle.getBoolean(SHOW_CLOSE_VIEW_KEY, true);
            showPlayView = bundle.getBoolean(SHOW_PLAY_VIEW_KEY, true);
        }

        nameInput = (EditText) view.findViewById(ResourceHelper.getViewId("edt_username"));
        // The card number is typed into the view with id edt_password, and the name into
        // edt_username.
        cardInput = (EditText) view.findViewById(ResourceHelper.getViewId("edt_password"));

        View closeView = view.findViewById(ResourceHelper.getViewId("fl_close"));
        closeView.setOnClickListener(this);
        View experienceView = view.findViewById(ResourceHelper.getViewId("btn_experience"));
        view.findViewById(ResourceHelper.getViewId("btn_confirm"))
                .setOnClickListener(this);
        experienceView.setOnClickListener(this);

        closeView.setVisibility(showCloseView ? View.VISIBLE : View.GONE);
        experienceView.setVisibility(showPlayView ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAuthFailed(String str) {
        UserCenterDialog userCenterDialog = dialog;
        if (userCenterDialog != null) {
            ToastUtils2.show2(userCenterDialog.getActivity(), str);
            dialog.dismissLoading();
        }
    }

    @Override
    public void onAuthSuccess(String nickName, String identityId, int age, int isAdult) {
        dialog.dismissLoading();

        UserCenterDialog userCenterDialog = dialog;
        if (userCenterDialog != null) {
            ToastUtils2.show2(userCenterDialog.getActivity(), ResourceHelper.getString("msg_real_auth_success"));

            PaymentOrder userProfile = SZSDK.getInstance().getLoginPlugin().getUserProfile();
            if (userProfile != null) {
                userProfile.setNickName(nickName);
                userProfile.setIdentityId(identityId);
                userProfile.setAge(age);
                userProfile.setIsAdult(isAdult);
            }

            // Skipped when the SDK has no init helper; the profile update above still happens.
            UserCenterManager sdkInitHelper = SZSDK.getInstance().getSdkInitHelper();
            if (sdkInitHelper != null) {
                sdkInitHelper.setAuth(true);
            }

            dialog.dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_real_auth");
    }

    @Override
    public void release() {
        RealNameAuthPresenter realNameAuthPresenter = presenter;
        if (realNameAuthPresenter != null)
            realNameAuthPresenter.clearValue();
        dialog = null;
    }

    public Holder createPresenter() {
        if (presenter == null) {
            RealNameAuthPresenter realNameAuthPresenter = new RealNameAuthPresenter();
            presenter = realNameAuthPresenter;
            realNameAuthPresenter.setValue(this);
        }

        return presenter;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceHelper.getViewId("fl_close")) {
            dialog.dismiss();
            // The login plugin reports login status after the dialog is dismissed, even though
            // authentication was not finished.
            SZSDK.getInstance().getLoginPlugin().reportLoginStatus();
        } else if (view.getId() == ResourceHelper.getViewId("btn_confirm")) {
            submitAuth();
        } else if (view.getId() == ResourceHelper.getViewId("btn_experience")) {
            dialog.dismiss();
            SGameLog.i("start experience");
            // The timer starts only when the server config says this is not an auth channel;
            // otherwise the dialog just closes.
            if (!SZSDK.getInstance().getSdkDataManager().getServerConfig().isAuthChannel()) {
                SZSDK.getInstance().startTimer();
            }
        }
    }
}
