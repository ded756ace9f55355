/*
 * Binds a phone number to the logged-in account in two requests: sendCode asks for an SMS code,
 * then bindPhone submits the number with that code. Both read uid and token from the SDK's current
 * user info at call time and pass them to SdkDataManager. Results go to the registered
 * DialogButtonListener only while getValue() returns one. A successful bind reports the number the
 * server returns under "PHONE", not the one passed in.
 */
package com.sysaria.sdk.external.dialog.presenter;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.base.model.SZUserInfo;
import com.sysaria.h5game.util.JSONUtils;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.SdkDataManager;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.dialog.BindCallbacks;
import com.sysaria.sdk.external.holder.Holder;

import org.json.JSONObject;

public class BindPhonePresenter extends Holder<BindCallbacks.DialogButtonListener> {
    SdkDataManager dataManager;

    public BindPhonePresenter() {
        dataManager = SZSDK.getInstance().getSdkDataManager();
    }

    //发送验证码到手机
    public void sendCode(String phoneNumber) {
        // Session values are read on every call rather than cached, so they always match the
        // current login; a logged-in user is assumed.
        SZUserInfo userInfo = SysaRiaSDK.getInstance().getUserInfo();
        String uid = userInfo.getUid();
        String token = userInfo.getToken();
        dataManager.sendSmsCode(phoneNumber, uid, token, new INetworkListener() {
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
                    // The listener gets an empty message; the server response is only logged.
                    getValue().onCodeSent("");
                }
            }
        });

    }

    //绑定手机
    public void bindPhone(String phoneNumber, String smsCode) {
        SZUserInfo userInfo = SysaRiaSDK.getInstance().getUserInfo();
        String uid = userInfo.getUid();
        String token = userInfo.getToken();
        dataManager.bindPhone(phoneNumber, uid, token, smsCode, new INetworkListener() {
            @Override
            public void onError(String error) {
                SGameLog.i("bindPhone onError:" + error);
                if (getValue() != null) {
                    getValue().onBindFailed(error);
                }
            }

            @Override
            public void onFinished(JSONObject json) {
                SGameLog.i("bindPhone onFinished:" + json.toString());
                // This local shadows the parameter, so onPhoneBound receives the server's value.
                String phoneNumber = JSONUtils.getString(json, "PHONE");
                if (getValue() != null) {
                    getValue().onPhoneBound(phoneNumber);
                }
            }
        });

    }


}
