/*
 * Reports usage events and fetches tracking config by building request maps and posting them with
 * common headers. Visit, online-time and config requests go to paths under ApiUrls.passportUrl.
 * Game init, install and role-info events all go to /api/logs/init under ApiUrls.bossUrl, and the
 * logType value ("game_init", "active" or "upload_role_info") tells them apart. Common fields come
 * from the caller's model, sometimes after the init helper has filled it, or from a fresh
 * BaseRequestInfo that buildCommonParams fills and stamps with the current user's uid. The user is
 * read from SysaRiaSDK at call time, and an empty string is used when no user is set.
 */
package com.sysaria.sdk.external.api;

import android.support.annotation.NonNull;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.model.SZUserInfo;
import com.sysaria.sdk.utils.CollectionUtil;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.UserCenterManager;
import com.sysaria.sdk.external.model.BaseRequestInfo;
import com.sysaria.sdk.external.model.CoinInfo;
import com.sysaria.sdk.external.model.ExchangeInfo;
import com.sysaria.sdk.external.model.InstallEventRequest;
import com.sysaria.sdk.external.model.PayRecord;
import com.sysaria.sdk.external.model.UserProfile;

import java.util.HashMap;
import java.util.Map;

public class StatisticsApiImpl implements SdkApi {

    @NonNull
    private BaseRequestInfo buildCommonParams() {
        UserCenterManager userCenterManager = SZSDK.getInstance().getSdkInitHelper();
        BaseRequestInfo commonParams = new BaseRequestInfo();
        userCenterManager.fillCommonParams(commonParams);
        SZUserInfo user = SysaRiaSDK.getInstance().getUserInfo();
        commonParams.setUid(user != null ? user.getUid() : "");
        return commonParams;
    }
    /**
     * This is the same post path as in AccountApiImpl: the map becomes the body, the common
     * headers are attached, and the listener is wrapped in a CodeResultListener.
     */
    private void postRequest(String url, Map<String, Object> params, final INetworkListener l) {
        String post = CollectionUtil.buildRequestBody(params);
        HttpPoster.getInstance().postRequest(url, CommonParamsUtil.buildCommonHeaders(), post,
                new CodeResultListener(l));
    }

    @Override
    public void reportVisit(UserProfile params, final INetworkListener l) {
        Map<String, Object> p = new HashMap<>();
        p.put("type", params.getType());
        // The model must be filled by the init helper before CommonParamsUtil copies it into the
        // map; otherwise the copy would miss the filled values. The explicit puts that follow run
        // after the copy, so they win for any key both write.
        SZSDK.getInstance().getSdkInitHelper().fillCommonParams(params);
        CommonParamsUtil.fillCommonParams(params, p);
        p.put("package_id", params.getPackageId());
        p.put("device_code", params.getDeviceId());
        p.put("app_id", params.getAppId());
        p.put("app_name", params.getAppName());
        p.put("code_bit", params.getCodeBit());
        // code_bit_name is always sent empty and ip is put with a null value.
        p.put("code_bit_name", "");
        p.put("ip", null);
        SZUserInfo user = SysaRiaSDK.getInstance().getUserInfo();
        // login_account holds the user's uid, not an account name, and "" when no user is set.
        p.put("login_account", user != null ? user.getUid() : "");
        p.put("request_id", params.getRequestId());
        postRequest(UrlBuilder.buildUrl(ApiUrls.passportUrl, "/report/visit"), p, l);
    }

    @Override
    public void uploadRoleInfo(PayRecord record, final INetworkListener l) {
        // The record's common fields go in first. submitParamsRequest then merges a second set
        // from buildCommonParams on top, so the latter wins for any key both supply.
        Map<String, Object> params = new HashMap<>();
        CommonParamsUtil.fillCommonParams(record, params);
        // time is the current epoch time in milliseconds as a string; isGuide and newRole are
        // always "0".
        params.put("time", ""+System.currentTimeMillis());
        params.put("isGuide", "0");
        params.put("newRole", "0");
        params.put("gameServerId", record.getServerId());           // 区服ID
        params.put("gameServerName", record.getServerName());             // 区服名称
        params.put("roleId", record.getRoleId());                          // 角色ID
        params.put("roleName", record.getRoleName());
        submitParamsRequest(params, l);
    }

    @Override
    public void reportGameInit(ExchangeInfo model, final INetworkListener l) {
        Map<String, Object> params = new HashMap<>();
        // reportGameInit and submitInstallEvent post to the same endpoint and differ only in
        // logType and in which model supplies the common fields.
        params.put("logType", "game_init");
        CommonParamsUtil.fillCommonParams(model, params);
        postRequest(UrlBuilder.buildUrl(ApiUrls.bossUrl, "/api/logs/init"), params, l);
    }

    @Override
    public void submitInstallEvent(InstallEventRequest installEventRequest, INetworkListener l) {

        Map<String, Object> params = new HashMap<>();
        params.put("logType", "active");
        CommonParamsUtil.fillCommonParams(installEventRequest, params);
        postRequest(UrlBuilder.buildUrl(ApiUrls.bossUrl, "/api/logs/init"), params, l);
    }

    @Override
    public void reportOnlineTime(CoinInfo s, INetworkListener l) {
        Map<String, Object> p = new HashMap<>();
        // This follows the same order as reportVisit: the init helper fills the model, the model
        // is copied into the map, and then online_times, package_id and login_account are written
        // on top.
        SZSDK.getInstance().getSdkInitHelper().fillCommonParams(s);
        CommonParamsUtil.fillCommonParams(s, p);
        p.put("online_times", s.getOnlineTimes());
        p.put("package_id", s.getPackageId());
        SZUserInfo user= SysaRiaSDK.getInstance().getUserInfo();
        p.put("login_account", user != null ? user.getUid() : "");
        postRequest(UrlBuilder.buildUrl(ApiUrls.passportUrl, "/time/online"), p, l);
    }

    @Override
    public void requestServerConfig(String gameId, String packageId, final INetworkListener l) {

        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("package_id", packageId);
        // platform is always "1". game_id and package_id are put before the common fields, so a
        // common field with the same key would replace the caller's values.
        params.put("platform", "1");
        BaseRequestInfo commonParams = buildCommonParams();
        CommonParamsUtil.fillCommonParams(commonParams, params);
        postRequest(UrlBuilder.buildUrl(ApiUrls.passportUrl,"/wx/getTracConfig"), params, l);
    }

    @Override
    public void submitParamsRequest(Map<String, Object> params, final INetworkListener l) {
        // This changes the caller's map in place: it replaces any logType the caller set and adds
        // the common fields, so a reused map keeps these keys afterwards.
        params.put("logType", "upload_role_info");
        BaseRequestInfo commonParams = buildCommonParams();
        CommonParamsUtil.fillCommonParams(commonParams, params);
        postRequest(UrlBuilder.buildUrl(ApiUrls.bossUrl, "/api/logs/init"), params, l);
    }
}
