/*
 * Drives the Game602Sdk facade end to end under Robolectric, against a StandInServer whose routes
 * S602Routes seeds and records. Each test begins with reset, which clears the SDK's static state.
 * start then registers a HostActivity and a Recorder, runs init and feeds the permission page's
 * result back. Assertions watch the broadcast action codes the Recorder collects, toasts, dialogs,
 * views found by resource name, the saved-account database and the requests the server saw.
 * Replies arrive on OkHttp threads and are handled on the main looper, so waitFor and
 * waitForReplies pump that looper until a condition holds.
 */
package com.a602.game602sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.a602.game602sdk.activity.PermissionActivity;
import com.a602.game602sdk.activity.SetRealNameActivity;
import com.a602.game602sdk.bean.RoleInfo;
import com.a602.game602sdk.bean.UserInforBean;
import com.a602.game602sdk.brodcast.Game602BrocastReceiver;
import com.a602.game602sdk.db.DbTableNameUtils;
import com.a602.game602sdk.enumtion.GameOrientation;
import com.a602.game602sdk.servers.OkhttpServer;
import com.a602.game602sdk.utils.ActivityManagerUtils;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.MD5Util;
import com.a602.game602sdk.utils.RealNameTimeHandler;
import com.a602.game602sdk.utils.SharedPreferencesUtils;
import com.a602.game602sdk.utils.SqlLiteUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.UrlUtils;
import com.a602.game602sdk.view.LoginView;
import com.a602.game602sdk.view.PayView;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.sysaria.stub.S602Routes;
import com.sysaria.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A plain Application runs instead of any the manifest declares, so the SDK is set up only by what
 * the tests call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Game602SdkTest {

    /** The game's activity: hands its results to the SDK, as the facade does. */
    public static class HostActivity extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Passing the result on is what lets start() deliver the permission page's result to
            // the SDK through receiveResult.
            Game602Sdk.getIntence().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Records only the int extra "action" of each broadcast, -1 when absent, in arrival order.
     * Tests check for a code with contains, and for a repeat with lastIndexOf against indexOf.
     */
    static class Recorder extends Game602BrocastReceiver {
        final List<Integer> actions = new ArrayList<>();

        @Override
        public void onReceive(Context context, Intent intent) {
            actions.add(intent.getIntExtra("action", -1));
        }
    }

    /**
     * A new server per test, started in setUp and stopped in tearDown once all replies have run.
     */
    private StandInServer server;
    private Recorder rec;
    private final Game602Sdk sdk() {
        return Game602Sdk.getIntence();
    }

    @Before
    public void setUp() throws Exception {
        // Statics are cleared first, so the previous test's SDK state and receivers are gone
        // before this test's server URL is set.
        reset();
        server = StandInServer.start();
        UrlUtils.BASE_URL = server.baseUrl();
        // Granted before start, so the SDK's permission checks find them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
    }

    @After
    public void tearDown() throws Exception {
        // Waiting before stop keeps a pending reply from running against a stopped server.
        waitForReplies();
        server.stop();
    }

    /** Waits until every 602 request has its answer run (an answer may send another): none lands in a later test. */
    public static void waitForReplies() throws Exception {
        // The OkHttpClient is read by reflection from the OkhttpServer instance. Null means no
        // request was made since the last reset, so there is nothing to wait for.
        Field client = OkhttpServer.class.getDeclaredField("client");
        client.setAccessible(true);
        OkHttpClient http = (OkHttpClient) client.get(OkhttpServer.getIntence());
        if (http == null) return;
        Dispatcher calls = http.dispatcher();
        waitFor(() -> {
            // Counts are checked before and after idling the main looper, because a reply handled
            // during the idle may enqueue a new request; only zero on both sides ends the wait.
            boolean none = calls.runningCallsCount() + calls.queuedCallsCount() == 0;
            shadowOf(Looper.getMainLooper()).idle();
            return none && calls.runningCallsCount() + calls.queuedCallsCount() == 0;
        });
    }

    /**
     * The SDK keeps its state in statics, as in one app process: each test starts a fresh process,
     * once the last one's requests are answered.
     */
    public static void reset() throws Exception {
        waitForReplies();
        // Every static, non-final field of these classes is set to false, 0 or null according to
        // its type, so nothing held in their statics carries over; final statics are left as they
        // are.
        for (Class<?> c : new Class<?>[]{Game602Sdk.class, ToolsBeanUtils.class, ActivityManagerUtils.class,
                SqlLiteUtils.class, RealNameTimeHandler.class, OkhttpServer.class, LoginView.class,
                HttpUtils.class, CommonUtils.class}) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
                    f.setAccessible(true);
                    f.set(null, f.getType() == boolean.class ? false : f.getType() == int.class ? 0 : null);
                }
            }
        }
        // LocalBroadcastManager's singleton is cleared too, so receivers registered by the
        // previous test's Recorder no longer receive broadcasts.
        Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null);
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of idling the main looper and sleeping 10 ms, about 10 seconds,
        // before the final check fails the test with "timed out".
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    static void setMeta(String key, String value) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Edits the meta-data that Robolectric's package manager returns for this app. Values go
        // in as Strings and null removes the key, so the next SDK read sees the change.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        if (value == null) meta.remove(key); else meta.putString(key, value);
    }

    /** register + initSdk as the game calls them; the permission page answers, its result comes back. */
    private HostActivity start() throws Exception {
        // setup() takes the activity through create, start and resume, so it can start other
        // activities and receive results.
        HostActivity act = Robolectric.buildActivity(HostActivity.class).setup().get();
        rec = new Recorder();
        sdk().register(act, rec);
        sdk().initSdk(GameOrientation.AUTO);
        // initSdk is expected to open PermissionActivity for a result. The page is built from that
        // intent, and its result code is handed back to the host as the system would.
        Intent perm = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(PermissionActivity.class.getName(), perm.getComponent().getClassName());
        PermissionActivity page = Robolectric.buildActivity(PermissionActivity.class, perm).setup().get();
        shadowOf(act).receiveResult(perm, shadowOf(page).getResultCode(), null);
        // Init ends by broadcasting 1 or 2; each test checks which one itself.
        waitFor(() -> rec.actions.contains(1) || rec.actions.contains(2));
        return act;
    }

    /** A view of a dialog or an activity, by its resource name. */
    public static <T extends View> T v(Object host, String name) {
        Context c = RuntimeEnvironment.getApplication();
        // Returns null when no view with that id is attached, which lets tests assert that a view
        // is absent.
        int id = c.getResources().getIdentifier(name, "id", c.getPackageName());
        return host instanceof Dialog ? ((Dialog) host).findViewById(id) : ((Activity) host).findViewById(id);
    }

    private void loginWith(HostActivity act, String name, String password) {
        // Fills both fields and clicks without waiting; callers wait for the outcome themselves.
        LoginView view = LoginView.getIntence(act);
        Game602SdkTest.<EditText>v(view, "s602_et_account").setText(name);
        Game602SdkTest.<EditText>v(view, "s602_et_password").setText(password);
        v(view, "s602_btn_login").performClick();
    }

    private void loggedIn(HostActivity act, String name, String password) throws Exception {
        sdk().login(true);
        loginWith(act, name, password);
        waitFor(() -> rec.actions.contains(3));
    }

    /** Waits until a dialog other than the loading one shows, and gives it. */
    static AlertDialog shownAlert(Dialog notThis) throws Exception {
        // ProgressDialog is excluded because it extends AlertDialog and would otherwise match the
        // loading spinner. notThis lets a caller wait past a dialog that is still the latest.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog() != notThis && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String toast() {
        // Idling first lets a toast posted to the main looper appear before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void initUploadsTheDeviceStatisticsAndBroadcasts1() throws Exception {
        HostActivity act = start();
        assertEquals(1, (int) rec.actions.get(0));
        waitFor(() -> "0".equals(SharedPreferencesUtils.getString(act, "is_first")));
        Map<String, String> sent = S602Routes.lastRequest("/sdk/init");
        assertEquals("602", sent.get("gameid"));
        assertEquals("1", sent.get("is_first"));
        String[] oaid = new String[1]; // the device's OAID, as the MSA SDK answers it
        // Asking MdidSdkHelper directly gives whatever OAID it yields in this environment, and the
        // init request must have carried that value.
        MdidSdkHelper.InitSdk(act, false, (supported, supplier) -> oaid[0] = supplier.getOAID());
        assertEquals(oaid[0], sent.get("oaid"));
        assertEquals(2, CommonUtils.FLOAT_VIEW_LOCATION);
    }

    @Test
    public void withoutGameAppIdInitBroadcasts2AndEveryCallAsksForInit() throws Exception {
        // Removing A602_GAME_ID makes init broadcast 2. After that, login only shows a toast, and
        // the login view stays hidden.
        setMeta("A602_GAME_ID", null);
        start();
        assertEquals(2, (int) rec.actions.get(0));
        sdk().login(true);
        assertEquals("请先初始化", toast());
        assertFalse(LoginView.getIntence(ActivityManagerUtils.getAppManager().currentActivity()).isShowing());
    }

    @Test
    public void channelSplitsIntoUidAndSuid() throws Exception {
        // Each row holds the channel meta-data, the expected uid and the expected suid. Parts
        // split on #, a third part is ignored, a missing side becomes "", and an empty channel
        // gives a default uid.
        String[][] cases = {{"abc#def#ghi", "abc", "def"}, {"#def", "", "def"}, {"abc#", "abc", ""}, {"", "668wan", ""}};
        for (String[] c : cases) {
            // Each case needs a fresh start, because the channel is set before init runs; the
            // server stays the same across cases.
            reset();
            setMeta("A602_CHANNEL", c[0]);
            start();
            assertEquals(c[1], ToolsBeanUtils.getIntence().getStatistic().getUid());
            assertEquals(c[2], ToolsBeanUtils.getIntence().getStatistic().getSuid());
        }
    }

    @Test
    public void accountAndPasswordLogInAndTheAccountIsSaved() throws Exception {
        S602Routes.addAccount("player1", "secret1");
        HostActivity act = start();
        sdk().login(true);
        assertTrue(LoginView.getIntence(act).isShowing());
        loginWith(act, "player1", "secret1");
        waitFor(() -> rec.actions.contains(3));
        assertFalse(LoginView.getIntence(act).isShowing());
        // The saved row keeps the password exactly as typed, and its user id matches the SDK's
        // logged-in user.
        UserInforBean saved = SqlLiteUtils.getIntence().queryAll(act).get(0);
        assertEquals("player1", saved.getUser_name());
        assertEquals("secret1", saved.getPassword());
        assertEquals(saved.getUser_id(), sdk().getUserInfor().getUser_id());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        S602Routes.addAccount("player1", "secret1");
        HostActivity act = start();
        sdk().login(true);
        loginWith(act, "player1", "wrong!");
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(rec.actions.contains(3));
        assertTrue(LoginView.getIntence(act).isShowing());
    }

    @Test
    public void aSavedAccountsUserIdTypedAsItsPasswordDoesNotLogIn() throws Exception {
        // addAccount returns the new account's user id. Typing it as the password must fail, so
        // only the first login's 3 is ever broadcast.
        String uid = S602Routes.addAccount("player1", "secret1");
        HostActivity act = start();
        loggedIn(act, "player1", "secret1");
        sdk().loginOut();
        loginWith(act, "player1", uid);
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rec.actions.stream().filter(a -> a == 3).count());
    }

    @Test
    public void aSavedAccountLoggingInAgainKeepsItsSavedPasswordAndPhone() throws Exception {
        S602Routes.bindMobile(S602Routes.addAccount("player1", "secret1"), "13800000004");
        HostActivity act = start();
        loggedIn(act, "player1", "secret1");
        sdk().loginOut();
        loginWith(act, "player1", "secret1");
        // A second 3 after the first shows that the repeated login is done.
        waitFor(() -> rec.actions.lastIndexOf(3) > rec.actions.indexOf(3));
        assertEquals("secret1", SqlLiteUtils.getIntence().queryAll(act).get(0).getPassword());
        // The phone number is read straight from the s602_user table, to check that logging in
        // again does not blank the saved column.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(act.getDatabasePath("s602_user.db").getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            assertEquals("13800000004", DatabaseUtils.stringForQuery(db, "SELECT " + DbTableNameUtils.USER_TELE_NUMBER + " FROM s602_user", null));
        }
    }

    @Test
    public void aSavedAccountWhoseTokenWasReplacedLogsInWithItsTypedPassword() throws Exception {
        S602Routes.addAccount("player1", "secret1");
        HostActivity act = start();
        loggedIn(act, "player1", "secret1");
        sdk().loginOut();
        // The account logs in on another device: the server gives it a new token.
        try (Response other = new OkHttpClient().newCall(new Request.Builder().url(UrlUtils.BASE_URL + "/user/login")
                .post(new FormBody.Builder().add("mobile", "player1").add("password", "secret1").build()).build()).execute()) {
            // This login went through a separate OkHttpClient, so waitForReplies never counts it;
            // its reply must hold a login_token.
            assertTrue(other.body().string().contains("login_token"));
        }
        loginWith(act, "player1", "secret1");
        waitFor(() -> rec.actions.lastIndexOf(3) > rec.actions.indexOf(3));
        assertEquals("secret1", SqlLiteUtils.getIntence().queryAll(act).get(0).getPassword());
    }

    @Test
    public void aRandomAccountRegistersAndLogsIn() throws Exception {
        HostActivity act = start();
        sdk().login(true);
        LoginView view = LoginView.getIntence(act);
        EditText name = v(view, "s602_et_account");
        // The random button fills the account field once its reply arrives, and register then uses
        // that name.
        v(view, "s602_btn_random").performClick();
        waitFor(() -> name.getText().length() > 0);
        v(view, "s602_btn_register").performClick();
        waitFor(() -> rec.actions.contains(3));
        assertEquals(name.getText().toString(), SqlLiteUtils.getIntence().queryAll(act).get(0).getUser_name());
        // the same name again: the server's "user exists" (2044) keeps the view open
        view.show();
        v(view, "s602_btn_register").performClick();
        waitFor(() -> "用户已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(view.isShowing());
    }

    @Test
    public void theNextStartLogsTheSavedAccountInWithoutTheView() throws Exception {
        S602Routes.addAccount("player1", "secret1");
        HostActivity act = start();
        sdk().login(true);
        loginWith(act, "player1", "secret1");
        // Waits for the autoLogin preference to read "yes" before the restart below relies on it.
        waitFor(() -> "yes".equals(SharedPreferencesUtils.getString(act, "autoLogin")));
        // onDestroy plus reset act as a process restart: statics are cleared, but the database and
        // SharedPreferences survive, so the next login(true) finds the saved account.
        sdk().onDestroy();
        reset();
        HostActivity next = start();
        sdk().login(true);
        waitFor(() -> rec.actions.contains(3));
        assertFalse(LoginView.getIntence(next).isShowing());
        assertEquals("player1", sdk().getUserInfor().getUser_name());
        // Logging in again must not add a second row for the same name.
        assertEquals(1, SqlLiteUtils.getIntence().queryCount(next, DbTableNameUtils.USER_NAME, "player1"));
    }

    @Test
    public void logoutAndSwitchAccountShowTheLoginViewAgain() throws Exception {
        S602Routes.addAccount("player1", "secret1");
        HostActivity act = start();
        sdk().login(true);
        loginWith(act, "player1", "secret1");
        waitFor(() -> rec.actions.contains(3));
        // Logging out reopens the login view at once, and role uploads are refused with a toast
        // until the next login.
        sdk().loginOut();
        assertTrue(LoginView.getIntence(act).isShowing());
        sdk().upRoleInfor(new RoleInfo());
        assertEquals("请先登录", toast());
        loginWith(act, "player1", "secret1");
        waitFor(() -> rec.actions.lastIndexOf(3) > rec.actions.indexOf(3));
        // Switching account broadcasts 13 and shows the login view again.
        sdk().switchLogin();
        waitFor(() -> rec.actions.contains(13));
        assertTrue(LoginView.getIntence(act).isShowing());
    }

    @Test
    public void theRoleUploadIsSignedAndAccepted() throws Exception {
        S602Routes.addAccount("player1", "secret1");
        HostActivity act = start();
        sdk().login(true);
        loginWith(act, "player1", "secret1");
        waitFor(() -> rec.actions.contains(3));
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleLevel("10");
        role.setRoleName("Hero");
        role.setRoleTime("1700000000");
        role.setServerId("s1");
        role.setServerName("One");
        sdk().upRoleInfor(role);
        waitFor(() -> rec.actions.contains(14));
        Map<String, String> sent = S602Routes.lastRequest("/role/upload");
        assertEquals("Hero", sent.get("role_name"));
        assertEquals("1700000000", sent.get("role_time"));
        // The expected sign is the uppercase MD5 of these values joined with no separators:
        // game_id, role id, level, name, time, server id, server name, user_id and the fixed key
        // text.
        String signed = sent.get("game_id") + "r110Hero1700000000s1One" + sent.get("user_id") + "YOUR_SIGN_KEY";
        assertEquals(MD5Util.MD5(signed).toUpperCase(), sent.get("sign"));
    }

    @Test
    public void exitShowsTheServersExitDialogAndTheRequestLockHoldsUntilTheReply() throws Exception {
        start();
        // A second call made while the first request is pending adds no dialog. A third call after
        // the reply brings a second one, counted among shown alerts that are not the loading
        // ProgressDialog.
        sdk().exit();
        sdk().exit();
        AlertDialog dialog = shownAlert(null);
        assertEquals("确定要离开游戏吗?", shadowOf(dialog).getMessage().toString());
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && !(d instanceof ProgressDialog)).count());
        sdk().exit();
        waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && !(d instanceof ProgressDialog)).count() == 2);
    }

    @Test
    public void savedAccountsAreOneRowPerNameNewestFirst() {
        // Works on the saved-account store directly. The name "a'1" contains an apostrophe, so
        // queries by name must escape or bind it, and a user id inserted as int 7 comes back as
        // "7".
        Context app = RuntimeEnvironment.getApplication();
        SqlLiteUtils db = SqlLiteUtils.getIntence();
        for (String name : new String[]{"a'1", "b"}) {
            ContentValues v = new ContentValues();
            v.put(DbTableNameUtils.USER_NAME, name);
            v.put(DbTableNameUtils.USER_ID, 7);
            db.insert(app, v);
        }
        assertEquals("b", db.queryAll(app).get(0).getUser_name());
        assertEquals("7", db.query(app, DbTableNameUtils.USER_NAME, "a'1").get(0).getUser_id());
        // delete reports the one row it removed, which leaves only "b".
        assertEquals(1, db.delete(app, DbTableNameUtils.USER_NAME, "a'1"));
        assertEquals(0, db.queryCount(app, DbTableNameUtils.USER_NAME, "a'1"));
        assertEquals(1, db.queryAll(app).size());
    }

    /**
     * Enters the phone number, requests a code and types in the code the server recorded for that
     * number. The page must have s602_et_phone, s602_tv_get_code and s602_et_code.
     */
    private void getCode(Dialog view, String phone) throws Exception {
        Game602SdkTest.<EditText>v(view, "s602_et_phone").setText(phone);
        TextView button = v(view, "s602_tv_get_code");
        if (!button.isClickable()) { // a code was sent on this page: its countdown runs out first, as a player waits
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        }
        button.performClick();
        waitFor(() -> S602Routes.codeSentTo(phone) != null && !button.isClickable()); // the reply turns the button off
        Game602SdkTest.<EditText>v(view, "s602_et_code").setText(S602Routes.codeSentTo(phone));
    }

    private void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toast record means the next wait for the same text sees only a new toast.
        ShadowToast.reset();
    }

    @Test
    public void aNewPhoneLogsInWithTheCodeTheStandInSent() throws Exception {
        HostActivity act = start();
        sdk().login(true);
        LoginView view = LoginView.getIntence(act);
        TextView button = v(view, "s602_tv_get_code");
        getCode(view, "13800000001");
        // After a send the button shows a 60-second countdown. Advancing the main looper 61
        // seconds restores its label and makes it clickable again.
        assertEquals("重新获取(60)", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isClickable());
        String code = S602Routes.codeSentTo("13800000001");
        // The wrong code is chosen to always differ from the real one: 111111 when the server sent
        // 000000, otherwise 000000.
        Game602SdkTest.<EditText>v(view, "s602_et_code").setText("000000".equals(code) ? "111111" : "000000");
        v(view, "s602_btn_phone_login").performClick();
        waitForToast("验证码错误");
        Game602SdkTest.<EditText>v(view, "s602_et_code").setText(code);
        v(view, "s602_btn_phone_login").performClick();
        waitFor(() -> rec.actions.contains(3));
        // A phone login saves the phone number as the account name.
        assertEquals("13800000001", SqlLiteUtils.getIntence().queryAll(act).get(0).getUser_name());
    }

    @Test
    public void theFloatMenusAccountPageSetsAPasswordMovesThePhoneAndResetsThePassword() throws Exception {
        HostActivity act = start();
        sdk().login(true);
        LoginView login = LoginView.getIntence(act);
        getCode(login, "13800000002");
        v(login, "s602_btn_phone_login").performClick();
        waitFor(() -> rec.actions.contains(3));
        // After login, the test waits until the float window is attached and visible before
        // clicking its icon.
        waitFor(() -> v(act, "s602_float_root") != null && v(act, "s602_float_root").getVisibility() == View.VISIBLE);
        v(act, "s602_float_icon").performClick();
        // Menu item 0 opens the account page as the newest dialog. Its steps run in order: set a
        // password, unbind the logged-in phone, bind a new one, then reset the password with a
        // code sent to the new phone.
        shadowOf(shownAlert(null)).clickOnItem(0);
        Dialog page = ShadowDialog.getLatestDialog();
        Game602SdkTest.<EditText>v(page, "s602_et_password").setText("first1");
        v(page, "s602_btn_set_password").performClick();
        waitForToast("操作成功");
        getCode(page, "13800000002");
        v(page, "s602_btn_unbind").performClick();
        waitForToast("操作成功");
        // After unbinding, the logged-in user's mobile reads "" rather than the old number.
        assertEquals("", ToolsBeanUtils.getIntence().getGameUserBean().getMobile());
        getCode(page, "13900000003");
        v(page, "s602_btn_bind").performClick();
        waitForToast("操作成功");
        getCode(page, "13900000003");
        Game602SdkTest.<EditText>v(page, "s602_et_password").setText("second2");
        v(page, "s602_btn_reset").performClick();
        waitForToast("操作成功");
        // The reset password replaces the one saved for the account.
        assertEquals("second2", SqlLiteUtils.getIntence().queryAll(act).get(0).getPassword());
    }

    @Test
    public void realNameFormVerifiesTheAccountAndRestartAsksAgainUntilThen() throws Exception {
        S602Routes.addAccount("player1", "secret1");
        HostActivity act = start();
        loggedIn(act, "player1", "secret1");
        // With an unverified login, onRestart is expected to start the real-name form.
        sdk().onRestart();
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent form = shadowOf(act).getNextStartedActivity();
        SetRealNameActivity page = Robolectric.buildActivity(SetRealNameActivity.class, form).setup().get();
        Game602SdkTest.<EditText>v(page, "s602_et_true_name").setText("张三");
        // The two ID numbers differ only in their last character: the first must be refused with a
        // toast, and the second accepted.
        Game602SdkTest.<EditText>v(page, "s602_et_id_card").setText("110105194912310021");
        v(page, "s602_btn_submit").performClick();
        waitForToast("身份证号码无效");
        Game602SdkTest.<EditText>v(page, "s602_et_id_card").setText("11010519491231002X");
        v(page, "s602_btn_submit").performClick();
        waitFor(() -> rec.actions.contains(15));
        assertTrue(page.isFinishing());
        assertTrue(RealNameTimeHandler.getIntence().isRealName());
        ShadowToast.reset();
        // Asking for verification again only shows a toast and broadcasts a second 15.
        sdk().callRealNameVerify();
        waitForToast("您已实名认证");
        waitFor(() -> rec.actions.stream().filter(a -> a == 15).count() == 2);
    }

    @Test
    public void theNoticeComesFirstThenTheFloatWindowWithItsRedDotAndCustomerService() throws Exception {
        // Server data is seeded before start: news for the account, which lights the red dot, and
        // a notice for game 602.
        S602Routes.addNews(S602Routes.addAccount("player1", "secret1"), "libao", 2);
        S602Routes.setNotice("602", "维护公告");
        HostActivity act = start();
        loggedIn(act, "player1", "secret1");
        AlertDialog notice = shownAlert(null);
        assertEquals("维护公告", shadowOf(notice).getMessage().toString());
        // While the notice is showing, the float window is not attached; dismissing the notice
        // adds the window.
        assertNull(v(act, "s602_float_root"));
        notice.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, v(act, "s602_float_root").getVisibility());
        waitFor(() -> v(act, "s602_float_red_dot").getVisibility() == View.VISIBLE); // once the news reply is in
        v(act, "s602_float_icon").performClick();
        // Passing the dismissed notice makes the wait return the newer menu dialog, and opening
        // the menu hides the red dot.
        AlertDialog menu = shownAlert(notice);
        assertEquals(View.GONE, v(act, "s602_float_red_dot").getVisibility());
        // Item 1 opens a message dialog that carries the expected contact text.
        shadowOf(menu).clickOnItem(1);
        assertTrue(shadowOf(shownAlert(menu)).getMessage().toString().contains("客服QQ: 602000"));
        // The float window follows the lifecycle calls: pause and stop hide it, resume shows it,
        // and destroy removes it.
        sdk().onPause();
        assertEquals(View.GONE, v(act, "s602_float_root").getVisibility());
        sdk().onResume();
        assertEquals(View.VISIBLE, v(act, "s602_float_root").getVisibility());
        sdk().onStop();
        assertEquals(View.GONE, v(act, "s602_float_root").getVisibility());
        sdk().onDestroy();
        assertNull(v(act, "s602_float_root"));
    }

    @Test
    public void payFailsAndAsksForARealNameFirstThenReachesThePayPage() throws Exception {
        // unverified1 is not verified at the server, unlike the account in the next test.
        S602Routes.addAccount("unverified1", "secret1");
        HostActivity act = start();
        loggedIn(act, "unverified1", "secret1");
        // Drains every activity started during login, so the next one examined is the one pay
        // starts.
        while (shadowOf(act).getNextStartedActivity() != null) {
            // only what pay starts is looked at
        }
        // Paying while unverified broadcasts 18, shows a toast and opens the real-name form. After
        // verifying, the same call shows PayView, whose order text gains an order number once the
        // server replies.
        sdk().pay(new HashMap<>());
        waitFor(() -> rec.actions.contains(18));
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent form = shadowOf(act).getNextStartedActivity();
        assertEquals(SetRealNameActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("支付前请先完成实名认证", ShadowToast.getTextOfLatestToast());
        SetRealNameActivity page = Robolectric.buildActivity(SetRealNameActivity.class, form).setup().get();
        Game602SdkTest.<EditText>v(page, "s602_et_true_name").setText("张三");
        Game602SdkTest.<EditText>v(page, "s602_et_id_card").setText("11010519491231002X");
        v(page, "s602_btn_submit").performClick();
        waitFor(() -> rec.actions.contains(15));
        HashMap<String, String> order = new HashMap<>();
        order.put("product_name", "60 gems");
        order.put("amount", "6");
        sdk().pay(order);
        Dialog payPage = ShadowDialog.getLatestDialog();
        assertTrue(payPage instanceof PayView && payPage.isShowing());
        TextView text = v(payPage, "s602_tv_order");
        waitFor(() -> text.getText().toString().contains("订单号: "));
    }

    @Test
    public void thePayPageReportsFailedCancelledAndPaid() throws Exception {
        // Verifying at the server before start lets pay open PayView straight away.
        S602Routes.verify(S602Routes.addAccount("player1", "secret1"), "张三", "11010519491231002X");
        HostActivity act = start();
        loggedIn(act, "player1", "secret1");
        HashMap<String, String> order = new HashMap<>();
        order.put("product_name", "60 gems");
        order.put("amount", "6");
        // On each pass, 18 comes from clicking paid on an unpaid order, 17 from cancel, and 16
        // from clicking paid after the server marks the order paid; every path closes the page.
        for (int action : new int[]{18, 17, 16}) {
            sdk().pay(order);
            Dialog page = ShadowDialog.getLatestDialog();
            TextView text = v(page, "s602_tv_order");
            waitFor(() -> text.getText().toString().contains("订单号: "));
            assertTrue(text.getText().toString().startsWith("60 gems ¥6"));
            // The order number is the text after the order-number label, and the server marks that
            // order paid.
            if (action == 16) S602Routes.markPaid(text.getText().toString().split("订单号: ")[1]);
            v(page, action == 17 ? "s602_btn_pay_cancel" : "s602_btn_paid").performClick();
            waitFor(() -> rec.actions.contains(action));
            assertFalse(page.isShowing());
        }
    }
}
