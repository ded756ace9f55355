package com.sysaria.sdk.external.model;

/**
 * Fields sent with every request. UserCenterManager.fillCommonParams sets them and
 * CommonParamsUtil.fillCommonParams puts them on the wire under its own keys.
 */
public class CommonParams {
    protected String osVersion;
    protected String userId;
    protected String deviceId;
    protected String macAddress;
    protected String imei;
    protected String channelId;
    protected String gameId;
    protected String callbackUrl;
    protected String appVersion;
    protected String screenType;
    protected String locale;
    protected String carrier;
    protected String serverTime;
    protected String ipAddress;
    protected String timezone;
    protected String networkType;
    protected String signature;
    protected String extra;
    protected int loginType;
    protected String platform;
    protected String sdkVersion;
    protected String sessionToken;

    public String getOsVersion() { return osVersion; }
    public void setOsVersion(String osVersion) { this.osVersion = osVersion; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getMacAddress() { return macAddress; }
    public void setMacAddress(String macAddress) { this.macAddress = macAddress; }
    public String getImei() { return imei; }
    public void setImei(String imei) { this.imei = imei; }
    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public String getGameId() { return gameId; }
    public void setGameId(String gameId) { this.gameId = gameId; }
    public String getCallbackUrl() { return callbackUrl; }
    public void setCallbackUrl(String callbackUrl) { this.callbackUrl = callbackUrl; }
    public String getAppVersion() { return appVersion; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public String getScreenType() { return screenType; }
    public void setScreenType(String screenType) { this.screenType = screenType; }
    public String getLocale() { return locale; }
    public void setLocale(String locale) { this.locale = locale; }
    public String getCarrier() { return carrier; }
    public void setCarrier(String carrier) { this.carrier = carrier; }
    public String getServerTime() { return serverTime; }
    public void setServerTime(String serverTime) { this.serverTime = serverTime; }
    public String getIpAddress() { return ipAddress; }
    public void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }
    public String getTimezone() { return timezone; }
    public void setTimezone(String timezone) { this.timezone = timezone; }
    public String getNetworkType() { return networkType; }
    public void setNetworkType(String networkType) { this.networkType = networkType; }
    public String getSignature() { return signature; }
    public void setSignature(String signature) { this.signature = signature; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
    /** Holds the package id (UserCenterManager sets it from SDKConfig.getPackageId). */
    public int getLoginType() { return loginType; }
    public void setLoginType(int loginType) { this.loginType = loginType; }
    public String getPlatform() { return platform; }
    public String getSdkVersion() { return sdkVersion; }
    public void setSdkVersion(String sdkVersion) { this.sdkVersion = sdkVersion; }
    /** Holds the uid, sent as loginAccount and userId. */
    public String getSessionToken() { return sessionToken; }
}
