package com.ma.s602.sdk.connector;

/**
 * 渠道自带的退出界面；602没有，onNoExiterProvide 收到的是 null
 */
public interface IExitSdk {
}
