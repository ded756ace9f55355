/*
 * Acts as the process-wide entry point of the SDK: init builds a data manager from SDKManager's
 * config and registry, creates the login, pay and analytics plugins, then requests server config
 * with up to three attempts before reporting to the caller. Most other public methods forward to
 * one of those plugins or to the GameDurationReporter singleton, so they rely on init having run
 * first, since init assigns every plugin field. The stored Activity, the tracked notice dialog and
 * the loading dialog are shared state, and notices shown after config loads block login until the
 * first one is dismissed.
 */
package com.sysaria.sdk.external;

import android.app.Activity;
import android.content.Context;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZOrderInfo;
import com.sysaria.sdk.base.model.SZRoleInfo;
import com.sysaria.sdk.plugin.PluginRegistry;
import com.sysaria.sdk.external.analytics.AccountLoginPlugin;
import com.sysaria.sdk.external.analytics.AnalyticsPlugin;
import com.sysaria.sdk.external.analytics.PayOrderPlugin;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.api.NetworkManager;
import com.sysaria.sdk.external.dialog.GameNoticeDialog;
import com.sysaria.sdk.external.dialog.LoadingDialog;
import com.sysaria.sdk.external.playtime.GameDurationReporter;
import com.sysaria.sdk.external.playtime.ResourceHelper;
import com.sysaria.sdk.info.SDKConfig;
import com.sysaria.sdk.info.SDKInitializer;
import com.sysaria.sdk.info.SDKManager;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SZSDK {

    /**
     * Lazily created by getInstance; every caller shares this one object and the plugin fields it
     * holds.
     */
    private static SZSDK instance;
    /**
     * Activity passed to init; startPopupNotice and buildHttpHeaders read it, so both need init to
     * have run first.
     */
    private Activity context;
    private SdkDataManager sdkDataManager;
    private UserCenterManager sdkInitHelper;
    private PayOrderPlugin payPlugin;
    /**
     * Last callback handed to login or freeLogin, exposed through getLoginCallback.
     */
    private IPluginCallback loginCallback;
    private AccountLoginPlugin loginPlugin;
    private AnalyticsPlugin analyticsPlugin;
    /**
     * Changed only by setRoleInfo and updateRoleInfo; the role passed to login is not stored here.
     */
    private SZRoleInfo roleInfo;
    private LoadingDialog loadingDialog;
    /**
     * Holds only the first notice of the latest batch; its dismiss listener resets it to null,
     * which lets login proceed again.
     */
    private GameNoticeDialog noticeDialog;

    private SZSDK() {
    }

    /**
     * 获取单例
     */
    public static SZSDK getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from creating two instances.
        if (instance == null) {
            synchronized (SZSDK.class) {
                if (instance == null) {
                    instance = new SZSDK();
                }
            }
        }
        return instance;
    }


    /**
     * The retry counter starts at 0 from init; each error re-enters with the count plus one, so at
     * most three requests are made.
     */
    private void loadServerConfig(final Activity context, final int curRetryNum, final IPluginCallback mCallback) {
        SDKConfig sdkBaseInfo = getSdkBaseInfo();
        // The package id is converted to text before the request is sent.
        sdkDataManager.requestServerConfig(sdkBaseInfo.getGameId(), sdkBaseInfo.getPackageId() + "", new INetworkListener() {
            @Override
            public void onFinished(JSONObject result) {
                SGameLog.i("getServerConfigInfo:" + result.toString());
                // Config must be parsed before getSdkConfig and getServerConfig are read below,
                // since the plugin name and the notice list both come from it.
                sdkDataManager.parseServerConfig(result);
                boolean platformLogin = loginPlugin.isPlatformLogin();
                //初始化其他插件
                String configPlugin = sdkDataManager.getSdkConfig().getPluginName();
                // Without platform login the caller's callback goes to the named plugins' init;
                // with platform login they get null and this class calls the callback itself at
                // the end.
                IPluginCallback callback = null;
                if (!platformLogin) {
                    callback = mCallback;
                }
                SDKInitializer.initPluginByName(context, callback, configPlugin);
                SysaRiaSDK.getInstance().trackEvent("sdkInit", null);
                //检查是否需要补发安装事件
                if (sdkInitHelper.isFirstStart()) {
                    SGameLog.i("upload EVENT_FIRST_INSTALL");
                    SysaRiaSDK.getInstance().trackEvent("install", null);
                }
                SysaRiaSDK.getInstance().trackEvent("sdkInitSuccess", null);
                // Notices are shown before the platform-login callback fires, so a login started
                // from that callback is ignored while the first notice is still attached.
                startPopupNotice(sdkDataManager.getServerConfig().getNoticeList());
                if (platformLogin && mCallback != null) {
                    mCallback.onFinished(10000, null);
                }

            }

            @Override
            public void onError(String message) {
                SGameLog.e(message + ",curRetryNum:" + curRetryNum);
                int num = curRetryNum; //失败重试
                // Trace: an error with curRetryNum 0 retries with 1, then with 2; at 2 the
                // increment gives 3, so the third failure stops retrying and tracks sdkInitFail.
                if (++num < 3) {
                    loadServerConfig(context, num, mCallback);
                } else {
                    SysaRiaSDK.getInstance().trackEvent("sdkInitFail", null);
                    // After the final failure only the platform-login case notifies the caller,
                    // with the same code 10000 used on success; otherwise mCallback is not called
                    // here.
                    if (loginPlugin.isPlatformLogin() && mCallback != null) {
                        mCallback.onFinished(10000, null);
                    }
                }
            }
        });
    }

    /**
     * 获取网络请求header
     */
    public Map<String, Object> buildHttpHeaders() {
        // The headers are built from the Activity that init stored.
        return sdkInitHelper.buildHeaders(context);
    }

    /**
     * 释放弹出框
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null){
            loadingDialog.dismiss();
            // Clearing the field makes the next showLoadingDialog build a fresh dialog.
            loadingDialog = null;
        }
    }

    /**
     * 退出游戏
     *
     * @param activity 上下文
     * @param callback 接口回调
     */
    public void exit(Activity activity, IPluginCallback callback) {
        // Both plugins receive the same callback, the analytics plugin first.
        analyticsPlugin.exit(activity, callback);
        loginPlugin.exit(activity, callback);
    }

    /**
     * 用户登录
     *
     * @param activity 上下文
     * @param callback 接口回调
     */
    public void freeLogin(Activity activity, IPluginCallback callback) {
        // Unlike login, this path does not wait for a notice dialog to close.
        loginCallback = callback;
        loginPlugin.promptLogin(activity, callback);
    }

    /**
     * 获取实名认证信息
     */
    public void getCertificationInfo(IPluginCallback callback) {
        loginPlugin.attachCallbackAndCheck(callback);
    }

    public Activity getContext() {
        return context;
    }

    public IPluginCallback getLoginCallback() {
        return loginCallback;
    }

    public AccountLoginPlugin getLoginPlugin() {
        return loginPlugin;
    }

    public PayOrderPlugin getPayPlugin() {
        return payPlugin;
    }

    public SZRoleInfo getRoleInfo() {
        return roleInfo;
    }

    public SDKConfig getSdkBaseInfo() {
        // Reads the config that init copied from SDKManager into the data manager.
        return sdkDataManager.getSdkConfig();
    }

    /**
     * 获取插件注册表
     */
    public PluginRegistry getPluginRegistry() {
        return sdkDataManager.getPluginRegistry();
    }

    public SdkDataManager getSdkDataManager() {
        return sdkDataManager;
    }

    public UserCenterManager getSdkInitHelper() {
        return sdkInitHelper;
    }

    /**
     * 检查登录插件是否已登录
     */
    public boolean hasLogin(Context context) {
        return loginPlugin.hasLoggedInPlugin(context);
    }

    /**
     * SDK初始化
     *
     * @param activity 上下文
     * @param callback 接口回调
     */
    public void init(final Activity activity, final IPluginCallback callback) {
        SGameLog.i("SZSDK init");
        context = activity;
        // The data manager is filled first because loadServerConfig reads its config for the game
        // and package ids.
        sdkDataManager = new SdkDataManager();
        sdkDataManager.setSdkConfig(SDKManager.getInstance().getConfig());
        sdkDataManager.setPluginRegistry(SDKManager.getInstance().getRegistry());
        //初始化SDK资源
        ResourceHelper.init(context);
        //初始化参数数据
        NetworkManager.getInstance().init(context);
        //初始化SDK帮助类
        sdkInitHelper = new UserCenterManager();
        sdkInitHelper.init(context);
        //初始化登录插件
        loginPlugin = new AccountLoginPlugin();
        // Plugins are created before loadServerConfig, whose reply handlers call loginPlugin; each
        // is initialized with a null callback.
        loginPlugin.init(context, null);
        //初始化支付插件
        payPlugin = new PayOrderPlugin();
        payPlugin.init(context, null);
        //初始化统计插件
        analyticsPlugin = new AnalyticsPlugin();
        analyticsPlugin.init(context, null);
        //加载中台配置信息
        loadServerConfig(context, 0, callback);
    }


    /**
     * 用户登录
     *
     * @param activity 上下文
     * @param callback 接口回调
     */
    public void login(Activity activity, SZRoleInfo roleInfo, IPluginCallback callback) {
        // The call is dropped, without invoking callback, while a tracked notice dialog exists and
        // is still attached.
        if (noticeDialog == null || noticeDialog.isDialogDetached()) {
            loginCallback = callback;
            loginPlugin.login(activity, callback, roleInfo);
        }
    }


    /**
     * 用户登出
     *
     * @param activity 上下文
     * @param callback 接口回调
     */
    public void logout(Activity activity, IPluginCallback callback) {
        loginPlugin.logout(activity, callback);
    }

    /**
     * onResume()中调用
     *
     * @param activity 上下文
     */
    public void onResume(Activity activity) {
        // Resumes the shared play-time reporter; onStop pauses it, so the pair should be called
        // from the matching Activity lifecycle methods.
        GameDurationReporter.getInstance().resumeTimer();
    }


    /**
     * onStop()中调用
     *
     * @param activity 上下文
     */
    public void onStop(Activity activity) {
        GameDurationReporter.getInstance().pauseTimer();
    }

    /**
     * 游戏内支付接口
     *
     * @param activity 上下文
     * @param callback 接口回调
     */
    public void pay(Activity activity, SZOrderInfo orderInfo, IPluginCallback callback) {
        payPlugin.pay(activity, callback, orderInfo);
    }


    /**
     * 请求用户实名认证
     *
     * @param callback 接口回调
     */
    public void requestCertification(IPluginCallback callback) {
        loginPlugin.showRealNameAuth(callback);
    }

    /**
     * 重置计时器
     */
    public void resetTimer() {
        GameDurationReporter mGameDurationReporter = GameDurationReporter.getInstance();
        // Stops and then starts the same reporter singleton, so the timer is running again when
        // this returns.
        mGameDurationReporter.stopTimer();
        mGameDurationReporter.startTimer();
    }


    public void setRoleInfo(SZRoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    /**
     * 设置计时器总时间
     *
     * @param limitMinutes 限制游戏总时长，单位分钟
     * @param startMinutes 起始游戏时间，单位分钟
     */
    public void setTimerTotalTime(int limitMinutes, int startMinutes) {
        GameDurationReporter mGameDurationReporter = GameDurationReporter.getInstance();
        // Both values are minutes, as the login reply's limit_day_times and day_times are (day_times
        // counts the online_times minutes the reporter sends), so they are passed on as given.
        mGameDurationReporter.setLimitMinutes((long) limitMinutes);
        mGameDurationReporter.setStartMinutes(startMinutes);
    }

    /**
     * 显示ProgressDialog
     *
     * @param activity 上下文
     */
    public void showLoadingDialog(Activity activity) {
        // A null activity is ignored; an existing dialog is reused, and the isAdded check avoids
        // showing it twice.
        if (activity != null) {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.newInstance();
            }
            if (!loadingDialog.isAdded()) {
                loadingDialog.show(activity.getFragmentManager());
            }
        }
    }

    /**
     * 弹出游戏公告
     *
     * @param noticeList 公告列表
     */
    public void startPopupNotice(List<String> noticeList) {
        // A null or empty list shows nothing; otherwise every notice is shown at once in list
        // order, using the Activity stored by init.
        if (noticeList != null) {
            for (int i = 0; i < noticeList.size(); i++) {
                String noticeContent = noticeList.get(i);
                GameNoticeDialog currentDialog = GameNoticeDialog.newInstance(noticeContent);
                // Only the first dialog is tracked, so login stays blocked until that one is
                // dismissed, even if later ones are still open.
                if (i == 0) {
                    noticeDialog = currentDialog;
                    noticeDialog.setDismissListener(new GameNoticeDialog.DismissListener() {
                        @Override
                        public void onDismiss() {
                            SGameLog.i("lastNoticeDialog onDetach");
                            // Clearing the field lets login calls through again.
                            noticeDialog = null;
                        }
                    });
                }
                currentDialog.setCloseVisible(true);
                currentDialog.setTitleVisible(true);
                currentDialog.setCancelableOutside(false);
                currentDialog.setCancelable(true);
                currentDialog.show(context.getFragmentManager());
            }
        }
    }

    /**
     * 启动计时器
     */
    public void startTimer() {
        GameDurationReporter.getInstance().startTimer();
    }

    /**
     * 关闭计时器
     */
    public void stopTimer() {
        GameDurationReporter.getInstance().stopTimer();
    }

    /**
     * 发送统计事件
     *
     * @param eventName 事件名
     * @param params    事件参数
     */
    public void trackEvent(String eventName, Map<String, Object> params) {
        // This forwards to the analytics plugin created in init, while the events sent during this
        // class's own init go through SysaRiaSDK instead.
        analyticsPlugin.trackEvent(eventName, params);
    }


    /**
     * 更新角色信息，游戏内上报
     *
     * @param roleInfo 角色信息类
     * @param callback 接口回调
     */
    public void updateRoleInfo(Boolean isFirstRole, SZRoleInfo roleInfo, IPluginCallback callback) {
        // The role is stored before the upload, so getRoleInfo reflects it whatever the upload's
        // outcome.
        this.roleInfo = roleInfo;
        loginPlugin.uploadCreateRole(isFirstRole, roleInfo, callback);
    }
}
