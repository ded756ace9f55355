/*
 * Role data the game fills in. SDK602.submitRoleInfo reads id, level and name through the getters
 * and passes the level on as the same String.
 */
package com.ma.s602.sdk.common;

public class S6RoleInfo {
    private String roleId;
    private String roleLevel;
    private String roleName;
    private S6SubmitType submitType;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setSubmitType(S6SubmitType submitType) {
        this.submitType = submitType;
    }
}
