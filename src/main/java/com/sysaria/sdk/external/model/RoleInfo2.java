package com.sysaria.sdk.external.model;

/** Real-name request (RealNameAuthPresenter, AccountApiImpl.requestCertification). */
public class RoleInfo2 extends CommonParams {
    private String serverName;
    private String roleName;
    private String roleId;

    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    /** The uid that RealNameAuthPresenter sets with setUserId. */
    public String getLoginAccount() { return userId; }
    public int getPackageId() { return loginType; }
}
