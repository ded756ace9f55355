/*
 * Enforces the real-name rule on the main thread. After login it either asks Game602Sdk for
 * verification at once or queues a TIME_UP message that asks for it later. Passing true to
 * setRealName cancels that wait. The activity saved at login is used later by payNow, which opens
 * the pay page only when the rule is met.
 */
package com.a602.game602sdk.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.view.PayView;

import java.util.HashMap;

/**
 * 实名与游戏时长: an account without a verified real name may play for PLAY_LIMIT_MS after login,
 * then the real-name check runs. With mustRealName set it runs at once.
 */
public class RealNameTimeHandler extends Handler {
    /**
     * 60 × 60 × 1000 = 3,600,000 ms, one hour of play.
     */
    public static final long PLAY_LIMIT_MS = 60 * 60 * 1000L;
    private static final int TIME_UP = 1;
    private static RealNameTimeHandler realNameTimeHandler;
    private boolean realName = false;
    private Activity activity;

    private RealNameTimeHandler() {
        // Bound to the main looper, so TIME_UP is handled on the UI thread whichever thread queued
        // it.
        super(Looper.getMainLooper());
    }

    public static synchronized RealNameTimeHandler getIntence() {
        if (realNameTimeHandler == null) {
            realNameTimeHandler = new RealNameTimeHandler();
        }
        return realNameTimeHandler;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
        if (realName) {
            removeMessages(TIME_UP);
        }
    }

    public boolean isRealName() {
        return realName;
    }

    public void destroyHandler() {
        removeCallbacksAndMessages(null);
    }

    /** Starts the play-time rule for the account that just logged in. */
    public void loginSuccess(Activity activity) {
        // Stored before the early return, because payNow needs it even for accounts the rule
        // skips.
        this.activity = activity;
        Game602Sdk sdk = Game602Sdk.getIntence();
        if (realName || !sdk.isStartRealName()) {
            return;
        }
        if (sdk.isMustRealName()) {
            sdk.callRealNameVerify();
        } else {
            sendEmptyMessageDelayed(TIME_UP, PLAY_LIMIT_MS);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // realName is read again, so an account verified after the message was queued is not asked
        // twice.
        if (msg.what == TIME_UP && !realName) {
            Game602Sdk.getIntence().callRealNameVerify();
        }
    }

    /**
     * A verified account (or any, when the game turned real names off) gets the pay page for the
     * order (PayView). Otherwise the real-name check runs, and the pay is reported failed as the pay
     * page reports one (PayView.FAILED).
     */
    public void payNow(HashMap<String, String> map) {
        Game602Sdk sdk = Game602Sdk.getIntence();
        // Unlike loginSuccess, this also blocks when only mustRealName is on. For example, with
        // isStartRealName false and isMustRealName true, login starts no timer, yet an unverified
        // pay is still refused here.
        if (!realName && (sdk.isStartRealName() || sdk.isMustRealName())) {
            ToastUtils.showText(CommonUtils.getString(activity, "s602_pay_real_name"));
            sdk.setAction(PayView.FAILED);
            sdk.callRealNameVerify();
        } else {
            new PayView(activity, map).show();
        }
    }
}
