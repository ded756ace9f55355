/*
 * Lists the pages shown by UserCenterDialog, each keyed by its position in the list.
 */
package com.sysaria.sdk.external.dialog;

/**
 * The pages of UserCenterDialog. getType() is the page cache key.
 */
public enum DialogTemplateType {
    LOGIN_LAYOUT,
    REGISTER_LAYOUT,
    USER_CENTER_LAYOUT,
    CHANGE_PASSWORD_LAYOUT,
    BIND_PHONE,
    BIND_PHONE_INFO,
    UNBIND_PHONE,
    GET_SMS_PWD,
    SET_SMS_PWD,
    FORGET_PASSWORD_LAYOUT,
    SWITCH_ACCOUNT,
    REAL_NAME_AUTH,
    REAL_NAME_AUTH_INFO;

    /**
     * Keys are ordinals, from LOGIN_LAYOUT at 0 up to REAL_NAME_AUTH_INFO at 12, so reordering or
     * inserting a constant changes every later key.
     */
    public int getType() {
        return ordinal();
    }
}
