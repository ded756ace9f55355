/*
 * Unbinds the phone from the logged-in account in two steps: sendCode requests an unbind SMS code,
 * then unbindPhone submits it. Each step reads uid and token from the current user info at call
 * time. SdkDataManager's outcome goes to the registered DialogResultListener when one is set.
 * UnbindPhoneView starts its countdown on onCodeSent and clears cached phone state on
 * onPhoneUnbound.
 */
package com.sysaria.sdk.external.dialog.presenter;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.base.model.SZUserInfo;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.SdkDataManager;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.dialog.BindCallbacks;
import com.sysaria.sdk.external.holder.Holder;

import org.json.JSONObject;

public class UnbindPhonePresenter extends Holder<BindCallbacks.DialogResultListener> {
    SdkDataManager dataManager;

    public UnbindPhonePresenter() {
        dataManager = SZSDK.getInstance().getSdkDataManager();
    }


    //发送手机验证码
    public void sendCode() {

        SZUserInfo userInfo = SysaRiaSDK.getInstance().getUserInfo();
        String uid = userInfo.getUid();
        String token = userInfo.getToken();
        // Unlike binding, no phone number is sent; only uid and token identify the account.
        dataManager.sendUnbindCode(uid, token, new INetworkListener() {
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
                    // The empty message tells the view a code went out; response content is only
                    // logged.
                    getValue().onCodeSent("");
                }
            }
        });
    }

    //解除绑定
    public void unbindPhone(String smsCode) {
        SZUserInfo userInfo = SysaRiaSDK.getInstance().getUserInfo();
        String uid = userInfo.getUid();
        String token = userInfo.getToken();
        dataManager.unbindPhone(uid, token, smsCode, new INetworkListener() {
            @Override
            public void onError(String error) {
                SGameLog.i("unbindPhone onError:" + error);
                if (getValue() != null) {
                    getValue().onUnbindFailed(error);
                }
            }

            @Override
            public void onFinished(JSONObject json) {
                SGameLog.i("unbindPhone onFinished:" + json.toString());
                if (getValue() != null) {
                    // Success carries an empty message; the view uses its own resource string
                    // instead.
                    getValue().onPhoneUnbound("");
                }
            }
        });
    }

}
