/*
 * Routes a game's payment request to one of three flows and reports the outcome through an
 * IPluginCallback, with 10000 for success and 10001 for failure or cancel. When the server
 * config's push flag is set, pay creates a platform order on channel 0 and shows a link-pay
 * dialog. When the configured pay plugin name is part of the dialog plugin names, pay shows a
 * PayDialog where the user picks a channel or a test payment. Otherwise it creates a server order
 * and hands it to the registered IPayPlugin matched by name. Successful payments through plugins
 * whose class name contains "YYB" are saved in the "sz_sdk_pay_product" preferences and uploaded,
 * and saved records are removed once an upload finishes and resent later by checkUnfinishedOrders.
 * init must run before anything else, because it sets context and dataManager.
 */
package com.sysaria.sdk.external.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.IPayPlugin;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZOrderInfo;
import com.sysaria.sdk.base.model.SZOrderResultInfo;
import com.sysaria.sdk.base.model.SZPayChannelInfo;
import com.sysaria.sdk.base.model.SZRoleInfo;
import com.sysaria.sdk.base.model.SZUserInfo;
import com.sysaria.sdk.utils.DeviceUtils;
import com.sysaria.h5game.util.JSONUtils;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.SdkDataManager;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.utils.ToastUtils2;
import com.sysaria.sdk.external.dialog.LinkPayDialog;
import com.sysaria.sdk.external.dialog.PayDialog;
import com.sysaria.sdk.external.model.AccountInfo2;
import com.sysaria.sdk.external.model.DeviceInfo;
import com.sysaria.sdk.external.model.GameUserStatus;
import com.sysaria.sdk.external.model.PaymentOrder;
import com.sysaria.sdk.external.model.PromotionInfo;
import com.sysaria.sdk.external.playtime.ResourceHelper;
import com.sysaria.sdk.info.SDKConfig;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderPlugin implements IPayPlugin{

    /**
     * Set in init and used for the device id, shared preferences and toasts.
     */
    private Context context;
    private SdkDataManager dataManager;
    /**
     * Shared by every uploadYybOrder call and reset to zero only when an upload finishes.
     */
    private int uploadFailCount = 0;
    /**
     * Callback of the most recent pay call; findPluginByName and payWithSzPlugin report through it
     * rather than through a callback parameter.
     */
    private IPluginCallback payCallback;

    @Override
    public void init(Activity activity, IPluginCallback callback) {
        // The callback passed to init is not kept.
        context = activity;
        dataManager = SZSDK.getInstance().getSdkDataManager();
    }

    /**
     * Returns the first registered plugin whose fully qualified class name contains pluginName
     * anywhere, so the package part can match too. An empty or null registry reports a failure
     * through payCallback and returns null, while a non-empty registry with no match returns null
     * and reports nothing.
     */
    private IPayPlugin findPluginByName(String pluginName) {
        int index = -1;
        List<IPayPlugin> list = SZSDK.getInstance().getPluginRegistry().getPayPlugins();

        if(list == null || list.size() == 0){
            onPayFailed("local payChannelList is empty", payCallback);
            return null;
        }

        for(int i = 0 ; i < list.size() ; i++){
            IPayPlugin pk = list.get(i);
            if(pk.getClass().getName().contains(pluginName)){
                index = i;
                break;
            }
        }
        return (index == -1)?null : list.get(index);
    }

    @Override
    public boolean isSupportPay(Activity activity) {
        // Always true, so this plugin never turns down a pay request itself.
        return true;
    }

    /**
     * Created by showPayDialog and closed by dismissPayUi; the reference is kept after dismissal.
     */
    PayDialog payDialog;
    /**
     * Set by the dialog's test-pay choice and read only for VIP accounts after a platform order
     * succeeds.
     */
    boolean useLinkPay;
    LinkPayDialog linkPayDialog;

    @Override
    public void pay(final Activity activity, final IPluginCallback callback, SZOrderInfo info) {
        // Stored first so that later steps which report through payCallback use this call's
        // callback.
        payCallback = callback;
        String payPluginName = SZSDK.getInstance().getSdkBaseInfo().getPayPluginName();
        String pluginName = SZSDK.getInstance().getSdkBaseInfo().getDialogPayPluginNames();

        // The push flag is checked before the name test, so it wins even when the dialog would
        // also match. The name test is a substring check: for example, dialog names "SZPay" and
        // pay plugin name "SZ" lead to the dialog.
        if(SZSDK.getInstance().getSdkDataManager().getServerConfig().isPushEnabled()){
            payWithDefaultChannel(activity, info, callback);
        }
        else if(pluginName.contains(payPluginName)){
            showPayDialog(activity, SysaRiaSDK.getInstance().getUserInfo().getUid(), info, callback);
        }
        else {
            startPay(activity, payPluginName, info, callback);
        }
    }

    /**
     * Merges order fields, SDK config values, the device id, the current role and payChannel into
     * one PromotionInfo used for both kinds of order creation.
     */
    private PromotionInfo buildPayRequest(SZOrderInfo order, int payChannel) {
        SDKConfig config = SZSDK.getInstance().getSdkBaseInfo();
        PromotionInfo orderRequest = new PromotionInfo();

        // Common parameters go in first, so any of them that the setters below also set are
        // overwritten.
        SZSDK.getInstance().getSdkInitHelper().fillCommonParams(orderRequest);
        orderRequest.setItemPrice(order.getItemPrice());
        orderRequest.setChannelId(config.getChannel());
        orderRequest.setItemOrderId(order.getItemOrderId());
        orderRequest.setPackageId(config.getPackageId());

        // If reading the uid throws, the game id is skipped as well. A non-numeric game id throws
        // NumberFormatException and leaves the game id unset, and both failures are only printed.
        try {
            orderRequest.setUid(SysaRiaSDK.getInstance().getUserInfo().getUid());
            orderRequest.setGameId(Integer.valueOf(config.getGameId()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        orderRequest.setGameServerId(order.getGameServerId());
        orderRequest.setSdkVersion(SysaRiaSDK.getInstance().getSDKVersion());
        orderRequest.setDeviceId(DeviceUtils.getDeviceId(context));
        orderRequest.setPayChannel(payChannel);
        orderRequest.setItemName(order.getItemName());
        orderRequest.setItemId(order.getItemId());
        orderRequest.setExtraParams(order.getExtraParams());

        SZRoleInfo roleInfo = SZSDK.getInstance().getRoleInfo();
        if (roleInfo != null) {
            orderRequest.setRoleId(roleInfo.getRoleId());
            orderRequest.setRoleName(roleInfo.getRoleName());
            // The role server id is turned into a string by concatenation with an empty string.
            orderRequest.setRoleServerId("" + roleInfo.getRoleServerId());
            orderRequest.setServerName(roleInfo.getServerName());
        }

        return orderRequest;
    }

    /**
     * Creates a platform order and picks how to continue from the response code. On code 0, a VIP
     * account goes to a test payment or a failure. A non-VIP account on channel 0 opens the URL
     * found at data.sign_source.url, and any other channel goes to the SZ plugin. All other codes
     * and network errors end in onPayFailed.
     */
    private void startCreatePlatformOrder(final Activity activity, final SZOrderInfo order, final int payChannel, final IPluginCallback callback) {
        SZSDK.getInstance().showLoadingDialog(activity);
        SGameLog.i("startCreatePlatformOrder:" + order.toString());
        PromotionInfo orderRequest = buildPayRequest(order, payChannel);

        dataManager.createPlatformOrder(orderRequest, new INetworkListener() {

            @Override
            public void onFinished(JSONObject jsonObject) {
                SGameLog.i("startCreateOrder onFinished:" + jsonObject.toString());
                int errorCode = JSONUtils.getInt(jsonObject, "code");
                String errorMessage = JSONUtils.getString(jsonObject, "message");

                if (errorCode == 5003) {
                    SZSDK.getInstance().dismissLoadingDialog();
                    // An account whose profile has a non-empty identity id gets PAY_EXCEED. Any other
                    // account gets PAY_FORBIDDEN.
                    notifyPayLimit(hasIdentityId());
                }
                else if(errorCode == 0){
                    JSONObject orderInfo = JSONUtils.getJSONObject(jsonObject, "data");
                    String orderInfoJson = JSONUtils.getString(orderInfo, "sz_signstr");
                    String orderId = JSONUtils.getString(orderInfo, "order_id");
                    JSONObject signSource = JSONUtils.getJSONObject(orderInfo, "sign_source");
                    // The loading dialog is closed before the next step, and updateTestOrder opens
                    // its own again.
                    SZSDK.getInstance().dismissLoadingDialog();

                    SZOrderResultInfo orderResultInfo = new SZOrderResultInfo();
                    orderResultInfo.setOrderInfoJson(orderInfoJson);
                    // The signed string is kept on the order, so trackPayEvent and the plugins can
                    // read it later.
                    order.setItemJson(orderInfoJson);
                    trackPayEvent(order, orderId);

                    if(dataManager.getServerConfig().isVip()){
                        if(useLinkPay){
                            updateTestOrder(activity, order, orderId, callback);
                        }
                        else {
                            onPayFailed(errorMessage, callback);
                        }
                    }
                    else {
                        // Channel 0 is what payWithDefaultChannel passes, so the push-enabled flow
                        // always ends in the link-pay dialog for non-VIP accounts.
                        if(payChannel == 0){
                            String link = JSONUtils.getString(signSource, "url");
                            showLinkPayDialog(activity, order, link, callback);
                        }
                        else {
                            payWithSzPlugin(activity, order, orderId, payChannel, callback);
                        }
                    }
                }
                else {
                    onPayFailed(errorMessage, callback);
                }
            }

            @Override
            public void onError(String errorMessage) {
                onPayFailed(errorMessage, callback);
                SZSDK.getInstance().dismissLoadingDialog();
            }
        });

    }

    /**
     * Uses the plugin's channel type as payChannel and asks the server for an order. Once that
     * order exists, the plugin's own pay runs, and its result is forwarded to callback unchanged
     * after the pay UI closes and the YYB handling runs.
     */
    private void startCreateOrder(final Activity activity, final SZOrderInfo order, final IPayPlugin plugin, final IPluginCallback callback) {

        SZSDK.getInstance().showLoadingDialog(activity);
        SGameLog.i("startCreateOrder:" + order.toString());

        if(plugin != null && plugin.getPayChannelInfo() != null){
            final int payChannel = plugin.getPayChannelInfo().getChannelType();

            // onPayFailed also closes the loading dialog opened above.
            if (!plugin.isSupportPay(activity)) {
                onPayFailed("plugin not support pay:" + payChannel, callback);
                return;
            }

            PromotionInfo orderRequest = buildPayRequest(order, payChannel);
            dataManager.createOrder(orderRequest, new INetworkListener() {
                @Override
                public void onError(String errorMessage) {
                    onPayFailed(errorMessage, callback);
                    SZSDK.getInstance().dismissLoadingDialog();
                }

                @Override
                public void onFinished(JSONObject jsonObject) {
                    SGameLog.i("startCreateOrder onFinished:" + jsonObject.toString());
                    JSONObject data = JSONUtils.getJSONObject(jsonObject, "data");
                    int status = JSONUtils.getInt(jsonObject, "code");
                    String message = JSONUtils.getString(jsonObject, "message");
                    String orderId = JSONUtils.getString(data, "order_id");
                    SZSDK.getInstance().dismissLoadingDialog();
                    // Every order response, success or not, triggers a resend of stored YYB
                    // records, so uploads that failed earlier get another chance here.
                    checkUnfinishedOrders(activity);
                    // Tracked before the status check, so a "pay" event is sent even when the
                    // server rejects the order.
                    trackPayEvent(order, orderId);

                    if(status == 0){
                        //下单成功后，开始支付
                        SZOrderResultInfo orderResultInfo = new SZOrderResultInfo();
                        orderResultInfo.setOrderInfoJson(data.toString());
                        // The whole data object, order_id included, is stored as the item JSON;
                        // handleYybResult later reads order_id back from it.
                        order.setItemJson(data.toString());

                        plugin.pay(activity, new IPluginCallback() {
                            @Override
                            public void onFinished(int code, String message) {
                                dismissPayUi();
                                ensureUserInfo(order, null);
                                handleYybResult(code, message, order, plugin);
                                callback.onFinished(code, message);
                            }
                        }, order);
                    }
                    else {
                        onPayFailed(message, callback);
                    }
                }
            });
        }
        else {
            // A null plugin or a plugin without channel info shows a toast and then reports a
            // failure.
            ToastUtils2.show2(context, ResourceHelper.getString("msg_unsupported_pay_channel"));
            onPayFailed("plugin not support channel: null", callback);
        }
    }

    /**
     * Acts only on code 10000 from a plugin whose simple class name contains "YYB". The message
     * must be JSON with a "ysdkType" key. If it is not, the exception is printed, nothing is
     * saved, and the upload still goes out with the empty type buildYybOrder was given.
     */
    private void handleYybResult(int code, String message, SZOrderInfo order, IPayPlugin plugin){
        if(code == 10000 && plugin.getClass().getSimpleName().contains("YYB")){
            String channelOrderId = extractOrderId(order.getItemJson());
            DeviceInfo info = buildYybOrder(channelOrderId,"");

            try {
                JSONObject msg = new JSONObject(message);
                String ysdkType = msg.getString("ysdkType");
                info.setYsdkType(ysdkType);
                // The record is saved before uploading, so it survives a failed upload and can be
                // resent by checkUnfinishedOrders.
                SGameLog.i("savePayOrderInfo:" + savePayOrderInfo(channelOrderId, ysdkType));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            uploadYybOrder(info);
        }
    }

    @Override
    public SZPayChannelInfo getPayChannelInfo() {
        return null;
    }

    @Override
    public void exit(Activity activity, IPluginCallback callback) {

    }

    /**
     * True only when the login plugin has a profile and its identity id is non-empty.
     */
    private boolean hasIdentityId(){
        PaymentOrder userProfile = SZSDK.getInstance().getLoginPlugin().getUserProfile();
        if(userProfile == null){
            return false;
        }
        return !TextUtils.isEmpty(userProfile.getIdentityId());
    }

    /*
     *   支付限额检测提示
     * */
    private void notifyPayLimit(boolean exceedLimit) {
        // true maps to PAY_EXCEED and false maps to PAY_FORBIDDEN; the tip dialog itself comes
        // from the login plugin.
        GameUserStatus status = exceedLimit ? GameUserStatus.PAY_EXCEED : GameUserStatus.PAY_FORBIDDEN;
        SZSDK.getInstance().getLoginPlugin().showGameTipDialog(null, null, null, status);
    }

    /**
     * Package id and order id are always set. Uid, game id and type are set in that order inside
     * one try, so a throw at the uid or a non-numeric game id skips every field after it.
     */
    private DeviceInfo buildYybOrder(final String channelOrderId, String yybPayChannel) {
        SDKConfig config = SZSDK.getInstance().getSdkBaseInfo();
        DeviceInfo orderRequest = new DeviceInfo();

        orderRequest.setPackageId(config.getPackageId());
        orderRequest.setOrderId(channelOrderId);
        try {
            orderRequest.setUid(SysaRiaSDK.getInstance().getUserInfo().getUid());
            orderRequest.setGameId(Integer.valueOf(config.getGameId()));
            orderRequest.setYsdkType(yybPayChannel);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return orderRequest;
    }

    /**
     * The price must be a numeric string, because Double.valueOf throws on anything else and
     * nothing here catches it. Revenue is formatted to two decimals: price "6" gives "6.00", and
     * "9.999" gives "10.00".
     */
    private void trackPayEvent(SZOrderInfo order, String orderId){
        Map<String, Object> extras = new HashMap<>();
        double priceAmount = Double.valueOf(order.getItemPrice());
        extras.put("revenue", String.valueOf(new DecimalFormat("#0.00").format(priceAmount)));
        // Only a null order id falls back to "order_id" from the item JSON, and that lookup gives
        // "" if it fails.
        if(orderId == null){
            orderId = extractOrderId(order.getItemJson());
        }
        extras.put("content_id", orderId);
        extras.put("currency", "RMB");
        extras.put("item_id", order.getItemId());
        SysaRiaSDK.getInstance().trackEvent("pay", extras);
    }

    /**
     * Asks the server to mark the order as paid in test mode. Code 0 reports success 10000 with
     * the order id as the message. Any other code, or a network error, goes to onPayFailed, which
     * also closes the loading dialog.
     */
    private void updateTestOrder(Activity activity, final SZOrderInfo params, final String orderId, final IPluginCallback callback) {
        SZSDK.getInstance().showLoadingDialog(activity);
        SGameLog.i("updateTestOrder:" + orderId);
        dataManager.testPayment(orderId, new INetworkListener() {
            @Override
            public void onError(String error) {
                onPayFailed(error, callback);
                SZSDK.getInstance().dismissLoadingDialog();
            }

            @Override
            public void onFinished(JSONObject jsonObject) {
                SGameLog.i("updateTestOrder onFinished:" + jsonObject.toString());
                int errorCode = JSONUtils.getInt(jsonObject, "code");
                String errorMessage = JSONUtils.getString(jsonObject, "message");

                if (errorCode == 0) {
                    dismissPayUi();
                    ensureUserInfo(params, orderId);
                    callback.onFinished(10000, orderId);
                } else {
                    onPayFailed(errorMessage, callback);
                }
            }
        });

    }

    /**
     * 使用默认支付渠道进行支付
     *
     * @param activity
     * @param order
     * @param callback
     */
    private void payWithDefaultChannel(final Activity activity, final SZOrderInfo order, final IPluginCallback callback) {
        // Channel 0 is the value startCreatePlatformOrder treats as link pay for non-VIP accounts.
        startCreatePlatformOrder(activity, order, 0, callback);
    }

    /**
     * 使用SZ支付插件进行支付
     *
     * @param activity
     * @param params
     * @param orderId
     * @param callback
     */
    private void payWithSzPlugin(Activity activity, final SZOrderInfo params, final String orderId, int payChannel, final IPluginCallback callback) {

        SZSDK.getInstance().getSdkBaseInfo();
        // Matches by substring, so any registered class name containing "SZ" counts. If none
        // matches, the failure goes to payCallback, which pay set to the same callback unless
        // another pay call has replaced it since.
        IPayPlugin szPayPlugin = findPluginByName("SZ");
        if (szPayPlugin == null) {
            payCallback.onFinished(10001, "SZ login plugin not found.");
        } else {
            // The plugin's code and message are forwarded unchanged after the pay UI closes.
            szPayPlugin.pay(activity, new IPluginCallback() {
                @Override
                public void onFinished(int code, String message) {
                    dismissPayUi();
                    ensureUserInfo(params, orderId);
                    callback.onFinished(code, message);
                }
            }, params);
        }
    }

    private void showPayDialog(final Activity activity, String uid, final SZOrderInfo params, final IPluginCallback callback) {

        // The dialog gets the VIP flag, the uid and the order.
        payDialog = PayDialog.newInstance(dataManager.getServerConfig().isVip(), uid, params);
        payDialog.setListener(new PayDialog.PayListener() {
            @Override
            public void onPayChannel(SZOrderInfo info, int selectionIndex) {
                SGameLog.i("onConfirmPay:" + info.getItemOrderId());

                AccountInfo2 serverConfig = SZSDK.getInstance().getSdkDataManager().getServerConfig();
                try {
                    // The chosen row index selects one of the server config's pay channels.
                    // An out-of-range index or a non-Integer entry throws and is swallowed, so no
                    // order is created and the callback is not called.
                    startCreatePlatformOrder(activity, info, (Integer) serverConfig.getPayChannels().get(selectionIndex), callback);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onBack(SZOrderInfo order) {
                // Cancel reports 10001 with the item order id and sends a "payCancel" event.
                dismissPayUi();
                SGameLog.i("onPayCancel:" + order.getItemOrderId());
                callback.onFinished(10001, order.getItemOrderId());
                SysaRiaSDK.getInstance().trackEvent("payCancel", null);
            }

            @Override
            public void onTestPay(SZOrderInfo order, boolean linkPay) {
                // Records the link-pay choice before creating the order, because
                // startCreatePlatformOrder reads it when the order comes back. The fixed channel
                // 13 is used for test payments.
                useLinkPay = linkPay;
                startCreatePlatformOrder(activity, order, 13, callback);
            }
        });
        // Not cancelable from outside, so the dialog closes only through its listener paths or
        // dismissPayUi.
        payDialog.setCancelableOutside(false).show(activity.getFragmentManager());
    }

    /**
     * Any earlier link-pay dialog is dismissed before a new one replaces it. A new dialog whose
     * layout id is 0 counts as unsupported: a failure is reported and the dialog is dropped
     * without being shown. When the dialog is shown, nothing is sent to callback here.
     */
    private void showLinkPayDialog(Activity activity, final SZOrderInfo params, String url, final IPluginCallback callback) {
        if(linkPayDialog != null){
            linkPayDialog.dismiss();
        }

        linkPayDialog = LinkPayDialog.newInstance(url);
        linkPayDialog.setFullScreen(true);

        if(linkPayDialog.getLayoutId() == 0){
            onPayFailed("not support linkpay", callback);
            linkPayDialog = null;
        }
        else {
            linkPayDialog.setCancelableOutside(false);
            linkPayDialog.show(activity.getFragmentManager());
        }

    }

    /**
     * Closes the loading dialog and the pay dialog; the link-pay dialog is left open.
     */
    public void dismissPayUi() {
        SZSDK.getInstance().dismissLoadingDialog();
        if (payDialog != null) {
            payDialog.dismiss();
        }
    }

    /**
     * Shared by all failure paths. It closes the UI, logs the message, tracks "payFail", then
     * reports 10001 with the message, so callback must not be null.
     */
    private void onPayFailed(String message, IPluginCallback callback) {
        dismissPayUi();
        SGameLog.e(message);
        SysaRiaSDK.getInstance().trackEvent("payFail", null);
        callback.onFinished(10001, message);
    }

    private void startPay(final Activity activity, String payPluginName, final SZOrderInfo params, final IPluginCallback callback) {

        SGameLog.i("startPay:" + params.toString());
        SGameLog.i("startPay pluginName:" + payPluginName);

        // Matched with the same substring rule as findPluginByName, using the configured pay
        // plugin name.
        IPayPlugin plugin = findPluginByName(payPluginName);

        if (plugin == null) {
            callback.onFinished(10001, payPluginName + " login plugin not found.");
            return;
        } else {
            startCreateOrder(activity, params, plugin, callback);
        }
    }

    private void ensureUserInfo(SZOrderInfo order, String orderId) {

        SZUserInfo userInfo = SysaRiaSDK.getInstance().getUserInfo();
        if (userInfo != null) {
            userInfo.getUid();
        }
    }

    /**
     * apply writes asynchronously, and removing a key that is not there changes nothing.
     */
    private void removeSavedOrder(String channelOrderId){
        SharedPreferences.Editor prefsPrivate = context.getSharedPreferences("sz_sdk_pay_product", Context.MODE_PRIVATE).edit();
        prefsPrivate.remove(channelOrderId);
        prefsPrivate.apply();
        SGameLog.i("clear success,channelOrderId:" + channelOrderId);
    }

    //重新上报本地保存的应用宝订单，上报成功后删除
    public void checkUnfinishedOrders(Context context) {

        if(context == null){
            return;
        }
        SGameLog.i("checkPayResult");
        IPayPlugin plugin = findPluginByName("YYB");
        if (plugin == null) {
            return;
        }

        SharedPreferences prefsPrivate = context.getSharedPreferences("sz_sdk_pay_product", Context.MODE_PRIVATE);
        // Values are treated as strings because savePayOrderInfo stores only strings under this
        // file name.
        Map<String, String> map = (Map<String, String>) prefsPrivate.getAll();
        SGameLog.i("checkPayResult getMap:" + map);

        if(map != null) {
            for (final String channelOrderId : map.keySet()) {

               if(!TextUtils.isEmpty(channelOrderId)){
                   SGameLog.e("checkPayResult channelOrderId:" + channelOrderId);

                   String productInfo = prefsPrivate.getString(channelOrderId, null);
                   SGameLog.i("checkPayResult productInfo:" + productInfo);

                   if(!TextUtils.isEmpty(productInfo)){
                       JSONObject data = JSONUtils.string2JSON(productInfo);
                       String ysdkType = JSONUtils.getString(data, "ysdkType");
                       DeviceInfo info = buildYybOrder(channelOrderId, ysdkType);
                       info.setRecheck(true);
                       dataManager.notifyYsdkPayment(info, new INetworkListener() {
                           @Override
                           public void onError(String errorMessage) {
                               SGameLog.i("checkPayResult error:" + errorMessage);
                           }

                           @Override
                           public void onFinished(JSONObject jsonObject) {
                               SGameLog.i("checkPayResult onFinished:" + jsonObject.toString());
                               removeSavedOrder(channelOrderId);
                           }
                       });
                   }
               }
            }
        }
    }

    /**
     * Retries right away on error while the shared count is below 3. Starting from 0, failures
     * bring it to 1 and then 2 with a retry each, and the third failure stops at 3, so there are
     * at most three attempts. The count is not reset after giving up, so a later upload that fails
     * on its first try is not retried until some upload finishes. A finished upload resets the
     * count and removes the saved record.
     */
    private void uploadYybOrder(final DeviceInfo info) {
        dataManager.notifyYsdkPayment(info, new INetworkListener() {
            @Override
            public void onError(String errorMessage) {
                ++uploadFailCount;
                SGameLog.e(errorMessage + ",uploadFailNumber:" + uploadFailCount);
                if (uploadFailCount < 3) {
                    uploadYybOrder(info);
                }
            }

            @Override
            public void onFinished(JSONObject jsonObject) {
                SGameLog.i("updateYYBOrderStatus:" + jsonObject.toString());
                uploadFailCount = 0;
                removeSavedOrder(info.getOrderId());
            }
        });
    }

    /**
     * Stores packageId, orderId, loginAccount (the uid), gameId and ysdkType as JSON under
     * channelOrderId, replacing any earlier record with the same id. If a step throws, for example
     * missing user info or a non-numeric game id, nothing is stored, apply still runs, and the
     * partly built JSON is returned.
     */
    public String savePayOrderInfo(String channelOrderId, String yybPayChannel) {
        SharedPreferences.Editor prefsPrivate = context.getSharedPreferences("sz_sdk_pay_product", Context.MODE_PRIVATE).edit();
        JSONObject jsonObject = new JSONObject();
        try {
            SDKConfig config = SZSDK.getInstance().getSdkBaseInfo();
            jsonObject.put("packageId", config.getPackageId());
            jsonObject.put("orderId", channelOrderId);
            jsonObject.put("loginAccount", SysaRiaSDK.getInstance().getUserInfo().getUid());
            jsonObject.put("gameId", Integer.valueOf(config.getGameId()));
            jsonObject.put("ysdkType", yybPayChannel);
            prefsPrivate.putString(channelOrderId, jsonObject.toString());
            SGameLog.i("savePayOrderInfo:" + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        prefsPrivate.apply();
        return jsonObject.toString();
    }

    /**
     * Returns the "order_id" string, for example "A1" from {"order_id":"A1"}. Null or malformed
     * JSON, or a missing key, gives "" after logging.
     */
    private String extractOrderId(String orderInfoJson) {
        String orderId = "";
        try {
            JSONObject orderInfo = new JSONObject(orderInfoJson);
            orderId = orderInfo.getString("order_id");
            Log.i("SysaRiaPlugin", "orderId:" + orderId);
        } catch (Exception e) {
            SGameLog.e(e.getMessage());
            orderId = "";
            Log.e("SysaRiaPlugin", "orderId is empty.");
        }
        return orderId;
    }

}
