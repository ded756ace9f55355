/*
 * Sends the SDK's account, device and in-game requests to the server and applies each reply to
 * shared state. Each public static method builds a parameter map, mostly from the Statistic held
 * by ToolsBeanUtils, and hands it to OkhttpServer with an anonymous listener. In onSuccess a
 * method either writes the session to UserInfor, GameUserBean and the local account table, or
 * passes the result to the caller's Handler or listener. putUid must run first because it stores
 * the Statistic that every later method reads. The login paths must finish before postNewMessage,
 * postIconList and postRoleInfor, which read the logged-in GameUserBean. One static boolean per
 * endpoint drops a second call while the first is pending, and only that listener's onLockOpen
 * clears it.
 */
package com.a602.game602sdk.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.bean.RoleInfo;
import com.a602.game602sdk.bean.Statistic;
import com.a602.game602sdk.bean.UserInfor;
import com.a602.game602sdk.bean.UserInforBean;
import com.a602.game602sdk.db.DbTableNameUtils;
import com.a602.game602sdk.enumtion.PublicEnum;
import com.a602.game602sdk.interf.OnFastHttpCallBackListener;
import com.a602.game602sdk.interf.OnHttpCallBackListener;
import com.a602.game602sdk.interf.OnLoginBackListener;
import com.a602.game602sdk.jsbridge.JniObject;
import com.a602.game602sdk.servers.OkhttpServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static, and the only fields are the lock flags below; sessions, settings and
 * counters live in ToolsBeanUtils, CommonUtils, SharedPreferences, the SDK instance and the local
 * account table.
 */
public class HttpUtils {
    /**
     * 请求锁
     */
    private static boolean postAppStartupLock = false;
    /**
     * Each flag guards one method. It is set just before the request is handed to OkhttpServer and
     * cleared only in that request's onLockOpen, so a call made in between returns at once with no
     * request and no callback to its listener or handler. The flags are plain static booleans with
     * no synchronization.
     */
    private static boolean postAppExitLock = false;
    private static boolean postGetCodeLock = false;
    private static boolean createAccountLock = false;
    private static boolean postRegisterLock = false;
    private static boolean postAccountLoginLock = false;
    private static boolean postPhoneLoginLock = false;
    private static boolean postTokenLoginLock = false;
    private static boolean postUserInforLock = false;
    private static boolean postResetPasswordLock = false;
    private static boolean postSetPasswordLock = false;
    private static boolean postReLoginLock = false;
    private static boolean postBindPhoneLock = false;
    private static boolean postUnbindPhoneLock = false;
    private static boolean postTrueNameLock = false;
    private static boolean postNewMessageLock = false;
    private static boolean postIconListLock = false;
    private static boolean postRoleInforLock = false;
    private static boolean postCusSerLock = false;
    private static boolean postNoticeLock = false;
    private static boolean postFastLoginLock = false;

    //上传设备信息
    public static void putUid(Context context, Statistic statistic) {
        // Completes the given Statistic with is_first and signature, copies its fields and the
        // build values into a request map, stores the Statistic and starts postAppStartup. It must
        // run before any other method here, because they all read ToolsBeanUtils.getStatistic()
        // and call getters on the result.
        Map<String, String> hashMap = new HashMap<>();
        // The stored is_first stays empty until postAppStartup's first reply reaches onSuccess and
        // saves "0". So the request says "1" on every start until one start gets through, and "0"
        // after that.
        String isFirst = SharedPreferencesUtils.getString(context, "is_first");
        if (TextUtils.isEmpty(isFirst)) {
            statistic.setIs_first("1");
        } else {
            statistic.setIs_first("0");
        }

        // The signature is taken from the Statistic only after is_first is set, so it is computed
        // from the finished object; createAccountByRand later sends this stored signature instead
        // of computing its own.
        String signature = JniObject.getStatisticSign(statistic);
        statistic.setSignature(signature);

        // Keys here follow the startup endpoint's naming (gameid, deviceId, androidID,
        // client_type), which createAccountByRand shares and the login endpoints do not.
        hashMap.put("is_first", statistic.getIs_first());
        hashMap.put("uid", statistic.getUid());
        hashMap.put("suid", statistic.getSuid());
        hashMap.put("gameid", statistic.getGameid());
        hashMap.put("gameName", statistic.getGameName());
        hashMap.put("deviceId", statistic.getDeviceId());
        hashMap.put("version", statistic.getVersion());
        hashMap.put("package_name", statistic.getPackage_name());
        hashMap.put("mac", statistic.getAndroidMac());
        hashMap.put("imei", statistic.getAndroidIMEI());
        hashMap.put("androidID", statistic.getAndroidId());
        hashMap.put("oaid", statistic.getOaid());
        hashMap.put("client_type", statistic.getOs());
        hashMap.put("signature", statistic.getSignature());

        // Manufacturer, model and OS release are read from android.os.Build at call time rather
        // than from the Statistic; resolution and dpi are sent by this request alone.
        hashMap.put("device_type", android.os.Build.MANUFACTURER);
        hashMap.put("device_version", android.os.Build.MODEL);
        hashMap.put("os", "android");
        hashMap.put("resolution", statistic.getResolution());
        hashMap.put("dpi", statistic.getDpi());
        hashMap.put("os_version", android.os.Build.VERSION.RELEASE);
        hashMap.put("device_token", statistic.getDeviceToken());
        // The Statistic is stored before the request goes out, so later requests can read it even
        // if startup never succeeds.
        ToolsBeanUtils.getIntence().setStatistic(statistic);
        postAppStartup(context, hashMap);
    }


    //初始化SDK
    public static void postAppStartup(final Context context, Map<String, String> hashMap) {
        // A second startup call made while one is pending is dropped silently, so the is_first
        // value it computed is never sent.
        if (!postAppStartupLock) {
            postAppStartupLock = true;
            Log.e("string", "s602启动");
            OkhttpServer.postString(UrlUtils.SDK_INIT_URL, null, Object.class, hashMap, new OnHttpCallBackListener() {
                @Override
                public void onSuccess(Map<Object, Object> map) {
                    // Saved before errno is checked, so any reply that reaches onSuccess ends the
                    // first-start state, even one with a non-zero errno.
                    SharedPreferencesUtils.setString(context, "is_first", "0");
                    // Numbers in the reply map arrive as Double, hence the casts to double; if
                    // errno is absent the unboxing throws before anything else runs.
                    double errno = (double) map.get("errno");
                    if (errno == 0) {
                        Map maps = (Map) map.get("data");
                        // FLOAT_VIEW_LOCATION becomes 0 when is_float is not 1; otherwise it takes
                        // float_location, with 0 raised to 1. So is_float 1 with float_location 0
                        // gives 1, with float_location 3 gives 3, and is_float 0 gives 0 whatever
                        // float_location holds.
                        double is_float = (double) maps.get("is_float");
                        if (is_float == 1) {
                            double float_location = (double) maps.get("float_location");
                            if (float_location == 0) {
                                float_location = 1;
                            }
                            // The double is truncated by the int cast, so a value of 2.0 is stored
                            // as 2.
                            CommonUtils.FLOAT_VIEW_LOCATION = (int) float_location;
                        } else {
                            CommonUtils.FLOAT_VIEW_LOCATION = 0;
                        }
                    }
                }

                @Override
                public void onLockOpen() {
                    postAppStartupLock = false;
                }
            }, false);
        }
    }

    /**
     * Sent without a lock, so every crash report goes out even while another is pending; no reply
     * is read here.
     */
    public static void postUpCrash(Map<String, String> hashMap) {
        OkhttpServer.postCrashError(UrlUtils.SDK_CRASH, hashMap);
    }

    //发送退出信息
    public static void postAppExit(final Activity context) {
        if (!postAppExitLock) {
            postAppExitLock = true;
            Log.e("string", "s602退出");
            // The exit request carries an empty map. Whatever the server returns is passed whole
            // to DialogUtils.showExit, which is why the Activity is kept final for the callback.
            Map<String, String> hashMap = new HashMap<>();
            OkhttpServer.postString(UrlUtils.EXIT_INFOR_URL, null, Object.class, hashMap, new OnHttpCallBackListener() {
                @Override
                public void onSuccess(Map<Object, Object> map) {
                    DialogUtils.showExit(context, map);
                }

                @Override
                public void onLockOpen() {
                    postAppExitLock = false;
                }
            }, false);
        }
    }


