/*
 * Declares the payment calls the SDK makes: fetching order numbers for recharge and purchase,
 * reporting a YSDK payment result, and requesting a test payment. Each call reports back through
 * the given INetworkListener.
 */
package com.sysaria.sdk.external.api;

import com.sysaria.sdk.external.model.DeviceInfo;
import com.sysaria.sdk.external.model.PromotionInfo;

public interface OrderService {
    /**
     * 请求充值订单号
     *
     * */
    void requestRechargeOrder(PromotionInfo promotionInfo, INetworkListener responeListener);
    /**
     * 通知YSDK支付结果
     *
     *
     * */
    void notifyYsdkPayment(DeviceInfo deviceInfo, INetworkListener responeListener);
    /**
     * 请求测试支付
     *
     *
     * */
    void testPayment(String orderId, INetworkListener responeListener);
    /**
     * 请求购买订单号
     *
     * */
    void requestPurchaseOrder(PromotionInfo promotionInfo, INetworkListener responeListener);

}
