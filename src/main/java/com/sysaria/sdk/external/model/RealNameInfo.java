/*
 * Carries a third-party login request on top of the common fields: channel label, device code,
 * login SDK version, login package id, open id, ext, code and game server id.
 */
package com.sysaria.sdk.external.model;

/** Third-party login request (AccountLoginPlugin.buildThirdLoginParams, AccountApiImpl.otherLogin). */
public class RealNameInfo extends CommonParams {
    private String channelLabel;
    private String deviceCode;
    /**
     * A separate field from the sdkVersion inherited from CommonParams.
     */
    private String loginSdkVersion;
    /**
     * A String, separate from the int packageId inherited from CommonParams.
     */
    private String loginPackageId;
    private String openId;
    private String ext;
    private String code;
    /**
     * The only int field here; it reads 0 until set.
     */
    private int gameServerId;

    public String getChannelLabel() { return channelLabel; }
    public void setChannelLabel(String channelLabel) { this.channelLabel = channelLabel; }
    public String getDeviceCode() { return deviceCode; }
    public void setDeviceCode(String deviceCode) { this.deviceCode = deviceCode; }
    public String getLoginSdkVersion() { return loginSdkVersion; }
    public void setLoginSdkVersion(String loginSdkVersion) { this.loginSdkVersion = loginSdkVersion; }
    public String getLoginPackageId() { return loginPackageId; }
    public void setLoginPackageId(String loginPackageId) { this.loginPackageId = loginPackageId; }
    public String getOpenId() { return openId; }
    public void setOpenId(String openId) { this.openId = openId; }
    public String getExt() { return ext; }
    public void setExt(String ext) { this.ext = ext; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public int getGameServerId() { return gameServerId; }
    public void setGameServerId(int gameServerId) { this.gameServerId = gameServerId; }
}