    //请求验证码
    public static void postGetCode(final Activity activity, Map<String, String> hashMap, final Handler handler, final TextView tvYzCode) {
        if (!postGetCodeLock) {
            postGetCodeLock = true;
            Log.e("string", "s602获取验证码");
            // Sent as a GET with the caller's map unchanged, unlike most requests below, which add
            // the device fields first.
            OkhttpServer.getString(UrlUtils.GET_CODE_URL, null, Object.class, hashMap, new OnHttpCallBackListener() {
                @Override
                public void onSuccess(Map<Object, Object> map) {
                    // On success the button stops taking clicks, shows the string resource cxhq
                    // with "(60)" appended and turns grey. The handler receives what 1 one second
                    // later; any countdown and re-enabling of tvYzCode is left to that handler.
                    tvYzCode.setClickable(false);
                    tvYzCode.setText(CommonUtils.getString(activity, "cxhq") + "(60)");
                    tvYzCode.setTextColor(Color.parseColor("#B8B8B8"));
                    handler.sendEmptyMessageDelayed(1, 1000);
                }

                @Override
                public void onLockOpen() {
                    // Clearing the lock does not make the button clickable again; that is left to
                    // the handler, so a failed request leaves tvYzCode as it was.
                    postGetCodeLock = false;
                }
            }, true);
        }
    }

    //创建随机账号
    public static void createAccountByRand(Context context, final EditText tvName, final EditText tvPass, boolean showDialog) {
        if (!createAccountLock) {
            createAccountLock = true;
            // The map is built fresh from the stored Statistic using the startup key names and the
            // signature putUid stored. It does not use the gid and device_number names the login
            // requests use, and sends no time field.
            Map<String, String> hashMap = new HashMap<>();
            Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
            hashMap.put("uid", statistic.getUid());
            hashMap.put("suid", statistic.getSuid());
            hashMap.put("gameid", statistic.getGameid());
            hashMap.put("gameName", statistic.getGameName());
            hashMap.put("deviceId", statistic.getDeviceId());
            hashMap.put("version", statistic.getVersion());
            hashMap.put("package_name", statistic.getPackage_name());
            hashMap.put("mac", statistic.getAndroidMac());
            hashMap.put("imei", statistic.getAndroidIMEI());
            hashMap.put("oaid", statistic.getOaid());
            hashMap.put("androidID", statistic.getAndroidId());
            hashMap.put("client_type", statistic.getOs());
            hashMap.put("signature", statistic.getSignature());

            hashMap.put("device_type", android.os.Build.MANUFACTURER);
            hashMap.put("device_version", android.os.Build.MODEL);
            hashMap.put("os", "android");
            hashMap.put("os_version", android.os.Build.VERSION.RELEASE);
            hashMap.put("device_token", statistic.getDeviceToken());
            // showDialog is passed through as OkhttpServer's last argument, the same position
            // where the other user-facing requests pass true.
            OkhttpServer.postString(UrlUtils.FAST_REGISTER_URL, null, Object.class, hashMap, new OnHttpCallBackListener() {
                @Override
                public void onSuccess(Map<Object, Object> map) {
                    String username = (String) map.get("username");
                    String password = (String) map.get("password");
                    // Each field is overwritten only when the reply carries a non-empty value, so
                    // a partial reply leaves the other field as the user typed it.
                    if (!TextUtils.isEmpty(username)) {
                        tvName.setText(username);
                    }
                    if (!TextUtils.isEmpty(password)) {
                        tvPass.setText(password);
                    }
                }

                @Override
                public void onLockOpen() {
                    createAccountLock = false;
                }
            }, showDialog);
        }
    }


    //注册
    public static void postRegister(final Context context, final Map<String, String> hashMap, final OnLoginBackListener loginBackListener) {
        if (!postRegisterLock) {
            postRegisterLock = true;
            // The device fields are added to the caller's map in place, so the caller's map holds
            // them afterwards as well. gid and game_id both carry the same game id, and time is
            // the current milliseconds written as a decimal string. The same block recurs in the
            // requests below.
            final Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
            hashMap.put("time", System.currentTimeMillis() + "");
            hashMap.put("uid", statistic.getUid());
            hashMap.put("suid", statistic.getSuid());
            hashMap.put("gid", statistic.getGameid());
            hashMap.put("game_id", statistic.getGameid());
            hashMap.put("device_number", statistic.getDeviceId());
            hashMap.put("sdk_version", statistic.getVersion());
            hashMap.put("package_name", statistic.getPackage_name());
            hashMap.put("mac", statistic.getAndroidMac());
            hashMap.put("imei", statistic.getAndroidIMEI());
            hashMap.put("oaid", statistic.getOaid());
            hashMap.put("android_id", statistic.getAndroidId());
            hashMap.put("device_type", android.os.Build.MANUFACTURER);
            hashMap.put("device_version", android.os.Build.MODEL);
            hashMap.put("os", "android");
            hashMap.put("os_version", android.os.Build.VERSION.RELEASE);
            hashMap.put("device_token", statistic.getDeviceToken());
            // The fourth argument, the map itself, is also read back in onSuccess for the
            // password, which is why it is declared final.
            OkhttpServer.postString(UrlUtils.REGEST_URL, null, Object.class, hashMap, new OnHttpCallBackListener() {
                @Override
                public void onSuccess(Map<Object, Object> map) {
                    //用户存在
                    if ((double) map.get("errno") == 2044) {
                        // errno 2044 skips all session and database work: the server's msg is
                        // toasted if present and the listener gets REGISTER_REPEAT. Any other
                        // reply that reaches onSuccess is treated as a new account.
                        String msg = (String) map.get("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showText(msg);
                        }
                        loginBackListener.onLogin(PublicEnum.REGISTER_REPEAT);
                    } else {
                        String user_id = (String) map.get("user_id");
                        String login_token = (String) map.get("login_token");
                        String user_name = (String) map.get("user_name");
                        // The password comes from the request map, not the reply, so the saved
                        // password is the one the user typed.
                        String password = hashMap.get("password");
                        String mobile = (String) map.get("mobile");
                        String sess_token = (String) map.get("session_token");

                        // The session is published in two places: UserInfor on the SDK instance,
                        // and GameUserBean in ToolsBeanUtils, which postNewMessage, postIconList
                        // and postRoleInfor read later.
                        UserInfor userInfor = new UserInfor();
                        userInfor.setSession_token(sess_token);
                        userInfor.setTelephone_number(mobile);
                        userInfor.setUser_id(user_id);
                        userInfor.setUser_name(user_name);
                        userInfor.setUser_token(login_token);
                        Game602Sdk.getIntence().setUserInfor(userInfor);

                        GameUserBean gameUserBean = new GameUserBean();
                        gameUserBean.setLogin_token(login_token);
                        gameUserBean.setMobile(mobile);
                        gameUserBean.setUser_id(user_id);
                        gameUserBean.setUser_name(user_name);
                        gameUserBean.setSession_token(sess_token);
                        // A newly registered account is always saved with is_set_password 1, both
                        // here and in the SET_PASS column below.
                        gameUserBean.setIs_set_password(1);
                        ToolsBeanUtils.getIntence().setGameUserBean(gameUserBean);
                        // A row is inserted only when none exists for this user name. Unlike the
                        // login paths, an existing row is left untouched, keeping its older token
                        // and password.
                        long count = SqlLiteUtils.getIntence().queryCount(context, DbTableNameUtils.USER_NAME, user_name);
                        if (count < 1) {
                            ContentValues values = new ContentValues();
                            values.put(DbTableNameUtils.USER_NAME, user_name);
                            values.put(DbTableNameUtils.USER_PASSWORD, password);
                            values.put(DbTableNameUtils.USER_ID, user_id);
                            values.put(DbTableNameUtils.USER_TOKEN, login_token);
                            values.put(DbTableNameUtils.USER_SESS_TOKEN, sess_token);
                            values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                            values.put(DbTableNameUtils.SET_PASS, "1");
                            SqlLiteUtils.getIntence().insert(context, values);
                        }
                        // The listener is told only after the session and the row are stored, so
                        // it can read them at once. Registration does not start postNewMessage.
                        loginBackListener.onLogin(PublicEnum.REGISTER);
                    }
                }

                @Override
                public void onLockOpen() {
                    postRegisterLock = false;
                }
            }, true);
        }
    }

