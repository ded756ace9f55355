/*
 * Handles account login for the SDK. When the configured default-SDK string contains this plugin's
 * name, it logs in with the username and password saved on the device or shows the login dialog.
 * Otherwise it passes login, logout and exit to the registered plugin of that name and trades that
 * plugin's uid and token for a platform session. Successful logins write shared-preference keys
 * (isLogout, loginPluginName, userLoginType, credentials) that later login calls read to choose
 * between auto-login and the dialog. The login response then drives real-name and play-time
 * checks, which may show a tip dialog or a real-name dialog, or restart the play timer. init must
 * run first, because it sets the activity, the data manager and the remembered-user list that the
 * other methods use.
 */
package com.sysaria.sdk.external.analytics;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.plugin.PluginRegistry;
import com.sysaria.sdk.base.ILoginPlugin;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZRoleInfo;
import com.sysaria.sdk.base.model.SZUserInfo;
import com.sysaria.sdk.utils.CollectionUtil;
import com.sysaria.sdk.utils.DeviceUtils;
import com.sysaria.h5game.util.JSONUtils;
import com.sysaria.sdk.utils.SpUtils;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.SdkDataManager;
import com.sysaria.sdk.external.UserCenterManager;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.utils.ToastUtils2;
import com.sysaria.sdk.external.dialog.DialogTemplateType;
import com.sysaria.sdk.external.dialog.ExitDialog;
import com.sysaria.sdk.external.dialog.GameTipDialog;
import com.sysaria.sdk.external.dialog.RealAuthView;
import com.sysaria.sdk.external.dialog.UserCenterDialog;
import com.sysaria.sdk.external.model.AccountInfo;
import com.sysaria.sdk.external.model.AccountInfo2;
import com.sysaria.sdk.external.model.GameUserStatus;
import com.sysaria.sdk.external.model.LoginLimitInfo;
import com.sysaria.sdk.external.model.PayRecord;
import com.sysaria.sdk.external.model.PaymentOrder;
import com.sysaria.sdk.external.model.RealNameInfo;
import com.sysaria.sdk.external.model.ShopInfo;
import com.sysaria.sdk.external.playtime.ResourceHelper;
import com.sysaria.sdk.info.SDKConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoginPlugin implements ILoginPlugin {
    /**
     * Set only in init and used by later methods for preferences and fragment managers, even when
     * a call passes its own Activity parameter.
     */
    private Activity activity;
    private SdkDataManager sdkDataManager;
    /**
     * Remembered accounts, most recent first, kept in preferences as JSON under "loginUserList";
     * null before init, which makes addLoginUser and removeLoginUser do nothing.
     */
    private List<AccountInfo> loginUserList;
    /**
     * The one user-center dialog this class tracks; each show method dismisses the previous
     * instance before creating a new one.
     */
    private UserCenterDialog userCenterDialog;
    /**
     * Built from the last successful password-login response and null until then;
     * reportLoginStatus reads its identity id and adult flag.
     */
    private PaymentOrder userProfile;
    /**
     * Written by checkRealNameAuth: true when the login response carried a non-empty IDENTITY_ID.
     */
    private boolean identityVerified;
    /**
     * Long-lived callback kept by attachCallbackAndCheck and showRealNameAuth for status reports,
     * separate from the per-call callbacks passed to login methods.
     */
    private IPluginCallback callback;

    /**
     * Fills the shared request fields first, then the uid; role fields are copied only when
     * roleInfo is non-null, and the server id becomes a string by concatenation, e.g. 3 gives "3".
     */
    private PayRecord buildRoleParams(String account, SZRoleInfo roleInfo) {
        PayRecord roleParams = new PayRecord();
        SZSDK.getInstance().getSdkInitHelper().fillCommonParams(roleParams);
        roleParams.setUid(account);
        if (roleInfo != null) {
            roleParams.setRoleId(roleInfo.getRoleId());
            roleParams.setRoleName(roleInfo.getRoleName());
            roleParams.setServerId("" + roleInfo.getRoleServerId());
            roleParams.setServerName(roleInfo.getServerName());
        }

        return roleParams;
    }

    private ShopInfo buildLoginParams(String account, String pass) {
        SDKConfig baseInfo = SZSDK.getInstance().getSdkBaseInfo();
        ShopInfo shopInfo = new ShopInfo();
        SZSDK.getInstance().getSdkInitHelper().fillCommonParams(shopInfo);
        shopInfo.setAccount(account);
        shopInfo.setPassword(pass);
        shopInfo.setDeviceId(DeviceUtils.getDeviceId(activity));
        shopInfo.setSdkVersion(SysaRiaSDK.getInstance().getSDKVersion());
        // If reading the game id or channel throws, those two fields stay unset and the request is
        // still returned with the other fields.
        try {
            shopInfo.setGameId(baseInfo.getGameId());
            shopInfo.setChannelId(baseInfo.getChannel());
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        return shopInfo;
    }

    private RealNameInfo buildThirdLoginParams(String openId, String code, String ext) {
        SDKConfig baseInfo = SZSDK.getInstance().getSdkBaseInfo();
        RealNameInfo realNameInfo = new RealNameInfo();
        SZSDK.getInstance().getSdkInitHelper().fillCommonParams(realNameInfo);
        realNameInfo.setChannelLabel(baseInfo.getChannel());
        realNameInfo.setDeviceCode(DeviceUtils.getDeviceId(activity));
        realNameInfo.setLoginSdkVersion(SysaRiaSDK.getInstance().getSDKVersion());
        try {
            realNameInfo.setLoginPackageId(baseInfo.getGameId());
            SZRoleInfo roleInfo = SZSDK.getInstance().getRoleInfo();
            // Without a current role the request uses server id 1, the same default
            // thirdPartyLogin puts on its placeholder role.
            realNameInfo.setGameServerId(roleInfo == null ? 1 : roleInfo.getRoleServerId());
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        realNameInfo.setOpenId("");
        realNameInfo.setExt(ext);
        realNameInfo.setCode(code);
        realNameInfo.setOpenId(openId);

        return realNameInfo;
    }


    private void recordLoginState(String account, int state) {
        // No-op.
    }


    /**
     * Pulls alert messages out of a login response and starts the popup notice; a JSONException
     * during parsing means no notice is started.
     */
    private void showPopupNotices(JSONObject userLoginInfo) {
        SdkDataManager sdkDataManager = SZSDK.getInstance().getSdkDataManager();
        try {
            List<String> msgList = sdkDataManager.parseAlertContent(userLoginInfo);
            SZSDK.getInstance().startPopupNotice(msgList);
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
    }


    @Override
    public void init(Activity activity, IPluginCallback callback) {
        this.activity = activity;
        sdkDataManager = SZSDK.getInstance().getSdkDataManager();
        loginUserList = loadLoginUserList();
    }

    @Override
    public void login(Activity activity, IPluginCallback callback, SZRoleInfo roleInfo) {
        String loginPluginName = (String) SpUtils.get(activity, "loginPluginName", "");
        String thisPluginName = SZSDK.getInstance().getSdkBaseInfo().getPluginName();
        String defaultSdk = SZSDK.getInstance().getSdkBaseInfo().getDefaultSdk();
        // A substring test, so the default-SDK string can name several plugins; with defaultSdk
        // "A,B" and plugin name "A", this takes the platform path.
        if (defaultSdk.contains(thisPluginName)) {
            // Both login paths write loginPluginName on success, so an empty value means no login
            // has succeeded on this device and the dialog is shown instead of auto-login.
            if ("".equals(loginPluginName)) {
                SGameLog.e("autoLogin warning : not log in. ");
                showLoginDialog(activity, callback);
            } else if (isLogout()) {
                showLoginDialog(activity, callback);
            } else {
                // Auto-login replays the saved username and password with the saved login type,
                // which defaults to 1.
                int userLoginType = getUserLoginType();
                String username = (String) SpUtils.get(activity, "loginUserName", "");
                String password = (String) SpUtils.get(activity, "loginPassword", "");
                userLogin(username, password, userLoginType, callback);
            }
        } else {
            thirdPartyLogin(activity, thisPluginName, callback);
        }
    }

    @Override
    public void logout(Activity activity, IPluginCallback callback) {
        String thisPluginName = SZSDK.getInstance().getSdkBaseInfo().getPluginName();
        String defaultSdk = SZSDK.getInstance().getSdkBaseInfo().getDefaultSdk();
        // Platform logout only sets isLogout, hides the float view and stops the timer; saved
        // credentials remain, but the next login call shows the dialog because isLogout is true.
        if (defaultSdk.contains(thisPluginName)) {
            SpUtils.put(this.activity, "isLogout", true);
            SZSDK.getInstance().getSdkInitHelper().dismissFloatView(activity);
            SZSDK.getInstance().stopTimer();
            if (callback != null) {
                callback.onFinished(10000, "logout success");
            }
        } else {
            PluginRegistry pluginRegistry = SZSDK.getInstance().getPluginRegistry();
            int pluginIndex = pluginRegistry.indexOfPlugin(thisPluginName);
            if (pluginIndex == -1) {
                callback.onFinished(10001, thisPluginName + " login plugin not found.");
                return;
            }

            // Logout for a non-platform login is handed entirely to the registered plugin of this
            // name, which reports through the same callback.
            ILoginPlugin loginPlugin = (ILoginPlugin) pluginRegistry.getPlugins().get(pluginIndex);
            loginPlugin.logout(activity, callback);
        }
    }

    @Override
    public void exit(Activity activity, IPluginCallback callback) {
        String thisPluginName = SZSDK.getInstance().getSdkBaseInfo().getPluginName();
        String defaultSdk = SZSDK.getInstance().getSdkBaseInfo().getDefaultSdk();
        SGameLog.i("exit:" + thisPluginName);
        // On the platform path exit only shows a non-dismissable exit dialog, and the callback is
        // not called here.
        if (defaultSdk.contains(thisPluginName)) {
            ExitDialog exitDialog = ExitDialog.newInstance();
            exitDialog.setCancelableOutside(false);
            exitDialog.show(activity.getFragmentManager());
        } else {
            PluginRegistry pluginRegistry = SZSDK.getInstance().getPluginRegistry();
            int pluginIndex = pluginRegistry.indexOfPlugin(thisPluginName);
            if (pluginIndex == -1) {
                callback.onFinished(10001, thisPluginName + " login plugin not found.");
                return;
            }
            SGameLog.i("doExit:" + thisPluginName);
            ILoginPlugin loginPlugin = (ILoginPlugin) pluginRegistry.getPlugins().get(pluginIndex);
            loginPlugin.exit(activity, callback);
        }
    }

    public void promptLogin(Activity activity, IPluginCallback callback) {
        showLoginDialog(activity, callback);
    }

    public void thirdPartyLogin(Activity activity, final String loginChannel, final IPluginCallback callback) {
        // An earlier saved login is only logged; the new third-party login still goes ahead.
        if (hasLoggedInPlugin(activity)) {
            SGameLog.e("thirdPluginLogin warning : has logged by " + getSavedPluginName(activity));
        }
        PluginRegistry pluginRegistry = SZSDK.getInstance().getPluginRegistry();
        int pluginIndex = pluginRegistry.indexOfPlugin(loginChannel);
        if (pluginIndex == -1) {
            ToastUtils2.show2(activity, ResourceHelper.getString("msg_unsupported_login_channel"));
            if (callback != null) {
                callback.onFinished(10001, ResourceHelper.getString("msg_unsupported_login_channel"));
            }
            return;
        }

        SZRoleInfo roleInfo = SZSDK.getInstance().getRoleInfo();
        // The delegate plugin always receives a role; with no current role a placeholder on server
        // 1 is used.
        if (roleInfo == null) {
            roleInfo = new SZRoleInfo();
            roleInfo.setRoleServerId(1);
        }
        ILoginPlugin loginPlugin = (ILoginPlugin) pluginRegistry.getPlugins().get(pluginIndex);
        loginPlugin.login(activity, new IPluginCallback() {
            @Override
            public void onFinished(int code, String data) {
                SGameLog.i("startThirdLogin onFinished:" + code);
                // 10000 is the code this class uses for success and 10001 for failure, so only a
                // success result is exchanged for a platform session.
                if (code == 10000) {
                    JSONObject thirdData = JSONUtils.string2JSON(data);
                    String userId = JSONUtils.getString(thirdData, "uid");
                    String token = JSONUtils.getString(thirdData, "token");
                    String extra = JSONUtils.getString(thirdData, "ext");
                    // On a refresh login the callback is dropped, so the platform exchange still
                    // runs and saves state but the game is not notified again.
                    boolean isRefreshLogin = JSONUtils.getBoolean(thirdData, "isRefreshLogin");
                    SGameLog.i("startThirdLogin isRefreshLogin:" + isRefreshLogin);
                    loginThirdAccount(false, userId, token, extra, loginChannel, isRefreshLogin ? null : callback);
                } else {
                    hideLoading();
                    if (callback != null) {
                        callback.onFinished(10001, data);
                    }
                }
            }
        }, roleInfo);
    }

    /**
     * Stores the callback and reports the current identity status through it at once.
     */
    public void attachCallbackAndCheck(IPluginCallback callback) {
        this.callback = callback;
        reportLoginStatus();
    }

    /**
     * Replaces the tracked dialog, then also dismisses the init helper's own user-center dialog so
     * two such dialogs are not shown together.
     */
    public void showUserCenterDialog(DialogTemplateType type, FragmentManager fragmentManager) {
        if (userCenterDialog != null) {
            userCenterDialog.dismiss();
        }

        userCenterDialog = UserCenterDialog.newInstance(type);
        userCenterDialog.setCancelableOutside(false);
        userCenterDialog.setCancelable(false);
        userCenterDialog.show(fragmentManager);

        UserCenterManager initHelper = SZSDK.getInstance().getSdkInitHelper();
        if (initHelper != null && initHelper.getUserCenterDialog() != null) {
            initHelper.getUserCenterDialog().dismiss();
        }
    }

    /**
     * Works like showUserCenterDialog but passes arguments to the dialog, always uses the init
     * activity's fragment manager and sets a 0.9 width ratio after showing.
     */
    public void showUserCenterDialogWithArgs(DialogTemplateType type, Bundle args) {
        if (userCenterDialog != null) {
            userCenterDialog.dismiss();
        }

        userCenterDialog = UserCenterDialog.newInstance(type, args);
        userCenterDialog.setCancelableOutside(false);
        userCenterDialog.setCancelable(false);
        userCenterDialog.show(activity.getFragmentManager());
        userCenterDialog.setWidthRatio(0.9f);

        UserCenterManager initHelper = SZSDK.getInstance().getSdkInitHelper();
        if (initHelper != null && initHelper.getUserCenterDialog() != null) {
            initHelper.getUserCenterDialog().dismiss();
        }
    }

    public void uploadCreateRole(Boolean isCreate, SZRoleInfo roleInfo, IPluginCallback callback) {
        // A null flag skips the upload; true and false both upload the same role event, because
        // only null is checked.
        if (isCreate == null) {
            return;
        }

        SZUserInfo userInfo = SysaRiaSDK.getInstance().getUserInfo();
        // Without a logged-in user the event is sent with an empty uid.
        String uid = userInfo != null ? userInfo.getUid() : "";
        PayRecord roleParams = buildRoleParams(uid, roleInfo);
        sdkDataManager.uploadRoleEvent(roleParams, new INetworkListener() {
            @Override
            public void onFinished(JSONObject data) {
                SGameLog.i("uploadCreateRoleEvent:" + data.toString());
            }

            @Override
            public void onError(String errorMsg) {
                SGameLog.e(errorMsg);
            }
        });
    }

    /**
     * Removes only the first entry with a matching username and writes preferences only when
     * something was removed.
     */
    public void removeLoginUser(String username) {
        if (loginUserList == null) {
            return;
        }

        int foundIndex = -1;
        for (int i = 0; i < loginUserList.size(); i++) {
            AccountInfo loginUser = loginUserList.get(i);
            if (loginUser.getUsername().equals(username)) {
                foundIndex = i;
                break;
            }
        }
        if (foundIndex != -1) {
            loginUserList.remove(foundIndex);
            saveLoginUserList();
        }
    }

    /**
     * Sends the username and password; on success it saves login state, tells the callback, then
     * runs the real-name check and popup notices; on failure it marks the user logged out and
     * reopens the login dialog.
     */
    public void userLogin(final String username, final String password, final int userLoginType, final IPluginCallback callback) {
        ShopInfo loginParams = buildLoginParams(username, password);
        sdkDataManager.userLogin(loginParams, new INetworkListener() {
            @Override
            public void onFinished(JSONObject data) {
                SGameLog.i("startUserLogin onFinished");
                String LOGIN_ACCOUNT = JSONUtils.getString(data, "LOGIN_ACCOUNT");
                String SESSION_ID = JSONUtils.getString(data, "SESSION_ID");
                String PHONE = JSONUtils.getString(data, "PHONE");
                String NICK_NAME = JSONUtils.getString(data, "NICK_NAME");
                String IDENTITY_ID = JSONUtils.getString(data, "IDENTITY_ID");

                userProfile = new PaymentOrder();
                userProfile.setNickName(NICK_NAME);
                userProfile.setIdentityId(IDENTITY_ID);
                userProfile.setPhone(PHONE);
                userProfile.setIsAdult(JSONUtils.getInt(data, "IS_ADULT"));
                userProfile.setAge(JSONUtils.getInt(data, "AGE"));

                // The extra keys added here are what the callback and a later auto-login rely on;
                // a JSONException leaves the response without them.
                try {
                    data.put("username", username);
                    data.put("uid", LOGIN_ACCOUNT);
                    // The saved plugin name is SZSDK's simple class name, which makes
                    // loginPluginName non-empty for later login calls.
                    data.put("loginPluginName", SZSDK.class.getSimpleName());
                    data.put("userLoginType", userLoginType);
                    data.put("token", SESSION_ID);
                } catch (JSONException ignored) {
                }

                // Clearing isLogout and saving the credentials makes the next login call
                // auto-login with these values.
                SpUtils.put(activity, "isLogout", false);
                SpUtils.put(activity, "userLoginType", userLoginType);
                SpUtils.put(activity, "loginUserName", username);
                SpUtils.put(activity, "loginPassword", password);
                SpUtils.put(activity, "loginPluginName", SZSDK.class.getSimpleName());
                UserCenterManager initHelper = SZSDK.getInstance().getSdkInitHelper();
                SZUserInfo currentUser = SysaRiaSDK.getInstance().getUserInfo();
                // The welcome tip appears when no user is set yet or the current uid equals the
                // account just logged in.
                if ((currentUser == null) || (currentUser.getUid().equals(LOGIN_ACCOUNT))) {
                    initHelper.showWelcomeTip(activity, username, !TextUtils.isEmpty(PHONE), !TextUtils.isEmpty(IDENTITY_ID));
                }

                // The account moves to the front of the remembered list before the success event
                // is tracked.
                addLoginUser(username, password);
                Map<String, Object> params = new HashMap<>();
                params.put("accountId", LOGIN_ACCOUNT);
                SysaRiaSDK.getInstance().trackEvent("loginSuccess", params);
                recordLoginState(LOGIN_ACCOUNT, 1);
                if (callback != null) {
                    callback.onFinished(10000, data.toString());
                }

                AccountInfo2 serverConfig = sdkDataManager.getServerConfig();
                if (serverConfig == null && callback != null) {
                    callback.onFinished(10001, "init fail");
                }
                // Real-name and play-time checks run after the callback has received the success
                // result, so a tip dialog can follow a reported success.
                checkRealNameAuth(data, false);
                showPopupNotices(data);
            }

            @Override
            public void onError(String errorMsg) {
                SGameLog.i("startUserLogin onError:" + errorMsg);
                // Setting isLogout makes the next login call show the dialog; here a new dialog
                // opens only if none is tracked or the tracked one is detached.
                SpUtils.put(activity, "isLogout", true);
                if (callback != null) {
                    callback.onFinished(10001, errorMsg);
                }
                if (userCenterDialog == null || userCenterDialog.isDetached()) {
                    SGameLog.i("new Login Dialog");
                    showLoginDialog(activity, callback);
                }
            }
        });
    }

    public void showGameTipDialog(String title, String text, String confirmText, GameUserStatus gameUserStatus) {
        GameTipDialog gameTipDialog = GameTipDialog.newInstance(title, text, confirmText, gameUserStatus);
        gameTipDialog.setCancelableOutside(false);
        gameTipDialog.setCancelable(false);
        gameTipDialog.setWidthRatio(0.9f);
        gameTipDialog.show(activity.getFragmentManager());
    }

    /**
     * Reads identity and adult fields and the ONLINE_PARMAS limits from a login response, stores
     * the limits on the server config, and picks which dialog or timer action follows.
     */
    public void checkRealNameAuth(JSONObject userLoginInfo, boolean isAuth) {
        String IDENTITY_ID = JSONUtils.getString(userLoginInfo, "IDENTITY_ID");
        int isAdult = JSONUtils.getInt(userLoginInfo, "IS_ADULT");
        identityVerified = !TextUtils.isEmpty(IDENTITY_ID);
        JSONObject profileJson = JSONUtils.getJSONObject(userLoginInfo, "ONLINE_PARMAS");
        LoginLimitInfo profile = new LoginLimitInfo();
        profile.fromJson(profileJson);
        AccountInfo2 serverConfig = sdkDataManager.getServerConfig();
        // The whole check is skipped when there is no server config or the config reports
        // real-name verification as already done.
        if (serverConfig != null) {
            serverConfig.setProfile(profile);
            if (!serverConfig.isRealNameVerified()) {
                boolean adultVerified = serverConfig.isAdultVerified();
                boolean authChannel = serverConfig.isAuthChannel();
                // Limits apply only when adult verification is on and this is not an auth channel:
                // the timer gets the daily limit and the time used, e.g. 120 used against a 120
                // limit gives over-play-time.
                if (adultVerified && !authChannel) {
                    SZSDK.getInstance().setTimerTotalTime(profile.getLimitDayTimes(), profile.getDayTimes());
                    if (profile.getIsLogin() != 1) {
                        showGameTipDialog(null, profile.getMessage(), "", GameUserStatus.LOGIN_FORBIDDEN);
                        // Returning here means a forbidden or over-time user never sees the
                        // real-name dialog below.
                        return;
                    } else if (profile.getDayTimes() >= profile.getLimitDayTimes()) {
                        showGameTipDialog(null, profile.getMessage(), "", GameUserStatus.OVER_PLAY_TIME);
                        return;
                    }
                }

                // With no identity id, the real-name dialog shows a close button when adult
                // verification is off and a play button when it is on.
                if (!identityVerified) {
                    Bundle args = new Bundle();
                    args.putBoolean(RealAuthView.SHOW_CLOSE_VIEW_KEY, !adultVerified);
                    args.putBoolean(RealAuthView.SHOW_PLAY_VIEW_KEY, adultVerified);
                    showUserCenterDialogWithArgs(DialogTemplateType.REAL_NAME_AUTH, args);
                } else {
                    // A verified but non-adult user outside an auth channel gets the timer stopped
                    // and started again, so counting begins afresh.
                    if (!authChannel && isAdult != 1) {
                        SGameLog.i("age is less 18");
                        SZSDK.getInstance().stopTimer();
                        SZSDK.getInstance().startTimer();
                    }
                }
            }
        }
    }

    /**
     * Checks that the channel's plugin is registered, then exchanges the third-party uid and token
     * with the server; the listener saves the session and reports through the given callback.
     */
    public void loginThirdAccount(boolean isBind, final String userId, final String token, final String extra, final String loginChannel, final IPluginCallback callback) {
        PluginRegistry pluginRegistry = SZSDK.getInstance().getPluginRegistry();
        int pluginIndex = pluginRegistry.indexOfPlugin(loginChannel);
        if (pluginIndex == -1) {
            callback.onFinished(10001, loginChannel + " login plugin not found.");
            return;
        }

        if (isBind) {
            SysaRiaSDK.getInstance().trackEvent("bind", null);
        }

        INetworkListener resultListener = new INetworkListener() {
            @Override
            public void onError(String msg) {
                SZSDK.getInstance().dismissLoadingDialog();
                if (callback != null) {
                    callback.onFinished(10001, msg);
                }
            }

            @Override
            public void onFinished(JSONObject data) {
                JSONUtils.getString(data, "message");
                SZSDK.getInstance().dismissLoadingDialog();
                String accountId = JSONUtils.getString(data, "LOGIN_ACCOUNT");
                String sessionId = JSONUtils.getString(data, "SESSION_ID");
                // IS_REGISTER equal to 1 tracks a registration; any other value, including a
                // missing one read as 0 or a default, tracks a login.
                int isRegister = JSONUtils.getInt(data, "IS_REGISTER");
                SpUtils.put(activity, "token", sessionId);
                SpUtils.put(activity, "loginPluginName", loginChannel);
                // Login type 3 marks a third-party session; unlike userLogin, this path saves no
                // credentials and leaves isLogout as it was.
                SpUtils.put(activity, "userLoginType", 3);
                try {
                    data.put("uid", accountId);
                    data.put("token", sessionId);
                    data.put("loginPluginName", loginChannel);
                    data.put("userLoginType", 3);
                } catch (JSONException ignored) {
                }
                Map<String, Object> params = new HashMap<>();
                params.put("accountId", accountId);
                if (isRegister == 1) {
                    SysaRiaSDK.getInstance().trackEvent("registerSuccess", params);
                } else {
                    SysaRiaSDK.getInstance().trackEvent("loginSuccess", params);
                }
                recordLoginState(accountId, 1);
                if (callback != null) {
                    callback.onFinished(10000, data.toString());
                }
                // Unfinished payment orders are checked only after the callback has received the
                // session.
                PayOrderPlugin payPlugin = SZSDK.getInstance().getPayPlugin();
                if (payPlugin != null) {
                    payPlugin.checkUnfinishedOrders(activity);
                }
                showPopupNotices(data);
            }
        };


        if (isBind) {
            String username = (String) SpUtils.get(activity, "username", "");
            String password = (String) SpUtils.get(activity, "password", "");
        } else {
            // Only this branch sends a request, so resultListener runs only for non-bind logins.
            RealNameInfo realNameInfo = buildThirdLoginParams(userId, token, extra);
            sdkDataManager.thirdLogin(realNameInfo, resultListener);
        }
    }

    public boolean isPlatformLogin() {
        String thisPluginName = SZSDK.getInstance().getSdkBaseInfo().getPluginName();
        String defaultSdk = SZSDK.getInstance().getSdkBaseInfo().getDefaultSdk();
        // Same test as the login and logout paths, but false when the default-SDK string is null.
        return defaultSdk != null && defaultSdk.contains(thisPluginName);
    }

    /**
     * Always reports code 10000: "-1" when there is no profile or identity id, "1" when IS_ADULT
     * was 1, otherwise "0".
     */
    public void reportLoginStatus() {
        if (callback != null) {
            if (userProfile == null || TextUtils.isEmpty(userProfile.getIdentityId())) {
                callback.onFinished(10000, "-1");
            } else if (userProfile.getIsAdult() == 1) {
                callback.onFinished(10000, "1");
            } else {
                callback.onFinished(10000, "0");
            }
        }
    }

    public boolean hasLoggedInPlugin(Context context) {
        String loginPluginName = getSavedPluginName(context);
        SGameLog.e("loginPluginName:" + loginPluginName);
        return !"".equals(loginPluginName);
    }

    public void showLoginDialog(Activity activity, IPluginCallback callback) {
        // Opens the login layout only on the platform path; for third-party logins nothing is
        // shown.
        if (isPlatformLogin()) {
            showUserCenterDialog(DialogTemplateType.LOGIN_LAYOUT, activity.getFragmentManager());
        }
    }

    /**
     * Keeps the callback for later status reports and opens real-name auth with the close button
     * shown and the play button hidden.
     */
    public void showRealNameAuth(IPluginCallback callback) {
        this.callback = callback;
        Bundle args = new Bundle();
        args.putBoolean(RealAuthView.SHOW_CLOSE_VIEW_KEY, true);
        args.putBoolean(RealAuthView.SHOW_PLAY_VIEW_KEY, false);
        showUserCenterDialogWithArgs(DialogTemplateType.REAL_NAME_AUTH, args);
    }

    private String getSavedPluginName(Context context) {
        return (String) SpUtils.get(context, "loginPluginName", "");
    }

    public void hideLoading() {
        SZSDK.getInstance().dismissLoadingDialog();
    }

    public int getUserLoginType() {
        // Defaults to 1 when no login has saved a type; third-party logins save 3.
        return (int) SpUtils.get(activity, "userLoginType", 1);
    }

    public boolean isLogout() {
        // Defaults to false, so a device that never logged out is treated as logged in when a
        // plugin name is saved.
        return (boolean) SpUtils.get(activity, "isLogout", false);
    }

    public PaymentOrder getUserProfile() {
        return userProfile;
    }

    public boolean isIdentityVerified() {
        return identityVerified;
    }

    /**
     * True when the server config gives the user an allowed play-time range ("H-H").
     */
    public boolean isTimeRangeLimited() {
        // Null-safe chain: false when there is no server config, no stored profile, or an empty
        // range string.
        AccountInfo2 serverConfig = sdkDataManager.getServerConfig();
        return serverConfig != null && serverConfig.getProfile() != null
                && !TextUtils.isEmpty(serverConfig.getProfile().getPlayTimeRange());
    }

    public List<AccountInfo> getLoginUserList() {
        return loginUserList;
    }

    /**
     * Moves an existing entry with the same username to the front with the new password, e.g. [a,
     * b, c] and a login as b gives [b, a, c], then saves.
     */
    private void addLoginUser(String username, String password) {
        if (loginUserList == null) {
            return;
        }

        int foundIndex = -1;
        for (int i = 0; i < loginUserList.size(); i++) {
            AccountInfo loginUser = loginUserList.get(i);
            if (loginUser.getUsername().equals(username)) {
                foundIndex = i;
                break;
            }
        }
        if (foundIndex != -1) {
            loginUserList.remove(foundIndex);
        }
        loginUserList.add(0, new AccountInfo(username, password));
        saveLoginUserList();
    }

    private List<AccountInfo> loadLoginUserList() {
        List<AccountInfo> loginUserList = new ArrayList<>();
        String loginUserListStr = (String) SpUtils.get(activity, "loginUserList", "");
        SGameLog.i("load loginUserList");
        JSONArray userList = JSONUtils.getJSONArray(JSONUtils.string2JSON(loginUserListStr), "userList");
        // Each entry is parsed on its own, so an entry missing username or password is skipped
        // while the rest still load.
        for (int i = 0; i < userList.length(); i++) {
            try {
                JSONObject loginUser = userList.getJSONObject(i);
                AccountInfo loginUserInfo = new AccountInfo();
                loginUserInfo.setUsername(loginUser.getString("username"));
                loginUserInfo.setPassword(loginUser.getString("password"));
                loginUserList.add(loginUserInfo);
            } catch (Exception ignored) {
            }
        }
        return loginUserList;
    }

    public void saveLoginUserList() {
        // An empty or null list is stored as an empty string rather than an empty JSON array.
        if (CollectionUtil.isEmpty(loginUserList)) {
            SpUtils.put(activity, "loginUserList", "");
            return;
        }

        try {
            JSONArray userList = new JSONArray();
            for (int i = 0; i < loginUserList.size(); i++) {
                AccountInfo loginUser = loginUserList.get(i);
                JSONObject loginUserJson = new JSONObject();
                loginUserJson.put("username", loginUser.getUsername());
                loginUserJson.put("password", loginUser.getPassword());
                userList.put(loginUserJson);
            }
            // Writes the shape {"userList":[{"username":…,"password":…}]}, which is the shape
            // loadLoginUserList reads back.
            JSONObject loginUserJson = new JSONObject();
            loginUserJson.put("userList", userList);
            String loginUserListStr = loginUserJson.toString();
            SGameLog.i("save loginUserList:" + loginUserList.size());
            SpUtils.put(activity, "loginUserList", loginUserListStr);
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
    }
}
