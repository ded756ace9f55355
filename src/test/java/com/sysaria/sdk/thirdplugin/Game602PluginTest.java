/*
 * Runs the Game602 plugin on the 602 SDK under Robolectric, both through the SysaRiaSDK facade and
 * through direct plugin calls, with SzTesting started first. setUp clears the static state both
 * SDKs keep, rebuilds the plugin registry by running the application's onCreate again and takes
 * the plugin from it, so each test starts from nothing. Most tests go through init, whose
 * permission request must be answered by answerPermissions, then log in by typing into the 602
 * login view. They use waitFor to wait for callbacks, broadcasts or SzTesting events before
 * asserting.
 */
package com.sysaria.sdk.thirdplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.activity.PermissionActivity;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.view.LoginView;
import com.ma.s602.sdk.SDK602;
import com.ma.s602.sdk.app.S6Application;
import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.IPlugin;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZOrderInfo;
import com.sysaria.sdk.info.SDKInitializer;
import com.sysaria.sdk.info.SDKManager;
import com.sysaria.stub.S602Routes;
import com.sysaria.stub.SzRoutes;
import com.sysaria.sdk.base.callback.SZExitCallback;
import com.sysaria.sdk.base.callback.SZPaymentCallback;
import com.sysaria.sdk.utils.SpUtils;
import com.sysaria.sdk.base.model.SZRoleInfo;
import com.sysaria.sdk.external.SzTesting;
import com.a602.game602sdk.Game602SdkTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Robolectric builds Game602PluginApplication as the application for each test, and setUp later
 * runs its onCreate again once the statics are cleared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Game602PluginApplication.class)