    //账号登录
    public static void postAccountLogin(final Context context, final Map<String, String> hashMap, final OnLoginBackListener loginBackListener) {
        if (!postAccountLoginLock) {
            postAccountLoginLock = true;
            // The password login endpoint takes the account name under the key mobile, so phone
            // may hold any user name. It is looked up in the local table, and only the first
            // matching row is used.
            String phone = hashMap.get("mobile");
            String password = hashMap.get("password");
            List<UserInforBean> userInforBeanList = SqlLiteUtils.getIntence().query(context, DbTableNameUtils.USER_NAME, phone);
            if (userInforBeanList != null && userInforBeanList.size() > 0) {
                UserInforBean userInforBean = userInforBeanList.get(0);
                Log.e("string", "userInforBean=" + userInforBean.toString());
                // A typed password goes to the server; only a saved account without one logs in by its token.
                if (TextUtils.equals(phone, userInforBean.getUser_name()) && TextUtils.isEmpty(password) && TextUtils.equals(password, userInforBean.getPassword())) {
                    // The lock is released by hand because this branch returns without sending a
                    // request of its own, so no onLockOpen would ever clear it.
                    postAccountLoginLock = false;
                    // A new map carries only the saved token, user id and the empty password.
                    // postTokenLogin adds the device fields itself and reports to the same
                    // listener, and if its own lock is held at that moment the call is dropped
                    // like any other.
                    Map<String, String> loginParams = new HashMap<>();
                    loginParams.put("login_token", userInforBean.getUser_token());
                    loginParams.put("user_id", userInforBean.getUser_id());
                    loginParams.put("password", password);
                    postTokenLogin(context, loginParams, loginBackListener);
                    return;
                }
            }
            // Reached when no saved row matches, the name differs, or a password was typed; the
            // device fields are then added to the caller's map in place.
            final Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
            hashMap.put("time", System.currentTimeMillis() + "");
            hashMap.put("uid", statistic.getUid());
            hashMap.put("suid", statistic.getSuid());
            hashMap.put("gid", statistic.getGameid());
            hashMap.put("game_id", statistic.getGameid());
            hashMap.put("device_number", statistic.getDeviceId());
            hashMap.put("sdk_version", statistic.getVersion());
            hashMap.put("package_name", statistic.getPackage_name());
            hashMap.put("mac", statistic.getAndroidMac());
            hashMap.put("imei", statistic.getAndroidIMEI());
            hashMap.put("android_id", statistic.getAndroidId());
            hashMap.put("oaid", statistic.getOaid());
            hashMap.put("device_type", android.os.Build.MANUFACTURER);
            hashMap.put("device_version", android.os.Build.MODEL);
            hashMap.put("os", "android");
            hashMap.put("os_version", android.os.Build.VERSION.RELEASE);
            hashMap.put("device_token", statistic.getDeviceToken());
            OkhttpServer.postString(UrlUtils.PASSWORD_LOGIN_URL, null, Object.class, hashMap, new OnHttpCallBackListener() {
                @Override
                public void onSuccess(Map<Object, Object> map) {
                    // user_id arrives as a Double and is narrowed to int, so 10086.0 becomes
                    // 10086; it is then stored everywhere as its decimal string.
                    int user_id = (int) (double) map.get("user_id");
                    String login_token = (String) map.get("login_token");
                    String user_name = (String) map.get("user_name");
                    String password = hashMap.get("password");
                    String mobile = (String) map.get("mobile");
                    String sess_token = (String) map.get("session_token");
                    // fcm is read without a presence check, so the reply must contain it.
                    int fcm = (int) (double) map.get("fcm");
                    // is_set_password defaults to 0 when the key is missing; otherwise the reply's
                    // value goes both to GameUserBean and to the SET_PASS column.
                    int isSetPassword = 0;
                    if (map.containsKey("is_set_password")) {
                        isSetPassword = (int) (double) map.get("is_set_password");
                    }

                    UserInfor userInfor = new UserInfor();
                    userInfor.setSession_token(sess_token);
                    userInfor.setTelephone_number(mobile);
                    userInfor.setUser_id(user_id + "");
                    userInfor.setUser_name(user_name);
                    userInfor.setUser_token(login_token);
                    // Any fcm other than 1 marks the user as real-named on UserInfor and in
                    // RealNameTimeHandler; this code never sets that mark back to false when fcm
                    // is 1.
                    if (fcm != 1) {
                        userInfor.setIsRealName("yes");
                        RealNameTimeHandler.getIntence().setRealName(true);
                    }
                    Game602Sdk.getIntence().setUserInfor(userInfor);

                    GameUserBean gameUserBean = new GameUserBean();
                    gameUserBean.setLogin_token(login_token);
                    gameUserBean.setMobile(mobile);
                    gameUserBean.setUser_id(user_id + "");
                    gameUserBean.setUser_name(user_name);
                    gameUserBean.setSession_token(sess_token);
                    gameUserBean.setIs_set_password(isSetPassword);
                    ToolsBeanUtils.getIntence().setGameUserBean(gameUserBean);

                    // The row for this name is replaced rather than updated. An existing one is
                    // deleted and a new row inserted with the fresh tokens, the typed password and
                    // the reply's SET_PASS, so the table ends up holding this reply's values for
                    // the name.
                    long count = SqlLiteUtils.getIntence().queryCount(context, DbTableNameUtils.USER_NAME, user_name);
                    if (count < 1) {
                        ContentValues values = new ContentValues();
                        values.put(DbTableNameUtils.USER_NAME, user_name);
                        values.put(DbTableNameUtils.USER_PASSWORD, password);
                        values.put(DbTableNameUtils.USER_ID, user_id);
                        values.put(DbTableNameUtils.USER_TOKEN, login_token);
                        values.put(DbTableNameUtils.USER_SESS_TOKEN, sess_token);
                        values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                        values.put(DbTableNameUtils.SET_PASS, isSetPassword + "");
                        SqlLiteUtils.getIntence().insert(context, values);
                    } else {
                        SqlLiteUtils.getIntence().delete(context, DbTableNameUtils.USER_NAME, user_name);
                        ContentValues values = new ContentValues();
                        values.put(DbTableNameUtils.USER_NAME, user_name);
                        values.put(DbTableNameUtils.USER_PASSWORD, password);
                        values.put(DbTableNameUtils.USER_ID, user_id);
                        values.put(DbTableNameUtils.USER_TOKEN, login_token);
                        values.put(DbTableNameUtils.USER_SESS_TOKEN, sess_token);
                        values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                        values.put(DbTableNameUtils.SET_PASS, isSetPassword + "");
                        SqlLiteUtils.getIntence().insert(context, values);
                    }
                    // postNewMessage runs after GameUserBean is stored, because it reads user_id
                    // and login_token from it.
                    loginBackListener.onLogin(PublicEnum.PASSWORD);
                    postNewMessage(context);
                }

                @Override
                public void onLockOpen() {
                    postAccountLoginLock = false;
                }
            }, true);
        }
    }


