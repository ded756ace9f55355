/*
 * Carries a real-name request on top of the common fields: the identity id and name, together with
 * the session id and the login account.
 */
package com.sysaria.sdk.external.model;

/** Real-name request (RealNameAuthPresenter, AccountApiImpl.requestCertification). */
public class RoleInfo2 extends CommonParams {
    private String identityId;
    private String nickName;
    private String sessionId;
    /**
     * A separate field from the inherited uid; each is set on its own.
     */
    private String loginAccount;

    public String getIdentityId() { return identityId; }
    public void setIdentityId(String identityId) { this.identityId = identityId; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public String getLoginAccount() { return loginAccount; }
    public void setLoginAccount(String loginAccount) { this.loginAccount = loginAccount; }
}
