package com.sysaria.sdk.external;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sysaria.sdk.plugin.PluginRegistry;
import com.sysaria.sdk.info.SDKConfig;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.h5game.util.JSONUtils;
import com.sysaria.sdk.external.api.AccountApi;
import com.sysaria.sdk.external.api.AccountApiImpl;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.api.OrderService;
import com.sysaria.sdk.external.api.OrderServiceImpl;
import com.sysaria.sdk.external.api.SdkApi;
import com.sysaria.sdk.external.api.StatisticsApiImpl;
import com.sysaria.sdk.external.model.AccountInfo2;
import com.sysaria.sdk.external.model.CoinInfo;
import com.sysaria.sdk.external.model.DeviceInfo;
import com.sysaria.sdk.external.model.ExchangeInfo;
import com.sysaria.sdk.external.model.InstallEventRequest;
import com.sysaria.sdk.external.model.PayRecord;
import com.sysaria.sdk.external.model.PromotionInfo;
import com.sysaria.sdk.external.model.RealNameInfo;
import com.sysaria.sdk.external.model.RoleInfo2;
import com.sysaria.sdk.external.model.ShopInfo;
import com.sysaria.sdk.external.model.UserProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkDataManager {

    private SDKConfig sdkConfig;
    private AccountInfo2 accountInfo;
    private PluginRegistry pluginRegistry;

    private AccountApi accountApi;
    private OrderService orderService;
    private SdkApi sdkApi;

    public SdkDataManager() {
        sdkApi = new StatisticsApiImpl();
        accountApi = new AccountApiImpl();
        orderService = new OrderServiceImpl();
    }

    public AccountInfo2 getAccountInfo() {
        return accountInfo;
    }

    public void setPluginRegistry(PluginRegistry pluginRegistry) {
        this.pluginRegistry = pluginRegistry;
    }

    public void setSdkConfig(SDKConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    public void submitUserProfile(UserProfile info, INetworkListener l) {
        sdkApi.submitUserProfile(info, l);
    }

    public void submitRoleInfo(RoleInfo2 roleInfo2, INetworkListener l) {
        accountApi.requestCertification(roleInfo2, l);
    }

    public void submitPayRecord(PayRecord payRecord, INetworkListener l) {
        sdkApi.submitPayRecord(payRecord, l);
    }

    public void submitExchangeInfo(ExchangeInfo exchangeInfo, INetworkListener l) {
        sdkApi.submitExchangeInfo(exchangeInfo, l);
    }

    public void submitInstallEvent(InstallEventRequest request, INetworkListener l) {
        sdkApi.submitInstallEvent(request, l);
    }

    public void submitParamsRequest(Map<String, Object> params, INetworkListener l) {
        sdkApi.submitParamsRequest(params, l);
    }

    public void submitUrlRequest(String url, String method, INetworkListener l) {
        sdkApi.submitUrlRequest(url, method, l);
    }

    public void registerAccount(ShopInfo info, INetworkListener l) {
        accountApi.register(info, l);
    }

    public void submitShopInfo(ShopInfo info, INetworkListener l) {
        accountApi.login(info, l);
    }

    public void submitRealNameInfo(RealNameInfo info, INetworkListener l) {
        accountApi.otherLogin(info, l);
    }

    public void requestRechargeOrder(PromotionInfo info, INetworkListener l) {
        orderService.requestRechargeOrder(info, l);
    }

    public void requestPurchaseOrder(PromotionInfo info, INetworkListener l) {
        orderService.requestPurchaseOrder(info, l);
    }

    public void testPayment(String orderId, INetworkListener l) {
        orderService.testPayment(orderId, l);
    }

    public void submitCoinInfo(CoinInfo info, INetworkListener l) {
        sdkApi.submitCoinInfo(info, l);
    }

    public void notifyYsdkPayment(DeviceInfo info, INetworkListener l) {
        orderService.notifyYsdkPayment(info, l);
    }

    public void resetPasswordBySms(String password, String smsCode, String account, INetworkListener l) {
        accountApi.resetPasswordBySms(password, smsCode, account, l);
    }

    public void changePassword(String userId, String oldPassword, String newPassword, INetworkListener l) {
        accountApi.changePassword(userId, oldPassword, newPassword, l);
    }

    public void sendSmsCode(String account, INetworkListener l) {
        accountApi.sendSmsCode(account, l);
    }

    public void sendSmsCodeBySession(String session, String type, INetworkListener l) {
        accountApi.sendSmsCodeBySession(session, type, l);
    }

    public void sendSmsCodeToMobile(String mobile, String gameId, String publicKey, INetworkListener l) {
        accountApi.sendSmsCodeToMobile(mobile, gameId, publicKey, l);
    }

    public void verifySmsCode(String mobile, String verifyCode, String token, String type, INetworkListener l) {
        accountApi.verifySmsCode(mobile, verifyCode, token, type, l);
    }

    public void verifySmsCodeBySession(String session, String sessionId, String verifyCode, INetworkListener l) {
        accountApi.verifySmsCodeBySession(session, sessionId, verifyCode, l);
    }

    public SDKConfig getSdkConfig() {
        return sdkConfig;
    }

    public PluginRegistry getPluginRegistry() {
        return pluginRegistry;
    }

    public void parseAccountInfo(final JSONObject responseOB) {
        if (accountInfo == null) {
            accountInfo = new AccountInfo2();
        }
        try {
            accountInfo.setNickname(JSONUtils.getString(responseOB,"app_key"));
            accountInfo.setOpenId(JSONUtils.getString(responseOB,"game_id"));
            accountInfo.setUnionId(JSONUtils.getString(responseOB,"package_id"));
            accountInfo.setAvatarUrl(JSONUtils.getString(responseOB,"kefu_url"));
            accountInfo.setVip(TextUtils.equals("0", JSONUtils.getString(responseOB,"is_online")));

            updateSdkBaseInfo(responseOB);

            final String isPopupAuth = JSONUtils.getString(responseOB, "is_popup_auth");
            accountInfo.setAdultVerified(TextUtils.equals("2", isPopupAuth));
            accountInfo.setRealNameVerified(TextUtils.equals("0", isPopupAuth));

            final String conPayTypes = JSONUtils.getString(responseOB, "con_pay_types");
            accountInfo.setPushEnabled(TextUtils.equals("2", conPayTypes));

            final String isAuthChannel = JSONUtils.getString(responseOB, "is_auth_channel");
            accountInfo.setAutoLogin(TextUtils.equals("1", isAuthChannel));

            final List<String> tags = parseAlertContent(responseOB);
            accountInfo.setTags(tags);

            final List<Integer> badgeIds = new ArrayList<>();
            final JSONArray jsonArray = JSONUtils.getJSONArray(responseOB,"paysort");
            if (!accountInfo.isPushEnabled() && jsonArray.length() == 0) {
                //default pay types when none are configured
                badgeIds.add(13);
                badgeIds.add(12);
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    badgeIds.add(Integer.valueOf(jsonArray.getString(i)));
                }
            }
            accountInfo.setBadgeIds(badgeIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    public List<String> parseAlertContent(final JSONObject responseOB) throws JSONException {
        final JSONArray jsonArray = JSONUtils.getJSONArray(responseOB,"alert_content");
        final List<String> tags = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            tags.add(jsonArray.getString(i));
        }
        return tags;
    }

    private void updateSdkBaseInfo(JSONObject jsonObject) {

        if(this.sdkConfig != null) {
            String temp = sdkConfig.getChannel();
            String tempPlugin = sdkConfig.getPluginName();
            String tempGameId = sdkConfig.getGameId();
            int tempPackage = sdkConfig.getPackageId();
            try {
                final String channelLabel = JSONUtils.getString(jsonObject, "channel_label");

                if (TextUtils.isEmpty(channelLabel)){
                    SGameLog.i("not perform updateSDKBaseInfo," + jsonObject.toString());
                    return;
                }
                final String pluginName = resolvePluginName(channelLabel);
                //Only when the channel is correct, it will be updated.
                if(pluginName == null) {
                    return;
                }

                //plugin name
                sdkConfig.setPluginName(pluginName);
                SGameLog.i("Update PluginName:" + pluginName );

                sdkConfig.setChannel(channelLabel);
                SGameLog.i("Update PackageChannel:" + channelLabel);

                String packageId = JSONUtils.getString(jsonObject, "package_id");
                sdkConfig.setPackageId(Integer.valueOf(packageId));
                SGameLog.i("Update packageId:" + packageId);


                final String gameId = JSONUtils.getString(jsonObject, "game_id");
                sdkConfig.setGameId(gameId);
                SGameLog.i("Update gameId:" + gameId);

            } catch (Exception e) {
                e.printStackTrace();
                SGameLog.i("rollback updateSDKBaseInfo");
                //rollback
                sdkConfig.setPluginName(tempPlugin);
                sdkConfig.setChannel(temp);
                sdkConfig.setPackageId(tempPackage);
                sdkConfig.setGameId(tempGameId);
            }
        }

    }

    private String resolvePluginName(String channel) {
        String name = null;
        switch (channel) {
            case "ysdk":
                name = "";
                break;
            case "sz":
            case "a_sz":
                name = "";
                break;
            default:
                break;
        }
        return name;
    }

}