    //手机号登录
    public static void postPhoneLogin(final Context context, final Map<String, String> hashMap, final OnLoginBackListener loginBackListener) {
        if (!postPhoneLoginLock) {
            postPhoneLoginLock = true;
            // The same device fields as postRegister, plus user_id forced to "0" before sending.
            final Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
            hashMap.put("time", System.currentTimeMillis() + "");
            hashMap.put("uid", statistic.getUid());
            hashMap.put("suid", statistic.getSuid());
            hashMap.put("gid", statistic.getGameid());
            hashMap.put("game_id", statistic.getGameid());
            hashMap.put("device_number", statistic.getDeviceId());
            hashMap.put("sdk_version", statistic.getVersion());
            hashMap.put("package_name", statistic.getPackage_name());
            hashMap.put("mac", statistic.getAndroidMac());
            hashMap.put("imei", statistic.getAndroidIMEI());
            hashMap.put("oaid", statistic.getOaid());
            hashMap.put("android_id", statistic.getAndroidId());
            hashMap.put("device_type", android.os.Build.MANUFACTURER);
            hashMap.put("device_version", android.os.Build.MODEL);
            hashMap.put("os", "android");
            hashMap.put("user_id", "0");
            hashMap.put("os_version", android.os.Build.VERSION.RELEASE);
            hashMap.put("device_token", statistic.getDeviceToken());
            OkhttpServer.postString(UrlUtils.MOBILE_LOGIN_URL, null, Object.class, hashMap, new OnHttpCallBackListener() {
                @Override
                public void onSuccess(Map<Object, Object> map) {
                    int user_id = (int) (double) map.get("user_id");
                    String login_token = (String) map.get("login_token");
                    String user_name = (String) map.get("user_name");
                    // A phone login may carry no password, so the saved password column gets
                    // whatever hashMap holds under that key, possibly null.
                    String password = hashMap.get("password");
                    String mobile = (String) map.get("mobile");
                    String sess_token = (String) map.get("session_token");
                    String opt_type = (String) map.get("opt_type");
                    int fcm = (int) (double) map.get("fcm");

                    UserInfor userInfor = new UserInfor();
                    userInfor.setSession_token(sess_token);
                    userInfor.setTelephone_number(mobile);
                    userInfor.setUser_id(user_id + "");
                    userInfor.setUser_name(user_name);
                    userInfor.setUser_token(login_token);
                    if (fcm != 1) {
                        userInfor.setIsRealName("yes");
                        RealNameTimeHandler.getIntence().setRealName(true);
                    }
                    Game602Sdk.getIntence().setUserInfor(userInfor);

                    GameUserBean gameUserBean = new GameUserBean();
                    gameUserBean.setLogin_token(login_token);
                    gameUserBean.setMobile(mobile);
                    gameUserBean.setUser_id(user_id + "");
                    gameUserBean.setUser_name(user_name);
                    gameUserBean.setSession_token(sess_token);
                    // is_set_password is not read from this reply; it is always saved as 1.
                    gameUserBean.setIs_set_password(1);
                    ToolsBeanUtils.getIntence().setGameUserBean(gameUserBean);
                    // Same delete-then-insert replacement as postAccountLogin, with SET_PASS fixed
                    // at "1".
                    long count = SqlLiteUtils.getIntence().queryCount(context, DbTableNameUtils.USER_NAME, user_name);
                    if (count < 1) {
                        ContentValues values = new ContentValues();
                        values.put(DbTableNameUtils.USER_NAME, user_name);
                        values.put(DbTableNameUtils.USER_PASSWORD, password);
                        values.put(DbTableNameUtils.USER_ID, user_id);
                        values.put(DbTableNameUtils.USER_TOKEN, login_token);
                        values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                        values.put(DbTableNameUtils.SET_PASS, "1");
                        values.put(DbTableNameUtils.USER_SESS_TOKEN, sess_token);
                        SqlLiteUtils.getIntence().insert(context, values);
                    } else {
                        SqlLiteUtils.getIntence().delete(context, DbTableNameUtils.USER_NAME, user_name);
                        ContentValues values = new ContentValues();
                        values.put(DbTableNameUtils.USER_NAME, user_name);
                        values.put(DbTableNameUtils.USER_PASSWORD, password);
                        values.put(DbTableNameUtils.USER_ID, user_id);
                        values.put(DbTableNameUtils.USER_TOKEN, login_token);
                        values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                        values.put(DbTableNameUtils.SET_PASS, "1");
                        values.put(DbTableNameUtils.USER_SESS_TOKEN, sess_token);
                        SqlLiteUtils.getIntence().insert(context, values);
                    }
                    // When opt_type is "reg", the two registerSuccess calls run. They run only
                    // after GameUserBean is stored, because the first one reads its user_id.
                    if (TextUtils.equals(opt_type, "reg")) {
                        TouTiaoSdk.getTouTiaoSdk().registerSuccess(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());
                        KuaiShouSdk.getKuaiShouSdk().registerSuccess();
                    }

                    // Reported as PHONENUMBER, whereas postAccountLogin and postTokenLogin report
                    // PASSWORD.
                    loginBackListener.onLogin(PublicEnum.PHONENUMBER);
                    postNewMessage(context);
                }

                @Override
                public void onLockOpen() {
                    postPhoneLoginLock = false;
                }
            }, true);
        }
    }

    //token登录
    public static void postTokenLogin(final Context context, final Map<String, String> hashMap, final OnLoginBackListener loginBackListener) {
        // Reached directly by callers and from postAccountLogin's saved-account branch; a call
        // made while this lock is held is dropped without telling the listener.
        if (!postTokenLoginLock) {
            postTokenLoginLock = true;
            final Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
            hashMap.put("time", System.currentTimeMillis() + "");
            hashMap.put("uid", statistic.getUid());
            hashMap.put("suid", statistic.getSuid());
            hashMap.put("gid", statistic.getGameid());
            hashMap.put("game_id", statistic.getGameid());
            hashMap.put("device_number", statistic.getDeviceId());
            hashMap.put("sdk_version", statistic.getVersion());
            hashMap.put("package_name", statistic.getPackage_name());
            hashMap.put("mac", statistic.getAndroidMac());
            hashMap.put("imei", statistic.getAndroidIMEI());
            hashMap.put("oaid", statistic.getOaid());
            hashMap.put("android_id", statistic.getAndroidId());
            hashMap.put("device_type", android.os.Build.MANUFACTURER);
            hashMap.put("device_version", android.os.Build.MODEL);
            hashMap.put("os", "android");
            hashMap.put("os_version", android.os.Build.VERSION.RELEASE);
            hashMap.put("device_token", statistic.getDeviceToken());
            // Posts to FAST_LOGIN_URL, the endpoint postFastLogin also uses, but through
            // postString with a listener that has no error callback.
            OkhttpServer.postString(UrlUtils.FAST_LOGIN_URL, null, Object.class, hashMap, new OnHttpCallBackListener() {
                @Override
                public void onSuccess(Map<Object, Object> map) {
                    int user_id = (int) (double) map.get("user_id");
                    String login_token = (String) map.get("login_token");
                    String user_name = (String) map.get("user_name");
                    // For a call from postAccountLogin this is the empty password carried over, so
                    // the rewritten row keeps an empty password.
                    String password = hashMap.get("password");
                    String mobile = (String) map.get("mobile");
                    String sess_token = (String) map.get("session_token");
                    int fcm = (int) (double) map.get("fcm");
                    int isSetPassword = 0;
                    // Unlike postAccountLogin's containsKey test, a key that is present but null
                    // or blank also leaves the default 0.
                    if (map.get("is_set_password") != null && !TextUtils.isEmpty(map.get("is_set_password").toString())) {
                        isSetPassword = (int) (double) map.get("is_set_password");
                    }

                    UserInfor userInfor = new UserInfor();
                    userInfor.setSession_token(sess_token);
                    userInfor.setTelephone_number(mobile);
                    userInfor.setUser_id(user_id + "");
                    userInfor.setUser_name(user_name);
                    userInfor.setUser_token(login_token);
                    if (fcm != 1) {
                        userInfor.setIsRealName("yes");
                        RealNameTimeHandler.getIntence().setRealName(true);
                    }
                    Game602Sdk.getIntence().setUserInfor(userInfor);

                    GameUserBean gameUserBean = new GameUserBean();
                    gameUserBean.setLogin_token(login_token);
                    gameUserBean.setMobile(mobile);
                    gameUserBean.setUser_id(user_id + "");
                    gameUserBean.setUser_name(user_name);
                    gameUserBean.setSession_token(sess_token);
                    gameUserBean.setIs_set_password(isSetPassword);
                    ToolsBeanUtils.getIntence().setGameUserBean(gameUserBean);

                    // Same delete-then-insert replacement as the other logins, so the saved token
                    // is always the one from this reply.
                    long count = SqlLiteUtils.getIntence().queryCount(context, DbTableNameUtils.USER_NAME, user_name);
                    if (count < 1) {
                        ContentValues values = new ContentValues();
                        values.put(DbTableNameUtils.USER_NAME, user_name);
                        values.put(DbTableNameUtils.USER_PASSWORD, password);
                        values.put(DbTableNameUtils.USER_ID, user_id);
                        values.put(DbTableNameUtils.USER_TOKEN, login_token);
                        values.put(DbTableNameUtils.SET_PASS, isSetPassword + "");
                        values.put(DbTableNameUtils.USER_SESS_TOKEN, sess_token);
                        values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                        SqlLiteUtils.getIntence().insert(context, values);
                    } else {
                        SqlLiteUtils.getIntence().delete(context, DbTableNameUtils.USER_NAME, user_name);
                        ContentValues values = new ContentValues();
                        values.put(DbTableNameUtils.USER_NAME, user_name);
                        values.put(DbTableNameUtils.USER_PASSWORD, password);
                        values.put(DbTableNameUtils.USER_ID, user_id);
                        values.put(DbTableNameUtils.USER_TOKEN, login_token);
                        values.put(DbTableNameUtils.SET_PASS, isSetPassword + "");
                        values.put(DbTableNameUtils.USER_SESS_TOKEN, sess_token);
                        values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                        SqlLiteUtils.getIntence().insert(context, values);
                    }
                    // Reported as PASSWORD, the same result a typed-password login gives.
                    loginBackListener.onLogin(PublicEnum.PASSWORD);
                    postNewMessage(context);
                }

                @Override
                public void onLockOpen() {
                    postTokenLoginLock = false;
                }
            }, true);
        }
    }


