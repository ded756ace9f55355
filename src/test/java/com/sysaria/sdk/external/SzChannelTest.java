/*
 * Drives the SZ channel end to end as a game would, through SysaRiaSDK and SzTesting, with a
 * StandInServer answering. SzRoutes keeps the last fields sent to each path in LAST, keeps every
 * upload for logged, and takes the config values the server hands out through setConfig. The tests
 * cover init with its notice, login, a saved-account login after a restart, register, logout, the
 * pay branches, role events, real-name checks, exit and the online timer. A login or pay that
 * follows an earlier one waits just over one or two seconds first, so it is not dropped as a
 * repeat.
 */
package com.sysaria.sdk.external;

import static com.sysaria.sdk.external.SzTesting.await;
import static com.sysaria.sdk.external.SzTesting.click;
import static com.sysaria.sdk.external.SzTesting.logged;
import static com.sysaria.sdk.external.SzTesting.type;
import static com.sysaria.sdk.external.SzTesting.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.TextView;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.model.SZRoleInfo;
import com.sysaria.sdk.external.dialog.ExitDialog;
import com.sysaria.sdk.external.dialog.GameNoticeDialog;
import com.sysaria.sdk.external.dialog.GameTipDialog;
import com.sysaria.sdk.external.dialog.LinkPayDialog;
import com.sysaria.sdk.external.dialog.LoadingDialog;
import com.sysaria.sdk.external.dialog.PayDialog;
import com.sysaria.sdk.external.dialog.UserCenterDialog;
import com.sysaria.sdk.info.SDKManager;
import com.sysaria.sdk.thirdplugin.SZPayPlugin;
import com.sysaria.sdk.utils.SpUtils;
import com.sysaria.stub.SzRoutes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The SZ default channel's jobs, run through SysaRiaSDK as a game calls it. */
@RunWith(RobolectricTestRunner.class)
public class SzChannelTest {
    private SzTesting game;

    @Before
    public void setUp() throws Exception {
        game = new SzTesting();
        game.start();
    }

    @After
    public void tearDown() throws Exception {
        game.stop();
    }

    @Test
    public void initLoadsTheServerConfigTracksAndShowsTheNoticeThatLoginWaitsFor() throws Exception {
        // The notice content makes init show a GameNoticeDialog. While the notice is open, login
        // opens no login page; only after it is closed and a second has passed does login open
        // one.
        SzRoutes.setConfig("alert_content", Arrays.asList("<p>notice</p>"));
        game.init();
        await(() -> logged("/report/visit", "type", "sdkInit") && logged("/report/visit", "type", "sdkInitSuccess"));
        assertNotNull(SDKManager.getInstance().getRegistry().getPlugins().get(0));
        GameNoticeDialog notice = game.dialog(GameNoticeDialog.class);
        assertNotNull(notice);
        SysaRiaSDK.getInstance().login(game.activity);
        assertNull(game.dialog(UserCenterDialog.class));
        click(notice, "fl_close");
        Thread.sleep(1100);
        SysaRiaSDK.getInstance().login(game.activity);
        assertNotNull(game.dialog(UserCenterDialog.class));
    }

    @Test
    public void loginOnTheLoginPageThenAStartLaterLogsInWithTheSavedAccount() throws Exception {
        game.loggedIn("player1");
        // LAST holds the fields of the last request to each path, so this reads the account name
        // the login page sent.
        assertEquals(SzRoutes.LAST.get("/muser/login").get("login_account"), "player1");
        assertFalse(game.user.getUid().isEmpty());
        assertFalse(game.user.getToken().isEmpty());
        assertNotNull(game.floatBall());
        // The name is saved under loginUserName. start() below drops the singletons but keeps
        // saved values, so the next login goes through without the page and returns the same uid.
        assertEquals("player1", SpUtils.get(game.activity, "loginUserName", ""));
        String uid = game.user.getUid();

        game.user = null;
        game.events.clear();
        // The record is removed so that the check after the restart sees the login that the
        // restart makes.
        SzRoutes.LAST.remove("/muser/login");
        game.start();
        game.init();
        SysaRiaSDK.getInstance().login(game.activity);
        await(() -> game.user != null);
        assertEquals(uid, game.user.getUid());
        assertEquals("player1", SzRoutes.LAST.get("/muser/login").get("login_account"));
    }

    @Test
    public void aWrongPasswordShowsTheServerMessageAndAnEmptyFieldSendsNothing() throws Exception {
        game.account("player2", "secret1");
        game.init();
        game.loginOnPage("player2", "wrong1");
        await(() -> game.events.contains("loginFail wrong password"));
        // The server's failure message reaches both the loginFail callback and the toast.
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());

