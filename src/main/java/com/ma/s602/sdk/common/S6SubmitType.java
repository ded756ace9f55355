/*
 * The three moments at which role data can be reported, kept in S6RoleInfo.
 */
package com.ma.s602.sdk.common;

/**
 * 角色上报时机
 */
public enum S6SubmitType {
    CREATE_ROLE, LOGIN_GAME, UPLEVEL_ROLE
}
