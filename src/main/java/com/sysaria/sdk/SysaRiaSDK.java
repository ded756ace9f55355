/*
 * Singleton front end that a game calls for init, login, logout, pay, certification, role updates,
 * analytics and exit. It forwards each call to a PluginInvoker built from the configured default
 * SDK name and turns its numeric result codes into the game's typed callbacks. init must run
 * first, because it creates channelHandler, which the forwarding methods call directly, and it
 * stores the callback through which later login and logout results are reported. Shared state
 * records whether init is running or done, the current user, and the times of the last login and
 * pay attempts used for throttling. Activity lifecycle and system events are sent by method name,
 * through reflection, to the default channel and then to each registered plugin.
 */
package com.sysaria.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.sysaria.sdk.info.PluginInvoker;
import com.sysaria.sdk.info.ReflectUtil;
import com.sysaria.sdk.info.SDKConfig;
import com.sysaria.sdk.info.SDKManager;
import com.sysaria.sdk.base.IActivity;
import com.sysaria.sdk.base.IAnalyticPlugin;
import com.sysaria.sdk.base.IGameSDK;
import com.sysaria.sdk.base.IPlugin;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.callback.SZCertInfoCallback;
import com.sysaria.sdk.base.callback.SZExitCallback;
import com.sysaria.sdk.base.callback.SZPaymentCallback;
import com.sysaria.sdk.base.callback.SZSDKCallback;
import com.sysaria.sdk.base.model.SZOrderInfo;
import com.sysaria.sdk.base.model.SZRoleInfo;
import com.sysaria.sdk.base.model.SZUserInfo;
import com.sysaria.h5game.util.JSONUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SysaRiaSDK implements IActivity, IGameSDK {
    /**
     * Set by init; receives the init result and is reused for login and logout outcomes.
     */
    private SZSDKCallback initCallback;
    /**
     * volatile so the double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    private static volatile SysaRiaSDK instance = null;
    private Context context;
    private SZUserInfo userInfo;
    /**
     * Becomes true only when init finishes with code 10000, and is cleared again when exit
     * finishes with code 10000.
     */
    private boolean initialized = false;
    // 是否正在初始化
    private volatile boolean initializing;
    /**
     * Millisecond timestamps of the last pay and login attempts; they are updated even when an
     * attempt is rejected.
     */
    private long lastPayTime;
    private long lastLoginTime;

    /**
     * Created in init and null before init has been called.
     */
    private PluginInvoker channelHandler;

    private SysaRiaSDK() {

    }

    /**
     * Only reached through the callback that init builds when it is given a non-null callback, so
     * initCallback is set here. The in-progress flag is cleared on every result, so a failed init
     * can be retried.
     */
    private void handleInitResult(int code, String data) {
        SGameLog.i("SysaRiaSDKInit", "SZSDK init pluginCallback, errorCode :" + code + ";  data:" + data);
        initializing = false;
        if (code == 10000) {
            this.initialized = true;
            initCallback.onInitSuccess();
        } else {
            initCallback.onInitFail(code, data);
        }
    }

    /**
     * Builds the user from the JSON fields uid, token, username, ext and CHANNEL_ID; the login
     * type name is always "SZ".
     */
    private void handleLoginResult(Activity activity, int code, String data, SZSDKCallback callback) {
        if (code == 10000) {
            SGameLog.i("onLoginFinished:" + data);
            JSONObject json = JSONUtils.string2JSON(data);
            SZUserInfo info = new SZUserInfo();
            String uid = JSONUtils.getString(json, "uid");
            String token = JSONUtils.getString(json, "token");
            String userName = JSONUtils.getString(json, "username");
            String extJson = JSONUtils.getString(json, "ext");
            String channelId = JSONUtils.getString(json, "CHANNEL_ID");
            String subChannel = getSDKSubChannel();

            info.setUid(uid);
            info.setToken(token);
            info.setUsername(userName);
            info.setLoginTypeName(subChannel);
            info.setExt(extJson);
            info.setChannelId(channelId);

            // Example: stored uid "a", new uid "b" gives isChangeUser true, so the callback gets
            // onLogoutSuccess instead of onLoginSuccess. The flag passed to onLoginSuccess is
            // therefore always false.
            boolean isChangeUser = false;
            if (userInfo != null && !userInfo.getUid().equals(uid)) {
                isChangeUser = true;
            }

            // The new user replaces the stored one before either callback fires, in both branches.
            userInfo = info;
            if (isChangeUser) {
                if (callback != null) {
                    callback.onLogoutSuccess();
                }
            } else {
                if (callback != null) {
                    callback.onLoginSuccess(info, isChangeUser);
                }
            }

        } else {
            if (callback != null) {
                callback.onLoginFail(code, data);
            }
        }
    }

    private void dispatchLifecycle(String methodName, Activity activity) {
        dispatchToPlugins(methodName, new Class[]{Activity.class}, new Object[]{activity});
    }

    /**
     * Each call builds a fresh invoker for the default SDK, or for an empty name when no config is
     * loaded, and invokes it first. Registered plugins are then called by reflection in list
     * order; a null list stops after the default channel.
     */
    private void dispatchToPlugins(String methodName, Class<?>[] parameterTypes, Object[] args) {
        // 默认渠道
        SDKConfig config = SDKManager.getInstance().getConfig();
        String defaultSdk = config == null ? "" : config.getDefaultSdk();
        PluginInvoker invoker = new PluginInvoker(defaultSdk);

        invoker.invoke(methodName, parameterTypes, args);

        // 其他渠道
        List<IPlugin> plugins = SDKManager.getInstance().getRegistry().getPlugins();
        if (plugins == null) {
            return;
        }

        for (int i = 0; i < plugins.size(); i++) {
            IPlugin iPlugin = plugins.get(i);
            ReflectUtil.invokeMethod(iPlugin, methodName, parameterTypes, args);
        }
    }

    /**
     * Attempts less than 1000 ms apart are rejected, and the rejection also resets the clock.
     * Example: attempts at t=0, 600 and 1300 ms; 600 is rejected, and 1300 is only 700 ms after
     * 600, so it is rejected too.
     */
    private boolean isLoginTooFrequent() {
        if (System.currentTimeMillis() - lastLoginTime < 1000) {
            lastLoginTime = System.currentTimeMillis();
            SGameLog.i("SysaRiaSDKLogin", "两次登录间隔太短");
            return true;
        } else {
            lastLoginTime = System.currentTimeMillis();
            return false;
        }
    }

    /**
     * Blocks while init is still running or has not succeeded; callers return silently and no
     * callback is invoked.
     */
    private boolean isInitBlocked(Activity activity) {
        if (initializing) {
            SGameLog.i("SysaRiaSDKInit", "SZSDK isInitializing");
            return true;
        }

        if (!initialized) {
            SGameLog.i("SysaRiaSDKInit", "SZSDK init fail,restart init");
            return true;
        }
        return false;
    }

    /**
     * Checks only the locally stored user set by a successful login, not the channel's own login
     * state.
     */
    private boolean isNotLoggedIn(Activity activity) {
        if (userInfo == null) {
            SGameLog.i("SysaRiaSDKLogin", "SZSDK login fail,restart init");
            return true;
        }
        return false;
    }

    public static SysaRiaSDK getInstance() {
        if (instance == null) {
            synchronized (SysaRiaSDK.class) {
                if (instance == null) {
                    instance = new SysaRiaSDK();
                }
            }
        }
        return instance;
    }

    @Override
    public void exit(Activity activity, final SZExitCallback callback) {
        // Code 10000 clears initialized so init can run again; userInfo and channelHandler are
        // left as they are.
        channelHandler.exit(activity, new IPluginCallback() {
            @Override
            public void onFinished(int code, String data) {
                SGameLog.i("exit onFinished:");
                if (code == 10000) {
                    initialized = false;
                    if (callback != null) {
                        callback.onExitSuccess();
                        SGameLog.i("exit onExitSuccess:");
                    }
                } else {
                    if (callback != null) {
                        SGameLog.i("exit onExitFail:");
                        callback.onExitFail(code, data);
                    }
                }
            }
        });

    }

    @Override
    public void getCertificationInfo(final SZCertInfoCallback callback) {
        SGameLog.i("SysaRiaSDKLogin", "start SZSDK getCertificationInfo");
        if (isInitBlocked(null)) {
            return;
        }

        channelHandler.getCertificationInfo(new IPluginCallback() {
            @Override
            public void onFinished(int code, String data) {
                SGameLog.i("SysaRiaSDKLogin", "SZSDK getCertificationInfo finished code："
                        + code + ";  data" + data);
                if (code == 10000) {
                    if (callback != null) {
                        callback.onGetCertInfoSuccess(Integer.valueOf(data));
                    }
                } else {
                    if (callback != null) {
                        callback.onGetCertInfoSuccess(-1);
                    }
                }
            }
        });
    }

    /**
     * 获取配置中的自定义字段
     * @return 自定义字段
     */
    public Map<String, Object> getConfigMap() {
        SDKConfig config = SDKManager.getInstance().getConfig();
        // Returns null when no config has been loaded.
        return config == null ? null : config.getExtras();
    }

    public Context getContext() {
        return context;
    }

    /**
     * 固定返回 SZ
     *
     * @return 返回 SZ
     */
    public String getSDKSubChannel() {
        return "SZ";
    }

    /**
     * 获取 接入 SDK 版本
     */
    public String getSDKVersion() {
        // Requires a loaded config; unlike getConfigMap, there is no null check here.
        return SDKManager.getInstance().getConfig().getSdkVersion();
    }

    public SZUserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public boolean hasLogin(Context context) {
        // Requires init to have run so that channelHandler exists.
        return channelHandler.hasLogin(context);
    }

    @Override
    public void init(Activity activity, SZSDKCallback callback) {
        // These two guards make repeat calls no-ops until exit clears initialized or a result
        // clears initializing.
        if (initialized) {
            // 初始化完成
            return;
        }

        if (initializing) {
            SGameLog.i("SysaRiaSDKInit", "SZSDK in isInitializing");
            return;
        }

        initializing = true;
        SGameLog.i("SysaRiaSDKInit", "start SZSDK init");
        this.initCallback = callback;

        // Keeps the application context rather than the activity.
        this.context = activity.getApplicationContext();

        // With a null callback no plugin callback is passed on, so handleInitResult never runs for
        // this init.
        IPluginCallback pluginCallback = null;
        if (callback != null) {
            pluginCallback = new IPluginCallback() {
                @Override
                public void onFinished(int errorCode, String data) {
                    handleInitResult(errorCode, data);
                }
            };
        }

        SDKConfig config = SDKManager.getInstance().getConfig();
        // With no config, a handler with an empty name is still created so later calls have an
        // object. The failure is reported immediately as 10001, without contacting any channel.
        if (config == null) {
            channelHandler = new PluginInvoker("");
            initializing = false;
            if (callback != null) {
                callback.onInitFail(10001, "baseSdkInfo is null");
            }
            return;
        }

        channelHandler = new PluginInvoker(config.getDefaultSdk());
        channelHandler.init(activity, pluginCallback);
    }

    public boolean isSandbox() {
        SDKConfig config = SDKManager.getInstance().getConfig();
        return config == null ? false : config.isSandbox();
    }

    @Override
    public void login(final Activity activity) {
        SGameLog.i("SysaRiaSDKLogin", "start SZSDK autoLogin");
        // Throttling is checked before init state, so even attempts blocked by init update
        // lastLoginTime.
        if (isLoginTooFrequent()) {
            return;
        }

        // 检查初始化状态
        if (isInitBlocked(activity)) {
            return;
        }

        // A fresh role object with only server id 1 set goes with the login request.
        SZRoleInfo info = new SZRoleInfo();
        info.setRoleServerId(1);
        channelHandler.login(activity, info, new IPluginCallback() {
            @Override
            public void onFinished(int errorCode, String data) {
                SGameLog.i("SysaRiaSDKLogin", "SZSDK autoLogin finished code：" + errorCode + ";  data" + data);
                // The result goes to the callback given to init, not to anything passed to login.
                handleLoginResult(activity, errorCode, data, initCallback);
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        // Requires both a completed init and a stored user; code 10000 then clears the stored
        // user.
        if (isInitBlocked(activity)) {
            return;
        }

        if (isNotLoggedIn(activity)) {
            return;
        }

        channelHandler.logout(activity, new IPluginCallback() {
            @Override
            public void onFinished(int errorCode, String data) {
                if (errorCode == 10000) {
                    userInfo = null;
                    initCallback.onLogoutSuccess();
                } else {
                    initCallback.onLogoutFail(errorCode, data);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reflection matches declared types exactly, so the primitive int.class is declared while
        // the values travel boxed in the argument array.
        Class[] parameterTypes = new Class[]{int.class, int.class, Intent.class};
        dispatchToPlugins("onActivityResult", parameterTypes, new Object[]{requestCode, resultCode, data});
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        dispatchToPlugins("onConfigurationChanged", new Class[]{Configuration.class}, new Object[]{newConfig});
    }

    @Override
    public void onCreate(Activity activity) {
        dispatchLifecycle("onCreate", activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        dispatchLifecycle("onDestroy", activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        dispatchToPlugins("onNewIntent", new Class[]{Intent.class}, new Object[]{intent});
    }

    @Override
    public void onPause(Activity activity) {
        dispatchLifecycle("onPause", activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        dispatchToPlugins("onRequestPermissionsResult", new Class[]{int.class, String[].class, int[].class},
                new Object[]{requestCode, permissions, grantResults});
    }

    @Override
    public void onRestart(Activity activity) {
        dispatchLifecycle("onRestart", activity);
    }

    @Override
    public void onResume(Activity activity) {
        dispatchLifecycle("onResume", activity);
    }

    @Override
    public void onStart(Activity activity) {
        dispatchLifecycle("onStart", activity);
    }

    @Override
    public void onStop(Activity activity) {
        dispatchLifecycle("onStop", activity);
    }

    @Override
    public void pay(Activity activity, SZOrderInfo paymentInfo, final SZPaymentCallback callback) {
        // Two-second window that works like the login throttle. Example: accepted at t=0, rejected
        // at 1500, and rejected again at 3000 because that is only 1500 ms after the previous
        // attempt.
        if (System.currentTimeMillis() - lastPayTime < 2 * 1000) {
            lastPayTime = System.currentTimeMillis();
            SGameLog.i("SysaRiaSDKPay", "两次支付间隔太短");
            return;
        }
        // The timestamp is recorded before the init and login checks, so a blocked attempt still
        // starts a new window.
        lastPayTime = System.currentTimeMillis();

        // 检查初始化状态
        if (isInitBlocked(activity)) {
            return;
        }
        if (isNotLoggedIn(activity)) {
            return;
        }

        // 订单ID 通过回调告诉游戏
        final String orderId = paymentInfo.getItemOrderId();
        SGameLog.i("SysaRiaSDKPay", "start SZSDK pay:" + orderId);

        channelHandler.pay(activity, paymentInfo, new IPluginCallback() {
            @Override
            public void onFinished(int code, String data) {
                SGameLog.i("SysaRiaSDKPay", "SZSDK pay finished code：" + code + ";  data" + data);

                // Code 10000 reports payment success, 10004 reports that the order was created,
                // and any other code reports failure with the raw data.
                if (code == 10000) {

                    callback.onPaySuccess(orderId);
                } else if (code == 10004) {

                    callback.onCreateOrderSuccess(orderId);
                } else {

                    callback.onPayFailed(orderId, data);
                }
            }
        });
    }

    @Override
    public void requestCertification( final SZCertInfoCallback callback) {
        SGameLog.i("SysaRiaSDKLogin", "start SZSDK requestCertification");

        if (isInitBlocked(null)) {
            return;
        }

        channelHandler.requestCertification(new IPluginCallback() {
            @Override
            public void onFinished(int code, String data) {
                SGameLog.i("SysaRiaSDKLogin", "SZSDK requestCertification finished code：" + code + ";  data" + data);
                if (code == 10000) {
                    if (callback != null) {
                        callback.onGetCertInfoSuccess(Integer.valueOf(data));
                    }
                } else {
                    if (callback != null) {
                        callback.onGetCertInfoSuccess(-1);
                    }
                }
            }
        });
    }

    @Override
    public void trackEvent(String event, Map<String, Object> paramMap) {
        SGameLog.i("SysaRiaSDKEvent", "start SZSDK trackEvent:" + event);
        channelHandler.trackEvent(event, paramMap);
        List<IAnalyticPlugin> plugins = SDKManager.getInstance().getRegistry().getAnalyticPlugins();
        if (plugins != null) {
            for (int i = 0; i < plugins.size(); i++) {
                plugins.get(i).trackEvent(event, paramMap);
            }
        }
    }

    @Override
    public void updateRoleInfo(boolean isCreate, SZRoleInfo roleInfo) {
        // A null role is ignored; otherwise the result is only logged and the game is not
        // notified.
        if (roleInfo == null) {
            return;
        }

        SGameLog.i("SysaRiaSDKLogin", "start SZSDK updateRoleInfo");
        channelHandler.updateRoleInfo(Boolean.valueOf(isCreate), roleInfo, new IPluginCallback() {

            @Override
            public void onFinished(int errorCode, String data) {
                SGameLog.i("SysaRiaSDKLogin", "SZSDK updateRoleInfo finished code：" + errorCode + ";  data" + data);
            }
        });
    }
}
