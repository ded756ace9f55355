/*
 * Passes a password change to SdkDataManager and relays the outcome to the registered listener:
 * onPasswordChanged with the username and new password, or onChangePasswordFailed with the error
 * text. Unlike the phone presenters, it takes the username directly and sends no uid or token.
 */
package com.sysaria.sdk.external.dialog.presenter;

import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.SdkDataManager;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.dialog.BindCallbacks;
import com.sysaria.sdk.external.holder.Holder;

import org.json.JSONObject;

public class ChangePasswordPresenter extends Holder<BindCallbacks.DialogMessageListener> {
    SdkDataManager dataManager;

    public ChangePasswordPresenter() {
        dataManager = SZSDK.getInstance().getSdkDataManager();
    }

    public void changePassword(String username, String oldPassword, String newPassword) {
        dataManager.changePassword(username, oldPassword, newPassword, new INetworkListener() {
            @Override
            public void onError(String error) {
                SGameLog.i("changePassword onError:" + error);
                if (getValue() != null) {
                    getValue().onChangePasswordFailed(error);
                }
            }
            @Override
            public void onFinished(JSONObject json) {
                SGameLog.i("changePassword onFinished:" + json.toString());
                if (getValue() != null) {
                    // Echoes the caller's own username and new password rather than response data,
                    // so the listener can update stored credentials.
                    getValue().onPasswordChanged(username,newPassword);
                }
            }
        });
    }


}
