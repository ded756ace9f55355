package com.ma.s602.sdk.app;

import android.app.Application;

/**
 * 602渠道的Application基类，游戏的Application继承它
 */
public class S6Application extends Application {
}
