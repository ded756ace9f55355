/*
 * Singleton bridge between the game-facing API and Game602Sdk. onCreate stores the init callback,
 * registers the receiver and starts init; after that every result comes back as an int action
 * broadcast, and onAction turns it into an init, login, logout, pay or exit callback. Pay and exit
 * callbacks are kept until their first result and then dropped. The init and login flags are
 * tracked here and reset by onDestroy, and lifecycle and result methods are passed on unchanged.
 */
package com.ma.s602.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.bean.RoleInfo;
import com.a602.game602sdk.brodcast.Game602BrocastReceiver;
import com.a602.game602sdk.enumtion.GameOrientation;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.view.PayView;
import com.ma.s602.sdk.common.S6PayInfo;
import com.ma.s602.sdk.common.S6Result;
import com.ma.s602.sdk.common.S6RoleInfo;
import com.ma.s602.sdk.connector.IExitCallback;
import com.ma.s602.sdk.connector.IInitCallback;
import com.ma.s602.sdk.connector.IPayCallback;
import com.ma.s602.sdk.connector.IUserListener;
import com.ma.s602.sdk.entiy.PayResult;
import com.ma.s602.sdk.entiy.S6User;

/**
 * 602渠道门面：把调用转给 Game602Sdk，把它的广播（int extra "action"）转成回调
 */
public class SDK602 {

    private static SDK602 instance;

    private IInitCallback initCallback;
    private IUserListener userListener;
    private IPayCallback payCallback;
    private IExitCallback exitCallback;
    /**
     * Game602Sdk 不公开 init/login 状态，这里按广播 1、3、13 记下
     */
    private boolean init = false;
    private boolean login = false;

    /**
     * A broadcast without the action extra reads as 0, which no case matches, so it is ignored.
     */
    private final Game602BrocastReceiver receiver = new Game602BrocastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onAction(intent.getIntExtra("action", 0));
        }
    };

    private SDK602() {
    }

    public static SDK602 getInstance() {
        if (instance == null) {
            synchronized (SDK602.class) {
                if (instance == null) {
                    instance = new SDK602();
                }
            }
        }
        return instance;
    }

    /**
     * PayView's actions are renumbered for PayResult: 16 becomes 5, 17 becomes 7 and 18 becomes 6.
     * Unknown actions fall through the switch with no effect.
     */
    private void onAction(int action) {
        switch (action) {
            case 1:
                init = true;
                if (initCallback != null) {
                    initCallback.onFinished(new S6Result(4, null));
                }
                break;
            case 2:
                if (initCallback != null) {
                    initCallback.onFinished(new S6Result(2, "初始化失败"));
                }
                break;
            case 3:
                login = true;
                if (userListener != null) {
                    // The user is read from ToolsBeanUtils when the broadcast arrives, and S6User
                    // gets its session token, not the login token that PayView sends.
                    GameUserBean user = ToolsBeanUtils.getIntence().getGameUserBean();
                    userListener.onLogin(0, new S6User(user.getUser_id(), user.getSession_token()));
                }
                break;
            case 13:
                login = false;
                if (userListener != null) {
                    userListener.onLogout(16, null);
                }
                break;
            case PayView.PAID:
                onPayFinished(5);
                break;
            case PayView.CANCELLED:
                onPayFinished(7);
                break;
            case PayView.FAILED:
                onPayFinished(6);
                break;
            case 19: // 退出框确认（DialogUtils.showExit）
                onExitFinished(true);
                break;
            case 20: // 退出框取消
                onExitFinished(false);
                break;
        }
    }

    /**
     * The callback is cleared after one result, so a repeated broadcast reports nothing. A second
     * pay before the first result replaces the pending callback.
     */
    private void onPayFinished(int code) {
        if (payCallback != null) {
            payCallback.onFinished(new PayResult(code));
            payCallback = null;
        }
    }

    /**
     * Same one-shot rule as pay: only the first confirm or cancel reaches the callback.
     */
    private void onExitFinished(boolean isClose) {
        if (exitCallback != null) {
            exitCallback.onExit(isClose);
            exitCallback = null;
        }
    }

    /**
     * 初始化：先注册广播（initSdk 要用它记下的 activity），结果在广播 1/2 时回调。
     * flag 在 Game602Sdk 中没有对应项（方向固定为 AUTO）
     */
    public void onCreate(Activity activity, boolean flag, IInitCallback callback) {
        initCallback = callback;
        Game602Sdk.getIntence().register(activity, receiver);
        Game602Sdk.getIntence().initSdk(GameOrientation.AUTO);
    }

    public void setUserListener(Activity activity, IUserListener listener) {
        userListener = listener;
    }

    public void login(Activity activity) {
        Game602Sdk.getIntence().login(true);
    }

    /**
     * Game602Sdk.loginOut 不发广播，这里直接回调：已登录 16，否则 17
     */
    public void logout(Activity activity) {
        // Computed before loginOut and before login is cleared. For example, after broadcasts 1
        // and 3 it is true; after onDestroy both flags are false and the listener gets 17.
        boolean wasLogin = init && login;
        Game602Sdk.getIntence().loginOut();
        login = false;
        if (userListener != null) {
            if (wasLogin) {
                userListener.onLogout(16, null);
            } else {
                userListener.onLogout(17, "未登录");
            }
        }
    }

    public void pay(Activity activity, S6PayInfo payInfo) {
        // Stored before the pay call so the result broadcast finds it; a payInfo without a
        // callback means pay results are dropped.
        payCallback = payInfo.getPayCallback();
        Game602Sdk.getIntence().pay(payInfo.toMap());
    }

    public void submitRoleInfo(Activity activity, S6RoleInfo s6RoleInfo) {
        // Only id, level and name are copied into RoleInfo.
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(s6RoleInfo.getRoleId());
        roleInfo.setRoleLevel(s6RoleInfo.getRoleLevel());
        roleInfo.setRoleName(s6RoleInfo.getRoleName());
        Game602Sdk.getIntence().upRoleInfor(roleInfo);
    }

    /**
     * 未初始化时602没有退出界面；否则退出框的两个按钮经广播回调 onExit
     */
    public void onExit(Activity activity, IExitCallback callback) {
        if (!init) {
            callback.onNoExiterProvide(null);
        } else {
            // Stored before exit() so the 19 or 20 broadcast from the exit dialog finds it.
            exitCallback = callback;
            Game602Sdk.getIntence().exit();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Game602Sdk.getIntence().onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Game602Sdk.getIntence().onConfigurationChanged(newConfig);
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRestart(Activity activity) {
        Game602Sdk.getIntence().onRestart();
    }

    public void onStart(Activity activity) {
        Game602Sdk.getIntence().onStart();
    }

    public void onResume(Activity activity) {
        Game602Sdk.getIntence().onResume();
    }

    public void onPause(Activity activity) {
        Game602Sdk.getIntence().onPause();
    }

    public void onStop(Activity activity) {
        Game602Sdk.getIntence().onStop();
    }

    public void onDestroy(Activity activity) {
        // Both flags are cleared before forwarding. Until broadcast 1 arrives again, onExit takes
        // the no-exiter branch and logout reports 17.
        init = false;
        login = false;
        Game602Sdk.getIntence().onDestroy();
    }
}
