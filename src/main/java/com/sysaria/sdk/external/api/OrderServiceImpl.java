/*
 * Implements the payment calls. Each one builds a parameter map from the model object, turns it
 * into a body with CollectionUtil.buildRequestBody, and posts it to a path under
 * ApiUrls.paymentUrl with the SDK's common headers. All four methods return at once. The server's
 * answer reaches the listener as delivered by the network layer, so the caller decides whether to
 * unwrap it, for example with CodeResultListener.
 */
package com.sysaria.sdk.external.api;

import com.sysaria.sdk.external.model.DeviceInfo;
import com.sysaria.sdk.external.model.PromotionInfo;
import com.sysaria.sdk.utils.CollectionUtil;

import java.util.HashMap;
import java.util.Map;

public class OrderServiceImpl implements OrderService {

    @Override
    public void requestRechargeOrder(PromotionInfo promotionInfo, INetworkListener responeListener) {
        Map<String, Object> map = new HashMap<>();

        // Order matters here, because later puts overwrite earlier ones under the same key.
        map.put("total_fee", promotionInfo.getItemPrice());
        map.put("package_id", promotionInfo.getPackageId());
        map.put("game_server_id", promotionInfo.getGameServerId());
        map.put("game_id", promotionInfo.getGameIdValue());
        map.put("device_code", promotionInfo.getDeviceId());
        map.put("sdk_version", promotionInfo.getSdkVersionName());
        map.put("login_account", promotionInfo.getUid());
        map.put("product_name", promotionInfo.getItemName());
        map.put("product_id", promotionInfo.getItemId());
        map.put("role_id", promotionInfo.getRoleId());
        map.put("role_name", promotionInfo.getRoleName());
        // Replaces the getGameServerId value put above, so the role's server id is what is sent.
        map.put("game_server_id", promotionInfo.getRoleServerId()); //角色区服ID
        map.put("game_server_name", promotionInfo.getServerName()); //角色区服名称
        map.put("channel_label", promotionInfo.getChannelId());
        map.put("cp_order_id", promotionInfo.getItemOrderId());
        map.put("ext", promotionInfo.getExtraParams());

        // Runs after the specific fields, so its values win on shared keys; for example, "game_id"
        // ends up as getGameId rather than getGameIdValue.
        CommonParamsUtil.fillCommonParams(promotionInfo, map);

        String payType;
        // Pay channels 10 and 11 have their own paths; any other value, such as 0, uses the
        // default /szSDK path.
        if (promotionInfo.getPayChannel() == 10) {
            payType = "/uc/get_order_id";
        } else if (promotionInfo.getPayChannel() == 11) {
            payType = "/wifi_key/get_order_id";
        } else {
            payType = "/szSDK/get_order_id";
        }

        String url = UrlBuilder.buildUrl(ApiUrls.paymentUrl, payType);
        String body = CollectionUtil.buildRequestBody(map);
        HttpPoster.getInstance().postRequest(url, CommonParamsUtil.buildCommonHeaders(), body, responeListener);
    }

    @Override
    public void notifyYsdkPayment(DeviceInfo deviceInfo, INetworkListener responeListener) {
        // Unlike the order requests, no common parameters are added; only these fields and the
        // common headers go with the request.
        Map<String, Object> map = new HashMap<>();
        map.put("package_id", deviceInfo.getPackageId());
        map.put("game_id", deviceInfo.getGameId());
        map.put("login_account", deviceInfo.getUid());
        map.put("order_id", deviceInfo.getOrderId());
        map.put("ysdkType", deviceInfo.getYsdkType());

        // The flag is sent only for rechecks; otherwise the key is left out rather than set to 0.
        if (deviceInfo.isRecheck()) {
            map.put("is_check_order", 1);
        }

        String url = UrlBuilder.buildUrl(ApiUrls.paymentUrl, "/ysdk/notify");
        String body = CollectionUtil.buildRequestBody(map);
        HttpPoster.getInstance().postRequest(url, CommonParamsUtil.buildCommonHeaders(), body, responeListener);
    }

    @Override
    public void testPayment(String orderId, INetworkListener responeListener) {
        // Only the order id is sent, with no common parameters.
        Map<String, Object> map = new HashMap<>();
        map.put("order_id", orderId);

        String url = UrlBuilder.buildUrl(ApiUrls.paymentUrl, "/szPay/sztestpay");
        String body = CollectionUtil.buildRequestBody(map);
        HttpPoster.getInstance().postRequest(url, CommonParamsUtil.buildCommonHeaders(), body, responeListener);
    }

    @Override
    public void requestPurchaseOrder(PromotionInfo promotionInfo, INetworkListener responeListener) {
        Map<String, Object> map = new HashMap<>();

        map.put("total_fee", promotionInfo.getItemPrice());
        map.put("package_id", promotionInfo.getPackageId());
        map.put("game_server_id", promotionInfo.getGameServerId());
        map.put("game_id", promotionInfo.getGameIdValue());
        map.put("device_code", promotionInfo.getDeviceId());
        map.put("sdk_version", promotionInfo.getSdkVersionName());
        map.put("login_account", promotionInfo.getUid());
        map.put("cp_order_id", promotionInfo.getItemOrderId());
        // The pay channel value is sent as is under "pay_type"; this method has no path choice
        // based on it.
        map.put("pay_type", promotionInfo.getPayChannel());
        map.put("good_name", promotionInfo.getItemName());
        map.put("product_id", promotionInfo.getItemId());
        map.put("role_id", promotionInfo.getRoleId());
        map.put("role_name", promotionInfo.getRoleName());
        // Again replaces the earlier "game_server_id" with the role's server id.
        map.put("game_server_id", promotionInfo.getRoleServerId()); //角色区服ID
        map.put("game_server_name", promotionInfo.getServerName());
        map.put("ext", promotionInfo.getExtraParams());

        // As in the recharge request, this runs last, so "game_id" takes the common value.
        CommonParamsUtil.fillCommonParams(promotionInfo, map);

        String url = UrlBuilder.buildUrl(ApiUrls.paymentUrl, "/szPay/get_order_id");
        String body = CollectionUtil.buildRequestBody(map);
        HttpPoster.getInstance().postRequest(url, CommonParamsUtil.buildCommonHeaders(), body, responeListener);
    }
}