    //获取用户基本信息
    public static void postUserInfor(Context context, Map<String, String> hashMap, final Handler handler) {
        // The device fields are added to the caller's map. The reply is not stored here; the whole
        // map goes to the handler as what 1 with the map as obj.
        if (!postUserInforLock) {
            postUserInforLock = true;
            Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
            hashMap.put("time", System.currentTimeMillis() + "");
            hashMap.put("uid", statistic.getUid());
            hashMap.put("suid", statistic.getSuid());
            hashMap.put("gid", statistic.getGameid());
            hashMap.put("game_id", statistic.getGameid());
            hashMap.put("device_number", statistic.getDeviceId());
            hashMap.put("sdk_version", statistic.getVersion());
            hashMap.put("package_name", statistic.getPackage_name());
            hashMap.put("mac", statistic.getAndroidMac());
            hashMap.put("imei", statistic.getAndroidIMEI());
            hashMap.put("oaid", statistic.getOaid());
            hashMap.put("android_id", statistic.getAndroidId());
            hashMap.put("device_type", android.os.Build.MANUFACTURER);
            hashMap.put("device_version", android.os.Build.MODEL);
            hashMap.put("os", "android");
            hashMap.put("os_version", android.os.Build.VERSION.RELEASE);
            hashMap.put("device_token", statistic.getDeviceToken());
            OkhttpServer.postString(UrlUtils.GET_USER_INFOR_URL, null, Object.class, hashMap, new OnHttpCallBackListener() {
                @Override
                public void onSuccess(Map<Object, Object> map) {
                    // Message.obtain takes the message from the platform pool and targets the
                    // handler, so the handler receives it on its own looper thread.
                    Message.obtain(handler, 1, map).sendToTarget();
                }

                @Override
                public void onLockOpen() {
                    postUserInforLock = false;
                }
            }, true);
        }
    }

    //重置密码
    public static void postResetPassword(final Context context, final Map<String, String> hashMap, final Handler handler) {
        // Adds the device fields to the caller's map, which must also hold new_password, because
        // the callback reads it back after success.
        if (!postResetPasswordLock) {
            postResetPasswordLock = true;
            Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
            hashMap.put("time", System.currentTimeMillis() + "");
            hashMap.put("uid", statistic.getUid());
            hashMap.put("suid", statistic.getSuid());
            hashMap.put("gid", statistic.getGameid());
            hashMap.put("game_id", statistic.getGameid());
            hashMap.put("device_number", statistic.getDeviceId());
            hashMap.put("sdk_version", statistic.getVersion());
            hashMap.put("package_name", statistic.getPackage_name());
            hashMap.put("mac", statistic.getAndroidMac());
            hashMap.put("imei", statistic.getAndroidIMEI());
            hashMap.put("oaid", statistic.getOaid());
            hashMap.put("android_id", statistic.getAndroidId());
            hashMap.put("device_type", android.os.Build.MANUFACTURER);
            hashMap.put("device_version", android.os.Build.MODEL);
            hashMap.put("os", "android");
            hashMap.put("os_version", android.os.Build.VERSION.RELEASE);
            hashMap.put("device_token", statistic.getDeviceToken());
            OkhttpServer.postString(UrlUtils.RESET_PASSWORD_URL, null, Object.class, hashMap, new OnHttpCallBackListener() {
                @Override
                public void onSuccess(Map<Object, Object> map) {
                    // After a successful reset, the current GameUserBean's user name and the new
                    // password are sent under the mobile key to postReLogin. That call stores the
                    // new session and row and sends what 1 to the same handler. A GameUserBean
                    // must already be stored, and if postReLogin's lock is held the re-login is
                    // skipped.
                    String password = hashMap.get("new_password");
                    GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
                    String username = gameUserBean.getUser_name();
                    Map<String, String> loginParams = new HashMap<>();
                    loginParams.put("password", password);
                    loginParams.put("mobile", username);
                    postReLogin(context, loginParams, handler);
                }

                @Override
                public void onLockOpen() {
                    postResetPasswordLock = false;
                }
            }, true);
        }
    }


    //设置密码
    public static void postSetPassword(final Context context, Map<String, String> hashMap, final Handler handler) {
        // Adds the device fields to the caller's map; on success nothing is stored locally, and
        // only the handler is told.
        if (!postSetPasswordLock) {
            postSetPasswordLock = true;
            Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
            hashMap.put("time", System.currentTimeMillis() + "");
            hashMap.put("uid", statistic.getUid());
            hashMap.put("suid", statistic.getSuid());
            hashMap.put("gid", statistic.getGameid());
            hashMap.put("game_id", statistic.getGameid());
            hashMap.put("device_number", statistic.getDeviceId());
            hashMap.put("sdk_version", statistic.getVersion());
            hashMap.put("package_name", statistic.getPackage_name());
            hashMap.put("mac", statistic.getAndroidMac());
            hashMap.put("imei", statistic.getAndroidIMEI());
            hashMap.put("oaid", statistic.getOaid());
            hashMap.put("android_id", statistic.getAndroidId());
            hashMap.put("device_type", android.os.Build.MANUFACTURER);
            hashMap.put("device_version", android.os.Build.MODEL);
            hashMap.put("os", "android");
            hashMap.put("os_version", android.os.Build.VERSION.RELEASE);
            hashMap.put("device_token", statistic.getDeviceToken());
            OkhttpServer.postString(UrlUtils.SET_PASSWORD_URL, null, Object.class, hashMap, new OnHttpCallBackListener() {
                @Override
                public void onSuccess(Map<Object, Object> map) {
                    // A zero delay queues what 1 for the handler's next turn on its looper.
                    handler.sendEmptyMessageDelayed(1, 0);
                }

                @Override
                public void onLockOpen() {
                    postSetPasswordLock = false;
                }
            }, true);
        }
    }