        SzRoutes.LAST.remove("/muser/login");
        UserCenterDialog page = game.dialog(UserCenterDialog.class);
        // With the password emptied, the page must show the local empty-field message and send
        // nothing. The 300 ms pause gives any stray request time to reach the server before the
        // check.
        type(page, "edt_password", "");
        click(page, "btn_confirm");
        assertEquals(com.sysaria.sdk.external.playtime.ResourceHelper.getString("msg_username_pwd_nil"),
                ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertNull(SzRoutes.LAST.get("/muser/login"));
    }

    @Test
    public void registerFromTheLoginPageLogsInAndATakenNameShowsTheServerMessage() throws Exception {
        game.account("taken1", "secret1");
        game.init();
        SysaRiaSDK.getInstance().login(game.activity);
        UserCenterDialog page = game.dialog(UserCenterDialog.class);
        // The same dialog serves for register after this click. A name the server already has
        // comes back as the server's message in a toast.
        click(page, "tv_register_user");
        type(page, "edt_username", "taken1");
        type(page, "edt_password", "secret2");
        click(page, "btn_confirm");
        await(() -> "account taken1 is taken".equals(ShadowToast.getTextOfLatestToast()));

        // Only the name changes and the earlier password stays. A successful register is then
        // followed by a login with the new name.
        type(page, "edt_username", "fresh1");
        click(page, "btn_confirm");
        await(() -> game.user != null);
        assertEquals("fresh1", SzRoutes.LAST.get("/muser/login").get("login_account"));
    }

    @Test
    public void aRegisterPageClosedWhileItsLoginRunsStillTellsTheGameAndDropsTheLoading() throws Exception {
        game.init();
        SysaRiaSDK.getInstance().login(game.activity);
        UserCenterDialog page = game.dialog(UserCenterDialog.class);
        click(page, "tv_register_user");
        type(page, "edt_username", "fresh2");
        // performClick is used rather than click, which would idle the main looper and run every
        // queued reply at once. awaitEachTask can then stop right after the register toast, while
        // the login that register started is still pending.
        view(page, "btn_confirm").performClick();
        String registered = com.sysaria.sdk.external.playtime.ResourceHelper.getString("msg_register_success");
        // The page closes as soon as the register reply is in, while the login it starts still runs.
        SzTesting.awaitEachTask(() -> registered.equals(ShadowToast.getTextOfLatestToast()));
        // Closing the page at this point checks that the running login still reaches the game and
        // that its LoadingDialog is still removed.
        page.dismissAllowingStateLoss();
        game.activity.getFragmentManager().executePendingTransactions();
        await(() -> game.user != null);
        assertEquals("fresh2", SzRoutes.LAST.get("/muser/login").get("login_account"));
        assertNull(game.dialog(LoadingDialog.class));
    }

    @Test
    public void logoutRemovesTheFloatBallAndTheNextLoginShowsTheLoginPage() throws Exception {
        game.loggedIn("player3");
        assertTrue(SysaRiaSDK.getInstance().hasLogin(game.activity));
        SysaRiaSDK.getInstance().logout(game.activity);
        assertTrue(game.events.contains("logoutSuccess"));
        assertNull(game.floatBall());
        // before is whatever UserCenterDialog is registered now; the page the next login opens
        // must be a different object.
        UserCenterDialog before = game.dialog(UserCenterDialog.class);
        Thread.sleep(1100);
        SysaRiaSDK.getInstance().login(game.activity);
        UserCenterDialog page = game.dialog(UserCenterDialog.class);
        assertNotNull(page);
        assertTrue(page != before);
    }

    @Test
    public void payOpensTheLinkPageOnTheOrdersUrlAndBackFails() throws Exception {
        SzRoutes.setConfig("paysort", Arrays.asList("0", "12"));
        game.loggedIn("payer1");
        game.events.clear();
        game.pay("6");
        PayDialog dialog = game.dialog(PayDialog.class);
        assertEquals("60 gems", ((TextView) view(dialog, "tv_item_name")).getText().toString());
        // The WeChat-pay button (fl_wx_pay) posts an order to /payment/szPay/get_order_id and
        // opens the link page, which loads /payment/link_pay. No pay callback runs while that page
        // is open.
        click(dialog, "fl_wx_pay");
        await(() -> game.dialog(LinkPayDialog.class) != null);
        String orderId = SzRoutes.LAST.get("/payment/szPay/get_order_id").get("cp_order_id");
        WebView web = (WebView) view(game.dialog(LinkPayDialog.class), "web_view");
        assertTrue(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl().contains("/payment/link_pay"));
        assertNotNull(orderId);
        assertTrue(game.events.isEmpty());

        Thread.sleep(2100);
        game.pay("6");
        // Backing out of the pay page must make payFailed the first event.
        click(game.dialog(PayDialog.class), "fl_back");
        assertTrue(game.events.get(0).startsWith("payFailed"));
    }

