/*
 * Hosts the account screens as swappable DialogPage pages inside one dialog. onCreate reads the
 * requested DialogTemplateType and gets its page from getTemplate, which caches one page per type.
 * onCreateView inflates that page's layout, calls bindView and then loadData. Pages call
 * switchTemplate to replace the content view in the same order, and they call showLoading,
 * dismissLoading and dismiss on this dialog. onDestroy releases every cached page, not only the
 * visible one.
 */
package com.sysaria.sdk.external.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.basedialog.ViewHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UserCenterDialog extends BaseDialog implements View.OnClickListener {
    private String account;
    private DialogTemplateType dialogType;
    private boolean isLogin;
    private boolean isRegister;
    private DialogPage template;
    private Map<Integer, DialogPage> templateCache = null;

    @Override
    public int getLayoutId() {
        // The content comes from the current page in onCreateView and switchTemplate, so this
        // layout id, initView and onClick go unused here.
        return -1;
    }

    @Override
    public void initView(ViewHelper viewHelper, BaseDialog baseDialog) {
    }

    @Override
    public void onClick(View view) {
    }

    public static UserCenterDialog newInstance(DialogTemplateType dialogTemplateType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("dialogType", dialogTemplateType);
        UserCenterDialog userCenterDialog = new UserCenterDialog();
        userCenterDialog.setArguments(bundle);
        return userCenterDialog;
    }

    /**
     * The caller's bundle is modified and becomes the arguments, so any other extras in it travel
     * with the dialog type.
     */
    public static UserCenterDialog newInstance(DialogTemplateType dialogTemplateType, Bundle bundle) {
        bundle.putSerializable("dialogType", dialogTemplateType);
        UserCenterDialog userCenterDialog = new UserCenterDialog();
        userCenterDialog.setArguments(bundle);
        return userCenterDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        this.dialogType = (DialogTemplateType) getArguments().getSerializable("dialogType");
        // isLogin is fixed by the first type, and switchTemplate never changes it. isRegister is
        // set when the first type is REGISTER_LAYOUT, or by switchTemplate when leaving that type,
        // and nothing resets it to false.
        this.isLogin = this.dialogType == DialogTemplateType.LOGIN_LAYOUT;
        // The cache has to exist before the getTemplate call below. Because onDestroy nulls it,
        // getTemplate only works between onCreate and onDestroy.
        this.templateCache = new HashMap<>();
        this.template = getTemplate(this.dialogType);
        if (this.dialogType == DialogTemplateType.REGISTER_LAYOUT) {
            this.isRegister = true;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // The view is inflated with no parent. bindView runs before loadData so that pages have
        // their views and host before loading, and BindPhoneTemplate creates its handler and
        // presenter in loadData.
        View inflate = LayoutInflater.from(getActivity()).inflate(this.template.getLayoutId(), (ViewGroup) null);
        this.template.bindView(inflate, this);
        this.template.loadData();
        return inflate;
    }

    public boolean isLoginLayout() {
        return this.isLogin;
    }

    @Override
    public void onDestroy() {
        this.template = null;
        this.dialogType = null;
        SGameLog.i("UserCenterDialog onDestroy");
        // Every cached page gets release, so pages that were switched away from also drop their
        // dialog references and pending work.
        Iterator<Integer> it = this.templateCache.keySet().iterator();
        while (it.hasNext()) {
            this.templateCache.get(it.next()).release();
        }
        this.templateCache.clear();
        this.templateCache = null;
        super.onDestroy();
    }

    /**
     * The account is only stored here and read back through getAccount.
     */
    public void setAccount(String str) {
        this.account = str;
    }

    /**
     * Both loading calls delegate to SZSDK; showLoading passes this dialog's activity.
     */
    public void showLoading() {
        SZSDK.getInstance().showLoadingDialog(getActivity());
    }

    public void switchTemplate(DialogTemplateType dialogTemplateType) {
        // Switching does nothing when the type is unchanged or the dialog has no activity or
        // window. A cached page is reused, but it gets a freshly inflated view and runs bindView
        // and loadData again.
        if (this.dialogType != dialogTemplateType && getActivity() != null && getDialog() != null) {
            if (this.dialogType == DialogTemplateType.REGISTER_LAYOUT) {
                this.isRegister = true;
            }
            this.dialogType = dialogTemplateType;
            this.template = getTemplate(this.dialogType);
            View inflate = LayoutInflater.from(getActivity()).inflate(this.template.getLayoutId(), (ViewGroup) null);
            getDialog().setContentView(inflate);
            this.template.bindView(inflate, this);
            this.template.loadData();
        }
    }

    public DialogPage getTemplate(DialogTemplateType dialogTemplateType) {
        // The cache is keyed by getType(). On a miss the switch picks the page class by case and
        // not by any likeness of names; for example FORGET_PASSWORD_LAYOUT gets a
        // CustomServicePage. A type with no case leaves dialogPage null, and that null is cached
        // and returned.
        DialogPage dialogPage = this.templateCache.get(dialogTemplateType.getType());
        if (dialogPage == null) {
            switch (dialogTemplateType) {
                case USER_CENTER_LAYOUT:
                    dialogPage = new UserCenterMenuView();
                    break;
                case LOGIN_LAYOUT:
                    dialogPage = new LoginView2();
                    break;
                case REGISTER_LAYOUT:
                    dialogPage = new RegisterView();
                    break;
                case CHANGE_PASSWORD_LAYOUT:
                    dialogPage = new ChangePasswordPage();
                    break;
                case BIND_PHONE:
                    dialogPage = new BindPhoneTemplate();
                    break;
                case BIND_PHONE_INFO:
                    dialogPage = new BindPhoneInfoTemplate();
                    break;
                case UNBIND_PHONE:
                    dialogPage = new UnbindPhoneView();
                    break;
                case SET_SMS_PWD:
                    dialogPage = new ForgetPasswordView();
                    break;
                case GET_SMS_PWD:
                    dialogPage = new GetSmsPwdView();
                    break;
                case FORGET_PASSWORD_LAYOUT:
                    dialogPage = new CustomServicePage();
                    break;
                case SWITCH_ACCOUNT:
                    dialogPage = new LogoutView();
                    break;
                case REAL_NAME_AUTH:
                    dialogPage = new RealAuthView();
                    break;
                case REAL_NAME_AUTH_INFO:
                    dialogPage = new RealAuthStatusView();
                    break;
            }
            this.templateCache.put(dialogTemplateType.getType(), dialogPage);
        }
        return dialogPage;
    }

    public void dismissLoading() {
        // Hides the loading dialog through SZSDK, which pages call after their request finishes.
        SZSDK.getInstance().dismissLoadingDialog();
    }

    /**
     * Returns whatever setAccount stored last, or null if it was never called.
     */
    public String getAccount() {
        return this.account;
    }
}
