package com.sysaria.sdk.external.model;

/** Visit report (StatisticsApiImpl.submitUserProfile): AnalyticsPlugin sends each tracked event with it. */
public class UserProfile extends CommonParams {
    private String avatarUrl;
    private String accountId;
    private String token;
    private String phone;
    private String email;

    public String getAvatarUrl() { return avatarUrl; }
    public String getAccountId() { return accountId; }
    public String getToken() { return token; }
    public String getPhone() { return phone; }
    public String getEmail() { return email; }
    public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
    public void setAccountId(String accountId) { this.accountId = accountId; }
    public void setEmail(String email) { this.email = email; }
}
