/*
 * Game orientation choices; AUTO is the only value defined.
 */
package com.a602.game602sdk.enumtion;

/**
 * 游戏方向
 */
public enum GameOrientation {
    AUTO
}
