/*
 * Submits real-name verification. realNameAuth builds a RoleInfo2 from common parameters plus the
 * id number, name, session token and uid, and sends it through SdkDataManager. On success it
 * reports name, id, age and adult flag to the listener and then updates the SDK's play-time state.
 * Those SDK-side steps run whether or not a listener is registered.
 */
package com.sysaria.sdk.external.dialog.presenter;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.base.model.SZUserInfo;
import com.sysaria.h5game.util.JSONUtils;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.SdkDataManager;
import com.sysaria.sdk.external.analytics.AccountLoginPlugin;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.dialog.BindCallbacks;
import com.sysaria.sdk.external.holder.Holder;
import com.sysaria.sdk.external.model.RoleInfo2;

import org.json.JSONObject;

public class RealNameAuthPresenter extends Holder<BindCallbacks.DialogSelectListener> {
    SdkDataManager dataManager;

    public RealNameAuthPresenter() {
        dataManager = SZSDK.getInstance().getSdkDataManager();
    }

    public void realNameAuth(String name, String idNumber) {
        SZUserInfo userInfo = SysaRiaSDK.getInstance().getUserInfo();
        String uid = userInfo.getUid();
        String token = userInfo.getToken();

        RoleInfo2 roleInfo = new RoleInfo2();
        // Common parameters are filled first; the setters below run afterwards, so their values
        // take precedence over anything fillCommonParams wrote.
        SZSDK.getInstance().getSdkInitHelper().fillCommonParams(roleInfo);
        roleInfo.setIdentityId(idNumber);
        // The real name goes into the nickname field, the token into the session id and the uid
        // into the login account.
        roleInfo.setNickName(name);
        roleInfo.setSessionId(token);
        roleInfo.setLoginAccount(uid);
        dataManager.realNameAuth(roleInfo, new INetworkListener() {
            @Override
            public void onError(String error) {
                SGameLog.i("realNameAuth onError:" + error);
                if (getValue() != null) {
                    getValue().onAuthFailed(error);
                }
            }

            @Override
            public void onFinished(JSONObject json) {
                SGameLog.i("realNameAuth onFinished:" + json.toString());
                String nickName = JSONUtils.getString(json, "NICK_NAME");
                String identityId = JSONUtils.getString(json, "IDENTITY_ID");
                int isAdult = JSONUtils.getInt(json, "IS_ADULT");
                int age = JSONUtils.getInt(json, "AGE");
                if (getValue() != null) {
                    getValue().onAuthSuccess(nickName, identityId, age, isAdult);
                }
                AccountLoginPlugin mLoginPlugin = SZSDK.getInstance().getLoginPlugin();
                // An adult flag of 1 stops the SDK timer; any other value hands the response to
                // checkRealNameAuth with false. The login status is reported in both cases.
                if (isAdult == 1) {
                    SZSDK.getInstance().stopTimer();
                } else {
                    mLoginPlugin.checkRealNameAuth(json, false);
                }
                mLoginPlugin.reportLoginStatus();
            }
        });
    }

}
