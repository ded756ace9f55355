/*
 * Plays the game's side for the SZ tests. It provides a StandInServer that the SDK's URLs point
 * at, one callback that records every answer as a string in events, and helpers that type into and
 * click views by their resource id names. start() must run before init() and the page helpers,
 * since it sets activity. Every waiting helper polls for up to 10 seconds while running the
 * Robolectric main looper. Both start() and stop() first wait for outstanding Volley requests, so
 * a reply cannot reach a later test.
 */
package com.sysaria.sdk.external;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.a602.game602sdk.utils.UrlUtils;
import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.callback.SZSDKCallback;
import com.sysaria.sdk.base.model.SZUserInfo;
import com.sysaria.sdk.external.dialog.FloatView;
import com.sysaria.sdk.external.playtime.GameDurationReporter;
import com.sysaria.sdk.external.playtime.ResourceHelper;
import com.sysaria.sdk.info.SDKInitializer;
import com.sysaria.sdk.info.SDKManager;
import com.sysaria.stub.StandInServer;
import com.sysaria.stub.SzRoutes;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Runs the game's part for the SZ channel tests: a fresh start of the SDK against the stand-in. */
public class SzTesting {
    public final StandInServer server;
    /**
     * A copy-on-write list, so contains and toString read a consistent snapshot even while a
     * callback adds an entry.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Set by onLoginSuccess. Tests null it and then wait for it to be set again by the next login.
     */
    public SZUserInfo user;
    public Activity activity;

    public final SZSDKCallback callback = new SZSDKCallback() {
        public void onInitSuccess() { events.add("initSuccess"); }
        public void onInitFail(int code, String msg) { events.add("initFail " + code); }
        // The user is stored before the event is recorded, so a test that sees loginSuccess also
        // sees user.
        public void onLoginSuccess(SZUserInfo info, boolean change) { user = info; events.add("loginSuccess"); }
        public void onLoginFail(int code, String msg) { events.add("loginFail " + msg); }
        public void onLogoutSuccess() { events.add("logoutSuccess"); }
        public void onLogoutFail(int code, String msg) { events.add("logoutFail"); }
    };

    /**
     * Starts the StandInServer and points both the SZ routes and UrlUtils.BASE_URL at it. This
     * must happen before start() builds the SDK.
     */
    public SzTesting() throws Exception {
        server = StandInServer.start();
        SzRoutes.pointApiUrls(server);
        UrlUtils.BASE_URL = server.baseUrl();
    }

