package com.sysaria.sdk.external.model;

/**
 * Role info upload: AccountLoginPlugin sets it by role names, StatisticsApiImpl reads it by the
 * getters below; each setter and getter pair shares one field.
 */
public class PayRecord extends CommonParams {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;

    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getChannelOrderId() { return serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getPayChannel() { return serverName; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getPayMethod() { return roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getPayStatus() { return roleName; }
}
