/*
 * Supplies the fields every request shares: headers come from the SZSDK singleton, and
 * fillCommonParams copies device, app and user data from a CommonParams object into a body map the
 * caller owns.
 */
package com.sysaria.sdk.external.api;

import com.sysaria.sdk.external.SZSDK;

import java.util.Map;

public class CommonParamsUtil {
    public static Map<String, Object> buildCommonHeaders() {
        return SZSDK.getInstance().buildHttpHeaders();
    }

    /**
     * Each put overwrites an entry already under the same key, so values a caller put earlier
     * under a clashing name are lost. The game id goes under both "game_id" and "gameId", and the
     * uid under both "loginAccount" and "userId". "project_id" takes getSdkVersion and
     * "serial_number" takes getChannelId.
     */
    public static void fillCommonParams(com.sysaria.sdk.external.model.CommonParams C, Map<String, Object> params) {
        params.put("dateTime",C.getDateTime());
        params.put("packageId",C.getPackageId());
        params.put("deviceCode",C.getDeviceId());
        params.put("gameVersion",C.getAppVersion());
        params.put("sdkVersion",C.getSdkVersionName());
        params.put("channelLabel",C.getChannel());
        params.put("project_id",C.getSdkVersion());
        params.put("serial_number",C.getChannelId());
        params.put("ip",C.getIpAddress());
        params.put("platform",C.getPlatform());
        params.put("game_id",C.getGameId());
        params.put("gameId",C.getGameId());
        params.put("os_version",C.getOsVersion());
        params.put("screen_height",C.getScreenHeight());
        params.put("screen_width",C.getScreenWidth());
        params.put("phone_type",C.getPhoneType());
        params.put("android_id",C.getAndroidId());
        params.put("imei",C.getImei());
        params.put("mac",C.getMac());
        params.put("brand",C.getBrand());
        params.put("network",C.getNetwork());
        params.put("oaid",C.getOaid());
        params.put("loginAccount",C.getUid());
        params.put("userId",C.getUid());
    }
}
