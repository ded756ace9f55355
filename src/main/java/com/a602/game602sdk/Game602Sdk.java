/*
 * Drives an SDK lifecycle from one shared instance that a game's host Activity calls into.
 * register binds the activity and a local broadcast receiver, and initSdk opens a permission
 * screen. When that screen returns request 62, device-id lookup starts, and either its reply or a
 * 3-second fallback runs onPermissionRequestBack, which fills the Statistic, parses the channel
 * and sets init. Login, logout, payment, role upload, real-name and float-window calls check the
 * init and login flags first. Outcomes reach the game as integer "action" extras broadcast by
 * setAction, and the lifecycle forwarders show, hide or tear down the float window, receiver,
 * handler and HTTP client.
 */
package com.a602.game602sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.a602.game602sdk.activity.PermissionActivity;
import com.a602.game602sdk.activity.SetRealNameActivity;
import com.a602.game602sdk.bean.RoleInfo;
import com.a602.game602sdk.bean.Statistic;
import com.a602.game602sdk.bean.UserInfor;
import com.a602.game602sdk.bean.UserInforBean;
import com.a602.game602sdk.brodcast.Game602BrocastReceiver;
import com.a602.game602sdk.enumtion.GameOrientation;
import com.a602.game602sdk.servers.OkhttpServer;
import com.a602.game602sdk.utils.ActivityManagerUtils;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.FileUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.KuaiShouSdk;
import com.a602.game602sdk.utils.RealNameTimeHandler;
import com.a602.game602sdk.utils.SharedPreferencesUtils;
import com.a602.game602sdk.utils.SqlLiteUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.TouTiaoSdk;
import com.a602.game602sdk.view.FloatWindow;
import com.a602.game602sdk.view.LoginView;
import com.bun.miitmdid.core.JLibrary;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Game602Sdk {

    /**
     * Lazily created by getIntence; every field below belongs to this single object, so all
     * callers and callbacks share the same flags, activity and statistic.
     */
    private static Game602Sdk game602Sdk;

    /**
     * 是否初始化成功
     */
    private boolean init = false;
    /**
     * 是否登录
     */
    private boolean login = false;
    /**
     * 是否显示通知
     */
    private boolean showNotice = false;
    /**
     * activity上下文对象
     */
    private Activity activity;
    /**
     *是否显示切换开关
     */
    private boolean isSwitch = true;
    /**
     *是否自动登录
     */
    private boolean isAutoLogin = false;
    /**
     *是否一定需要实名认证
     */
    private boolean mustRealName = false;

    /**
     * 是否开启实名认证
     */
    private boolean startRealName = true;
    /**
     * 用户信息对象
     */
    private UserInfor userInfor;
    /**
     * 悬浮按钮对象
     */
    private FloatWindow floatWindow;
    /**
     * 广播接收对象
     */
    private Game602BrocastReceiver receiver;
    /**
     * 方向
     */
    private GameOrientation gameOrientation;
    /**
     * 渠道号
     */
    private String channel;
    /**
     *统计对象
     */
    private Statistic statistic;
    /**
     *延时获取设备id的消息标识
     */
    private final int MUST_INIT = 6;

    /**
     * Private so that getIntence is the only way to obtain the instance.
     */
    private Game602Sdk() {
    }

    /**
     * Checks for null, takes the class lock, then checks again, so concurrent first calls create
     * one object and later calls return it without locking.
     */
    public static final Game602Sdk getIntence() {
        if (game602Sdk == null) {
            synchronized (Game602Sdk.class) {
                if (game602Sdk == null) {
                    game602Sdk = new Game602Sdk();
                }
            }
        }
        return game602Sdk;
    }

    public String getVersion() {
        // The same string is written into the statistic as its version during
        // onPermissionRequestBack.
        return "3.1.8";
    }

    public boolean isShowSwitch() {
        return isSwitch;
    }

    public boolean isMustRealName() {
        return mustRealName;
    }

    public void setMustRealName(boolean mustRealName) {
        this.mustRealName = mustRealName;
    }

    public boolean isStartRealName() {
        return startRealName;
    }

    public void setStartRealName(boolean startRealName) {
        this.startRealName = startRealName;
    }

    public void setShowSwitch(boolean showSwitch) {
        isSwitch = showSwitch;
    }

    public boolean isShowNotice() {
        return showNotice;
    }

    public void setShowNotice(boolean showNotice) {
        this.showNotice = showNotice;
    }

    public UserInfor getUserInfor() {
        return userInfor;
    }

    public void setUserInfor(UserInfor userInfor) {
        this.userInfor = userInfor;
    }

    /**
     * 注册广播
     */
    public void register(Activity activity, Game602BrocastReceiver receiver) {
        // Every later method uses this activity as its context, so register must run before
        // initSdk and before any call that toasts, broadcasts or shows a view.
        this.activity = activity;
        ActivityManagerUtils.getAppManager().addActivity(activity);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        // One receiver at a time: a second register replaces the first instead of doubling every action.
        if (this.receiver != null) {
            localBroadcastManager.unregisterReceiver(this.receiver);
        }
        this.receiver = receiver;
        IntentFilter intentFilter = new IntentFilter();
        // The action name comes from getCastName, the same name that setAction and
        // setActionSwitchLogin put on their intents, so this receiver gets every action code sent
        // here.
        intentFilter.addAction(ToolsBeanUtils.getIntence().getCastName());
        localBroadcastManager.registerReceiver(receiver, intentFilter);
        // A failure here is logged and swallowed, so registration of the receiver still completes.
        try {
            JLibrary.InitEntry(activity);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("String", "oaid初始化失败: " + e);
        }
    }

    /**
     * 获取方向
     */
    public GameOrientation getOrientation() {
        // Defaults to AUTO when initSdk has not run or was given null.
        if (gameOrientation == null) {
            gameOrientation = GameOrientation.AUTO;
        }
        return gameOrientation;
    }

    /**
     * 设置登录状态
     */
    public void setLoginState(boolean b) {
        login = b;
    }

    /**
     * 初始化
     */
    public void initSdk(GameOrientation gameOrientation) {
        this.gameOrientation=gameOrientation;
        CommonUtils.closeAndroidPDialog();
        // A new Statistic is made on each init; onActivityResult and the handler write into it, so
        // it has to exist before request 62 comes back.
        statistic=new Statistic();
        // Must run after register, because activity is null until then. The request code 62 must
        // match the check in onActivityResult.
        activity.startActivityForResult(new Intent(activity, PermissionActivity.class),62);
    }

    private void onPermissionRequestBack() {
        String gameAppID = CommonUtils.getGameAppID(activity);
        String gameAppName = CommonUtils.getGameAppName(activity);
        // The app id and name must both be non-empty; if either is missing, only action 2 is
        // broadcast and init stays false, so every gated call keeps showing the not-initialised
        // toast.
        if (!TextUtils.isEmpty(gameAppID) && !TextUtils.isEmpty(gameAppName)) {
            // Re-initialising always starts logged out, with notices off and any existing float
            // window hidden.
            getIntence().setLoginState(false);
            getIntence().setShowNotice(false);
            if (floatWindow != null) {
                floatWindow.hideView();
            }
            // The stored flag is read once and then overwritten with "no", so a "yes" arms auto
            // login for this init only unless it is set to "yes" again before the next one.
            String s = SharedPreferencesUtils.getString(activity, "autoLogin");
            if (TextUtils.equals(s, "yes")) {
                isAutoLogin = true;
            } else {
                isAutoLogin = false;
            }
            SharedPreferencesUtils.setString(activity, "autoLogin", "no");
            OkhttpServer.getIntence().init();
            String channelByFile = CommonUtils.getChannelByFile(activity);
            // An empty channel from the file falls back to "668wan".
            if (!TextUtils.isEmpty(channelByFile)) {
                channel = channelByFile;
            } else {
                channel = "668wan";
            }
            statistic.setGameid(gameAppID);
            statistic.setGameName(gameAppName);
            statistic.setVersion(getVersion());
            statistic.setPackage_name(CommonUtils.getPackageName(activity));
            statistic.setAndroidMac(CommonUtils.getWifiMACAddress(activity));
            statistic.setAndroidIMEI(CommonUtils.getIMEI(activity));
            statistic.setAndroidId(CommonUtils.getAndroidId(activity));
            statistic.setDpi(CommonUtils.getScreenDpi(activity));
            statistic.setResolution(CommonUtils.getScreenSize(activity));
            CommonUtils.getOaid(statistic, activity);
            String uid = "";
            String suid = "";
            // Splits the channel on "#": "abc#def" gives uid "abc" and suid "def", "abc#def#ghi"
            // also gives "abc"/"def", "abc#" gives uid "abc" with suid "", and "abc" with no "#"
            // gives uid "abc" and suid "".
            if (!TextUtils.isEmpty(channel)) {
                if (channel.contains("#")) {
                    String[] split = channel.split("#");
                    if (split.length > 1) {
                        uid = split[0];
                        suid = split[1];
                    } else {
                        uid = split[0];
                    }
                } else {
                    uid = channel;
                }
            }
            statistic.setSuid(suid);
            statistic.setUid(uid);

            // init is set before action 1 is broadcast, so a receiver that reacts to action 1 by
            // calling login passes the init check.
            init = true;
            ToolsBeanUtils.getIntence().setStatistic(statistic);
            setAction(1);
            HttpUtils.putUid(activity, statistic);

            boolean allScreenDevice = CommonUtils.isAllScreenDevice(activity);
            TouTiaoSdk.getTouTiaoSdk().initToutiao(activity);
            KuaiShouSdk.getKuaiShouSdk().initKuaiShou(activity);
            Log.e("allScreenDevice", "allScreenDevice="+allScreenDevice);
        } else {
            setAction(2);
        }
    }

    /**
     * 登录
     */
    public void login(boolean isAutoLogin) {
        // The parameter shadows the field: auto login needs both this argument and the stored
        // field read through getIntence() to be true; otherwise the login view is shown.
        if (!init) {
            ToastUtils.showText(CommonUtils.getString(activity, "qxcsh"));
        } else if (!login) {
            // The real-name timer is stopped and reset before any login attempt, so a previous
            // session's state is not carried into it.
            RealNameTimeHandler.getIntence().setRealName(false);
            RealNameTimeHandler.getIntence().destroyHandler();
            if (isAutoLogin&&getIntence().isAutoLogin) {
                List<UserInforBean> list = SqlLiteUtils.getIntence().queryAll(activity);
                // An empty local account table means there is nothing to log in with
                // automatically, so the manual login view opens.
                if (list.size() < 1) {
                    LoginView.getIntence(activity).show();
                } else {
                    // Only the first row returned by queryAll is tried; which account that is
                    // depends on the database query's order.
                    UserInforBean userInforBean = list.get(0);
                    String password = userInforBean.getPassword();
                    String loginPassword="";
                    // A null or empty stored password is sent as "".
                    if (!TextUtils.isEmpty(password)){
                        loginPassword=password;
                    }

                    Map<String, String> map = new HashMap<>();
                    map.put("login_token", userInforBean.getUser_token());
                    map.put("user_id", userInforBean.getUser_id());
                    map.put("password", loginPassword);
                    // A Handler built without a Looper binds to the calling thread's looper, so
                    // login has to be called on a thread that has one, normally the main thread.
                    HttpUtils.postFastLogin(activity, map, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // what == 1 is the only success path: it records the login, broadcasts
                            // action 3, posts the notice request and starts the real-name timer.
                            // Any other value falls back to the manual login view.
                            if (msg.what == 1) {
                                TouTiaoSdk.getTouTiaoSdk().loginSuccess(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());
                                getIntence().setLoginState(true);
                                setAction(3);
                                HttpUtils.postNotice(activity);
                                RealNameTimeHandler.getIntence().loginSuccess(activity);
                            } else {
                                LoginView.getIntence(activity).show();
                            }
                        }
                    });
                }
            } else {
                LoginView.getIntence(activity).show();
            }
        }
    }

    /**
     * 退出登录
     */
    public void loginOut() {
        // Only a logged-in session is ended: the login flag is cleared, the float window and
        // real-name timer are stopped, and the login view opens without any action broadcast.
        if (!init) {
            ToastUtils.showText(CommonUtils.getString(activity, "qxcsh"));
        } else if (!login) {
            ToastUtils.showText(CommonUtils.getString(activity, "qxdl"));
        } else {
            setLoginState(false);
            hideFloatView();
            RealNameTimeHandler.getIntence().setRealName(false);
            RealNameTimeHandler.getIntence().destroyHandler();
            LoginView.getIntence(activity).show();
        }
    }

    /**
     * 提交角色信息
     */
    public void upRoleInfor(RoleInfo roleInfo) {
        if (!init) {
            ToastUtils.showText(CommonUtils.getString(activity, "qxcsh"));
        } else if (!login) {
            ToastUtils.showText(CommonUtils.getString(activity, "qxdl"));
        } else {
            // postRoleInfor receives only the activity, so the role has to be stored in
            // ToolsBeanUtils before the request is made.
            ToolsBeanUtils.getIntence().setRoleInfo(roleInfo);
            HttpUtils.postRoleInfor(activity);
        }
    }

    /**
     * 实名认证方法
     */
    public void callRealNameVerify() {
        if (!init) {
            ToastUtils.showText(CommonUtils.getString(activity, "qxcsh"));
        } else if (!login) {
            ToastUtils.showText(CommonUtils.getString(activity, "qxdl"));
        } else {
            // The token is read from the game user bean that ToolsBeanUtils holds for the current
            // login.
            String login_token = ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token();
            HashMap<String, String> map = new HashMap<>();
            map.put("login_token", login_token);
            HttpUtils.postUserInfor(activity, map, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    // The cast expects the number as a Double and truncates it to int, so 1.0
                    // becomes 1; a missing key or a non-Double value would throw here.
                    int is_set_password = (int) ((Double) map.get("is_set_password")).doubleValue();
                    String user_name = (String) map.get("user_name");
                    String mobile = (String) map.get("mobile");
                    String fcm = (String) map.get("fcm");
                    String idcard = (String) map.get("idcard");
                    // Only an fcm of exactly "0" counts as verified: it broadcasts action 15 and
                    // marks real name as done. Any other value, including null, hides the float
                    // window and opens SetRealNameActivity.
                    if (TextUtils.equals("0", fcm)) {
                        ToastUtils.showText(CommonUtils.getString(activity, "ysmrz"));
                        getIntence().setAction(15);
                        RealNameTimeHandler.getIntence().setRealName(true);
                    }else {
                        hideFloatView();
                        activity.startActivity(new Intent(activity, SetRealNameActivity.class));
                    }
                }
            });
        }
    }

    /**
     * 退出方法
     */
    public void exit() {
        if (!init) {
            ToastUtils.showText(CommonUtils.getString(activity, "qxcsh"));
        } else {
            HttpUtils.postAppExit(activity);
        }
    }


    /**
     * 支付
     */
    public void pay(HashMap<String, String> map) {
        if (!init) {
            ToastUtils.showText(CommonUtils.getString(activity, "qxcsh"));
        } else if (!login) {
            ToastUtils.showText(CommonUtils.getString(activity, "qxdl"));
        } else {
            // The order map is passed unchanged to RealNameTimeHandler, which decides how the
            // payment proceeds.
            RealNameTimeHandler.getIntence().payNow(map);
        }
    }

    /**
     * 展示悬浮窗
     */
    public void showFloatView() {
        // Does nothing, with no toast, unless init, login and showNotice are all true. The first
        // call creates the window and shows its icon; later calls only call showViews and leave
        // the icon to showFloatViewIcon and hideFloatIcon.
        if (init && login && showNotice) {
            if (floatWindow == null) {
                floatWindow = new FloatWindow(activity);
                floatWindow.showViews();
                floatWindow.showIcon();
            } else {
                floatWindow.showViews();
            }
        }
    }

    /**
     * 隐藏悬浮窗
     */
    public void hideFloatView() {
        // Unlike showFloatView, this toasts when not initialised; loginOut, switchLogin and
        // callRealNameVerify reach it only after their own init check.
        if (!init) {
            ToastUtils.showText(CommonUtils.getString(activity, "qxcsh"));
        } else {
            if (floatWindow != null) {
                floatWindow.hideView();
            }
        }
    }

    /**
     * 展示icon
     */
    public void showFloatViewIcon() {
        if (!init) {
            ToastUtils.showText(CommonUtils.getString(activity, "qxcsh"));
        } else {
            if (!login) {
                ToastUtils.showText(CommonUtils.getString(activity, "qxdl"));
            } else {
                if (floatWindow != null) {
                    floatWindow.showIcon();
                }
            }
        }
    }

    /**
     * 隐藏icon
     */
    public void hideFloatIcon() {
        if (!init) {
            ToastUtils.showText(CommonUtils.getString(activity, "qxcsh"));
        } else {
            if (!login) {
                ToastUtils.showText(CommonUtils.getString(activity, "qxdl"));
            } else {
                if (floatWindow != null) {
                    floatWindow.hideIcon();
                }
            }
        }
    }


    /**
     * All results go to the game through this local broadcast, as an int "action" extra. The codes
     * sent in this class are 1 (init done), 2 (app id or name missing), 3 (auto login done), 13
     * (switch account) and 15 (already verified).
     */
    public void setAction(int action) {
        Intent intent = new Intent(ToolsBeanUtils.getIntence().getCastName());
        intent.putExtra("action", action);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * 切换账号
     */
    public void switchLogin() {
        if (!init) {
            ToastUtils.showText(CommonUtils.getString(activity, "qxcsh"));
        } else {
            if (!login) {
                ToastUtils.showText(CommonUtils.getString(activity, "qxdl"));
            } else {
                // Notices, the float window and the real-name timer are all shut down before the
                // switch broadcast, so nothing from the old session stays active.
                getIntence().setShowNotice(false);
                hideFloatView();
                RealNameTimeHandler.getIntence().setRealName(false);
                RealNameTimeHandler.getIntence().destroyHandler();
                getIntence().setActionSwitchLogin(13);
            }
        }
    }


    private void setActionSwitchLogin(int action) {
        // login is cleared before action 13 is sent, so a receiver that checks the state already
        // sees the user as logged out.
        login = false;
        Intent intent = new Intent(ToolsBeanUtils.getIntence().getCastName());
        intent.putExtra("action", action);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        localBroadcastManager.sendBroadcast(intent);
        LoginView.getIntence(activity).show();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (floatWindow != null) {
            // After a rotation or size change, the float window recomputes the screen and icon
            // sizes it uses for placement.
            floatWindow.getScreenAndHeadSize();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("stringg", "onActivityResult: requestCode="+requestCode+"  -----resultCode="+resultCode );
        // Only request 62 with PermissionActivity.RESULT_DONE continues initialisation; any other
        // result leaves init false.
        if(requestCode==62&&resultCode==PermissionActivity.RESULT_DONE){
            statistic.setDeviceToken(FileUtils.readMyOnlyDeviceId(activity));
            // The 3000 ms fallback is queued before getDeviceId starts, so a fast reply from the
            // lookup can still cancel it in the handler.
            handler.sendEmptyMessageDelayed(MUST_INIT,3000);
            CommonUtils.getDeviceId(statistic,activity,handler);
        }
    }

    public void onRestart() {
        Log.e("string", "onRestart: ");
        // When real-name verification has not been completed and is enabled, it drops the must
        // flag and asks again; if the SDK is not initialised or not logged in, callRealNameVerify
        // only shows a toast.
        if (!RealNameTimeHandler.getIntence().isRealName()) {
            if (getIntence().isStartRealName()){
                getIntence().setMustRealName(false);
                getIntence().callRealNameVerify();
            }
        }
    }

    public void onStart() {
        Log.e("string", "onStart: ");
    }

    public void onResume() {
        Log.e("string", "onResume: ");
        // Re-shows the float window only when the three conditions in showFloatView hold.
        getIntence().showFloatView();
        KuaiShouSdk.getKuaiShouSdk().resume(activity);
    }

    public void onStop() {
        Log.e("string", "onStop: ");
        // The window is hidden but kept, so onResume can show it again without recreating it.
        if (floatWindow != null) {
            floatWindow.hideView();
        }
    }

    public void onPause() {
        Log.e("string", "onPause: ");
        // Hidden here as well as in onStop, so the window is gone from the moment the activity
        // loses focus.
        if (floatWindow != null) {
            floatWindow.hideView();
        }
        KuaiShouSdk.getKuaiShouSdk().pause(activity);
    }

    public void onDestroy() {
        // The flags are cleared first, so any call made after destroy toasts instead of touching
        // the objects released below.
        init = false;
        login = false;
        Log.e("string", "onDestroy: ");
        ActivityManagerUtils.getAppManager().AppExit(activity);
        if (receiver != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
            localBroadcastManager.unregisterReceiver(receiver);
        }
        if (floatWindow != null) {
            floatWindow.hideView();
            floatWindow.destroy();
            floatWindow = null;
        }
        // Drops a pending 3000 ms fallback or device-id message, so onPermissionRequestBack cannot
        // run after teardown.
        handler.removeCallbacksAndMessages(null);
        OkhttpServer.getIntence().close(null);
    }

    /**
     * Created when the instance is built, so it is bound to the looper of the thread that first
     * calls getIntence.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both the 3000 ms fallback and the device-id reply land here, and whichever arrives
            // first clears the other if it is still queued. This is meant to run onPermissionRequestBack
            // once per init.
            handler.removeCallbacksAndMessages(null);
            if (msg.what==MUST_INIT){
                // Only the timeout path sets a fallback id; on the reply path the device id is
                // whatever getDeviceId wrote into the statistic.
                statistic.setDeviceId(CommonUtils.getFallbackDeviceId(activity));
            }
            onPermissionRequestBack();
        }
    };
}
