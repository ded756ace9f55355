/*
 * Resets the password of the account held by the dialog, using an SMS code. bindView looks up the
 * inputs and routes the back, confirm and show-password clicks to onClick. loadData creates the
 * ForgetPasswordPresenter and registers this page with it; submit depends on that presenter
 * existing. submit validates the input, shows the loading state and asks the presenter to reset
 * the password. The presenter answers through onPasswordReset or onResetPasswordFailed, and both
 * do nothing once release has cleared the dialog field.
 */
package com.sysaria.sdk.external.dialog;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.sysaria.sdk.utils.SpUtils;
import com.sysaria.sdk.utils.ThreadUtils;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.utils.ToastUtils2;
import com.sysaria.sdk.external.dialog.presenter.ForgetPasswordPresenter;
import com.sysaria.sdk.external.holder.Holder;
import com.sysaria.sdk.external.playtime.ResourceHelper;

public class ForgetPasswordView extends DialogPage implements View.OnClickListener, BindCallbacks.DialogAlertListener {
    UserCenterDialog dialog;
    private EditText etPassword;
    private EditText etCode;

    private ForgetPasswordPresenter presenter;
    private ImageView ivShowPwd;
    /**
     * Whether the password field currently shows plain text; it starts false, so the first toggle
     * reveals the text.
     */
    private boolean passwordVisible;

    /**
     * Flips the flag and swaps the eye icon and the transformation method in one step so they
     * never disagree; HideReturnsTransformationMethod shows the characters, while
     * PasswordTransformationMethod masks them.
     */
    private void togglePasswordVisibility() {
        if (passwordVisible) {
            passwordVisible = false;
            ivShowPwd.setImageResource(ResourceHelper.getDrawableId("rgsdk_pwd_unchecked"));
            etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            passwordVisible = true;
            ivShowPwd.setImageResource(ResourceHelper.getDrawableId("rgsdk_pwd_checked"));
            etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    private void submit() {
        // The account is taken from the dialog, because this page has no account input of its own.
        String username = dialog.getAccount();
        String smsCode = etCode.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        // Checks run in a fixed order (code, then password, then password rule) and only the first
        // failing message is shown; trimming makes input of only spaces count as empty.
        if (smsCode.isEmpty()){
            ToastUtils2.show2(dialog.getActivity(),ResourceHelper.getString("msg_code_nil"));
        }else if (password.isEmpty()){
            ToastUtils2.show2(dialog.getActivity(),ResourceHelper.getString("msg_password_nil"));
        }else if (!ThreadUtils.isValidPassword(password)){
            ToastUtils2.show2(dialog.getActivity(),ResourceHelper.getString("msg_invalid_password"));
        }else{
            if (dialog!=null){
                dialog.showLoading();
            }
            // The presenter must already exist here; loadData creates it.
            presenter.forgetPassword(username,smsCode,password);
        }
    }


    @Override
    public void loadData() {
        getPresenter();
    }

    @Override
    public void bindView(View view, BaseDialog dialog) {
        this.dialog = (UserCenterDialog) dialog;
        etPassword = view.findViewById(ResourceHelper.getViewId("edt_password"));
        etCode = view.findViewById(ResourceHelper.getViewId("edt_code"));
        ivShowPwd = view.findViewById(ResourceHelper.getViewId("iv_show_pwd"));
        view.findViewById(ResourceHelper.getViewId("fl_back")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getViewId("btn_confirm")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getViewId("fl_show_pwd")).setOnClickListener(this);
    }


    @Override
    public void onResetPasswordFailed(String error) {
        if (dialog!=null){
            ToastUtils2.show2(dialog.getActivity(),error);
            dialog.dismissLoading();
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_sms_set_pwd");
    }

    @Override
    public void onCodeSent(String message) {

    }

    @Override
    public void release() {
        if (presenter!=null)
            presenter.clearValue();
        // Clearing the dialog turns late network callbacks into no-ops, since both result handlers
        // test it for null.
        dialog = null;
    }

    @Override
    public void onSendCodeFailed(String error) {

    }

    /**
     * Creates the presenter once and registers this page with it; later calls return the same
     * instance.
     */
    public Holder getPresenter() {
        if (presenter==null){
            presenter = new ForgetPasswordPresenter();
            presenter.setValue(this);
        }
        return presenter;
    }

    @Override
    public void onPasswordReset(String userName, String password) {
        if (dialog!=null){
            String loginName  = getLoginUserName();
            // The saved password is replaced only when the reset account equals the stored login
            // name, so saved credentials stay valid; a reset for any other account, or a null
            // name, leaves them alone.
            if (userName!=null && userName.equals(loginName)){
                SpUtils.put(dialog.getActivity(),"loginPassword",password);
            }
            ToastUtils2.show2(dialog.getActivity(), ResourceHelper.getString("msg_change_pwd_success"));
            dialog.dismissLoading();
            // Loading is dismissed before the whole dialog closes on success.
            dialog.dismiss();
        }
    }

    //sp中登录的用户名
    public String getLoginUserName() {
        String userName = (String) SpUtils.get(dialog.getActivity(),"loginUserName", "");
        return userName;
    }

    @Override
    public void onClick(View view) {
        // View ids are looked up by name at run time and are not constants, so an if/else chain is
        // used instead of a switch.
        if (view.getId()==ResourceHelper.getViewId("fl_back")){
            dialog.switchTemplate(DialogTemplateType.LOGIN_LAYOUT);
        }else if (view.getId()==ResourceHelper.getViewId("btn_confirm")){
            submit();
        } else if (view.getId() == ResourceHelper.getViewId("fl_show_pwd")) {
            togglePasswordVisibility();
        }
    }
}
