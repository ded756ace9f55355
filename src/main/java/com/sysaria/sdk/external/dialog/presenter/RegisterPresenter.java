/*
 * Registers a new account. buildRegisterRequest fills a ShopInfo with common parameters,
 * credentials, device id, SDK version, package id and game id. register sends that request through
 * SdkDataManager and reports the typed username and password plus the server's "LOGIN_ACCOUNT" to
 * the registered listener.
 */
package com.sysaria.sdk.external.dialog.presenter;

import android.content.Context;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.utils.DeviceUtils;
import com.sysaria.h5game.util.JSONUtils;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.SdkDataManager;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.dialog.BindCallbacks;
import com.sysaria.sdk.external.holder.Holder;
import com.sysaria.sdk.external.model.ShopInfo;
import com.sysaria.sdk.info.SDKConfig;

import org.json.JSONObject;

public class RegisterPresenter extends Holder<BindCallbacks.DialogPromptListener> {
    SdkDataManager dataManager;

    public RegisterPresenter() {
        dataManager = SZSDK.getInstance().getSdkDataManager();
    }

    /**
     * The Context is used only to read the device id.
     */
    private ShopInfo buildRegisterRequest(Context context, String username, String password) {
        SDKConfig sdkBaseInfo = SZSDK.getInstance().getSdkBaseInfo();
        ShopInfo shopInfo = new ShopInfo();
        // Common parameters go in first, so the specific setters that follow take precedence.
        SZSDK.getInstance().getSdkInitHelper().fillCommonParams(shopInfo);
        shopInfo.setAccount(username);
        shopInfo.setPassword(password);
        shopInfo.setDeviceId(DeviceUtils.getDeviceId(context));
        shopInfo.setSdkVersion(SysaRiaSDK.getInstance().getSDKVersion());
        shopInfo.setPackageId(sdkBaseInfo.getPackageId());
        // A failure while setting the game id is printed and the request is still returned, just
        // without that field.
        try {
            shopInfo.setGameId(sdkBaseInfo.getGameId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shopInfo;
    }

    public void register(Context context, String username, String password) {
        dataManager.registerAccount(buildRegisterRequest(context, username, password), new INetworkListener() {
            @Override
            public void onError(String error) {
                SGameLog.i("register onError:" + error);
                if (getValue() != null) {
                    getValue().onRegisterFailed(error);
                }
            }

            @Override
            public void onFinished(JSONObject json) {
                SGameLog.i("register onFinished:" + json.toString());
                // The server-assigned login account is passed alongside the typed username, since
                // the two are separate values.
                String loginAccount = JSONUtils.getString(json, "LOGIN_ACCOUNT");
                if (getValue() != null) {
                    getValue().onRegisterSuccess(username, password, loginAccount);
                }
            }
        });
    }

}