    @Test
    public void aServerPayChannelPaysThroughTheSzPayPluginOnlyWhenTheOrderIsMarkedPaid() throws Exception {
        SzRoutes.setConfig("paysort", Arrays.asList("0", "12"));
        game.loggedIn("payer2");
        game.events.clear();
        game.pay("6");
        // With paysort 0 and 12, the Alipay button (fl_ali_pay) posts pay_type 12. An order that
        // is not marked paid answers payFailed unpaid; after markPaid on the game's order id, the
        // same button answers paid.
        click(game.dialog(PayDialog.class), "fl_ali_pay");
        await(() -> game.events.contains("payFailed unpaid"));
        assertEquals("12", SzRoutes.LAST.get("/payment/szPay/get_order_id").get("pay_type"));

        Thread.sleep(2100);
        SZPayPlugin.markPaid(game.pay("6"));
        click(game.dialog(PayDialog.class), "fl_ali_pay");
        await(() -> game.events.contains("paid"));
    }

    @Test
    public void aTestAccountPaysOnlyWhenTheOrderIsMarkedPaidAndAMinorOverTheLimitGetsTheTip() throws Exception {
        // With is_online set to 0, the pay page offers btn_pay_success, which this test presses.
        SzRoutes.setConfig("is_online", "0");
        game.loggedIn("vip1");
        game.events.clear();
        String before = SzRoutes.lastOrderId;
        game.pay("6");
        view(game.dialog(PayDialog.class), "btn_pay_success").performClick();
        long end = System.currentTimeMillis() + 10000;
        // Polls for at most 10 s until SzRoutes.lastOrderId no longer equals the value read before
        // the pay.
        while (SzRoutes.lastOrderId == before && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The order is marked paid only now, and the single paid event shows that success waits
        // for the server's mark, not for the button.
        SzRoutes.markPaid(SzRoutes.lastOrderId);
        await(() -> !game.events.isEmpty());
        assertEquals("[paid]", game.events.toString());

        final List<Integer> cert = new ArrayList<>();
        // After this certification, a pay of 60 must open a GameTipDialog instead of paying, so
        // the events still hold only the first paid.
        game.certify("李四", "11010120100101123X", cert::add);
        await(() -> !cert.isEmpty());
        Thread.sleep(2100);
        game.pay("60");
        click(game.dialog(PayDialog.class), "btn_pay_success");
        await(() -> game.dialog(GameTipDialog.class) != null);
        assertEquals("[paid]", game.events.toString());
    }

    @Test
    public void roleEventsCertificationAndExit() throws Exception {
        game.loggedIn("role1");
        SZRoleInfo role = new SZRoleInfo();
        role.setRoleId("r9");
        role.setRoleName("hero");
        role.setRoleServerId(3);
        role.setServerName("s3");
        // Passing true uploads the role to /api/logs/init with its roleId, and trackEvent sends a
        // /report/visit of the given type.
        SysaRiaSDK.getInstance().updateRoleInfo(true, role);
        await(() -> logged("/api/logs/init", "roleId", "r9"));
        SysaRiaSDK.getInstance().trackEvent("enterGame", null);
        await(() -> logged("/report/visit", "type", "enterGame"));

        final List<Integer> cert = new ArrayList<>();
        // Before certification the answer is -1, and certification answers 0, so the list ends as
        // -1 then 0.
        SysaRiaSDK.getInstance().getCertificationInfo(cert::add);
        assertEquals(Arrays.asList(-1), cert);
        game.certify("张三", "11010120100101123X", cert::add);
        await(() -> cert.size() == 2);
        assertEquals(Integer.valueOf(0), cert.get(1));

        // Exit with a null callback still opens an ExitDialog, and tv_back_game closes it.
        SysaRiaSDK.getInstance().exit(game.activity, null);
        ExitDialog exit = game.dialog(ExitDialog.class);
        click(exit, "tv_back_game");
        assertNull(game.dialog(ExitDialog.class));
    }

    @Test
    public void theTimerReportsOnlineTimeAndAMinorPastTheAllowedTimeGetsTheTip() throws Exception {
        game.loggedIn("minor1");
        SZSDK sdk = SZSDK.getInstance();
        // setTimerTotalTime(1, 0) and 70 seconds of main-looper time, advanced by idleMainLooper
        // rather than waited out, make the timer send online_times 1 to /time/online and then show
        // the tip.
        sdk.setTimerTotalTime(1, 0);
        sdk.startTimer();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(70, java.util.concurrent.TimeUnit.SECONDS);
        await(() -> SzRoutes.LAST.get("/time/online") != null);
        assertEquals("1", SzRoutes.LAST.get("/time/online").get("online_times"));
        await(() -> game.dialog(GameTipDialog.class) != null);
    }
}