public class Game602PluginTest {
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        Game602SdkTest.waitFor(done);
    }

    /**
     * Delegates to Game602SdkTest.v, with T taken from the caller's target type.
     */
    private static <T extends View> T v(Object host, String name) {
        return Game602SdkTest.v(host, name);
    }


    /** The game's activity: hands its results to SysaRiaSDK, as a game does. */
    public static class GameActivity extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // answerPermissions delivers the permission page's result to this method, so this
            // forward is its only route into SysaRiaSDK.
            super.onActivityResult(requestCode, resultCode, data);
            SysaRiaSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The last result a plugin callback got. */
    static class Result implements IPluginCallback {
        Integer code;
        String data;
        int calls;

        @Override
        public void onFinished(int code, String data) {
            calls++;
            this.code = code;
            this.data = data;
        }
    }

    private SzTesting game;
    private GameActivity act;
    private Game602Plugin plugin;

    @Before
    public void setUp() throws Exception {
        game = new SzTesting(); // the stand-in; the SZ and 602 URLs point at it
        game.start();
        // the SDKs keep their state in statics, as in one app process: each test starts a fresh one
        Game602SdkTest.reset();
        // SDK602 keeps its instance in a static field, and clearing it drops the object an earlier
        // test left behind.
        setStatic(SDK602.class, "instance", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        // the game's Application starts the SDK (Robolectric created it before this; other tests may have
        // built another registry since)
        setStatic(SDKInitializer.class, "initialized", false);
        setStatic(SDKManager.class, "instance", null);
        RuntimeEnvironment.getApplication().onCreate();
        // The plugin is taken from the registry rather than created here, so the tests act on the
        // instance the registry holds; if none matches, plugin stays null.
        for (IPlugin p : SDKManager.getInstance().getRegistry().getPlugins()) {
            if (p instanceof Game602Plugin) plugin = (Game602Plugin) p;
        }
        // the package's plugin is Game602 (the stand-in's channel label leaves it as it is)
        SDKManager.getInstance().getConfig().setPluginName("Game602");
        SzRoutes.setConfig("channel_label", "602");
        act = Robolectric.buildActivity(GameActivity.class).setup().get();
        game.activity = act;
    }

    @After
    public void tearDown() throws Exception {
        Game602SdkTest.waitForReplies();
        game.stop();
    }

    /**
     * getDeclaredField sees only fields declared on c itself, and a missing name throws. The null
     * receiver works because every field set here is static.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The 602 permission page answers; its result comes back through the game's activity and SysaRiaSDK. */
    private void answerPermissions() throws Exception {
        // Polls until the activity has started something for a result; the get call below then
        // consumes that entry.
        waitFor(() -> shadowOf(act).peekNextStartedActivityForResult() != null);
        Intent perm = shadowOf(act).getNextStartedActivityForResult().intent;
        // The page is built from the same intent the SDK sent, so it sees the same extras. setup
        // runs it far enough to set its result code, which is handed back with no data.
        PermissionActivity page = Robolectric.buildActivity(PermissionActivity.class, perm).setup().get();
        shadowOf(act).receiveResult(perm, shadowOf(page).getResultCode(), null);
    }

    /** SZSDK's init of the configured plugin, straight to the plugin's callback. */
    private Result init() throws Exception {
        Result init = new Result();
        // Goes straight to SDKInitializer.initPluginByName, so the Result sees the plugin's own
        // code and message instead of going through the facade's callback.
        SDKInitializer.initPluginByName(act, init, "Game602");
        answerPermissions();
        waitFor(() -> init.code != null);
        return init;
    }

    private void typeLogin(String name, String password) {
        // getIntence gives the login view for this activity; both fields are filled before the
        // login button is clicked.
        LoginView view = LoginView.getIntence(act);
        Game602PluginTest.<EditText>v(view, "s602_et_account").setText(name);
        Game602PluginTest.<EditText>v(view, "s602_et_password").setText(password);
        v(view, "s602_btn_login").performClick();
    }

    private void sdkInitAndLogin() throws Exception {
        // Uses the callback from SzTesting, so success shows up as entries in game.events and the
        // logged-in user in game.user.
        SysaRiaSDK.getInstance().init(act, game.callback);
        answerPermissions();
        waitFor(() -> game.events.contains("initSuccess"));
        SysaRiaSDK.getInstance().login(act);
        typeLogin("player1", "secret1");
        waitFor(() -> game.user != null);
    }

    private Result login(String name, String password) throws Exception {
        Result login = new Result();
        // The third argument is null here, and the typed credentials decide the outcome.
        plugin.login(act, login, null);
        typeLogin(name, password);
        waitFor(() -> login.code != null);
        return login;
    }

    @Test
    public void theGamesApplicationStartsTheSdkWithThe602Plugin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof S6Application);
        // The plugin comes first in both the plugin list and the analytic plugin list.
        assertTrue(SDKManager.getInstance().getRegistry().getPlugins().get(0) instanceof Game602Plugin);
        assertTrue(SDKManager.getInstance().getRegistry().getAnalyticPlugins().get(0) instanceof Game602Plugin);
    }

    @Test
    public void initLoginAndLogoutThroughSysaRiaSdkRunOnThe602Sdk() throws Exception {
        S602Routes.addAccount("player1", "secret1");
        sdkInitAndLogin();
        // Exactly these two events, in this order, so logging in adds nothing else.
        assertEquals("[initSuccess, loginSuccess]", game.events.toString());
        // The facade records which plugin logged in under loginPluginName.
        assertEquals("Game602", SpUtils.get(act, "loginPluginName", ""));
        SysaRiaSDK.getInstance().logout(act);
        assertTrue(game.events.contains("logoutSuccess"));
        assertTrue(LoginView.getIntence(act).isShowing());
    }

    @Test
    public void rolesEventsAndPaysThroughSysaRiaSdkReachThe602RoleUploadAndPayPage() throws Exception {
        // The account is created and then passed to verify with a name and an ID number, so the
        // login uses a verified account.
        S602Routes.verify(S602Routes.addAccount("player1", "secret1"), "张三", "11010519491231002X");
        sdkInitAndLogin();
        List<Integer> actions = new ArrayList<>(); // the 602 broadcasts: 14 = role uploaded
        // Listens on the 602 SDK's own broadcast action name and collects the action extra of each
        // broadcast.
        LocalBroadcastManager.getInstance(act).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getIntExtra("action", 0));
            }
        }, new IntentFilter(ToolsBeanUtils.getIntence().getCastName()));
        SZRoleInfo role = new SZRoleInfo();
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setRoleLevel("10");
        role.setRoleServerId(3);
        SysaRiaSDK.getInstance().updateRoleInfo(false, role);
        // updateRoleInfo must end in an upload broadcast, and the last upload request carries the
        // role name.
        waitFor(() -> actions.contains(14));
        assertEquals("Hero", S602Routes.lastRequest("/role/upload").get("role_name"));
        Map<String, Object> event = new HashMap<>();
        event.put("gameServerId", "3");
        event.put("gameRoleId", "r1");
        event.put("gameRoleName", "Hero");
        event.put("levelCount", "11");
        SysaRiaSDK.getInstance().trackEvent("levelAchieved", event);
        // Waits for a second action 14 after the first; the upload it stands for must carry the
        // event's levelCount of 11 instead of the role's level 10.
        waitFor(() -> actions.lastIndexOf(14) > actions.indexOf(14));
        assertEquals("11", S602Routes.lastRequest("/role/upload").get("role_level"));

        // Three orders, each with its own cp order id. Pressing paid before the order is marked
        // fails, cancel fails with its own message, and only the third, marked paid in S602Routes
        // first, succeeds.
        String[] buttons = {"s602_btn_paid", "s602_btn_pay_cancel", "s602_btn_paid"};
        String[] expected = {"payFailed 支付失败", "payFailed 取消支付", "paid"};
        for (int i = 0; i < 3; i++) {
            Thread.sleep(2100); // SysaRiaSDK drops a pay within 2 s of the last
            game.events.clear();
            SZOrderInfo order = new SZOrderInfo();
            order.setItemId("item1");
            order.setItemName("60 gems");
            order.setItemPrice("6");
            order.setItemOrderId("cp-" + i);
            SysaRiaSDK.getInstance().pay(act, order, new SZPaymentCallback() {
                public void onPaySuccess(String id) { game.events.add("paid"); }
                public void onCreateOrderSuccess(String id) { game.events.add("created"); }
                public void onPayFailed(String id, String msg) { game.events.add("payFailed " + msg); }
            });
            // Waits until the newest dialog is the pay page, recognised by its order view, and is
            // showing.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && v(ShadowDialog.getLatestDialog(), "s602_tv_order") != null
                    && ShadowDialog.getLatestDialog().isShowing());
            Dialog page = ShadowDialog.getLatestDialog();
            TextView text = v(page, "s602_tv_order");
            // The order text fills in later, and the id after the order number label is what
            // markPaid needs.
            waitFor(() -> text.getText().toString().contains("订单号: "));
            if (i == 2) S602Routes.markPaid(text.getText().toString().split("订单号: ")[1]);
            v(page, buttons[i]).performClick();
            String want = expected[i];
            waitFor(() -> game.events.contains(want));
        }
    }

    @Test
    public void withoutA602GameIdInitFailsWithTheFacadesMessage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The meta-data key is removed from the package info Robolectric keeps, so the SDK reads
        // the manifest without it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("A602_GAME_ID");
        Result init = init();
        assertEquals(10001, (int) init.code);
        assertEquals("初始化失败", init.data);
    }

    @Test
    public void lifecycleCallsThroughSysaRiaSdkReachThe602FloatWindow() throws Exception {
        S602Routes.addAccount("player1", "secret1");
        sdkInitAndLogin();
        waitFor(() -> v(act, "s602_float_root") != null && v(act, "s602_float_root").getVisibility() == View.VISIBLE);
        SysaRiaSDK.getInstance().onPause(act);
        // Pause hides the float window, resume shows it again, and destroy removes it from the
        // activity's views.
        assertEquals(View.GONE, v(act, "s602_float_root").getVisibility());
        SysaRiaSDK.getInstance().onResume(act);
        assertEquals(View.VISIBLE, v(act, "s602_float_root").getVisibility());
        SysaRiaSDK.getInstance().onDestroy(act);
        assertEquals(null, v(act, "s602_float_root"));
    }

    @Test
    public void loginGivesThe602UidAndSessionTokenAndLogoutGives16Then17() throws Exception {
        String uid = S602Routes.addAccount("player1", "secret1");
        init();
        // Each init returns a new Result, so this checks that the second init, on an already
        // initialised SDK, calls back once.
        assertEquals(1, init().calls); // a second init answers once, and one login logs in once
        Result login = login("player1", "secret1");
        assertEquals(1, login.calls);
        assertEquals(10000, (int) login.code);
        // The login data is JSON whose uid is the account id from S602Routes and whose token is
        // the session token the 602 SDK now holds.
        JSONObject data = new JSONObject(login.data);
        assertEquals(uid, data.getString("uid"));
        assertEquals(ToolsBeanUtils.getIntence().getGameUserBean().getSession_token(), data.getString("token"));

        Result logout = new Result();
        plugin.logout(act, logout);
        assertEquals(10000, (int) logout.code);
        assertTrue(LoginView.getIntence(act).isShowing());
        // A second logout with nobody logged in gives 10001 instead.
        plugin.logout(act, logout);
        assertEquals(10001, (int) logout.code);

        // a switch of account from the 602 side (action 13) also reaches the plugin as a logout
        login("player1", "secret1");
        // The same Result is reused, so its code is cleared to make waitFor wait for the new
        // callback.
        logout.code = null;
        Game602Sdk.getIntence().switchLogin();
        waitFor(() -> logout.code != null);
        assertEquals(10000, (int) logout.code);
    }

    @Test
    public void exitBeforeInitLeavesItToTheGameAndTheExitDialogsCancelThroughSysaRiaSdkFails() throws Exception {
        Result exit = new Result();
        // Before any init, exit answers 10000 straight away.
        plugin.exit(act, exit);
        assertEquals(10000, (int) exit.code);

        SysaRiaSDK.getInstance().init(act, game.callback);
        answerPermissions();
        waitFor(() -> game.events.contains("initSuccess"));
        SysaRiaSDK.getInstance().exit(act, new SZExitCallback() {
            public void onExitSuccess() { game.events.add("exited"); }
            public void onExitFail(int code, String msg) { game.events.add("exitFail " + code); }
        });
        // After init, exit shows an AlertDialog, and its negative button must reach the exit
        // callback as a failure with code 10001.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> game.events.contains("exitFail 10001"));
    }
}
