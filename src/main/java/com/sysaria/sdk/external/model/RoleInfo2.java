package com.sysaria.sdk.external.model;

/** Real-name request (RealNameAuthPresenter, AccountApiImpl.requestCertification). */
public class RoleInfo2 extends CommonParams {
    private String serverName;
    private String roleName;
    private String roleId;
    private String loginAccount;

    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getLoginAccount() { return loginAccount; }
    public void setLoginAccount(String loginAccount) { this.loginAccount = loginAccount; }
}
