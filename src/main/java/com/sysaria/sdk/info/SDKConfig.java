/*
 * Plain holder for the settings SDKManager.init reads from the JSON config and from DeviceUtils
 * lookups. It lives on the SDKManager singleton and is read through getters by the rest of the
 * SDK.
 */
package com.sysaria.sdk.info;

import java.util.Map;

/**
 * desc:sdk配置-信息存储
 */
public class SDKConfig {
    /**
     * Decimal text of the SZ_GAME_ID integer, so it reads "0" when that lookup gives 0.
     */
    private String gameId;
    /**
     * True when either the IS_SANDBOX value or the sdkSandBox JSON flag is true.
     */
    private boolean sandbox;
    private String sdkVersion;
    /**
     * Holds the raw sdkDefault string only briefly: SDKManager.init overwrites it with
     * defaultPackageName + "." + the converted name + "SDK".
     */
    private String defaultSdk;
    private boolean logout;
    /**
     * Falls back to "sz" when packageChannel reads as empty.
     */
    private String channel;
    private String pluginName;
    private String defaultPackageName;
    private String supportPackageName;
    /**
     * When packageId is 0 it becomes gameId with six zeros appended, so game 42 gives 42000000. If
     * that text overflows int, the parse fails and 0 stays.
     */
    private int packageId;
    /**
     * Comma-separated plugin names, fed to SDKManager.appendPlugins with supportPackageName as the
     * package; paySupport and analyticSupport work the same way.
     */
    private String loginSupport;
    private String paySupport;
    private String analyticSupport;
    /**
     * Every top-level key of the config JSON, including the ones already copied into the fields
     * above.
     */
    private Map<String, Object> extras;
    private boolean pluginInitNotify;

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setDefaultSdk(String defaultSdk) {
        this.defaultSdk = defaultSdk;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    public void setLogout(boolean logout) {
        this.logout = logout;
    }

    public String getGameId() {
        return gameId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPluginInitNotify(boolean pluginInitNotify) {
        this.pluginInitNotify = pluginInitNotify;
    }

    public String getChannel() {
        return channel;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public void setSandbox(boolean sandbox) {
        this.sandbox = sandbox;
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getDefaultSdk() {
        return defaultSdk;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public void setDefaultPackageName(String defaultPackageName) {
        this.defaultPackageName = defaultPackageName;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSupportPackageName(String supportPackageName) {
        this.supportPackageName = supportPackageName;
    }

    public String getDefaultPackageName() {
        return defaultPackageName;
    }

    public void setLoginSupport(String loginSupport) {
        this.loginSupport = loginSupport;
    }

    public String getSupportPackageName() {
        return supportPackageName;
    }

    public void setPaySupport(String paySupport) {
        this.paySupport = paySupport;
    }

    public String getLoginSupport() {
        return loginSupport;
    }

    public void setAnalyticSupport(String analyticSupport) {
        this.analyticSupport = analyticSupport;
    }

    public String getPaySupport() {
        return paySupport;
    }

    public String getAnalyticSupport() {
        return analyticSupport;
    }

    public boolean isSandbox() {
        return sandbox;
    }

    /**
     * The pay plugin that the channel names: the plugin name, "" for the default SDK itself.
     */
    public String getPayPluginName() {
        return pluginName;
    }

    /**
     * The plugins whose pay runs in the default SDK's own pay dialog, tested with contains() the
     * way the login plugin tests getDefaultSdk().
     */
    public String getDialogPayPluginNames() {
        return defaultSdk;
    }

}
