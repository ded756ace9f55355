/*
 * Implements each account call by building a flat map of request fields and posting it through the
 * shared postRequest helper, which serialises the map and adds common headers. The login,
 * register, certification, other_login_v1 and change_password calls go to paths under
 * ApiUrls.muserUrl, while the SMS send and verify calls go to /sms_send and /sms_verify under
 * ApiUrls.mobileApiUrl. The SMS calls differ by the "mobile_refe" value and the fields that go
 * with it: "2" with the account only, "1" with a session id, and "0" with a session id and an
 * explicit mobile number. The class keeps no state, so results reach the caller only through the
 * listener.
 */
package com.sysaria.sdk.external.api;

import com.sysaria.sdk.utils.CollectionUtil;
import com.sysaria.sdk.external.model.RealNameInfo;
import com.sysaria.sdk.external.model.RoleInfo2;
import com.sysaria.sdk.external.model.ShopInfo;

import java.util.HashMap;
import java.util.Map;

public class AccountApiImpl implements AccountApi {

    /**
     * Every request in this class ends here: CollectionUtil.buildRequestBody turns the map into
     * the body string, CommonParamsUtil.buildCommonHeaders supplies the headers, and the
     * HttpPoster singleton posts it with the caller's listener wrapped in a CodeResultListener.
     */
    private void postRequest(String url, Map<String, Object> params, final INetworkListener l) {
        String post = CollectionUtil.buildRequestBody(params);
        HttpPoster.getInstance().postRequest(url, CommonParamsUtil.buildCommonHeaders(), post,
                new CodeResultListener(l));
    }

    @Override 
    public void requestCertification(RoleInfo2 params, final INetworkListener l) {
        Map<String, Object> p = new HashMap<>();
        // mobile_refe "1" is the same value the session-based SMS calls send with session_id.
        p.put("mobile_refe", "1");
        p.put("session_id", params.getSessionId());
        p.put("login_account", params.getLoginAccount());
        p.put("identity_id", params.getIdentityId());
        p.put("nick_name", params.getNickName());
        p.put("package_id", params.getPackageId());
        // The common fields are merged after the explicit puts, so for any key both write, the
        // value from fillCommonParams replaces the one set above.
        CommonParamsUtil.fillCommonParams(params, p);
        postRequest(UrlBuilder.buildUrl(ApiUrls.muserUrl, "/certification"), p, l);
    }

    @Override
    public void login(ShopInfo info, INetworkListener l) {
        // The same six fields that register sends; only the target path differs.
        Map<String, Object> p = new HashMap<>();
        p.put("game_id", info.getGameId());
        p.put("password", info.getPassword());
        p.put("login_account", info.getAccount());
        p.put("device_code", info.getDeviceId());
        p.put("sdk_version", info.getSdkVersion());
        p.put("package_id", info.getPackageId());
        CommonParamsUtil.fillCommonParams(info, p);
        postRequest(UrlBuilder.buildUrl(ApiUrls.muserUrl, "/login"), p, new CodeResultListener(l));
    }

    @Override
    public void otherLogin(RealNameInfo params, INetworkListener l) {

        // package_id and sdk_version come from the model's login-specific getters,
        // getLoginPackageId and getLoginSdkVersion, rather than from generic ones.
        Map<String, Object> p = new HashMap<>();
        p.put("game_id", params.getGameId());
        p.put("package_id", params.getLoginPackageId());
        p.put("game_server_id", params.getGameServerId());
        p.put("code", params.getCode());
        p.put("channel_label", params.getChannelLabel());
        p.put("device_code", params.getDeviceCode());
        p.put("sdk_version", params.getLoginSdkVersion());
        p.put("open_id", params.getOpenId());
        p.put("ext", params.getExt());
        CommonParamsUtil.fillCommonParams(params, p);
        postRequest(UrlBuilder.buildUrl(ApiUrls.muserUrl,"/other_login_v1"), p, l);
    }

