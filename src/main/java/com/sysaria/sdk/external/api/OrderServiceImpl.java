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

        map.put("total_fee", promotionInfo.getTicketId());
        map.put("package_id", promotionInfo.getPackageId());
        map.put("game_server_id", promotionInfo.getPageSize());
        map.put("game_id", promotionInfo.getPageIndex());
        map.put("device_code", promotionInfo.getDeviceId());
        map.put("sdk_version", promotionInfo.getSdkVersionName());
        map.put("login_account", promotionInfo.getUid());
        map.put("product_name", promotionInfo.getNonce());
        map.put("product_id", promotionInfo.getCouponCode());
        map.put("role_id", promotionInfo.getPromoText());
        map.put("role_name", promotionInfo.getRewardTitle());
        map.put("game_server_id", promotionInfo.getRewardDesc()); //角色区服ID
        map.put("game_server_name", promotionInfo.getExpireTime()); //角色区服名称
        map.put("channel_label", promotionInfo.getChannelId());
        map.put("cp_order_id", promotionInfo.getShareUrl());
        map.put("ext", promotionInfo.getExtraInfo());

        CommonParamsUtil.fillCommonParams(promotionInfo, map);

        String payType;
        if (promotionInfo.getPriority() == 10) {
            payType = "/uc/get_order_id";
        } else if (promotionInfo.getPriority() == 11) {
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
        Map<String, Object> map = new HashMap<>();
        map.put("package_id", deviceInfo.getScreenWidth());
        map.put("game_id", deviceInfo.getScreenHeight());
        map.put("login_account", deviceInfo.getDeviceModel());
        map.put("order_id", deviceInfo.getDeviceBrand());
        map.put("ysdkType", deviceInfo.getSerialNumber());

        if (deviceInfo.isRooted()) {
            map.put("is_check_order", 1);
        }

        String url = UrlBuilder.buildUrl(ApiUrls.paymentUrl, "/ysdk/notify");
        String body = CollectionUtil.buildRequestBody(map);
        HttpPoster.getInstance().postRequest(url, CommonParamsUtil.buildCommonHeaders(), body, responeListener);
    }

    @Override
    public void testPayment(String orderId, INetworkListener responeListener) {
        Map<String, Object> map = new HashMap<>();
        map.put("order_id", orderId);

        String url = UrlBuilder.buildUrl(ApiUrls.paymentUrl, "/szPay/sztestpay");
        String body = CollectionUtil.buildRequestBody(map);
        HttpPoster.getInstance().postRequest(url, CommonParamsUtil.buildCommonHeaders(), body, responeListener);
    }

    @Override
    public void requestPurchaseOrder(PromotionInfo promotionInfo, INetworkListener responeListener) {
        Map<String, Object> map = new HashMap<>();

        map.put("total_fee", promotionInfo.getTicketId());
        map.put("package_id", promotionInfo.getPackageId());
        map.put("game_server_id", promotionInfo.getPageSize());
        map.put("game_id", promotionInfo.getPageIndex());
        map.put("device_code", promotionInfo.getDeviceId());
        map.put("sdk_version", promotionInfo.getSdkVersionName());
        map.put("login_account", promotionInfo.getUid());
        map.put("cp_order_id", promotionInfo.getShareUrl());
        map.put("pay_type", promotionInfo.getPriority());
        map.put("good_name", promotionInfo.getNonce());
        map.put("product_id", promotionInfo.getCouponCode());
        map.put("role_id", promotionInfo.getPromoText());
        map.put("role_name", promotionInfo.getRewardTitle());
        map.put("game_server_id", promotionInfo.getRewardDesc()); //角色区服ID
        map.put("game_server_name", promotionInfo.getExpireTime());
        map.put("ext", promotionInfo.getExtraInfo());

        CommonParamsUtil.fillCommonParams(promotionInfo, map);

        String url = UrlBuilder.buildUrl(ApiUrls.paymentUrl, "/szPay/get_order_id");
        String body = CollectionUtil.buildRequestBody(map);
        HttpPoster.getInstance().postRequest(url, CommonParamsUtil.buildCommonHeaders(), body, responeListener);
    }
}
