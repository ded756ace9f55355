/*
 * Drives the SMS password reset. sendCode requests a code for an account, and forgetPassword
 * submits the account, code and new password. Both go through SdkDataManager with no session
 * token, and results reach the registered DialogAlertListener only when one is set.
 */
package com.sysaria.sdk.external.dialog.presenter;

import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.SdkDataManager;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.dialog.BindCallbacks;
import com.sysaria.sdk.external.holder.Holder;

import org.json.JSONObject;

public class ForgetPasswordPresenter extends Holder<BindCallbacks.DialogAlertListener> {
    SdkDataManager dataManager;

    public ForgetPasswordPresenter() {
        dataManager = SZSDK.getInstance().getSdkDataManager();
    }

    public void sendCode(String account) {
        // Uses the account-only sendSmsCode overload, with no uid or token, since the user is not
        // logged in.
        dataManager.sendSmsCode(account, new INetworkListener() {
            @Override
            public void onError(String error) {
                SGameLog.i("sendCode onError:" + error);
                if (getValue() != null) {
                    getValue().onSendCodeFailed(error);
                }
            }

            @Override
            public void onFinished(JSONObject json) {
                SGameLog.i("sendCode onFinished:" + json.toString());
                if (getValue() != null) {
                    getValue().onCodeSent("");
                }
            }
        });
    }


    public void forgetPassword(String account, String smsCode, String password) {
        dataManager.forgetPassword(account, smsCode, password, new INetworkListener() {
            @Override
            public void onError(String error) {
                SGameLog.i("forgetPwd onError:" + error);
                if (getValue() != null) {
                    getValue().onResetPasswordFailed(error);
                }
            }

            @Override
            public void onFinished(JSONObject json) {
                SGameLog.i("forgetPwd onFinished:" + json.toString());
                if (getValue() != null) {
                    // Returns the request's account and password so the view can compare the
                    // account with the stored login name.
                    getValue().onPasswordReset(account, password);
                }
            }
        });
    }

}