    //重新登录
    public static void postReLogin(Context context, Map<String, String> hashMap, final Handler handler) {
        // Runs the same password login as postAccountLogin, but without the saved-account
        // shortcut, the fcm check, a login listener or postNewMessage. It stores the session and
        // row the same way, then signals the handler.
        if (!postReLoginLock) {
            postReLoginLock = true;
            final Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
            hashMap.put("time", System.currentTimeMillis() + "");
            hashMap.put("uid", statistic.getUid());
            hashMap.put("suid", statistic.getSuid());
            hashMap.put("gid", statistic.getGameid());
            hashMap.put("game_id", statistic.getGameid());
            hashMap.put("device_number", statistic.getDeviceId());
            hashMap.put("sdk_version", statistic.getVersion());
            hashMap.put("package_name", statistic.getPackage_name());
            hashMap.put("mac", statistic.getAndroidMac());
            hashMap.put("imei", statistic.getAndroidIMEI());
            hashMap.put("oaid", statistic.getOaid());
            hashMap.put("android_id", statistic.getAndroidId());
            hashMap.put("device_type", android.os.Build.MANUFACTURER);
            hashMap.put("device_version", android.os.Build.MODEL);
            hashMap.put("os", "android");
            hashMap.put("os_version", android.os.Build.VERSION.RELEASE);
            hashMap.put("device_token", statistic.getDeviceToken());
            OkhttpServer.postString(UrlUtils.PASSWORD_LOGIN_URL, null, Object.class, hashMap, new OnHttpCallBackListener() {
                @Override
                public void onSuccess(Map<Object, Object> map) {
                    int user_id = (int) (double) map.get("user_id");
                    String login_token = (String) map.get("login_token");
                    String user_name = (String) map.get("user_name");
                    // The password saved in the row comes from this request's map, which after a
                    // reset is the new password.
                    String password = hashMap.get("password");
                    String mobile = (String) map.get("mobile");
                    String sess_token = (String) map.get("session_token");

                    // A missing is_set_password is saved as 0, so after this call SET_PASS follows
                    // the reply.
                    int isSetPassword = 0;
                    if (map.containsKey("is_set_password")) {
                        isSetPassword = (int) (double) map.get("is_set_password");
                    }

                    UserInfor userInfor = new UserInfor();
                    userInfor.setSession_token(sess_token);
                    userInfor.setTelephone_number(mobile);
                    userInfor.setUser_id(user_id + "");
                    userInfor.setUser_name(user_name);
                    userInfor.setUser_token(login_token);
                    Game602Sdk.getIntence().setUserInfor(userInfor);

                    GameUserBean gameUserBean = new GameUserBean();
                    gameUserBean.setLogin_token(login_token);
                    gameUserBean.setMobile(mobile);
                    gameUserBean.setUser_id(user_id + "");
                    gameUserBean.setUser_name(user_name);
                    gameUserBean.setSession_token(sess_token);
                    gameUserBean.setIs_set_password(isSetPassword);
                    ToolsBeanUtils.getIntence().setGameUserBean(gameUserBean);

                    long count = SqlLiteUtils.getIntence().queryCount(context, DbTableNameUtils.USER_NAME, user_name);
                    if (count < 1) {
                        ContentValues values = new ContentValues();
                        values.put(DbTableNameUtils.USER_NAME, user_name);
                        values.put(DbTableNameUtils.USER_PASSWORD, password);
                        values.put(DbTableNameUtils.USER_ID, user_id);
                        values.put(DbTableNameUtils.USER_TOKEN, login_token);
                        values.put(DbTableNameUtils.USER_SESS_TOKEN, sess_token);
                        values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                        values.put(DbTableNameUtils.SET_PASS, isSetPassword + "");
                        SqlLiteUtils.getIntence().insert(context, values);
                    } else {
                        SqlLiteUtils.getIntence().delete(context, DbTableNameUtils.USER_NAME, user_name);
                        ContentValues values = new ContentValues();
                        values.put(DbTableNameUtils.USER_NAME, user_name);
                        values.put(DbTableNameUtils.USER_PASSWORD, password);
                        values.put(DbTableNameUtils.USER_ID, user_id);
                        values.put(DbTableNameUtils.USER_TOKEN, login_token);
                        values.put(DbTableNameUtils.USER_SESS_TOKEN, sess_token);
                        values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                        values.put(DbTableNameUtils.SET_PASS, isSetPassword + "");
                        SqlLiteUtils.getIntence().insert(context, values);
                    }
                    // what 1 is sent only after the row is rewritten, so the handler can read the
                    // updated account at once.
                    handler.sendEmptyMessageDelayed(1, 0);
                }

                @Override
                public void onLockOpen() {
                    postReLoginLock = false;
                }
            }, true);
        }
    }

    //绑定手机号码
    public static void postBindPhone(Context context, Map<String, String> hashMap, final Handler handler) {
        // Adds the device fields to the caller's map; the stored session is not changed on
        // success.
        if (!postBindPhoneLock) {
            postBindPhoneLock = true;
            final Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
            hashMap.put("time", System.currentTimeMillis() + "");
            hashMap.put("uid", statistic.getUid());
            hashMap.put("suid", statistic.getSuid());
            hashMap.put("gid", statistic.getGameid());
            hashMap.put("game_id", statistic.getGameid());
            hashMap.put("device_number", statistic.getDeviceId());
            hashMap.put("sdk_version", statistic.getVersion());
            hashMap.put("package_name", statistic.getPackage_name());
            hashMap.put("mac", statistic.getAndroidMac());
            hashMap.put("imei", statistic.getAndroidIMEI());
            hashMap.put("oaid", statistic.getOaid());
            hashMap.put("android_id", statistic.getAndroidId());
            hashMap.put("device_type", android.os.Build.MANUFACTURER);
            hashMap.put("device_version", android.os.Build.MODEL);
            hashMap.put("os", "android");
            hashMap.put("os_version", android.os.Build.VERSION.RELEASE);
            hashMap.put("device_token", statistic.getDeviceToken());
            OkhttpServer.postString(UrlUtils.BINDING_MOBILE_URL, null, Object.class, hashMap, new OnHttpCallBackListener() {
                @Override
                public void onSuccess(Map<Object, Object> map) {
                    // Binding reports what 2 and unbinding reports what 3, so a single handler
                    // given both calls can tell them apart.
                    handler.sendEmptyMessageDelayed(2, 0);
                }

                @Override
                public void onLockOpen() {
                    postBindPhoneLock = false;
                }
            }, true);
        }
    }


    //解除绑定手机号码
    public static void postUnbindPhone(Context context, Map<String, String> hashMap, final Handler handler) {
        // Mirrors postBindPhone, with its own lock and endpoint, so a bind and an unbind can both
        // be pending at once.
        if (!postUnbindPhoneLock) {
            postUnbindPhoneLock = true;
            final Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
            hashMap.put("time", System.currentTimeMillis() + "");
            hashMap.put("uid", statistic.getUid());
            hashMap.put("suid", statistic.getSuid());
            hashMap.put("gid", statistic.getGameid());
            hashMap.put("game_id", statistic.getGameid());
            hashMap.put("device_number", statistic.getDeviceId());
            hashMap.put("sdk_version", statistic.getVersion());
            hashMap.put("package_name", statistic.getPackage_name());
            hashMap.put("mac", statistic.getAndroidMac());
            hashMap.put("imei", statistic.getAndroidIMEI());
            hashMap.put("oaid", statistic.getOaid());
            hashMap.put("android_id", statistic.getAndroidId());
            hashMap.put("device_type", android.os.Build.MANUFACTURER);
            hashMap.put("device_version", android.os.Build.MODEL);
            hashMap.put("os", "android");
            hashMap.put("os_version", android.os.Build.VERSION.RELEASE);
            hashMap.put("device_token", statistic.getDeviceToken());
            OkhttpServer.postString(UrlUtils.UNBINDING_MOBILE_URL, null, Object.class, hashMap, new OnHttpCallBackListener() {
                @Override
                public void onSuccess(Map<Object, Object> map) {
                    handler.sendEmptyMessageDelayed(3, 0);
                }

                @Override
                public void onLockOpen() {
                    postUnbindPhoneLock = false;
                }
            }, true);
        }
    }

