/*
 * Carries the player's server and role, as four strings, on top of the common request fields.
 */
package com.sysaria.sdk.external.model;

/** Role info upload: AccountLoginPlugin sets it, StatisticsApiImpl sends it. */
public class PayRecord extends CommonParams {
    /**
     * All four fields stay null until set, and nothing here checks them.
     */
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;

    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerId() { return serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getServerName() { return serverName; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleId() { return roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleName() { return roleName; }
}
