/*
 * Adapts the SDK602 login, payment, exit and role-reporting calls to the SysaRia plugin
 * interfaces. Each SDK result becomes a callback code: 10000 on its success branch and 10001
 * otherwise. init must run first: it stores the activity used by the lifecycle forwards and role
 * submissions, and it registers the user listener through which login and logout results arrive.
 * Each operation saves its IPluginCallback in a field that the asynchronous SDK result later
 * reads, so a second call before the first finishes redirects the earlier result. Role data saved
 * by trackEvent or updateRoleInfo supplies the server fields that pay needs.
 */
package com.sysaria.sdk.thirdplugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.ma.s602.sdk.SDK602;
import com.ma.s602.sdk.common.S6PayInfo;
import com.ma.s602.sdk.common.S6Result;
import com.ma.s602.sdk.common.S6RoleInfo;
import com.ma.s602.sdk.common.S6SubmitType;
import com.ma.s602.sdk.connector.IExitCallback;
import com.ma.s602.sdk.connector.IExitSdk;
import com.ma.s602.sdk.connector.IInitCallback;
import com.ma.s602.sdk.connector.IPayCallback;
import com.ma.s602.sdk.connector.IUserListener;
import com.ma.s602.sdk.entiy.PayResult;
import com.ma.s602.sdk.entiy.S6User;
import com.sysaria.sdk.base.IAnalyticPlugin;
import com.sysaria.sdk.base.ILoginPlugin;
import com.sysaria.sdk.base.IPayPlugin;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZOrderInfo;
import com.sysaria.sdk.base.model.SZPayChannelInfo;
import com.sysaria.sdk.base.model.SZRoleInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Game602Plugin implements ILoginPlugin, IPayPlugin, IAnalyticPlugin {

    private static final String TAG = "Game602Plugin";
    private IPluginCallback initCallback;
    private IPluginCallback loginCallback;
    private IPluginCallback exitCallback;
    private IPluginCallback logoutCallback;
    /**
     * Activity passed to init. The lifecycle forwards that take no activity, and every role
     * submission, use this one, so it is null until init runs.
     */
    private Activity activity;
    private IPluginCallback payCallback;
    /**
     * Created empty in init and returned unchanged by getPayChannelInfo, which therefore gives
     * null before init.
     */
    private SZPayChannelInfo payChannelInfo;
    /**
     * Latest role from trackEvent or updateRoleInfo. pay reads its server id and name, so pay ends
     * in its catch with 10001 if no role has been stored yet.
     */
    private SZRoleInfo szRoleInfo;

    private String formatStr(Object str) {
        // Null becomes an empty string so the role setters never receive null; other values use
        // toString, e.g. the Integer 25 becomes "25".
        return null == str ? "" : str.toString();
    }

    /**
     * 游戏服务器信息
     *
     * @param roleInfoMap
     */
    private SZRoleInfo getRoleInfoFromMap(Map<String, Object> roleInfoMap) {
        // A null map yields an empty SZRoleInfo; trackEvent checks for null before calling anyway.
        SZRoleInfo roleInfo = new SZRoleInfo();
        if (null == roleInfoMap) {
            return roleInfo;
        }
        String gameServerId = formatStr(roleInfoMap.get("gameServerId")); // 游戏服务器id
        String gameServerName = formatStr(roleInfoMap.get("gameServerName")); // 游戏服务器名
        String gameRoleId = formatStr(roleInfoMap.get("gameRoleId")); // 游戏角色ID
        String gameRoleName = formatStr(roleInfoMap.get("gameRoleName")); // 游戏角色名
        String levelCount = formatStr(roleInfoMap.get("levelCount")); // 游戏角色等级

        // Writes the values back into the caller's map under snake_case keys, so the map passed to
        // trackEvent is changed; absent source keys are stored as empty strings.
        roleInfoMap.put("game_service_id", gameServerId);
        roleInfoMap.put("game_service_name", gameServerName);
        roleInfoMap.put("role_id", gameRoleId);
        roleInfoMap.put("role_name", gameRoleName);
        roleInfoMap.put("level", levelCount);

        roleInfo.setRoleId(gameRoleId);
        roleInfo.setRoleName(gameRoleName);
        roleInfo.setRoleLevel(levelCount);
        roleInfo.setServerName(gameServerName);
        try {
            // A non-numeric id such as "s1", or an empty one, throws NumberFormatException. It is
            // caught here, so the role is still returned with its server id left unset.
            roleInfo.setRoleServerId(Integer.valueOf(gameServerId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return roleInfo;
    }

    private void onCallback(IPluginCallback callback, int resultCode, String resultMessage) {
        // Skips silently when the operation was never given a callback.
        if (null != callback) {
            callback.onFinished(resultCode, resultMessage);
        }
    }

    private void onExitFinished(int resultCode, String resultMessage) {
        onCallback(exitCallback, resultCode, resultMessage);
    }

    private void onInitFinished(int resultCode, String resultMessage) {
        onCallback(initCallback, resultCode, resultMessage);
    }

    private void onLoginFinished(int resultCode, String resultMessage) {
        onCallback(loginCallback, resultCode, resultMessage);
    }

    private void onLogoutFinished(int resultCode, String resultMessage) {
        onCallback(logoutCallback, resultCode, resultMessage);
    }

    private void onPayFinished(int resultCode, String resultMessage) {
        onCallback(payCallback, resultCode, resultMessage);
    }

    private void printActName(Activity activity) {
        if (null != activity) {
            SGameLog.i(TAG, activity.getClass().getName());
        }
    }

    @Override
    public void exit(Activity activity, IPluginCallback callback) {
        SGameLog.i(TAG, "exit");
        exitCallback = callback;
        try {
            // The outcome arrives in IExitCallback rather than as a return value; the catch turns
            // a synchronous failure into 10001.
            SDK602.getInstance().onExit(activity, new IExitCallback() {
                @Override
                public void onExit(boolean isCloseSDK) {
                    if (isCloseSDK) {
                        // The callback is reported before System.exit ends the process, since
                        // nothing runs after that call.
                        onExitFinished(10000, null);
                        System.exit(0);//完全退出
                    } else {
                        onExitFinished(10001, null);
                    }
                }

                @Override
                public void onNoExiterProvide(IExitSdk iExitSdk) {
                    // Reports 10000 when the SDK supplies no exit handler, but unlike the branch
                    // above it leaves the process running, so the caller decides how to quit.
                    onExitFinished(10000, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onExitFinished(10001, e.getMessage());
        }
    }

    @Override
    public SZPayChannelInfo getPayChannelInfo() {
        return payChannelInfo;
    }

    public int getServerLoginType() {
        return 0;
    }

    @Override
    public void init(Activity activity, IPluginCallback callback) {
        SGameLog.i(TAG, "init");
        initCallback = callback;
        payChannelInfo = new SZPayChannelInfo();
        this.activity = activity;
        SGameLog.i(TAG, "onCreate");
        // The init result comes asynchronously. Only SDK code 4 maps to 10000; any other code
        // passes the SDK's data string as the message.
        SDK602.getInstance().onCreate(activity, true, new IInitCallback() {
            @Override
            public void onFinished(S6Result s6Result) {
                SGameLog.i("result:" + s6Result.getCode());
                if (s6Result.getCode() == 4) {
                    onInitFinished(10000, null);
                } else {
                    onInitFinished(10001, s6Result.getData());
                }
            }
        });
        try {
            // Registered once here, this listener delivers the results of later login and logout
            // calls to whatever callbacks those calls stored, so a login made before init gets no
            // answer.
            SDK602.getInstance().setUserListener(activity, new IUserListener() {
                @Override
                public void onLogin(int result, S6User s6User) {
                    if (result == 0) {
                        JSONObject data = new JSONObject();
                        try {
                            // The success message is a JSON string with uid and token; a
                            // JSONException may leave fields out but still reports 10000.
                            data.put("uid", s6User.getUserId());
                            data.put("token", s6User.getToken());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        onLoginFinished(10000, data.toString());
                    } else if (2 == result) {
                        onLoginFinished(10001, "登录取消");
                    } else {
                        onLoginFinished(10001, "登录失败");
                    }
                }

                @Override
                public void onLogout(int result, String ext) {
                    // Only results 16 and 17 reach the logout callback; any other value produces
                    // no call.
                    if (16 == result) {
                        onLogoutFinished(10000, null);
                    } else if (17 == result) {
                        onLogoutFinished(10001, ext);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onLoginFinished(10001, e.getMessage());
        }

    }

    @Override
    public boolean isSupportPay(Activity activity) {
        return true;
    }

    @Override
    public void login(Activity activity, IPluginCallback callback, SZRoleInfo szRoleInfo) {
        SGameLog.i(TAG, "login");
        loginCallback = callback;
        try {
            // Only starts the SDK login; the outcome comes through the listener registered in
            // init.
            SDK602.getInstance().login(activity);
        } catch (Exception e) {
            e.printStackTrace();
            onLoginFinished(10001, e.getMessage());
        }
    }

    @Override
    public void logout(Activity activity, IPluginCallback callback) {
        SGameLog.i(TAG, "logout");
        logoutCallback = callback;
        try {
            // As with login, the logout outcome arrives through the init listener; only a
            // synchronous exception is reported here.
            SDK602.getInstance().logout(activity);
        } catch (Exception e) {
            e.printStackTrace();
            onLogoutFinished(10001, e.getMessage());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SGameLog.i(TAG, "onActivityResult");
        // Uses the activity stored by init, not a parameter, as do onNewIntent and
        // onRequestPermissionsResult.
        SDK602.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        SGameLog.i(TAG, "onConfigurationChanged");
        SDK602.getInstance().onConfigurationChanged(newConfig);
    }

    public void onCreate(Activity act) {

    }

    public void onDestroy(Activity activity) {
        printActName(activity);
        SGameLog.i(TAG, "onDestroy");
        SDK602.getInstance().onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        SGameLog.i(TAG, "onNewIntent");
        SDK602.getInstance().onNewIntent(activity, intent);
    }

    public void onPause(Activity activity) {
        printActName(activity);
        SGameLog.i(TAG, "onPause");
        SDK602.getInstance().onPause(activity);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SGameLog.i(TAG, "onRequestPermissionsResult");
        SDK602.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onRestart(Activity activity) {
        printActName(activity);
        SGameLog.i(TAG, "onRestart");
        SDK602.getInstance().onRestart(activity);
    }

    public void onResume(Activity activity) {
        printActName(activity);
        SGameLog.i(TAG, "onResume");
        SDK602.getInstance().onResume(activity);
    }

    public void onStart(Activity activity) {
        printActName(activity);
        SGameLog.i(TAG, "onStart");
        SDK602.getInstance().onStart(activity);
    }

    public void onStop(Activity activity) {
        printActName(activity);
        SGameLog.i(TAG, "onStop");
        SDK602.getInstance().onStop(activity);
    }

    @Override
    public void pay(Activity activity, IPluginCallback callback, SZOrderInfo szOrderInfo) {
        payCallback = callback;
        try {
            // Order fields come from the item JSON. getString throws JSONException for any missing
            // key, which lands in the catch and gives 10001.
            JSONObject jsonObject = new JSONObject(szOrderInfo.getItemJson());
            final String orderId = jsonObject.getString("order_id");
            final String amount = jsonObject.getString("amount");
            final String coinName = jsonObject.getString("coin_name");
            final String coinRate = jsonObject.getString("coin_rate");
            final String productName = jsonObject.getString("product_name");
            S6PayInfo s6PayInfo = new S6PayInfo();
            s6PayInfo.setCoinName(coinName);
            s6PayInfo.setCoinRate(coinRate);
            // The same order id goes into both the extra params and the S6 order id.
            s6PayInfo.setExtParams(orderId); //cp订单
            s6PayInfo.setPayNotifyUrl("");
            int productCount = 1; // 假定为一个商品
            s6PayInfo.setProductCount(productCount);
            s6PayInfo.setProductDesc(szOrderInfo.getItemDetail());
            s6PayInfo.setProductId(szOrderInfo.getItemName());
            s6PayInfo.setProductName(productName);
            // amount must be an integer string: "600" gives price 600, while "6.00" throws
            // NumberFormatException and the payment fails with 10001.
            int price = Integer.parseInt(amount);
            s6PayInfo.setProductPrice(price);
            s6PayInfo.setS6OrderId(orderId);//cp订单
            // Throws if no role has been stored, ending in the catch below.
            s6PayInfo.setServerId(String.valueOf(szRoleInfo.getRoleServerId()));
            // Falls back to server name "1" when the stored role has none.
            String serverName = null == szRoleInfo.getServerName() ? "1" : szRoleInfo.getServerName();
            s6PayInfo.setServerName(serverName);
            s6PayInfo.setPayCallback(new IPayCallback() {
                @Override
                public void onFinished(PayResult payResult) {
                    // SDK code 5 maps to 10000; code 7 is reported as a cancel and all other codes
                    // as a failure, both with 10001.
                    if (payResult.getCode() == 5) {
                        onPayFinished(10000, "支付成功");
                    } else if (payResult.getCode() == 7) {
                        onPayFinished(10001, "取消支付");
                    } else {
                        onPayFinished(10001, "支付失败");
                    }
                }
            });
            SDK602.getInstance().pay(activity, s6PayInfo);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFinished(10001, e.getMessage());
        }
    }

    public void switchAccount(Activity activity, IPluginCallback callback) {

    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> map) {
        SGameLog.i(TAG, "trackEvent:" + eventName);
        S6RoleInfo s6RoleInfo;
        SZRoleInfo roleInfo;
        // Only levelAchieved and enterGame are handled; other names and null maps only log. Both
        // cases store the role for pay and submit it, differing only in submit type.
        switch (eventName) {
            case "levelAchieved":
                if (map != null) {
                    roleInfo = getRoleInfoFromMap(map);
                    szRoleInfo = roleInfo;
                    s6RoleInfo = new S6RoleInfo();
                    s6RoleInfo.setRoleId(roleInfo.getRoleId());
                    s6RoleInfo.setRoleLevel(roleInfo.getRoleLevel());
                    s6RoleInfo.setRoleName(roleInfo.getRoleName());
                    s6RoleInfo.setSubmitType(S6SubmitType.UPLEVEL_ROLE);
                    SDK602.getInstance().submitRoleInfo(activity, s6RoleInfo);
                }
                break;
            case "enterGame":
                if (map != null) {
                    roleInfo = getRoleInfoFromMap(map);
                    szRoleInfo = roleInfo;
                    s6RoleInfo = new S6RoleInfo();
                    s6RoleInfo.setRoleId(roleInfo.getRoleId());
                    s6RoleInfo.setRoleLevel(roleInfo.getRoleLevel());
                    s6RoleInfo.setRoleName(roleInfo.getRoleName());
                    s6RoleInfo.setSubmitType(S6SubmitType.LOGIN_GAME);
                    SDK602.getInstance().submitRoleInfo(activity, s6RoleInfo);
                }
                break;
        }
    }

    public void updateRoleInfo(Boolean isCreate, SZRoleInfo roleInfo, IPluginCallback callback) {
        SGameLog.i(TAG, "updateRoleInfo:" + isCreate);
        try {
            // Stored before submitting, so pay sees this role even if the submission throws.
            szRoleInfo = roleInfo;
            S6RoleInfo s6RoleInfo = new S6RoleInfo();
            s6RoleInfo.setRoleId(roleInfo.getRoleId());
            s6RoleInfo.setRoleLevel(roleInfo.getRoleLevel());
            s6RoleInfo.setRoleName(roleInfo.getRoleName());
            // The submit type is set only for a new role; updates are submitted with no type set
            // here.
            if (isCreate) {
                s6RoleInfo.setSubmitType(S6SubmitType.CREATE_ROLE);
            }
            SDK602.getInstance().submitRoleInfo(activity, s6RoleInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void userCenter(Activity activity) {

    }

    public void userLogin(Activity activity, IPluginCallback callback) {

    }
}
