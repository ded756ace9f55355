/*
 * Logs in with account and password through the login plugin, passing login type 2. The plugin's
 * result goes first to the registered DialogInputListener and then to the SDK-wide login callback.
 */
package com.sysaria.sdk.external.dialog.presenter;

import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.dialog.BindCallbacks;
import com.sysaria.sdk.external.holder.Holder;

public class LoginPresenter extends Holder<BindCallbacks.DialogInputListener> {

    public void login(String username, String password) {
        SZSDK.getInstance().getLoginPlugin().userLogin(username, password, 2, new IPluginCallback() {
            public void notifySuccess() {
                if (getValue() != null) {
                    getValue().onLoginSuccess(username, password);
                }
            }

            public void notifyError(String error) {
                SGameLog.i("login onError:" + error);
                if (getValue() != null) {
                    getValue().onLoginFailed(error);
                }
            }

            @Override
            public void onFinished(int code, String msg) {
                SGameLog.i("login onFinished:" + msg);
                // Only code 10000 counts as success; any other code reports msg as the error.
                if (code == 10000) {
                    notifySuccess();
                } else {
                    notifyError(msg);
                }

                //通知登录回调
                IPluginCallback loginCallback = SZSDK.getInstance().getLoginCallback();
                if (loginCallback != null) {
                    loginCallback.onFinished(code, msg);
                }
            }

        });
    }

}