    @Override
    public void sendSmsCode(String account, INetworkListener l) {
        // The SMS and change-password calls merge no common parameters, so the body holds only the
        // keys put in the method.
        Map<String, Object> p = new HashMap<>();
        p.put("mobile_refe", "2");
        p.put("login_account", account);
        postRequest(UrlBuilder.buildUrl(ApiUrls.mobileApiUrl, "/sms_send"), p, l);
    }

    @Override
    public void sendSmsCodeBySession(String account, String sessionId, INetworkListener l) {
        Map<String, Object> p = new HashMap<>();
        p.put("mobile_refe", "1");
        p.put("session_id", sessionId);
        p.put("login_account", account);
        postRequest(UrlBuilder.buildUrl(ApiUrls.mobileApiUrl, "/sms_send"), p, l);
    }

    @Override
    public void sendSmsCodeToMobile(String phone, String account, String sessionId, INetworkListener l) {
        Map<String, Object> p = new HashMap<>();
        // The "0" form carries the target phone in mobile_num; verifySmsCode sends the same three
        // identifying fields plus the code.
        p.put("mobile_refe", "0");
        p.put("mobile_num", phone);
        p.put("session_id", sessionId);
        p.put("login_account", account);
        postRequest(UrlBuilder.buildUrl(ApiUrls.mobileApiUrl, "/sms_send"), p, l);
    }

    @Override
    public void verifySmsCode(String phone, String account, String sessionId, String code, INetworkListener l) {
        Map<String, Object> p = new HashMap<>();
        p.put("mobile_refe", "0");
        p.put("mobile_num", phone);
        p.put("session_id", sessionId);
        p.put("login_account", account);
        p.put("verify_code", code);
        postRequest(UrlBuilder.buildUrl(ApiUrls.mobileApiUrl, "/sms_verify"), p, l);
    }

    @Override
    public void register(ShopInfo params, INetworkListener l) {

        Map<String, Object> p = new HashMap<>();
        p.put("game_id", params.getGameId());
        p.put("password", params.getPassword());
        p.put("login_account", params.getAccount());
        p.put("device_code", params.getDeviceId());
        p.put("sdk_version", params.getSdkVersion());
        p.put("package_id", params.getPackageId());
        CommonParamsUtil.fillCommonParams(params, p);
        postRequest(UrlBuilder.buildUrl(ApiUrls.muserUrl, "/register"), p, l);
    }

    @Override
    public void resetPasswordBySms(String account, String verifyCode, String newPassword, INetworkListener l) {
        // This posts to /sms_verify, the same path as the verify calls. The new password goes as
        // "password" next to verify_code, and mobile_refe "2" matches the account-only form that
        // sendSmsCode uses.
        Map<String, Object> p = new HashMap<>();
        p.put("mobile_refe", "2");
        p.put("login_account", account);
        p.put("verify_code", verifyCode);
        p.put("password", newPassword);
        postRequest(UrlBuilder.buildUrl(ApiUrls.mobileApiUrl, "/sms_verify"), p, l);
    }

    @Override
    public void verifySmsCodeBySession(String account, String sessionId, String verifyCode, INetworkListener l) {
        Map<String, Object> p = new HashMap<>();
        p.put("mobile_refe", "1");
        p.put("session_id", sessionId);
        p.put("login_account", account);
        p.put("verify_code", verifyCode);
        postRequest(UrlBuilder.buildUrl(ApiUrls.mobileApiUrl, "/sms_verify"), p, l);
    }

    @Override
    public void changePassword(String accountId, String password, String newPassword, INetworkListener l) {
        // The old password is sent as "password" and the new one as "new_password"; accountId is
        // sent under login_account.
        Map<String, Object> p = new HashMap<>();
        p.put("new_password", newPassword);
        p.put("password", password);
        p.put("login_account", accountId);
        postRequest(UrlBuilder.buildUrl(ApiUrls.muserUrl, "/change_password"), p, l);
    }
}
