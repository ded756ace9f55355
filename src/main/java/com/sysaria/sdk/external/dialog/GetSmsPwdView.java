/*
 * Shows the page where a user enters an account name to request an SMS code for resetting a
 * password inside UserCenterDialog. bindView wires the views and seeds the name field from the
 * dialog's account. loadData then creates the presenter and replaces that text with the name saved
 * in preferences, so bindView must run first. Confirming validates the name, shows loading, stores
 * it on the dialog and asks ForgetPasswordPresenter to send a code. The presenter answers through
 * onCodeSent or onSendCodeFailed, and both re-enable the button.
 */
package com.sysaria.sdk.external.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sysaria.sdk.utils.SpUtils;
import com.sysaria.sdk.utils.ThreadUtils;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.utils.ToastUtils2;
import com.sysaria.sdk.external.dialog.presenter.ForgetPasswordPresenter;
import com.sysaria.sdk.external.holder.Holder;
import com.sysaria.sdk.external.playtime.ResourceHelper;

public class GetSmsPwdView extends DialogPage implements View.OnClickListener, BindCallbacks.DialogAlertListener {
    private EditText usernameInput;
    private EditText passwordInput;
    /**
     * Set in bindView and set back to null in release; the failure callback checks for null before
     * using it.
     */
    UserCenterDialog dialog;
    private TextView sendCodeView;
    private Button confirmButton;
    private ForgetPasswordPresenter presenter;

    /**
     * Switches both the enabled flag and the background drawable. The label is reset to
     * "text_send" only when the button is enabled again, so disabling it leaves the current text
     * in place.
     */
    private void updateConfirmState(boolean available) {
        confirmButton.setEnabled(available);
        confirmButton.setBackgroundResource(available ? ResourceHelper.getDrawableId("rgsdk_button_confirm_selector") : ResourceHelper.getDrawableId("rgsdk_gray_shape"));
        if (available) {
            confirmButton.setText(ResourceHelper.getString("text_send"));
        }
    }

    @Override
    public void loadData() {
        createPresenter();
        // Reads through dialog.getActivity(), so dialog must already be set by bindView. On a
        // first run the default "" is returned, and the selection below becomes 0.
        String savedName = loadSavedUserName();
        usernameInput.setText(savedName);
        // Puts the cursor after the last character, so the user can append or delete from the end.
        usernameInput.setSelection(savedName.length());
    }

    @Override
    public void bindView(View view, BaseDialog baseDialog) {
        dialog = (UserCenterDialog) baseDialog;
        usernameInput = (EditText) view.findViewById(ResourceHelper.getViewId("edt_username"));
        passwordInput = (EditText) view.findViewById(ResourceHelper.getViewId("edt_password"));
        // This value is shown only until loadData overwrites the field with the saved name.
        usernameInput.setText(dialog.getAccount());
        view.findViewById(ResourceHelper.getViewId("fl_back")).setOnClickListener(this);
        TextView textView = (TextView) view.findViewById(ResourceHelper.getViewId("tv_send_code"));
        sendCodeView = textView;
        textView.setOnClickListener(this);
        Button button = (Button) view.findViewById(ResourceHelper.getViewId("btn_confirm"));
        confirmButton = button;
        button.setOnClickListener(this);
        view.findViewById(ResourceHelper.getViewId("ll_contact")).setOnClickListener(this);
    }

    @Override
    public void onResetPasswordFailed(String error) {
    }

    @Override
    public void onPasswordReset(String account, String password) {
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_sms_get_pwd");
    }

    @Override
    public void onCodeSent(String message) {
        // On success the button is restored and the dialog moves to the SET_SMS_PWD template
        // before the loading indicator is removed.
        updateConfirmState(true);
        dialog.switchTemplate(DialogTemplateType.SET_SMS_PWD);
        dialog.dismissLoading();
    }

    @Override
    public void release() {
        ForgetPasswordPresenter forgetPasswordPresenter = presenter;
        if (forgetPasswordPresenter != null) {
            forgetPasswordPresenter.clearValue();
        }
        dialog = null;
    }

    @Override
    public void onSendCodeFailed(String str) {
        updateConfirmState(true);
        UserCenterDialog userCenterDialog = dialog;
        if (userCenterDialog != null) {
            ToastUtils2.show2(userCenterDialog.getActivity(), str);
            dialog.dismissLoading();
        }
    }

    /**
     * Creates the presenter once and registers this page with setValue so callbacks come back
     * here. Later calls return the same instance.
     */
    public Holder createPresenter() {
        if (presenter == null) {
            ForgetPasswordPresenter forgetPasswordPresenter = new ForgetPasswordPresenter();
            presenter = forgetPasswordPresenter;
            forgetPasswordPresenter.setValue(this);
        }
        return presenter;
    }

    public String loadSavedUserName() {
        return (String) SpUtils.get(dialog.getActivity(), "loginUserName", "");
    }

    @Override
    public void onClick(View view) {
        // View ids come from ResourceHelper at run time, not as constants, so the clicked id is
        // matched with an if-else chain.
        if (view.getId() == ResourceHelper.getViewId("fl_back")) {
            dialog.switchTemplate(DialogTemplateType.LOGIN_LAYOUT);
        } else if (view.getId() == ResourceHelper.getViewId("ll_contact")) {
            dialog.switchTemplate(DialogTemplateType.FORGET_PASSWORD_LAYOUT);
        } else if (view.getId() == ResourceHelper.getViewId("btn_confirm")) {
            // The name is trimmed, so input made only of spaces, such as "   ", counts as empty
            // and shows msg_username_nil instead of the format message.
            String username = usernameInput.getText().toString().trim();
            if (username.isEmpty()) {
                ToastUtils2.show2(dialog.getActivity(), ResourceHelper.getString("msg_username_nil"));
            } else if (!ThreadUtils.isValidUsername(username)) {
                ToastUtils2.show2(dialog.getActivity(), ResourceHelper.getString("msg_invalid_username"));
            } else {
                UserCenterDialog userCenterDialog = dialog;
                if (userCenterDialog != null) {
                    userCenterDialog.showLoading();
                    // The account is stored on the dialog so a page that reads
                    // dialog.getAccount(), as bindView does, sees the name just entered.
                    dialog.setAccount(username);
                }
                presenter.sendCode(username);
                // Disabled until onCodeSent or onSendCodeFailed runs, which blocks a second
                // request while one is pending.
                updateConfirmState(false);
            }
        }
    }
}