    //提交实名校验
    public static void postTrueName(Context context, Map<String, String> hashMap, final Handler handler) {
        // Adds the device fields to the caller's map; success only sends what 1, and no real-name
        // mark is set here, since that mark comes from the login replies' fcm.
        if (!postTrueNameLock) {
            postTrueNameLock = true;
            final Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
            hashMap.put("time", System.currentTimeMillis() + "");
            hashMap.put("uid", statistic.getUid());
            hashMap.put("suid", statistic.getSuid());
            hashMap.put("gid", statistic.getGameid());
            hashMap.put("game_id", statistic.getGameid());
            hashMap.put("device_number", statistic.getDeviceId());
            hashMap.put("sdk_version", statistic.getVersion());
            hashMap.put("package_name", statistic.getPackage_name());
            hashMap.put("mac", statistic.getAndroidMac());
            hashMap.put("imei", statistic.getAndroidIMEI());
            hashMap.put("oaid", statistic.getOaid());
            hashMap.put("android_id", statistic.getAndroidId());
            hashMap.put("device_type", android.os.Build.MANUFACTURER);
            hashMap.put("device_version", android.os.Build.MODEL);
            hashMap.put("os", "android");
            hashMap.put("os_version", android.os.Build.VERSION.RELEASE);
            hashMap.put("device_token", statistic.getDeviceToken());
            OkhttpServer.postString(UrlUtils.TRUE_NAME, null, Object.class, hashMap, new OnHttpCallBackListener() {
                @Override
                public void onSuccess(Map<Object, Object> map) {
                    handler.sendEmptyMessageDelayed(1, 0);
                }

                @Override
                public void onLockOpen() {
                    postTrueNameLock = false;
                }
            }, true);
        }
    }

    //获取礼包信息+新信息
    public static void postNewMessage(final Context context) {
        // Needs a stored GameUserBean for user_id and login_token; the login paths call this only
        // after storing it.
        if (!postNewMessageLock) {
            postNewMessageLock = true;
            Map<String, String> hashMap = new HashMap<>();
            final Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
            GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
            hashMap.put("time", System.currentTimeMillis() + "");
            hashMap.put("uid", statistic.getUid());
            hashMap.put("suid", statistic.getSuid());
            hashMap.put("user_id", gameUserBean.getUser_id());
            hashMap.put("login_token", gameUserBean.getLogin_token());
            hashMap.put("game_id", statistic.getGameid());
            hashMap.put("device_number", statistic.getDeviceId());
            hashMap.put("sdk_version", statistic.getVersion());
            hashMap.put("package_name", statistic.getPackage_name());
            hashMap.put("mac", statistic.getAndroidMac());
            hashMap.put("imei", statistic.getAndroidIMEI());
            hashMap.put("oaid", statistic.getOaid());
            hashMap.put("android_id", statistic.getAndroidId());
            hashMap.put("device_type", android.os.Build.MANUFACTURER);
            hashMap.put("device_version", android.os.Build.MODEL);
            hashMap.put("os", "android");
            hashMap.put("os_version", android.os.Build.VERSION.RELEASE);
            hashMap.put("device_token", statistic.getDeviceToken());
            // A GET whose reply decides whether the float icon is shown and which dot state
            // CommonUtils.CHILD_SHOW holds.
            OkhttpServer.getString(UrlUtils.GET_NEW_MESSAGE_URL, null, Object.class, hashMap, new OnHttpCallBackListener() {
                @Override
                public void onSuccess(Map<Object, Object> map) {
                    // The data value's text must be non-empty before it is cast to a list, so a
                    // reply whose data is an empty string is ignored and the icon state stays as
                    // it was.
                    if (!TextUtils.isEmpty(map.get("data").toString())) {
                        ArrayList<LinkedTreeMap> items = (ArrayList<LinkedTreeMap>) map.get("data");
                        if (items != null) {
                            int sum = 0;
                            for (int i = 0; i < items.size(); i++) {
                                // count arrives as a Double and is narrowed to int; entries with
                                // count 0 or less are skipped entirely.
                                int count = (int) (double) items.get(i).get("count");
                                String key = (String) items.get(i).get("key");
                                if (count > 0) {//显示小红点
                                    String user_id = ToolsBeanUtils.getIntence().getGameUserBean().getUser_id();
                                    // The libao state is a SharedPreferences int keyed by the user
                                    // id. A stored 1 stops libao from counting, while xiaoxi
                                    // counts whenever its count is positive.
                                    int lbState = SharedPreferencesUtils.getInt(context, user_id);
                                    //礼包
                                    if (TextUtils.equals(key, "libao") && lbState != 1) {
                                        CommonUtils.CHILD_SHOW = 1;
                                        sum++;
                                    } else if (TextUtils.equals(key, "xiaoxi")) {
                                        // CHILD_SHOW is 1 for libao and 2 for xiaoxi, and when
                                        // both appear the later entry's value stands until the sum
                                        // check below.
                                        CommonUtils.CHILD_SHOW = 2;
                                        sum++;
                                    }
                                }
                            }
                            // sum counts entries, not kinds. libao count 3 with lbState 0 plus
                            // xiaoxi count 1 gives sum 2, the icon shown and CHILD_SHOW 3. libao
                            // alone gives 1 and CHILD_SHOW 1. With no qualifying entries the icon
                            // is hidden and CHILD_SHOW keeps its earlier value. Two entries with
                            // the same key would also reach 3.
                            if (sum > 0) {
                                Game602Sdk.getIntence().showFloatViewIcon();
                                if (sum == 2) {
                                    CommonUtils.CHILD_SHOW = 3;
                                }
                            } else {
                                Game602Sdk.getIntence().hideFloatIcon();
                            }
                        }
                    }
                }

                @Override
                public void onLockOpen() {
                    postNewMessageLock = false;
                }
            }, false);
        }
    }

    public static void postIconList(final Context context, final Handler handler) {
        if (!postIconListLock) {
            postIconListLock = true;
            Map<String, String> hashMap = new HashMap<>();
            // Needs a stored GameUserBean for its login token; icon_version is always sent as "0".
            String login_token = ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token();
            hashMap.put("login_token", login_token);
            hashMap.put("icon_version", "0");
            OkhttpServer.getString(UrlUtils.GET_F_ICON_URL, null, Object.class, hashMap, new OnHttpCallBackListener() {
                @Override
                public void onSuccess(Map<Object, Object> map) {
                    Object object = map.get("data");
                    // Non-empty data is cached in CommonUtils.iconJson and sent as what 3 with the
                    // data as obj. Empty data leaves the cache as it was and sends nothing.
                    if (!TextUtils.isEmpty(object.toString())) {
                        CommonUtils.iconJson = object;
                        Message.obtain(handler, 3, object).sendToTarget();
                    }
                }

                @Override
                public void onLockOpen() {
                    postIconListLock = false;
                }
            }, true);
        }
    }


    public static void postRoleInfor(final Context context) {
        if (!postRoleInforLock) {
            postRoleInforLock = true;
            Map<String, String> hashMap = new HashMap<>();
            // Needs the RoleInfo, Statistic and GameUserBean all stored in ToolsBeanUtils before
            // the call.
            RoleInfo roleInfo = ToolsBeanUtils.getIntence().getRoleInfo();
            Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
            GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
            // Each value is put in the map and appended to the buffer in a fixed order: game id,
            // role id, level, name, time, server id, server name, user id. The sign is the
            // uppercase MD5 of that text with a fixed suffix, so adding or reordering fields
            // changes the sign. A null value is appended by StringBuffer as the text null.
            StringBuffer stringBuffer = new StringBuffer();
            hashMap.put("game_id", statistic.getGameid());
            stringBuffer.append(statistic.getGameid());
            hashMap.put("role_id", roleInfo.getRoleId());
            stringBuffer.append(roleInfo.getRoleId());
            hashMap.put("role_level", roleInfo.getRoleLevel());
            stringBuffer.append(roleInfo.getRoleLevel());
            hashMap.put("role_name", roleInfo.getRoleName());
            stringBuffer.append(roleInfo.getRoleName());
            hashMap.put("role_time", roleInfo.getRoleTime());
            stringBuffer.append(roleInfo.getRoleTime());
            hashMap.put("server_id", roleInfo.getServerId());
            stringBuffer.append(roleInfo.getServerId());
            hashMap.put("server_name", roleInfo.getServerName());
            stringBuffer.append(roleInfo.getServerName());
            hashMap.put("user_id", gameUserBean.getUser_id());
            stringBuffer.append(gameUserBean.getUser_id());
            stringBuffer.append("YOUR_SIGN_KEY");
            hashMap.put("sign", MD5Util.MD5(stringBuffer.toString()).toUpperCase());

            Log.e("string", "hashMap: " + hashMap);
            OkhttpServer.getString(UrlUtils.UP_ROLE_INFOR, null, Object.class, hashMap, new OnHttpCallBackListener() {
                @Override
                public void onSuccess(Map<Object, Object> map) {
                    // A successful upload is reported to the SDK instance through setAction with
                    // 14; the reply itself is not read.
                    Game602Sdk.getIntence().setAction(14);
                }

                @Override
                public void onLockOpen() {
                    postRoleInforLock = false;
                }
            }, false);
        }
    }