    /**
     * A new process start, once the last one's requests are answered: the singletons are dropped and
     * the app starts again; what it saved stays.
     */
    public Activity start() throws Exception {
        // Waits first, so a reply to a request from the previous start cannot land in the
        // singletons built below.
        waitForReplies();
        // Nulls the static instance field of each class, so the next getInstance() call has
        // nothing left over from before.
        for (Class<?> c : new Class<?>[]{SysaRiaSDK.class, SZSDK.class, GameDurationReporter.class, SDKManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // The init-once flag is cleared as well, so onCreate runs its start again.
        Field initialized = SDKInitializer.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        // onCreate runs again on the same Application, whose saved preferences stay in place; this
        // is why a restart keeps a saved account.
        RuntimeEnvironment.getApplication().onCreate();
        // setup() takes the activity through create, start and resume, so dialogs can be shown on
        // it.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        return activity;
    }

    public void init() throws Exception {
        SysaRiaSDK.getInstance().init(activity, callback);
        // Returns only once initSuccess is recorded; an init that never succeeds fails the test
        // through await's assertion after 10 s.
        await(() -> events.contains("initSuccess"));
    }

    public void stop() throws Exception {
        waitForReplies();
        server.stop();
    }

    /** Waits until every SZ request has its answer run (an answer may send another): none lands in a later test. */
    private static void waitForReplies() throws Exception {
        await(() -> {
            // Counts before and after running the main looper. A reply run by idle may send a new
            // request, so both counts must be zero.
            boolean none = unanswered() == 0;
            idle();
            return none && unanswered() == 0;
        });
    }

    /** The SZ requests not yet answered: Volley's queue lists them to a filter, which cancels none. */
    private static int unanswered() throws Exception {
        Class<?> type = Class.forName("com.sysaria.sdk.external.api.HttpRequester");
        Field instance = type.getDeclaredField("instance");
        Field queue = type.getDeclaredField("volleyQueue");
        instance.setAccessible(true);
        queue.setAccessible(true);
        Object requester = instance.get(null);
        // Before the first request there may be no requester; then nothing is outstanding and the
        // count stays 0.
        RequestQueue requests = requester == null ? null : (RequestQueue) queue.get(requester);
        // A one-element array, so the filter lambda can change the count.
        int[] count = {0};
        if (requests != null) {
            requests.cancelAll(request -> {
                count[0]++;
                return false;
            });
        }
        return count[0];
    }

    /** Whether the stand-in got an upload to path with key set to value. */
    public static boolean logged(String path, String key, String value) {
        return upload(path, key, value) != null;
    }

    /** The first upload the stand-in got to path with key set to value, or null. */
    public static Map<String, String> upload(String path, String key, String value) {
        // Holds the lock on LOGS while scanning, so an entry added meanwhile cannot disturb the
        // loop.
        synchronized (SzRoutes.LOGS) {
            for (Map<String, String> entry : SzRoutes.LOGS) {
                // value is the receiver of equals, so an entry without key never matches.
                if (path.equals(entry.get("path")) && value.equals(entry.get(key))) {
                    return entry;
                }
            }
        }
        return null;
    }

    public static void idle() {
        // Runs every main-looper task that is due now, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void await(Callable<Boolean> done) throws Exception {
        // Polls every 10 ms for at most 10 s, idling the main looper between checks. The closing
        // idle and check turn a timeout into an assertion failure with a message.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        idle();
        assertTrue("nothing within 10 s", done.call());
    }

    /** Like await, but runs the main looper's tasks one at a time, so done sees the state between two replies. */
    public static void awaitEachTask(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            // Runs one queued task at a time and sleeps only when the queue is empty, so no
            // further task runs once done is true. Unlike await, there is no closing idle.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertTrue("nothing within 10 s", done.call());
    }

    /** An account made on the stand-in, as the register page would. */
    public void account(String name, String password) throws Exception {
        // Name and password go into the JSON as they are, without escaping, so they must hold no
        // quotes or backslashes.
        post("/muser/register", "{\"login_account\":\"" + name + "\",\"password\":\"" + password + "\"}");
    }

    /** Posts JSON to the stand-in; the reply's data. */
    private JsonObject post(String path, String json) throws Exception {
        // setDoOutput makes this a POST, and getInputStream throws an IOException on an HTTP error
        // status.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JsonObject reply = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            // A reply without data gives an empty object rather than null.
            return reply.has("data") ? reply.getAsJsonObject("data") : new JsonObject();
        }
    }

    /** Binds a phone to an account on the stand-in, as the bind page would. */
    public void phone(String name, String password, String phone) throws Exception {
        // Logs in first to get the LOGIN_ACCOUNT and SESSION_ID that the phone calls need. It then
        // sends a code to the phone and verifies it with the code SzRoutes recorded for that
        // number.
        JsonObject login = post("/muser/login", "{\"login_account\":\"" + name + "\",\"password\":\"" + password + "\"}");
        String session = "\"login_account\":\"" + login.get("LOGIN_ACCOUNT").getAsString() + "\",\"session_id\":\""
                + login.get("SESSION_ID").getAsString() + "\",\"mobile_refe\":\"0\",\"mobile_num\":\"" + phone + "\"";
        post("/mobile_api/sms_send", "{" + session + "}");
        post("/mobile_api/sms_verify", "{" + session + ",\"verify_code\":\"" + SzRoutes.codeSentTo(phone) + "\"}");
    }

    /** The float ball on the activity's decor view, or null. */
    public FloatView floatBall() {
        // Only direct children of the decor view are searched, and the first FloatView found is
        // returned.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof FloatView) {
                return (FloatView) decor.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the float menu, taps item 1-5, lets the menu fold away; the page it opened. */
    public com.sysaria.sdk.external.dialog.UserCenterDialog menu(int item) {
        FloatView ball = floatBall();
        // If the drag view reports hidden, one extra click comes first, before the click that
        // opens the menu.
        if (ball.getFloatDragView().isHidden()) {
            ball.performClick();
        }
        ball.performClick();
        ball.findViewById(ResourceHelper.getViewId("ll_menu_" + item)).performClick();
        // Moves the main-looper clock 400 ms forward so the menu finishes folding before the page
        // is looked up.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        return dialog(com.sysaria.sdk.external.dialog.UserCenterDialog.class);
    }

    public static String text(DialogFragment dialog, String idName) {
        return ((TextView) view(dialog, idName)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    public <T extends DialogFragment> T dialog(Class<T> type) {
        // Idles first so pending fragment transactions and posted shows take effect. The tag
        // looked up is the class's simple name, so a dialog shown under another tag is not found.
        idle();
        return (T) activity.getFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    public static View view(DialogFragment dialog, String idName) {
        // Searches the dialog's own window, not the activity's, using the id resolved from the
        // name; the dialog must be showing.
        return dialog.getDialog().getWindow().getDecorView().findViewById(ResourceHelper.getViewId(idName));
    }

    /**
     * Sets the text without idling; nothing posted runs until a later click or await.
     */
    public static void type(DialogFragment dialog, String idName, String text) {
        ((TextView) view(dialog, idName)).setText(text);
    }

    public static void click(DialogFragment dialog, String idName) {
        // Idles after the click so the tasks the click posted run before the test goes on.
        view(dialog, idName).performClick();
        idle();
    }

    /** An account made on the stand-in, then logged in on the login page after init. */
    public void loggedIn(String name) throws Exception {
        // Every account made here has the password secret1.
        account(name, "secret1");
        init();
        loginOnPage(name, "secret1");
        await(() -> user != null);
    }

    /** The game's pay call; each answer lands in events. Gives the game's order id. */
    public String pay(String price) {
        com.sysaria.sdk.base.model.SZOrderInfo order = new com.sysaria.sdk.base.model.SZOrderInfo();
        order.setItemId("item1");
        order.setItemName("60 gems");
        order.setItemPrice(price);
        // nanoTime gives each call a different game order id, so repeated pays can be told apart
        // in SzRoutes and by markPaid.
        order.setItemOrderId("cp-" + System.nanoTime());
        SysaRiaSDK.getInstance().pay(activity, order, new com.sysaria.sdk.base.callback.SZPaymentCallback() {
            // Each pay answer becomes one event: paid, created, or payFailed followed by its
            // message.
            public void onPaySuccess(String id) { events.add("paid"); }
            public void onCreateOrderSuccess(String id) { events.add("created"); }
            public void onPayFailed(String id, String msg) { events.add("payFailed " + msg); }
        });
        return order.getItemOrderId();
    }

    /** Real-name authentication on its page, as requestCertification opens it. */
    public void certify(String name, String idNumber, com.sysaria.sdk.base.callback.SZCertInfoCallback answer) {
        // The answer goes to the given callback. The same page fields that take a username and
        // password take the name and id number here.
        SysaRiaSDK.getInstance().requestCertification(answer);
        com.sysaria.sdk.external.dialog.UserCenterDialog page = dialog(com.sysaria.sdk.external.dialog.UserCenterDialog.class);
        type(page, "edt_username", name);
        type(page, "edt_password", idNumber);
        click(page, "btn_confirm");
    }

    /** Logs in on the login page as a user would. */
    public void loginOnPage(String name, String password) throws Exception {
        // Expects login to open a UserCenterDialog at once; if the call is dropped or the user
        // logs in without the page, page is null and typing into it fails.
        SysaRiaSDK.getInstance().login(activity);
        com.sysaria.sdk.external.dialog.UserCenterDialog page = dialog(com.sysaria.sdk.external.dialog.UserCenterDialog.class);
        type(page, "edt_username", name);
        type(page, "edt_password", password);
        click(page, "btn_confirm");
    }
}
