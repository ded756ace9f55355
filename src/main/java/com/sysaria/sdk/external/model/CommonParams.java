/*
 * Holds the device, app, channel and user fields shared by every request; the request models
 * extend this class and add their own fields. All fields are protected, so subclasses and classes
 * in this package can read and write them directly as well as through the accessors. Every field
 * is a String except packageId, which is an int.
 */
package com.sysaria.sdk.external.model;

/**
 * Fields sent with every request. UserCenterManager.fillCommonParams sets them and
 * CommonParamsUtil.fillCommonParams puts them on the wire under its own keys.
 */
public class CommonParams {
    protected String channel;
    /**
     * Kept as text in whatever format the caller sets.
     */
    protected String dateTime;
    protected String deviceId;
    /**
     * A separate field from sdkVersion; setting one leaves the other unchanged.
     */
    protected String sdkVersionName;
    protected String imei;
    /**
     * A separate field from channel, with its own accessor pair.
     */
    protected String channelId;
    protected String gameId;
    protected String network;
    protected String appVersion;
    protected String phoneType;
    /**
     * The screen sizes are strings too, so callers convert the numbers before setting them.
     */
    protected String screenWidth;
    protected String screenHeight;
    protected String mac;
    protected String ipAddress;
    protected String androidId;
    protected String osVersion;
    protected String brand;
    protected String oaid;
    /**
     * The only numeric field. It reads 0 until set, while the String fields read null.
     */
    protected int packageId;
    /**
     * There is no setter here, so only code in a subclass or in this package can assign it.
     */
    protected String platform;
    protected String sdkVersion;
    protected String uid;

    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    public String getDateTime() { return dateTime; }
    public void setDateTime(String dateTime) { this.dateTime = dateTime; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getSdkVersionName() { return sdkVersionName; }
    public void setSdkVersionName(String sdkVersionName) { this.sdkVersionName = sdkVersionName; }
    public String getImei() { return imei; }
    public void setImei(String imei) { this.imei = imei; }
    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public String getGameId() { return gameId; }
    public void setGameId(String gameId) { this.gameId = gameId; }
    public String getNetwork() { return network; }
    public void setNetwork(String network) { this.network = network; }
    public String getAppVersion() { return appVersion; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public String getPhoneType() { return phoneType; }
    public void setPhoneType(String phoneType) { this.phoneType = phoneType; }
    public String getScreenWidth() { return screenWidth; }
    public void setScreenWidth(String screenWidth) { this.screenWidth = screenWidth; }
    public String getScreenHeight() { return screenHeight; }
    public void setScreenHeight(String screenHeight) { this.screenHeight = screenHeight; }
    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
    public String getIpAddress() { return ipAddress; }
    public void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }
    public String getAndroidId() { return androidId; }
    public void setAndroidId(String androidId) { this.androidId = androidId; }
    public String getOsVersion() { return osVersion; }
    public void setOsVersion(String osVersion) { this.osVersion = osVersion; }
    public String getBrand() { return brand; }
    public void setBrand(String brand) { this.brand = brand; }
    public String getOaid() { return oaid; }
    public void setOaid(String oaid) { this.oaid = oaid; }
    public int getPackageId() { return packageId; }
    public void setPackageId(int packageId) { this.packageId = packageId; }
    public String getPlatform() { return platform; }
    public String getSdkVersion() { return sdkVersion; }
    public void setSdkVersion(String sdkVersion) { this.sdkVersion = sdkVersion; }
    /** The logged-in user's uid, sent as loginAccount and userId. */
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
}
