/*
 * Shows a change-password form with three masked fields inside a UserCenterDialog, and each field
 * has its own show/hide toggle. loadData creates the ChangePasswordPresenter. bindView caches the
 * dialog and views and must run before any click. On confirm, the trimmed input is checked locally
 * for emptiness, a match and ThreadUtils.isValidPassword. Only then is a loading indicator shown
 * and the presenter asked to change the password. The result comes back through onPasswordChanged
 * or onChangePasswordFailed, and after release those callbacks only record the tracking event.
 */
package com.sysaria.sdk.external.dialog;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.model.SZUserInfo;
import com.sysaria.sdk.utils.SpUtils;
import com.sysaria.sdk.utils.ThreadUtils;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.utils.ToastUtils2;
import com.sysaria.sdk.external.dialog.presenter.ChangePasswordPresenter;
import com.sysaria.sdk.external.dialog.BindCallbacks.DialogMessageListener;
import com.sysaria.sdk.external.holder.Holder;
import com.sysaria.sdk.external.playtime.ResourceHelper;

public class ChangePasswordPage extends DialogPage implements View.OnClickListener, DialogMessageListener {

    private EditText oldPwdEdit;
    private ImageView oldPwdIcon;
    private EditText newPwdEdit;
    private ImageView newPwdIcon;
    private EditText reNewPwdEdit;
    private ImageView reNewPwdIcon;

    private Button confirmButton;

    /**
     * All three flags start false, matching masked fields. Each toggle click flips its flag and
     * swaps both the icon and the transformation, so the flag, icon and text stay in step.
     */
    private boolean oldPwdVisible;
    private boolean newPwdVisible;
    private boolean reNewPwdVisible;

    /**
     * Created once by getPresenter. submitChange calls it without a null check, so loadData (or
     * getPresenter) must have run before the confirm button is pressed.
     */
    private ChangePasswordPresenter presenter;
    /**
     * Set by a cast in bindView, so a BaseDialog of another type throws ClassCastException there.
     * Nulled by release, which is why the callbacks check it.
     */
    private UserCenterDialog dialog;

    @Override
    public void loadData() {
        getPresenter();
    }

