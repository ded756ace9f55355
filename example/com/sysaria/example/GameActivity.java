/*
 * Each public method builds fixed sample data (order, role, event parameters) and passes it
 * straight to the SDK. Any answer comes back through an anonymous callback that only prints. Login
 * is chained from onInitSuccess, so ExampleRun must wait after building the activity before the
 * login page exists, and must call the other methods only after login has finished.
 */
package com.sysaria.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.callback.SZCertInfoCallback;
import com.sysaria.sdk.base.callback.SZExitCallback;
import com.sysaria.sdk.base.callback.SZPaymentCallback;
import com.sysaria.sdk.base.callback.SZSDKCallback;
import com.sysaria.sdk.base.model.SZOrderInfo;
import com.sysaria.sdk.base.model.SZRoleInfo;
import com.sysaria.sdk.base.model.SZUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * A game's part, and no more: it forwards its lifecycle to the SDK, inits, logs in once init
 * succeeds, and offers what a game calls. Every callback it receives is printed.
 */
public class GameActivity extends Activity {
    /**
     * The instance getInstance returns; the activity keeps no SDK state of its own, so every call
     * goes through this field.
     */
    private final SysaRiaSDK sdk = SysaRiaSDK.getInstance();

    /**
     * Package-visible so every callback line carries the same "[game]" prefix, apart from
     * ExampleRun's "[user]" lines.
     */
    static void print(String line) {
        System.out.println("[game] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk.onCreate(this);
        sdk.init(this, new SZSDKCallback() {
            public void onInitSuccess() {
                print("onInitSuccess");
                // Login starts only here, so it never runs before init has succeeded; after
                // onInitFail no login page appears.
                sdk.login(GameActivity.this);
            }

            public void onInitFail(int code, String msg) {
                print("onInitFail " + code + " " + msg);
            }

            // isChangeUser is not printed, so a switched account looks the same as a first login
            // in the output.
            public void onLoginSuccess(SZUserInfo user, boolean isChangeUser) {
                print("onLoginSuccess uid=" + user.getUid() + " token=" + user.getToken());
            }

            public void onLoginFail(int code, String msg) {
                print("onLoginFail " + code + " " + msg);
            }

            public void onLogoutSuccess() {
                print("onLogoutSuccess");
            }

            public void onLogoutFail(int code, String msg) {
                print("onLogoutFail " + code + " " + msg);
            }
        });
    }

    public void pay(String itemId, String itemName, String price) {
        SZOrderInfo order = new SZOrderInfo();
        order.setItemId(itemId);
        order.setItemName(itemName);
        order.setItemPrice(price);
        // The game-side order id is "cp" followed by the current time in milliseconds, so each pay
        // call sends a fresh id.
        order.setItemOrderId("cp" + System.currentTimeMillis());
        sdk.pay(this, order, new SZPaymentCallback() {
            public void onPaySuccess(String orderId) {
                print("onPaySuccess " + orderId);
            }

            public void onCreateOrderSuccess(String orderId) {
                print("onCreateOrderSuccess " + orderId);
            }

            public void onPayFailed(String orderId, String msg) {
                print("onPayFailed " + orderId + " " + msg);
            }
        });
    }

    /**
     * Reports the fixed role r1 "hero", level 1, on server 1 "s1"; isCreate is passed through
     * unchanged.
     */
    public void updateRoleInfo(boolean isCreate) {
        SZRoleInfo role = new SZRoleInfo();
        role.setRoleId("r1");
        role.setRoleName("hero");
        role.setRoleLevel("1");
        role.setRoleServerId(1);
        role.setServerName("s1");
        sdk.updateRoleInfo(isCreate, role);
    }

    /**
     * Uses the same role and server values as updateRoleInfo, all as strings, so the event matches
     * the reported role.
     */
    public void trackEvent(String name) {
        Map<String, Object> params = new HashMap<>();
        params.put("gameServerId", "1");
        params.put("gameServerName", "s1");
        params.put("gameRoleId", "r1");
        params.put("gameRoleName", "hero");
        params.put("levelCount", "1");
        sdk.trackEvent(name, params);
    }

    public void certification() {
        // One callback object is given to both the info query and the certification request, so
        // either answer prints the same way.
        SZCertInfoCallback callback = new SZCertInfoCallback() {
            public void onGetCertInfoSuccess(int certInfo) {
                print("onGetCertInfoSuccess " + certInfo);
            }
        };
        sdk.getCertificationInfo(callback);
        sdk.requestCertification(callback);
    }

    public void logout() {
        sdk.logout(this);
    }

    public void exitGame() {
        sdk.exit(this, new SZExitCallback() {
            public void onExitSuccess() {
                print("onExitSuccess");
            }

            public void onExitFail(int code, String msg) {
                print("onExitFail " + code + " " + msg);
            }
        });
    }

    /**
     * Every lifecycle override calls super first and then hands the same event to the SDK, so the
     * SDK sees the activity's events in Android's order.
     */
    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results and permission answers are forwarded as well, so screens or requests
        // the SDK starts from this activity can get their answers.
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk.onConfigurationChanged(newConfig);
    }
}
