/*
 * Shows the registration page, which fills in a generated account name and password that the user
 * may edit. The values are then validated and passed to RegisterPresenter. The page tracks a
 * "register" event on submit, "registerFail" on failure and "registerSuccess" with the account id
 * on success. After a successful registration it logs in at once through the login plugin with the
 * same credentials, closes the dialog and forwards the login result to the SDK's login callback.
 * loadData creates the presenter, so it must run before confirm is tapped.
 */
package com.sysaria.sdk.external.dialog;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.utils.ThreadUtils;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.utils.ToastUtils2;
import com.sysaria.sdk.external.dialog.presenter.RegisterPresenter;
import com.sysaria.sdk.external.holder.Holder;
import com.sysaria.sdk.external.playtime.ResourceHelper;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class RegisterView extends DialogPage implements View.OnClickListener, BindCallbacks.DialogPromptListener {
    private EditText usernameInput;
    private EditText passwordInput;
    private EditText rePasswordInput;
    private ImageView showPwdIcon;
    private Button confirmButton;
    private TextView protocolView;
    private RegisterPresenter presenter;
    /**
     * Starts false. bindView toggles it once, so the generated password first appears unmasked.
     */
    private boolean pwdVisible;
    private UserCenterDialog dialog;

    /**
     * Builds n characters, each picked uniformly from the ten digits by a new SecureRandom. For
     * example, n = 8 can give "40718253", and n = 0 returns "".
     */
    private String randomDigits(int n) {
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();

        String digits = "0123456789";
        for (int i = 0; i < n; i++) {
            int r = random.nextInt(digits.length());
            sb.append(digits.charAt(r));
        }

        return sb.toString();
    }

    /**
     * Works like randomDigits over the 26 uppercase letters, so n = 2 can give "QK".
     */
    private String randomUpperLetters(int n) {
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();

        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for (int i = 0; i < n; i++) {
            int r = random.nextInt(letters.length());
            sb.append(letters.charAt(r));
        }

        return sb.toString();
    }

    /**
     * Flips the flag and matches the icon and masking to it: the checked icon means plain text and
     * unchecked means masked.
     */
    private void togglePwdVisibility() {
        if (pwdVisible) {
            pwdVisible = false;
            showPwdIcon.setImageResource(ResourceHelper.getDrawableId("rgsdk_pwd_unchecked"));
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            pwdVisible = true;
            showPwdIcon.setImageResource(ResourceHelper.getDrawableId("rgsdk_pwd_checked"));
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    /**
     * Checks the fields in order: either field empty, then the username format, then the password
     * format. Only the first failure is shown.
     */
    private void submitRegister() {
        String username = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        rePasswordInput.getText().toString().trim();
        if (username.isEmpty() || password.isEmpty()) {
            ToastUtils2.show2(dialog.getActivity(), ResourceHelper.getString("msg_username_pwd_nil"));
        } else if (!ThreadUtils.isValidUsername(username)) {
            ToastUtils2.show2(dialog.getActivity(), ResourceHelper.getString("msg_invalid_username"));
        } else if (!ThreadUtils.isValidPassword(password)) {
            ToastUtils2.show2(dialog.getActivity(), ResourceHelper.getString("msg_invalid_password"));
        } else {
            UserCenterDialog userCenterDialog = dialog;
            if (userCenterDialog != null) {
                userCenterDialog.showLoading();
            }
            // Tracked before the request is sent, so it counts every attempt that passes
            // validation, including ones the server later rejects.
            SysaRiaSDK.getInstance().trackEvent("register", null);
            presenter.register(dialog.getActivity(), username, password);
        }
    }

    @Override
    public void loadData() {
        createPresenter();
    }

    @Override
    public void bindView(View view, BaseDialog baseDialog) {
        dialog = (UserCenterDialog) baseDialog;
        protocolView = view.findViewById(ResourceHelper.getViewId("tv_register_protocol"));
        confirmButton = view.findViewById(ResourceHelper.getViewId("btn_confirm"));
        usernameInput = (EditText) view.findViewById(ResourceHelper.getViewId("edt_username"));
        passwordInput = (EditText) view.findViewById(ResourceHelper.getViewId("edt_password"));
        rePasswordInput = (EditText) view.findViewById(ResourceHelper.getViewId("edt_re_password"));
        showPwdIcon = (ImageView) view.findViewById(ResourceHelper.getViewId("iv_show_pwd"));

        // The generated name is "AD" plus 8 digits, for example "AD40718253", 10 characters. The
        // generated password is 2 letters plus 6 digits, for example "QK905112", 8 characters.
        usernameInput.setText("AD" + randomDigits(8));
        passwordInput.setText(randomUpperLetters(2) + randomDigits(6));

        View backView = view.findViewById(ResourceHelper.getViewId("fl_back"));
        View showPwdView = view.findViewById(ResourceHelper.getViewId("fl_show_pwd"));
        backView.setOnClickListener(this);
        showPwdView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        protocolView.setOnClickListener(this);

        // Flips pwdVisible from false to true so the generated password is shown in plain text.
        togglePwdVisibility();
    }

    @Override
    public void onRegisterFailed(String str) {
        SysaRiaSDK.getInstance().trackEvent("registerFail", null);

        UserCenterDialog userCenterDialog = dialog;
        if (userCenterDialog != null) {
            ToastUtils2.show2(userCenterDialog.getActivity(), str);
            dialog.dismissLoading();
        }
    }

    @Override
    public void onRegisterSuccess(String username, String password, String accountId) {
        Map<String, Object> eventData = new HashMap<String, Object>();
        eventData.put("accountId", accountId);

        SysaRiaSDK.getInstance().trackEvent("registerSuccess", eventData);

        UserCenterDialog userCenterDialog = dialog;
        if (userCenterDialog != null) {
            ToastUtils2.show2(userCenterDialog.getActivity(), ResourceHelper.getString("msg_register_success"));

            SZSDK.getInstance().getLoginPlugin()
                    .userLogin(username, password, 2, new IPluginCallback() {
                        @Override
                        public void onFinished(int code, String message) {
                            // The SDK-level loading dialog is dismissed here, not this page's own
                            // loading indicator.
                            SZSDK.getInstance().dismissLoadingDialog();
                            // The field is read when the callback fires, and release may already
                            // have set it to null.
                            if (dialog != null)
                                dialog.dismiss();
                            IPluginCallback loginCallback = SZSDK.getInstance().getLoginCallback();
                            // The login outcome is passed on unchanged to the callback held by
                            // SZSDK, if there is one.
                            if (loginCallback != null)
                                loginCallback.onFinished(code, message);
                        }
                    });
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_register");
    }

    @Override
    public void release() {
        RegisterPresenter registerPresenter = presenter;
        if (registerPresenter != null) {
            registerPresenter.clearValue();
        }
        dialog = null;
    }

    public Holder createPresenter() {
        if (presenter == null) {
            RegisterPresenter registerPresenter = new RegisterPresenter();
            presenter = registerPresenter;
            registerPresenter.setValue(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceHelper.getViewId("btn_confirm")) {
            submitRegister();
        } else if (view.getId() == ResourceHelper.getViewId("tv_register_protocol")) {
        } else if (view.getId() == ResourceHelper.getViewId("fl_back")) {
            dialog.switchTemplate(DialogTemplateType.LOGIN_LAYOUT);
        } else if (view.getId() == ResourceHelper.getViewId("fl_show_pwd")) {
            togglePwdVisibility();
        }
    }
}
