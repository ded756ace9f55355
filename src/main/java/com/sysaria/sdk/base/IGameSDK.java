package com.sysaria.sdk.base;

import android.app.Activity;
import android.content.Context;

import com.sysaria.sdk.base.callback.SZCertInfoCallback;
import com.sysaria.sdk.base.callback.SZExitCallback;
import com.sysaria.sdk.base.callback.SZPaymentCallback;
import com.sysaria.sdk.base.callback.SZSDKCallback;
import com.sysaria.sdk.base.model.SZOrderInfo;
import com.sysaria.sdk.base.model.SZRoleInfo;

import java.util.Map;

/**
 * SDK接口
 */
public interface IGameSDK {


    /**
     * The activity and callback given here are the ones init works with; nothing in this interface
     * enforces calling init first.
     */
    public void init(final Activity activity, SZSDKCallback sdkCallback);

    /**
     *
     * @param activity
     * @param orderInfo 支付参数详细
     * @param paymentCallback 支付回调
     */
    public void pay(final Activity activity, SZOrderInfo orderInfo, final SZPaymentCallback paymentCallback);

    /**
     * login and logout take no result callback here, unlike pay and exit, which each take their
     * own.
     */
    public void login(Activity activity);

    /**
     *
     * @param context
     * @return 是否已经登录
     */
    public boolean hasLogin(Context context);

    public void logout(Activity activity);

    /**
     *
     * @param activity
     * @param exitCallback 退出接口回调
     */
    public void exit(final Activity activity, final SZExitCallback exitCallback);

    /**
     * isCreateRole tells the channels whether the role was just created.
     */
    public void updateRoleInfo(boolean isCreateRole, SZRoleInfo roleInfo);

    /**
     *
     * @param eventName 统计名字
     * @param eventMap 状态参数
     */
    public void trackEvent(String eventName, Map<String, Object> eventMap);

    /**
     * 请求认证信息
     * @param certInfoCallback
     */
    void requestCertification(SZCertInfoCallback certInfoCallback);

    /**
     * Takes the same callback type as requestCertification, so one SZCertInfoCallback can serve
     * both.
     */
    void getCertificationInfo(SZCertInfoCallback certInfoCallback);

}