    @Override
    public void bindView(View root, BaseDialog dialog) {
        this.dialog = (UserCenterDialog) dialog;

        confirmButton = (Button) root.findViewById(ResourceHelper.getViewId("btn_confirm"));
        oldPwdEdit = (EditText) root.findViewById(ResourceHelper.getViewId("edt_old_password"));
        newPwdEdit = (EditText) root.findViewById(ResourceHelper.getViewId("edt_new_password"));
        reNewPwdEdit = (EditText) root.findViewById(ResourceHelper.getViewId("edt_renew_password"));

        oldPwdIcon = (ImageView) root.findViewById(ResourceHelper.getViewId("iv_show_pwd"));
        newPwdIcon = (ImageView) root.findViewById(ResourceHelper.getViewId("iv_show_new_pwd"));
        reNewPwdIcon = (ImageView) root.findViewById(ResourceHelper.getViewId("iv_show_re_new_pwd"));

        root.findViewById(ResourceHelper.getViewId("fl_close")).setOnClickListener(this);

        root.findViewById(ResourceHelper.getViewId("fl_show_pwd")).setOnClickListener(this);
        root.findViewById(ResourceHelper.getViewId("fl_show_new_pwd")).setOnClickListener(this);
        root.findViewById(ResourceHelper.getViewId("fl_show_re_new_pwd")).setOnClickListener(this);

        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onChangePasswordFailed(String message) {
        // Tracking runs before the null check, so the event is recorded even when a failure
        // arrives after release.
        SysaRiaSDK.getInstance().trackEvent("changePasswordFail", null);
        if (this.dialog != null) {
            ToastUtils2.show2(this.dialog.getActivity(), message);
            this.dialog.dismissLoading();
        }
    }

    @Override
    public void onPasswordChanged(String username, String newPassword) {
        SysaRiaSDK.getInstance().trackEvent("changePasswordSuccess", null);
        if (this.dialog != null) {
            // Stores the new password under the "loginPassword" preference key before the toast
            // and dismissal.
            SpUtils.put(dialog.getActivity(), "loginPassword", newPassword);
            String hint = ResourceHelper.getString("msg_change_pwd_success");
            ToastUtils2.show2(this.dialog.getActivity(), hint);
            this.dialog.dismissLoading();
            this.dialog.dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_change_password");
    }

    @Override
    public void release() {
        // The presenter is cleared only if getPresenter ever ran. Nulling the dialog makes the
        // callbacks above skip all UI work.
        if (this.presenter != null)
            this.presenter.clearValue();
        this.dialog = null;
    }

    /**
     * Lazily creates the presenter and hands this page to it with setValue. Repeated calls return
     * the same instance.
     */
    public Holder getPresenter() {
        if (this.presenter == null) {
            this.presenter = new ChangePasswordPresenter();
            this.presenter.setValue(this);
        }
        return this.presenter;
    }

    /**
     * Returns "" when the SDK has no user info, so changePassword always receives a non-null id.
     */
    public String getUserId() {
        SZUserInfo userInfo = SysaRiaSDK.getInstance().getUserInfo();
        return userInfo == null ? "" : userInfo.getUid();
    }

    @Override
    public void onClick(View v) {
        // View ids are looked up by name through ResourceHelper on every click, and the first
        // matching branch wins.
        if (v.getId() == ResourceHelper.getViewId("btn_confirm")) {
            submitChange();
        } else if (v.getId() == ResourceHelper.getViewId("fl_close")) {
            // Needs a non-null dialog, meaning bindView has run and release has not.
            this.dialog.dismiss();
        } else if (v.getId() == ResourceHelper.getViewId("tv_contact")) {
            this.dialog.switchTemplate(DialogTemplateType.FORGET_PASSWORD_LAYOUT);
        } else if (v.getId() == ResourceHelper.getViewId("fl_show_pwd")) {
            // PasswordTransformationMethod masks the characters and
            // HideReturnsTransformationMethod shows plain text. For example, with oldPwdVisible
            // true, a click sets it false, shows the unchecked icon and masks the field.
            if (oldPwdVisible) {
                // hide password
                oldPwdVisible = false;
                oldPwdIcon.setImageResource(ResourceHelper.getDrawableId("rgsdk_pwd_unchecked"));
                oldPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                // show password
                oldPwdVisible = true;
                oldPwdIcon.setImageResource(ResourceHelper.getDrawableId("rgsdk_pwd_checked"));
                oldPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        } else if (v.getId() == ResourceHelper.getViewId("fl_show_new_pwd")) {
            if (newPwdVisible) {
                // hide password
                newPwdVisible = false;
                newPwdIcon.setImageResource(ResourceHelper.getDrawableId("rgsdk_pwd_unchecked"));
                newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                // show password
                newPwdVisible = true;
                newPwdIcon.setImageResource(ResourceHelper.getDrawableId("rgsdk_pwd_checked"));
                newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        } else if (v.getId() == ResourceHelper.getViewId("fl_show_re_new_pwd")) {
            if (reNewPwdVisible) {
                // hide password
                reNewPwdVisible = false;
                reNewPwdIcon.setImageResource(ResourceHelper.getDrawableId("rgsdk_pwd_unchecked"));
                reNewPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                // show password
                reNewPwdVisible = true;
                reNewPwdIcon.setImageResource(ResourceHelper.getDrawableId("rgsdk_pwd_checked"));
                reNewPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        }
    }

    /**
     * The checks run in order and stop at the first failure, so one press shows at most one
     * message.
     */
    private void submitChange() {
        String oldPassword = oldPwdEdit.getText().toString().trim();
        String newPassword = newPwdEdit.getText().toString().trim();
        String reNewPassword = reNewPwdEdit.getText().toString().trim();

        // The confirmation field is not checked here. A non-empty new password with an empty
        // confirmation fails the equality test below and shows the mismatch message instead.
        if (oldPassword.isEmpty() || newPassword.isEmpty()) {
            String hint = ResourceHelper.getString("msg_password_nil");
            ToastUtils2.show2(this.dialog.getActivity(), hint);
        } else if (!newPassword.equals(reNewPassword)) {
            String hint = ResourceHelper.getString("msg_password_is_fail");
            ToastUtils2.show2(this.dialog.getActivity(), hint);
        } else {
            boolean isValid = ThreadUtils.isValidPassword(newPassword);
            if (!isValid) {
                String hint = ResourceHelper.getString("msg_invalid_password");
                ToastUtils2.show2(this.dialog.getActivity(), hint);
            } else {
                // Either presenter callback hides the indicator again, provided the dialog is
                // still bound.
                if (this.dialog != null)
                    this.dialog.showLoading();
                SysaRiaSDK.getInstance().trackEvent("changePassword", null);
                // The old and new passwords are sent trimmed. The confirmation value is only used
                // for the local check.
                this.presenter.changePassword(getUserId(), oldPassword, newPassword);
            }
        }
    }
}
