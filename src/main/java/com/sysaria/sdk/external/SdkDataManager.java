/*
 * Holds the SDK's server-side configuration and forwards network requests to three API objects
 * built in the constructor: a statistics API, an account API and an order service. Each request
 * method passes its model or strings and the caller's INetworkListener straight to one of them, so
 * results arrive only through that listener. parseServerConfig turns a config response into a
 * shared AccountInfo2. Through updateSdkBaseInfo, it may also rewrite the channel, plugin name,
 * package id and game id held in the SDKConfig given by setSdkConfig. That config must therefore
 * be set before parsing if those fields are to follow the server.
 */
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
    /**
     * Created lazily by the first parseServerConfig and updated in place by later calls; it is
     * null until then, which is what getServerConfig returns before any parse.
     */
    private AccountInfo2 accountInfo;
    private PluginRegistry pluginRegistry;

    private AccountApi accountApi;
    private OrderService orderService;
    private SdkApi sdkApi;

    /**
     * Each of the three APIs is created once per manager; no method below replaces them.
     */
    public SdkDataManager() {
        sdkApi = new StatisticsApiImpl();
        accountApi = new AccountApiImpl();
        orderService = new OrderServiceImpl();
    }

    public AccountInfo2 getServerConfig() {
        return accountInfo;
    }

    public void setPluginRegistry(PluginRegistry pluginRegistry) {
        this.pluginRegistry = pluginRegistry;
    }

    public void setSdkConfig(SDKConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    public void reportVisit(UserProfile info, INetworkListener l) {
        sdkApi.reportVisit(info, l);
    }

    public void realNameAuth(RoleInfo2 roleInfo2, INetworkListener l) {
        accountApi.requestCertification(roleInfo2, l);
    }

    public void uploadRoleEvent(PayRecord payRecord, INetworkListener l) {
        sdkApi.uploadRoleInfo(payRecord, l);
    }

    public void reportGameInit(ExchangeInfo exchangeInfo, INetworkListener l) {
        sdkApi.reportGameInit(exchangeInfo, l);
    }

    public void submitInstallEvent(InstallEventRequest request, INetworkListener l) {
        sdkApi.submitInstallEvent(request, l);
    }

    public void submitParamsRequest(Map<String, Object> params, INetworkListener l) {
        sdkApi.submitParamsRequest(params, l);
    }

    public void requestServerConfig(String gameId, String packageId, INetworkListener l) {
        sdkApi.requestServerConfig(gameId, packageId, l);
    }

    public void registerAccount(ShopInfo info, INetworkListener l) {
        accountApi.register(info, l);
    }

    public void userLogin(ShopInfo info, INetworkListener l) {
        accountApi.login(info, l);
    }

    public void thirdLogin(RealNameInfo info, INetworkListener l) {
        accountApi.otherLogin(info, l);
    }

    public void createOrder(PromotionInfo info, INetworkListener l) {
        orderService.requestRechargeOrder(info, l);
    }

    public void createPlatformOrder(PromotionInfo info, INetworkListener l) {
        orderService.requestPurchaseOrder(info, l);
    }

    public void testPayment(String orderId, INetworkListener l) {
        orderService.testPayment(orderId, l);
    }

    public void uploadPlayTime(CoinInfo info, INetworkListener l) {
        sdkApi.reportOnlineTime(info, l);
    }

    public void notifyYsdkPayment(DeviceInfo info, INetworkListener l) {
        orderService.notifyYsdkPayment(info, l);
    }

    /**
     * Resets the password with an SMS code instead of the old password; changePassword below is
     * the old-password path.
     */
    public void forgetPassword(String account, String smsCode, String password, INetworkListener l) {
        accountApi.resetPasswordBySms(account, smsCode, password, l);
    }

    public void changePassword(String userId, String oldPassword, String newPassword, INetworkListener l) {
        accountApi.changePassword(userId, oldPassword, newPassword, l);
    }

    public void sendSmsCode(String account, INetworkListener l) {
        accountApi.sendSmsCode(account, l);
    }

    /**
     * Asks for a code using only uid and session token, with no phone number, unlike the
     * four-argument sendSmsCode overload below.
     */
    public void sendUnbindCode(String uid, String token, INetworkListener l) {
        accountApi.sendSmsCodeBySession(uid, token, l);
    }

    public void sendSmsCode(String phone, String uid, String token, INetworkListener l) {
        accountApi.sendSmsCodeToMobile(phone, uid, token, l);
    }

    /**
     * Binding sends the phone number along with the code, while unbindPhone below identifies the
     * user by session alone.
     */
    public void bindPhone(String phone, String uid, String token, String smsCode, INetworkListener l) {
        accountApi.verifySmsCode(phone, uid, token, smsCode, l);
    }

    public void unbindPhone(String uid, String token, String smsCode, INetworkListener l) {
        accountApi.verifySmsCodeBySession(uid, token, smsCode, l);
    }

    public SDKConfig getSdkConfig() {
        return sdkConfig;
    }

    public PluginRegistry getPluginRegistry() {
        return pluginRegistry;
    }

    /**
     * Fills the shared AccountInfo2 from a config response, mapping string flags to booleans by
     * exact match and building the pay channel list. A field read before a JSONException keeps its
     * new value, so the object can end up partly updated.
     */
    public void parseServerConfig(final JSONObject responseOB) {
        if (accountInfo == null) {
            accountInfo = new AccountInfo2();
        }
        try {
            accountInfo.setAppKey(JSONUtils.getString(responseOB,"app_key"));
            accountInfo.setGameId(JSONUtils.getString(responseOB,"game_id"));
            accountInfo.setPackageId(JSONUtils.getString(responseOB,"package_id"));
            accountInfo.setCustomServiceUrl(JSONUtils.getString(responseOB,"kefu_url"));
            // Only an is_online of exactly "0" sets the vip flag; any other value gives false.
            accountInfo.setVip(TextUtils.equals("0", JSONUtils.getString(responseOB,"is_online")));

            // Runs before the remaining fields and catches its own exceptions, so a bad channel or
            // package id there rolls back SDKConfig without stopping the AccountInfo2 fields
            // below.
            updateSdkBaseInfo(responseOB);

            final String isPopupAuth = JSONUtils.getString(responseOB, "is_popup_auth");
            // An is_popup_auth of "2" sets only the adult flag and "0" sets only the real-name
            // flag; any other value leaves both false, so the two are never true together.
            accountInfo.setAdultVerified(TextUtils.equals("2", isPopupAuth));
            accountInfo.setRealNameVerified(TextUtils.equals("0", isPopupAuth));

            final String conPayTypes = JSONUtils.getString(responseOB, "con_pay_types");
            // Only the exact string "2" enables this flag, which also decides whether the default
            // pay channels below apply.
            accountInfo.setPushEnabled(TextUtils.equals("2", conPayTypes));

            final String isAuthChannel = JSONUtils.getString(responseOB, "is_auth_channel");
            accountInfo.setAuthChannel(TextUtils.equals("1", isAuthChannel));

            final List<String> notices = parseAlertContent(responseOB);
            accountInfo.setNoticeList(notices);

            final List<Integer> payChannels = new ArrayList<>();
            final JSONArray jsonArray = JSONUtils.getJSONArray(responseOB,"paysort");
            // Defaults apply only when the flag is off and paysort is empty. For example,
            // con_pay_types "1" with paysort [] gives [13, 12], while con_pay_types "2" with
            // paysort [] leaves the list empty.
            if (!accountInfo.isPushEnabled() && jsonArray.length() == 0) {
                //default pay types when none are configured
                payChannels.add(13);
                payChannels.add(12);
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each entry is read as a string and converted, keeping the server's order:
                    // paysort ["3","5"] gives [3, 5].
                    payChannels.add(Integer.valueOf(jsonArray.getString(i)));
                }
            }
            accountInfo.setPayChannels(payChannels);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies alert_content entries as strings in their order; an empty array yields an empty list,
     * never null, and JSON errors go to the caller.
     */
    @NonNull
    public List<String> parseAlertContent(final JSONObject responseOB) throws JSONException {
        final JSONArray jsonArray = JSONUtils.getJSONArray(responseOB,"alert_content");
        final List<String> tags = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            tags.add(jsonArray.getString(i));
        }
        return tags;
    }

    /**
     * Rewrites the four base fields of SDKConfig only for a recognised channel_label. A failure
     * partway through restores all four, so the config never mixes old and new values.
     */
    private void updateSdkBaseInfo(JSONObject jsonObject) {

        // Without an SDKConfig nothing is read or changed.
        if(this.sdkConfig != null) {
            // Snapshot of all four fields, taken before any change, for the rollback in the catch
            // block.
            String temp = sdkConfig.getChannel();
            String tempPlugin = sdkConfig.getPluginName();
            String tempGameId = sdkConfig.getGameId();
            int tempPackage = sdkConfig.getPackageId();
            try {
                final String channelLabel = JSONUtils.getString(jsonObject, "channel_label");

                // A missing or empty label skips the update entirely and only logs the response.
                if (TextUtils.isEmpty(channelLabel)){
                    SGameLog.i("not perform updateSDKBaseInfo," + jsonObject.toString());
                    return;
                }
                // Only ysdk, sz and a_sz map to a plugin name; any other label, such as "abc",
                // gives null and leaves SDKConfig untouched.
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
                // Integer.valueOf throws for a non-numeric id after plugin name and channel are
                // already set. With label "sz" and package_id "x", the catch restores both, and
                // all four fields end as they were.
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

    /**
     * Maps a channel label to a plugin name, with sz and a_sz sharing one case. A switch on a null
     * String would throw, but the caller has already returned on a null or empty label.
     */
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
            // The null left by the default case is the signal updateSdkBaseInfo uses to skip the
            // update.
            default:
                break;
        }
        return name;
    }

}
