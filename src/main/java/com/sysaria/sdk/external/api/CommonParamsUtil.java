package com.sysaria.sdk.external.api;

import com.sysaria.sdk.external.SZSDK;

import java.util.Map;

public class CommonParamsUtil {
    public static Map<String, Object> buildCommonHeaders() {
        return SZSDK.getInstance().buildHttpHeaders();
    }

    public static void fillCommonParams(com.sysaria.sdk.external.model.CommonParams C, Map<String, Object> params) {
        params.put("dateTime",C.getUserId());
        params.put("packageId",C.getLoginType());
        params.put("deviceCode",C.getDeviceId());
        params.put("gameVersion",C.getAppVersion());
        params.put("sdkVersion",C.getMacAddress());
        params.put("channelLabel",C.getOsVersion());
        params.put("project_id",C.getSdkVersion());
        params.put("serial_number",C.getChannelId());
        params.put("ip",C.getIpAddress());
        params.put("platform",C.getPlatform());
        params.put("game_id",C.getGameId());
        params.put("gameId",C.getGameId());
        params.put("os_version",C.getNetworkType());
        params.put("screen_height",C.getCarrier());
        params.put("screen_width",C.getLocale());
        params.put("phone_type",C.getScreenType());
        params.put("android_id",C.getTimezone());
        params.put("imei",C.getImei());
        params.put("mac",C.getServerTime());
        params.put("brand",C.getSignature());
        params.put("network",C.getCallbackUrl());
        params.put("oaid",C.getExtra());
        params.put("loginAccount",C.getSessionToken());
        params.put("userId",C.getSessionToken());
    }
}
