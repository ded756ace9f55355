/*
 * Drives the SZ user center end to end under Robolectric. Each test logs a player in through
 * SzTesting, then opens a page in one of two ways: from the login page after a logout, or from a
 * numbered float-menu entry. It types into named views, clicks named buttons, and then waits for a
 * toast, a stored preference or a request recorded by SzRoutes. Pages and views are found by
 * resource name, so a renamed layout id breaks the lookups before any assert runs. Every test gets
 * a fresh SzTesting that setUp starts and tearDown stops.
 */
package com.sysaria.sdk.external;

import static com.sysaria.sdk.external.SzTesting.await;
import static com.sysaria.sdk.external.SzTesting.click;
import static com.sysaria.sdk.external.SzTesting.text;
import static com.sysaria.sdk.external.SzTesting.type;
import static com.sysaria.sdk.external.SzTesting.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.external.dialog.FloatDragView;
import com.sysaria.sdk.external.dialog.FloatView;
import com.sysaria.sdk.external.dialog.LoadingDialog;
import com.sysaria.sdk.external.dialog.UserCenterDialog;
import com.sysaria.sdk.external.playtime.ResourceHelper;
import com.sysaria.sdk.utils.SpUtils;
import com.sysaria.stub.SzRoutes;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The SZ user center's jobs, tapped through its pages from the login page and the float menu. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    /**
     * Fresh for each test. It holds the activity, the current user, the events the game saw and
     * the server, and the tests below read all of them.
     */
    private SzTesting game;

    @Before
    public void setUp() throws Exception {
        game = new SzTesting();
        // Set before start so the game comes up with this value already in place; no test changes
        // it afterwards.
        SzRoutes.setConfig("is_popup_auth", "0");
        game.start();
    }

    @After
    public void tearDown() throws Exception {
        game.stop();
    }

    /**
     * Creates the account, inits the SDK and logs in through the login page with the password
     * secret1. It returns only once the game holds a user.
     */
    private void loggedIn(String name) throws Exception {
        game.account(name, "secret1");
        game.init();
        game.loginOnPage(name, "secret1");
        await(() -> game.user != null);
    }

    /**
     * Logs out and calls login again so the login page opens, then returns the shown
     * UserCenterDialog. game.dialog gives null when none is open, as later asserts rely on.
     */
    private UserCenterDialog loginPageAfterLogout() throws Exception {
        SysaRiaSDK.getInstance().logout(game.activity);
        Thread.sleep(1100);
        SysaRiaSDK.getInstance().login(game.activity);
        return game.dialog(UserCenterDialog.class);
    }

    private static String string(String name) {
        return ResourceHelper.getString(name);
    }

    /**
     * Polls until the newest toast has exactly this text. An earlier toast with the same text
     * would still pass if no later toast replaced it.
     */
    private static void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Gives the event the same down time and event time at the view's coordinates x and y. It then
     * idles the main looper for 20 ms so that work the view posts in reply has run before the
     * caller checks.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /** A tap on the ball itself, not on the menu beside it. */
    private static void tap(FloatView ball) {
        View button = ball.findViewById(ResourceHelper.getViewId("fl_view"));
        float x = button.getLeft() + button.getWidth() / 2f;
        float y = button.getTop() + button.getHeight() / 2f;
        // Down and up at the same point with no move between them, so the view sees a tap rather
        // than a drag.
        touch(ball, MotionEvent.ACTION_DOWN, x, y);
        touch(ball, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void forgotPasswordResetsWithTheSentCodeAndAWrongCodeShowsTheServerMessage() throws Exception {
        loggedIn("forget1");
        // Gives the account the phone number that the reset code is sent to, as the codeSentTo
        // checks below show.
        game.phone("forget1", "secret1", "13800000001");
        UserCenterDialog page = loginPageAfterLogout();
        click(page, "tv_forget_pwd");
        assertEquals("forget1", text(page, "edt_username"));
        click(page, "btn_confirm");
        // Waits for two things: the route must have recorded a code for the number, and the code
        // field must exist on the page.
        await(() -> SzRoutes.codeSentTo("13800000001") != null && view(page, "edt_code") != null);
        String code = SzRoutes.codeSentTo("13800000001");
        // Picks whichever of 111111 and 222222 differs from the code that was sent, so this first
        // try is always wrong.
        type(page, "edt_code", code.equals("111111") ? "222222" : "111111");
        type(page, "edt_password", "newpass1");
        click(page, "btn_confirm");
        // The test matches a literal server message here, not a string resource.
        awaitToast("wrong verification code");

        type(page, "edt_code", code);
        click(page, "btn_confirm");
        awaitToast(string("msg_change_pwd_success"));
        // A successful reset stores the new password under loginPassword and closes the dialog.
        assertEquals("newpass1", SpUtils.get(game.activity, "loginPassword", ""));
        assertNull(game.dialog(UserCenterDialog.class));
    }

    @Test
    public void changePasswordFromTheMenuNeedsTheOldPasswordAndTheNextLoginTheNewOne() throws Exception {
        loggedIn("change1");
        // Menu entry 2 is the page with the old, new and repeated password fields.
        UserCenterDialog page = game.menu(2);
        type(page, "edt_old_password", "wrong1");
        type(page, "edt_new_password", "newpass1");
        type(page, "edt_renew_password", "newpass1");
        click(page, "btn_confirm");
        awaitToast("wrong password");

        type(page, "edt_old_password", "secret1");
        click(page, "btn_confirm");
        awaitToast(string("msg_change_pwd_success"));
        assertEquals("newpass1", SpUtils.get(game.activity, "loginPassword", ""));

        page = loginPageAfterLogout();
        // Cleared so that the await at the end sees only the login with the new password, not the
        // one from before the logout.
        game.user = null;
        // Only the password is typed; the login still succeeds, so the page already holds the
        // username.
        type(page, "edt_password", "secret1");
        click(page, "btn_confirm");
        awaitToast("wrong password");
        type(page, "edt_password", "newpass1");
        click(page, "btn_confirm");
        await(() -> game.user != null);
    }

    @Test
    public void changePasswordWithAnotherRepeatIsNotSent() throws Exception {
        loggedIn("change2");
        UserCenterDialog page = game.menu(2);
        type(page, "edt_old_password", "secret1");
        type(page, "edt_new_password", "newpass1");
        type(page, "edt_renew_password", "newpass2");
        click(page, "btn_confirm");
        // Checked right after the click, with no wait. The mismatch is caught on the page, and the
        // absence of a loading dialog shows that no request was started.
        assertEquals(string("msg_password_is_fail"), ShadowToast.getTextOfLatestToast());
        assertNull(game.dialog(LoadingDialog.class));
    }

    @Test
    public void bindPhoneFromTheMenuThenUnbindFromTheBoundPhonePage() throws Exception {
        loggedIn("phone1");
        // Menu entry 3 shows the bind form while no phone is bound, and the bound-phone page once
        // one is.
        UserCenterDialog page = game.menu(3);
        type(page, "edt_username", "13800000002");
        click(page, "btn_send_code");
        await(() -> SzRoutes.codeSentTo("13800000002") != null);
        // On this page the verification code goes into the view named edt_password.
        type(page, "edt_password", SzRoutes.codeSentTo("13800000002"));
        click(page, "btn_confirm");
        awaitToast(string("msg_bind_phone_success"));

        page = game.menu(3);
        assertEquals("13800000002", text(page, "tv_phone"));
        click(page, "tv_unbind");
        click(page, "tv_send_code");
        await(() -> SzRoutes.codeSentTo("13800000002") != null);
        type(page, "edt_password", SzRoutes.codeSentTo("13800000002"));
        click(page, "btn_confirm");
        awaitToast(string("msg_unbind_phone_success"));
        // After the unbind, entry 3 is back to the bind form with its send-code button.
        assertNotNull(view(game.menu(3), "btn_send_code"));
    }

    @Test
    public void realNameFromTheMenuChecksItsFieldsAndTheVerifiedPageShowsWhatWasStored() throws Exception {
        loggedIn("real1");
        UserCenterDialog page = game.menu(5);
        type(page, "edt_password", "110101199001011234");
        click(page, "btn_confirm");
        // With only a card number typed, the name check fails first.
        assertEquals(string("msg_name_nil"), ShadowToast.getTextOfLatestToast());
        type(page, "edt_username", "张三");
        // This number differs from the accepted one in two digits. Its toast is read with no wait,
        // so the card check happens on the page.
        type(page, "edt_password", "110101199013011234");
        click(page, "btn_confirm");
        assertEquals(string("msg_invalid_card"), ShadowToast.getTextOfLatestToast());

        type(page, "edt_password", "110101199001011234");
        click(page, "btn_confirm");
        awaitToast(string("msg_real_auth_success"));
        page = game.menu(5);
        assertEquals("张三", text(page, "tv_name"));
        // The shown card number is compared with the identity_id recorded from the certification
        // request, not with the typed text.
        assertEquals(SzRoutes.LAST.get("/muser/certification").get("identity_id"), text(page, "tv_card_no"));
    }

    @Test
    public void customServiceLoadsTheServiceUrlAndShowsTheSdkVersion() throws Exception {
        loggedIn("kefu1");
        UserCenterDialog page = game.menu(1);
        // Idles so that the web view's load has been issued before its last loaded URL is read.
        SzTesting.idle();
        WebView web = (WebView) view(page, "web_view");
        assertEquals(game.server.baseUrl() + "/kefu", shadowOf(web).getLastLoadedUrl());
        // The label is "v" followed by the SDK's own version string.
        assertEquals("v" + SysaRiaSDK.getInstance().getSDKVersion(), text(page, "tv_version_name"));
        click(page, "fl_close");
        assertNull(game.dialog(UserCenterDialog.class));
    }

    @Test
    public void switchAccountFromTheMenuShowsTheLoginPageAndBackToGameClosesIt() throws Exception {
        loggedIn("switch1");
        // Menu entry 4's back-to-game link closes the dialog and leaves the player logged in.
        click(game.menu(4), "tv_back_game");
        assertNull(game.dialog(UserCenterDialog.class));

        game.account("switch2", "secret2");
        UserCenterDialog page = game.menu(4);
        // Confirming on entry 4 logs out first. The game gets logoutSuccess and the ball is
        // removed, and the same dialog then serves as the login page.
        click(page, "btn_confirm");
        assertTrue(game.events.contains("logoutSuccess"));
        assertNull(game.floatBall());
        type(page, "edt_username", "switch2");
        type(page, "edt_password", "secret2");
        click(page, "btn_confirm");
        // Passes only once the current user has changed to switch2.
        await(() -> "switch2".equals(game.user.getUsername()));
    }

    @Test
    public void theSavedAccountsListOnTheLoginPagePicksOneAndRemovesOne() throws Exception {
        loggedIn("saved1");
        game.account("saved2", "secret2");
        UserCenterDialog page = loginPageAfterLogout();
        // Logging in as saved2 puts a second account into the saved list.
        type(page, "edt_username", "saved2");
        type(page, "edt_password", "secret2");
        click(page, "btn_confirm");
        await(() -> "saved2".equals(game.user.getUsername()));

        page = loginPageAfterLogout();
        click(page, "fl_expand");
        ListView list = (ListView) view(page, "list_view");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // The list puts the latest login first. Picking item 1 therefore fills in saved1 with its
        // password and folds the list away.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("saved1", text(page, "edt_username"));
        assertEquals("secret1", text(page, "edt_password"));
        assertEquals(View.GONE, list.getVisibility());

        // The close button in item 0 removes saved2 both from the adapter and from the stored
        // loginUserList.
        list.getAdapter().getView(0, null, list).findViewById(ResourceHelper.getViewId("fl_close")).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(String.valueOf(SpUtils.get(game.activity, "loginUserList", "")).contains("saved2"));
    }

    @Test
    public void theFloatBallShowsAfterLoginDragsToAnEdgeAndOpensAndClosesItsMenu() throws Exception {
        game.account("ball1", "secret1");
        game.init();
        // The SDK is inited but nobody is logged in yet, so there is no ball.
        assertNull(game.floatBall());
        game.loginOnPage("ball1", "secret1");
        await(() -> game.user != null);
        FloatView ball = game.floatBall();
        FloatDragView drag = ball.getFloatDragView();
        // After three seconds with no touch, the drag view reports itself hidden.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(drag.isHidden());
        tap(ball);
        assertFalse(drag.isHidden());
        assertNull(ball.findViewById(ResourceHelper.getViewId("ll_menu_1"))); // the tap only brought it back
        // The left gap at the starting edge. The snap is expected to leave the same gap on the
        // right.
        int margin = ((FrameLayout.LayoutParams) ball.getLayoutParams()).leftMargin;

        // A drag from x 10 to 200 makes the ball snap to the right edge. For example, with a
        // parent 1080 wide, a ball 120 wide and a margin of 0, the left margin becomes 960.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 200);
        touch(ball, MotionEvent.ACTION_MOVE, 200, 220);
        touch(ball, MotionEvent.ACTION_UP, 200, 220);
        assertEquals(drag.getParentWidth() - ball.getWidth() - margin,
                ((FrameLayout.LayoutParams) ball.getLayoutParams()).leftMargin);
        // At the right edge the menu opens on the ball's left side, so fl_left is the part that
        // shows.
        assertFalse(drag.isMenuOnRight());

        tap(ball);
        // Idles 400 ms so the work posted by the tap has run before the menu is checked.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        View menuSide = ball.findViewById(ResourceHelper.getViewId("fl_left"));
        assertEquals(View.VISIBLE, menuSide.getVisibility());
        assertNotNull(ball.findViewById(ResourceHelper.getViewId("ll_menu_1")));

        tap(ball);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        // A second tap folds the menu: fl_left goes GONE and the menu items leave the view tree.
        assertEquals(View.GONE, menuSide.getVisibility());
        assertNull(ball.findViewById(ResourceHelper.getViewId("ll_menu_1")));
    }
}
