/*
 * Carries one game role's id, level, name, roleTime, server id and server name, all as strings,
 * through plain getters and setters with no checks. A numeric server id must therefore be turned
 * into text before it is set.
 */
package com.a602.game602sdk.bean;

/**
 * 角色信息
 */
public class RoleInfo {
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String roleTime;
    private String serverId;
    private String serverName;

    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleTime() { return roleTime; }
    public void setRoleTime(String roleTime) { this.roleTime = roleTime; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
}