    public static void postCusSer(Context context, final Handler handler) {
        if (!postCusSerLock) {
            postCusSerLock = true;
            // Sent with no parameters; non-empty data goes to the handler as what 1 with the data
            // as obj, and an empty one sends nothing.
            OkhttpServer.getString(UrlUtils.GET_CUS_SERVER_INFOR, null, Object.class, null, new OnHttpCallBackListener() {
                @Override
                public void onSuccess(Map<Object, Object> map) {
                    Object object = map.get("data");
                    if (!TextUtils.isEmpty(object.toString())) {
                        Message.obtain(handler, 1, object).sendToTarget();
                    }
                }

                @Override
                public void onLockOpen() {
                    postCusSerLock = false;
                }
            }, true);
        }
    }


    public static void postNotice(final Activity context) {
        if (!postNoticeLock) {
            postNoticeLock = true;
            // autoLogin is saved as yes before the request is sent, so it holds whatever the
            // outcome.
            SharedPreferencesUtils.setString(context, "autoLogin", "yes");
            final Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("game_id", statistic.getGameid());
            OkhttpServer.getString(UrlUtils.SHOW_NOTICE, null, Object.class, hashMap, new OnHttpCallBackListener() {
                @Override
                public void onSuccess(Map<Object, Object> map) {
                    // A non-empty msg is shown through DialogUtils.showNotice. Otherwise no dialog
                    // appears, and setShowNotice(true) and showFloatView are called directly on
                    // the SDK instance.
                    Object object = map.get("msg");
                    if (!TextUtils.isEmpty(object.toString())) {
                        String msg = object.toString();
                        DialogUtils.showNotice(context, msg);
                    } else {
                        Game602Sdk.getIntence().setShowNotice(true);
                        Game602Sdk.getIntence().showFloatView();
                    }
                }

                @Override
                public void onLockOpen() {
                    postNoticeLock = false;
                }
            }, true);
        }
    }


    //快速登录
    public static void postFastLogin(final Context context, final Map<String, String> hashMap, final Handler handler) {
        if (!postFastLoginLock) {
            postFastLoginLock = true;
            // Adds the same device fields as the other logins, but sends through
            // OkhttpServer.postFastLogin, whose listener also has onError.
            final Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
            hashMap.put("time", System.currentTimeMillis() + "");
            hashMap.put("uid", statistic.getUid());
            hashMap.put("suid", statistic.getSuid());
            hashMap.put("gid", statistic.getGameid());
            hashMap.put("game_id", statistic.getGameid());
            hashMap.put("device_number", statistic.getDeviceId());
            hashMap.put("sdk_version", statistic.getVersion());
            hashMap.put("package_name", statistic.getPackage_name());
            hashMap.put("mac", statistic.getAndroidMac());
            hashMap.put("imei", statistic.getAndroidIMEI());
            hashMap.put("oaid", statistic.getOaid());
            hashMap.put("android_id", statistic.getAndroidId());
            hashMap.put("device_type", android.os.Build.MANUFACTURER);
            hashMap.put("device_version", android.os.Build.MODEL);
            hashMap.put("os", "android");
            hashMap.put("os_version", android.os.Build.VERSION.RELEASE);
            hashMap.put("device_token", statistic.getDeviceToken());
            OkhttpServer.postFastLogin(UrlUtils.FAST_LOGIN_URL, null, Object.class, hashMap, new OnFastHttpCallBackListener() {
                @Override
                public void onSuccess(Map<Object, Object> map) {
                    // Stores the session, the GameUserBean and the account row exactly as
                    // postTokenLogin does, but tells the caller through the handler instead of an
                    // OnLoginBackListener.
                    int user_id = (int) (double) map.get("user_id");
                    String login_token = (String) map.get("login_token");
                    String user_name = (String) map.get("user_name");
                    String password = hashMap.get("password");
                    String mobile = (String) map.get("mobile");
                    String sess_token = (String) map.get("session_token");
                    int fcm = (int) (double) map.get("fcm");
                    int isSetPassword = 0;
                    if (map.get("is_set_password") != null && !TextUtils.isEmpty(map.get("is_set_password").toString())) {
                        isSetPassword = (int) (double) map.get("is_set_password");
                    }

                    UserInfor userInfor = new UserInfor();
                    userInfor.setSession_token(sess_token);
                    userInfor.setTelephone_number(mobile);
                    userInfor.setUser_id(user_id + "");
                    userInfor.setUser_name(user_name);
                    userInfor.setUser_token(login_token);
                    if (fcm != 1) {
                        userInfor.setIsRealName("yes");
                        RealNameTimeHandler.getIntence().setRealName(true);
                    }
                    Game602Sdk.getIntence().setUserInfor(userInfor);

                    GameUserBean gameUserBean = new GameUserBean();
                    gameUserBean.setLogin_token(login_token);
                    gameUserBean.setMobile(mobile);
                    gameUserBean.setUser_id(user_id + "");
                    gameUserBean.setUser_name(user_name);
                    gameUserBean.setSession_token(sess_token);
                    gameUserBean.setIs_set_password(isSetPassword);
                    ToolsBeanUtils.getIntence().setGameUserBean(gameUserBean);

                    long count = SqlLiteUtils.getIntence().queryCount(context, DbTableNameUtils.USER_NAME, user_name);
                    if (count < 1) {
                        ContentValues values = new ContentValues();
                        values.put(DbTableNameUtils.USER_NAME, user_name);
                        values.put(DbTableNameUtils.USER_PASSWORD, password);
                        values.put(DbTableNameUtils.USER_ID, user_id);
                        values.put(DbTableNameUtils.USER_TOKEN, login_token);
                        values.put(DbTableNameUtils.SET_PASS, isSetPassword + "");
                        values.put(DbTableNameUtils.USER_SESS_TOKEN, sess_token);
                        values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                        SqlLiteUtils.getIntence().insert(context, values);
                    } else {
                        SqlLiteUtils.getIntence().delete(context, DbTableNameUtils.USER_NAME, user_name);
                        ContentValues values = new ContentValues();
                        values.put(DbTableNameUtils.USER_NAME, user_name);
                        values.put(DbTableNameUtils.USER_PASSWORD, password);
                        values.put(DbTableNameUtils.USER_ID, user_id);
                        values.put(DbTableNameUtils.USER_TOKEN, login_token);
                        values.put(DbTableNameUtils.SET_PASS, isSetPassword + "");
                        values.put(DbTableNameUtils.USER_SESS_TOKEN, sess_token);
                        values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                        SqlLiteUtils.getIntence().insert(context, values);
                    }
                    // postNewMessage starts after GameUserBean is stored, because it reads from
                    // it, and before the handler is told of the login.
                    postNewMessage(context);
                    // An uptime of 0 is already past, so what 1 is delivered as soon as the
                    // handler's looper reaches it.
                    handler.sendEmptyMessageAtTime(1, 0);
                }

                @Override
                public void onError() {
                    // Failures reported through onError become what 2, and no stored state is
                    // changed.
                    handler.sendEmptyMessageAtTime(2, 0);
                }

                @Override
                public void onLockOpen() {
                    postFastLoginLock = false;
                }
            }, true);
        }
    }
}
