/*
 * Carries the parsed server config: the app, game and package ids, the customer-service address,
 * several flags, notice texts, the pay channel order and the play limits in profile. Every flag is
 * false and every reference is null until the parser sets it.
 */
package com.sysaria.sdk.external.model;

import java.util.List;

/** The server config (/wx/getTracConfig) as SdkDataManager.parseServerConfig reads it. */
public class AccountInfo2 {
    private String appKey;
    private String gameId;
    /**
     * Kept as a String here, while CommonParams stores packageId as an int.
     */
    private String packageId;
    private String customServiceUrl;
    private boolean vip;
    private boolean adultVerified;
    private boolean realNameVerified;
    private boolean pushEnabled;
    private boolean authChannel;
    /**
     * Both lists are stored as passed, not copied, so later changes to the caller's list show
     * through the getters.
     */
    private List<String> noticeList;
    private List<Integer> payChannels;
    /**
     * A LoginLimitInfo, so it offers the same play-limit getters as a login reply.
     */
    private LoginLimitInfo profile;

    public void setAppKey(String appKey) { this.appKey = appKey; }
    public void setGameId(String gameId) { this.gameId = gameId; }
    public void setPackageId(String packageId) { this.packageId = packageId; }
    /** kefu_url. */
    public String getCustomServiceUrl() { return customServiceUrl; }
    public void setCustomServiceUrl(String customServiceUrl) { this.customServiceUrl = customServiceUrl; }
    public boolean isVip() { return vip; }
    public void setVip(boolean vip) { this.vip = vip; }
    public boolean isAdultVerified() { return adultVerified; }
    public void setAdultVerified(boolean adultVerified) { this.adultVerified = adultVerified; }
    public boolean isRealNameVerified() { return realNameVerified; }
    public void setRealNameVerified(boolean realNameVerified) { this.realNameVerified = realNameVerified; }
    public boolean isPushEnabled() { return pushEnabled; }
    public void setPushEnabled(boolean pushEnabled) { this.pushEnabled = pushEnabled; }
    /** is_auth_channel is "1". */
    public boolean isAuthChannel() { return authChannel; }
    public void setAuthChannel(boolean authChannel) { this.authChannel = authChannel; }
    /** alert_content. */
    public List<String> getNoticeList() { return noticeList; }
    public void setNoticeList(List<String> noticeList) { this.noticeList = noticeList; }
    /** paysort. */
    public List<Integer> getPayChannels() { return payChannels; }
    public void setPayChannels(List<Integer> payChannels) { this.payChannels = payChannels; }
    public LoginLimitInfo getProfile() { return profile; }
    public void setProfile(LoginLimitInfo profile) { this.profile = profile; }
}
