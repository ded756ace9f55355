package com.sysaria.sdk.external.api;

import com.sysaria.sdk.external.model.RealNameInfo;
import com.sysaria.sdk.external.model.RoleInfo2;
import com.sysaria.sdk.external.model.ShopInfo;

/**
 * <p>用户登录相关的 SDK 后台请求实现</p>
 */
public interface AccountApi {

    /**
     * 实名认证
     *
     * @param params 用户信息
     * @param listener 请求回调
     */
    void requestCertification(RoleInfo2 params, INetworkListener listener);

    /**
     *
     * 使用用户名-密码登录
     *
     * @param params 登录参数
     * @param listener 请求回调
     */
    void login(ShopInfo params, INetworkListener listener);

    /**
     * 三方渠道的统一接口登录
     *
     * @param params 请求中的参数：
     * <ul>
     * <li>"game_id": "游戏标识符",</li>
     * <li>"package_id": "渠道标识符",</li>
     * <li>"game_server_id": "游戏配置标识符",</li>
     * <li>"code": "三方返回code",</li>
     * <li>"channel_label": "渠道标识",</li>
     * <li>"device_code": "设备编码",</li>
     * <li>"sdk_version": "SDK版本号",</li>
     * <li>"open_id": "三方登陆用户标识",</li>
     * <li>"ext": "第三方登陆返回数据"</li>
     *</ul>
     * @param listener 请求回调
     */
    void otherLogin(RealNameInfo params, INetworkListener listener);

    /**
     * 发送短信请求码
     *
     * @param account 登录账号
     * @param listener 请求回调
     */
    void sendSmsCode(String account, INetworkListener listener);

    /**
     * 发送短信请求码
     *
     * @param account 登录账号
     * @param sessionId session指令
     * @param listener 请求回调
     */
    void sendSmsCodeBySession(String account, String sessionId, INetworkListener listener);

    /**
     * 向指定的手机发送一个短信标识码
     * @param phone 手机号
     * @param account 登录账号
     * @param sessionId session指令
     * @param listener 请求回调
     */
    void sendSmsCodeToMobile(String phone, String account, String sessionId, INetworkListener listener);

    /**
     * 验证短信标识码是否正确
     * @param phone 手机号
     * @param account 登录账号
     * @param sessionId session指令
     * @param code 短信验证码
     * @param listener 请求回调
     */
    void verifySmsCode(String phone, String account, String sessionId, String code, INetworkListener listener);

    /**
     * 使用用户名-密码注册
     *
     * @param params 注册参数
     * @param listener 请求回调
     */
    void register(ShopInfo params, INetworkListener listener);

    /**
     * 通过短信验证码重设密码
     *
     * @param account 登录账号
     * @param verifyCode 短信验证码
     * @param newPassword 新密码
     * @param listener 请求回调
     */
    void resetPasswordBySms(String account, String verifyCode, String newPassword, INetworkListener listener);

    /**
     * 通过短信验证码验证用户的身份
     *
     * @param account 登录账号
     * @param sessionId 用户的唯一凭证
     * @param verifyCode 短信验证码
     * @param listener 请求回调
     */
    void verifySmsCodeBySession(String account, String sessionId, String verifyCode, INetworkListener listener);

    /**
     * 修改用户的密码
     *
     * @param accountId 登录账号
     * @param password 原密码
     * @param newPassword 新密码
     * @param listener 请求回调
     */
    void changePassword(String accountId, String password, String newPassword, INetworkListener listener);
}
