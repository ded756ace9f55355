package com.a602.game602sdk.brodcast;

import android.content.BroadcastReceiver;

/**
 * SDK 结果广播的接收者: 游戏(或其外观类)继承它, 在 onReceive 中读取 int 附加值 "action"
 * (1 初始化成功, 2 初始化失败, 3 登录成功, 13 切换账号, 14 角色上报, 15 已实名)。
 */
public abstract class Game602BrocastReceiver extends BroadcastReceiver {
}
