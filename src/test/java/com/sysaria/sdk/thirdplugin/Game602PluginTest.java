package com.sysaria.sdk.thirdplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.activity.PermissionActivity;
import com.a602.game602sdk.servers.OkhttpServer;
import com.a602.game602sdk.utils.ActivityManagerUtils;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.RealNameTimeHandler;
import com.a602.game602sdk.utils.SqlLiteUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.UrlUtils;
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
import com.sysaria.stub.StandInServer;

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
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Game602PluginApplication.class)
public class Game602PluginTest {

    /** The game's activity: hands its results to SysaRiaSDK, as a game does. */
    public static class GameActivity extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            SysaRiaSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The last result a plugin callback got. */
    static class Result implements IPluginCallback {
        Integer code;
        String data;

        @Override
        public void onFinished(int code, String data) {
            this.code = code;
            this.data = data;
        }
    }

    private StandInServer server;
    private GameActivity act;
    private Game602Plugin plugin;

    @Before
    public void setUp() throws Exception {
        // the SDKs keep their state in statics, as in one app process: each test starts a fresh one
        for (Class<?> c : new Class<?>[]{SDK602.class, Game602Sdk.class, ToolsBeanUtils.class, ActivityManagerUtils.class,
                SqlLiteUtils.class, RealNameTimeHandler.class, OkhttpServer.class, LoginView.class, HttpUtils.class,
                CommonUtils.class}) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
                    f.setAccessible(true);
                    f.set(null, f.getType() == boolean.class ? false : f.getType() == int.class ? 0 : null);
                }
            }
        }
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        server = StandInServer.start();
        UrlUtils.BASE_URL = server.baseUrl();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        // the game's Application starts the SDK (Robolectric created it before this; other tests may have
        // built another registry since)
        setStatic(SDKInitializer.class, "initialized", false);
        setStatic(SDKManager.class, "instance", null);
        RuntimeEnvironment.getApplication().onCreate();
        for (IPlugin p : SDKManager.getInstance().getRegistry().getPlugins()) {
            if (p instanceof Game602Plugin) plugin = (Game602Plugin) p;
        }
        act = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    static <T extends View> T v(Object host, String name) {
        Context c = RuntimeEnvironment.getApplication();
        int id = c.getResources().getIdentifier(name, "id", c.getPackageName());
        return host instanceof Dialog ? ((Dialog) host).findViewById(id) : ((Activity) host).findViewById(id);
    }

    /** SZSDK's init of the configured plugins; the permission page's answer comes back through SysaRiaSDK. */
    private Result init() throws Exception {
        Result init = new Result();
        SDKInitializer.initPluginByName(act, init, "Game602");
        Intent perm = shadowOf(act).getNextStartedActivityForResult().intent;
        PermissionActivity page = Robolectric.buildActivity(PermissionActivity.class, perm).setup().get();
        shadowOf(act).receiveResult(perm, shadowOf(page).getResultCode(), null);
        waitFor(() -> init.code != null);
        return init;
    }

    private Result login(String name, String password) throws Exception {
        Result login = new Result();
        plugin.login(act, login, null);
        LoginView view = LoginView.getIntence(act);
        Game602PluginTest.<EditText>v(view, "s602_et_account").setText(name);
        Game602PluginTest.<EditText>v(view, "s602_et_password").setText(password);
        v(view, "s602_btn_login").performClick();
        waitFor(() -> login.code != null);
        return login;
    }

    @Test
    public void theGamesApplicationStartsTheSdkWithThe602Plugin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof S6Application);
        assertTrue(SDKManager.getInstance().getRegistry().getPlugins().get(0) instanceof Game602Plugin);
        assertTrue(SDKManager.getInstance().getRegistry().getAnalyticPlugins().get(0) instanceof Game602Plugin);
    }

    @Test
    public void initInitialisesThePluginOnThe602InitBroadcast() throws Exception {
        Result init = init();
        assertEquals(10000, (int) init.code);
    }

    @Test
    public void withoutA602GameIdInitFailsWithTheFacadesMessage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("A602_GAME_ID");
        Result init = init();
        assertEquals(10001, (int) init.code);
        assertEquals("初始化失败", init.data);
    }

    @Test
    public void lifecycleCallsThroughSysaRiaSdkReachThe602FloatWindow() throws Exception {
        S602Routes.addAccount("player1", "secret1");
        init();
        login("player1", "secret1");
        waitFor(() -> v(act, "s602_float_root") != null && v(act, "s602_float_root").getVisibility() == View.VISIBLE);
        SysaRiaSDK.getInstance().onPause(act);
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
        Result login = login("player1", "secret1");
        assertEquals(10000, (int) login.code);
        JSONObject data = new JSONObject(login.data);
        assertEquals(uid, data.getString("uid"));
        assertEquals(ToolsBeanUtils.getIntence().getGameUserBean().getSession_token(), data.getString("token"));

        Result logout = new Result();
        plugin.logout(act, logout);
        assertEquals(10000, (int) logout.code);
        assertTrue(LoginView.getIntence(act).isShowing());
        plugin.logout(act, logout);
        assertEquals(10001, (int) logout.code);

        // a switch of account from the 602 side (action 13) also reaches the plugin as a logout
        login("player1", "secret1");
        logout.code = null;
        Game602Sdk.getIntence().SwichLogin();
        waitFor(() -> logout.code != null);
        assertEquals(10000, (int) logout.code);
    }

    @Test
    public void rolesReachThe602UploadAndPayMapsPaidCancelledAndFailed() throws Exception {
        S602Routes.verify(S602Routes.addAccount("player1", "secret1"), "张三", "11010519491231002X");
        init();
        login("player1", "secret1");
        Map<String, Object> role = new HashMap<>();
        role.put("gameServerId", "3");
        role.put("gameServerName", "S3");
        role.put("gameRoleId", "r1");
        role.put("gameRoleName", "Hero");
        role.put("levelCount", "10");
        plugin.trackEvent("enterGame", role);
        waitFor(() -> S602Routes.lastRequest("/role/upload") != null);
        assertEquals("Hero", S602Routes.lastRequest("/role/upload").get("role_name"));

        SZOrderInfo order = new SZOrderInfo();
        order.setItemName("gems60");
        order.setItemJson("{\"order_id\":\"cp1\",\"amount\":\"6\",\"coin_name\":\"gem\",\"coin_rate\":\"10\",\"product_name\":\"60 gems\"}");
        String[] buttons = {"s602_btn_paid", "s602_btn_pay_cancel", "s602_btn_paid"};
        String[] expected = {"支付失败", "取消支付", "支付成功"};
        for (int i = 0; i < 3; i++) {
            Result pay = new Result();
            plugin.pay(act, pay, order);
            Dialog page = ShadowDialog.getLatestDialog();
            TextView text = v(page, "s602_tv_order");
            waitFor(() -> text.getText().toString().contains("订单号: "));
            if (i == 2) S602Routes.markPaid(text.getText().toString().split("订单号: ")[1]);
            v(page, buttons[i]).performClick();
            waitFor(() -> pay.code != null);
            assertEquals(expected[i], pay.data);
            assertEquals(i == 2 ? 10000 : 10001, (int) pay.code);
        }
    }

    @Test
    public void exitBeforeInitLeavesItToTheGameAndTheExitDialogsCancelGives10001() throws Exception {
        Result exit = new Result();
        plugin.exit(act, exit);
        assertEquals(10000, (int) exit.code);

        init();
        exit.code = null;
        plugin.exit(act, exit);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> exit.code != null);
        assertEquals(10001, (int) exit.code);
    }
}
