/*
 * Collects what a device statistics report carries: game id and name, version, package, device
 * facts (MAC, IMEI, Android id, dpi, resolution, OAID), uid and suid, a device token and id,
 * is_first and a signature. CommonUtils fills deviceId on a background thread and oaid when the
 * MSA SDK answers, so those two can change after the object is handed out.
 */
package com.a602.game602sdk.bean;

/**
 * 设备统计信息
 */
public class Statistic {
    private String gameid;
    private String gameName;
    private String version;
    private String package_name;
    private String androidMac;
    private String androidIMEI;
    private String androidId;
    private String dpi;
    private String resolution;
    private String suid;
    private String uid;
    private String deviceToken;
    private String deviceId;
    /**
     * A string, not a boolean; it goes into the signature text exactly as set.
     */
    private String is_first;
    /**
     * Not computed here: JniObject.getStatisticSign builds it from gameid, uid, suid, deviceId,
     * version and is_first, so those must be final before signing.
     */
    private String signature;
    private String oaid;
    /**
     * The only field with a default and no setter, so every instance reports "android".
     */
    private String os = "android";

    public String getGameid() { return gameid; }
    public void setGameid(String gameid) { this.gameid = gameid; }
    public String getGameName() { return gameName; }
    public void setGameName(String gameName) { this.gameName = gameName; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getPackage_name() { return package_name; }
    public void setPackage_name(String package_name) { this.package_name = package_name; }
    public String getAndroidMac() { return androidMac; }
    public void setAndroidMac(String androidMac) { this.androidMac = androidMac; }
    public String getAndroidIMEI() { return androidIMEI; }
    public void setAndroidIMEI(String androidIMEI) { this.androidIMEI = androidIMEI; }
    public String getAndroidId() { return androidId; }
    public void setAndroidId(String androidId) { this.androidId = androidId; }
    public String getDpi() { return dpi; }
    public void setDpi(String dpi) { this.dpi = dpi; }
    public String getResolution() { return resolution; }
    public void setResolution(String resolution) { this.resolution = resolution; }
    public String getSuid() { return suid; }
    public void setSuid(String suid) { this.suid = suid; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getDeviceToken() { return deviceToken; }
    public void setDeviceToken(String deviceToken) { this.deviceToken = deviceToken; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getIs_first() { return is_first; }
    public void setIs_first(String is_first) { this.is_first = is_first; }
    public String getSignature() { return signature; }
    public void setSignature(String signature) { this.signature = signature; }
    public String getOaid() { return oaid; }
    public void setOaid(String oaid) { this.oaid = oaid; }
    public String getOs() { return os; }
}
