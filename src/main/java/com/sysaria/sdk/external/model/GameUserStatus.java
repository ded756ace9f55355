/*
 * Lists four user states, with no data attached to any constant.
 */
package com.sysaria.sdk.external.model;

public enum GameUserStatus {
    LOGIN_FORBIDDEN,
    OVER_PLAY_TIME,
    PAY_EXCEED,
    PAY_FORBIDDEN
}
