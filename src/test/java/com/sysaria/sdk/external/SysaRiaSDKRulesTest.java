/*
 * Each test runs on a fresh SzTesting start against its StandInServer, so singletons and route
 * records from another test cannot leak in. @After waits for outstanding replies before the server
 * stops. Several checks depend on timing: a sleep of just over one or two seconds separates a
 * login or pay from the one before, so that it is not dropped as a repeat.
 */
package com.sysaria.sdk.external;

import static com.sysaria.sdk.external.SzTesting.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.external.dialog.LinkPayDialog;
import com.sysaria.sdk.external.dialog.LoadingDialog;
import com.sysaria.sdk.external.dialog.PayDialog;
import com.sysaria.sdk.external.dialog.UserCenterDialog;
import com.sysaria.stub.SzRoutes;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the SZ jobs rest on: SysaRiaSDK's guards and throttles, the uid switch, pay branches, retries. */
@RunWith(RobolectricTestRunner.class)
public class SysaRiaSDKRulesTest {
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
    public void callsWaitForInitAndRepeatedLoginsAndPaysAreDropped() throws Exception {
        SysaRiaSDK.getInstance().login(game.activity);
        assertNull(game.dialog(UserCenterDialog.class));
        // The pause puts more than a second between the ignored login above and the next login, so
        // that one is not dropped as a repeat.
        Thread.sleep(1100);
        game.account("rules1", "secret1");
        game.init();
        SysaRiaSDK.getInstance().login(game.activity);
        UserCenterDialog page = game.dialog(UserCenterDialog.class);
        // A login while the login page is already up must leave that same page in place, not open
        // a second one.
        SysaRiaSDK.getInstance().login(game.activity);
        assertSame(page, game.dialog(UserCenterDialog.class));

        SzTesting.type(page, "edt_username", "rules1");
        SzTesting.type(page, "edt_password", "secret1");
        SzTesting.click(page, "btn_confirm");
        await(() -> game.user != null);
        game.pay("6");
        PayDialog first = game.dialog(PayDialog.class);
        game.pay("6");
        assertSame(first, game.dialog(PayDialog.class));
    }

    @Test
    public void anotherUidFromTheChannelCountsAsALogout() throws Exception {
        game.loggedIn("rules2");
        game.events.clear();
        // Calls the channel's login callback directly with code 10000 and a uid other than the
        // logged-in one. Events were cleared first, so the result is exactly one logoutSuccess,
        // with the new uid now on the user info.
        SZSDK.getInstance().getLoginCallback().onFinished(10000, "{\"uid\":\"someone-else\",\"token\":\"t\"}");
        assertEquals("[logoutSuccess]", game.events.toString());
        assertEquals("someone-else", SysaRiaSDK.getInstance().getUserInfo().getUid());
    }

    @Test
    public void theServerConfigIsTriedThreeTimesThenInitStillAnswers() throws Exception {
        final AtomicInteger tries = new AtomicInteger();
        // The route always answers code 1, so every config fetch fails. The test expects exactly
        // three tries; game.init still sees initSuccess, and an sdkInitFail visit is reported to
        // the server.
        game.server.route("/wx/getTracConfig", p -> {
            tries.incrementAndGet();
            return "{\"code\":1,\"message\":\"down\"}";
        });
        game.init();
        assertEquals(3, tries.get());
        await(() -> SzTesting.logged("/report/visit", "type", "sdkInitFail"));
    }

    @Test
    public void aPushAccountPaysByLinkAndAConfiguredPluginCreatesItsOwnOrder() throws Exception {
        // With con_pay_types at 2, the pay goes to the link page and no pay page opens. After
        // switching to 1, turning push off and setting the plugin Game602, the pay must post its
        // own order to /payment/szSDK/get_order_id and still open no pay page.
        SzRoutes.setConfig("con_pay_types", "2");
        game.loggedIn("rules3");
        game.pay("6");
        await(() -> game.dialog(LinkPayDialog.class) != null);
        assertNull(game.dialog(PayDialog.class));

        SzRoutes.setConfig("con_pay_types", "1");
        SZSDK.getInstance().getSdkDataManager().getServerConfig().setPushEnabled(false);
        SZSDK.getInstance().getSdkBaseInfo().setPluginName("Game602");
        com.sysaria.sdk.base.model.SZRoleInfo role = new com.sysaria.sdk.base.model.SZRoleInfo();
        role.setRoleServerId(1);
        SysaRiaSDK.getInstance().updateRoleInfo(false, role);
        // The old record is removed so the await below waits for this pay's order, not an earlier
        // one. The sleep spaces this pay more than two seconds from the last.
        SzRoutes.LAST.remove("/payment/szSDK/get_order_id");
        Thread.sleep(2100);
        game.pay("6");
        await(() -> SzRoutes.LAST.get("/payment/szSDK/get_order_id") != null);
        assertNotNull(SzRoutes.LAST.get("/payment/szSDK/get_order_id").get("product_name"));
        await(() -> game.dialog(LoadingDialog.class) == null); // the order's reply is in
        assertTrue(game.dialog(PayDialog.class) == null);
        SZSDK.getInstance().getSdkBaseInfo().setPluginName("");
    }
}
