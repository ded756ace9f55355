package com.sysaria.sdk.external.model;

import java.util.List;

/** The server config (/wx/getTracConfig) as SdkDataManager.parseAccountInfo reads it. */
public class AccountInfo2 {
    private String nickname;
    private String openId;
    private String unionId;
    private String avatarUrl;
    private boolean vip;
    private boolean adultVerified;
    private boolean realNameVerified;
    private boolean pushEnabled;
    private boolean autoLogin;
    private List<String> tags;
    private List<Integer> badgeIds;
    private LoginLimitInfo profile;

    public void setNickname(String nickname) { this.nickname = nickname; }
    public void setOpenId(String openId) { this.openId = openId; }
    public void setUnionId(String unionId) { this.unionId = unionId; }
    /** The customer service URL (kefu_url). */
    public String getAvatarUrl() { return avatarUrl; }
    public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
    public boolean isVip() { return vip; }
    public void setVip(boolean vip) { this.vip = vip; }
    public boolean isAdultVerified() { return adultVerified; }
    public void setAdultVerified(boolean adultVerified) { this.adultVerified = adultVerified; }
    public boolean isRealNameVerified() { return realNameVerified; }
    public void setRealNameVerified(boolean realNameVerified) { this.realNameVerified = realNameVerified; }
    public boolean isPushEnabled() { return pushEnabled; }
    public void setPushEnabled(boolean pushEnabled) { this.pushEnabled = pushEnabled; }
    public boolean isAutoLogin() { return autoLogin; }
    public void setAutoLogin(boolean autoLogin) { this.autoLogin = autoLogin; }
    /** The notices (alert_content). */
    public List<String> getTags() { return tags; }
    public void setTags(List<String> tags) { this.tags = tags; }
    /** The pay channels (paysort). */
    public List<Integer> getBadgeIds() { return badgeIds; }
    public void setBadgeIds(List<Integer> badgeIds) { this.badgeIds = badgeIds; }
    public LoginLimitInfo getProfile() { return profile; }
    public void setProfile(LoginLimitInfo profile) { this.profile = profile; }
}
