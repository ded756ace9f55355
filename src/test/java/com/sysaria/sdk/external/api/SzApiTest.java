/*
 * Runs the SZ account, order and statistics APIs over HTTP against the test server, after the SDK
 * has been inited as a game inits it. Each test builds a model the same way the SDK's own plugins
 * build it, and passes it to an Impl with a Reply listener. It polls the Reply until it holds data
 * or an error, then compares what SzRoutes recorded for the route against the model's fields, so a
 * renamed API key shows up as a missing entry. CodeResultListener and HttpPoster are checked
 * directly for how they split replies and errors.
 */
package com.sysaria.sdk.external.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.SzTesting;
import com.sysaria.sdk.external.UserCenterManager;
import com.sysaria.sdk.external.model.PayRecord;
import com.sysaria.sdk.external.model.PromotionInfo;
import com.sysaria.sdk.external.model.ShopInfo;
import com.sysaria.sdk.utils.DeviceUtils;
import com.sysaria.stub.SzRoutes;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SZ data layer (api + model) against the stand-in server, after SysaRiaSDK.init as a game calls it. */
@RunWith(RobolectricTestRunner.class)
public class SzApiTest {

    private SzTesting sz;
    private Activity activity;
    /**
     * The SDK's init helper. The tests use it only to fill the common request fields into each
     * model.
     */
    private UserCenterManager helper;

    /**
     * Captures the single answer a call gives. Both fields are volatile because the callback may
     * run off the test thread while await polls them.
     */
    static class Reply implements INetworkListener {
        volatile JSONObject data;
        volatile String error;

        @Override
        public void onFinished(JSONObject response) {
            data = response;
        }

        @Override
        public void onError(String message) {
            error = message;
        }
    }

    /**
     * Returns as soon as either field is set; the callers then assert which one it was.
     */
    private static Reply await(Reply reply) throws Exception {
        SzTesting.await(() -> reply.data != null || reply.error != null);
        return reply;
    }

    @Before
    public void setUp() throws Exception {
        sz = new SzTesting();
        activity = sz.start();
        sz.init();
        helper = SZSDK.getInstance().getSdkInitHelper();
    }

    @After
    public void tearDown() throws Exception {
        sz.stop();
    }

    /** A login request built as AccountLoginPlugin builds it. */
    private ShopInfo loginParams(String account, String password) {
        ShopInfo info = new ShopInfo();
        helper.fillCommonParams(info);
        info.setAccount(account);
        info.setPassword(password);
        info.setDeviceId(DeviceUtils.getDeviceId(activity));
        info.setSdkVersion(SysaRiaSDK.getInstance().getSDKVersion());
        // Login carries the game id, while registerParams below carries the package id instead.
        info.setGameId(SZSDK.getInstance().getSdkBaseInfo().getGameId());
        return info;
    }

    /** A register request built as RegisterPresenter builds it. */
    private ShopInfo registerParams(String username, String password) {
        ShopInfo info = new ShopInfo();
        helper.fillCommonParams(info);
        info.setAccount(username);
        info.setPassword(password);
        info.setDeviceId(DeviceUtils.getDeviceId(activity));
        info.setSdkVersion(SysaRiaSDK.getInstance().getSDKVersion());
        info.setPackageId(SZSDK.getInstance().getSdkBaseInfo().getPackageId());
        return info;
    }

    private JSONObject registerAndLogin(String name) throws Exception {
        Reply registered = new Reply();
        // A fresh Impl for each call. Register must answer before login is sent, because login
        // needs the account to exist.
        new AccountApiImpl().register(registerParams(name, "secret1"), registered);
        assertNull(await(registered).error);
        Reply login = new Reply();
        new AccountApiImpl().login(loginParams(name, "secret1"), login);
        assertNull(await(login).error);
        // Both replies name the same LOGIN_ACCOUNT, and the order test uses that value as its uid.
        assertEquals(registered.data.getString("LOGIN_ACCOUNT"), login.data.getString("LOGIN_ACCOUNT"));
        return login.data;
    }

    @Test
    public void registerThenLoginSendsTheModelFieldsUnderTheApiKeys() throws Exception {
        JSONObject login = registerAndLogin("alice");
        assertFalse(login.getString("SESSION_ID").isEmpty());
        Map<String, String> sent = SzRoutes.LAST.get("/muser/login");
        assertEquals("alice", sent.get("login_account"));
        assertEquals("secret1", sent.get("password"));
        assertEquals(DeviceUtils.getDeviceId(activity), sent.get("device_code"));
        assertEquals(SysaRiaSDK.getInstance().getSDKVersion(), sent.get("sdk_version"));
        // loginParams sets no package id, yet the login request carries the same one that register
        // sent, so it is added while the request is built.
        String packageId = "" + SZSDK.getInstance().getSdkBaseInfo().getPackageId();
        assertEquals(packageId, sent.get("package_id"));
        assertEquals(packageId, SzRoutes.LAST.get("/muser/register").get("package_id"));
        assertEquals("alice", SzRoutes.LAST.get("/muser/register").get("login_account"));
    }

    @Test
    public void anOrderSendsTheModelFieldsUnderTheApiKeys() throws Exception {
        String uid = registerAndLogin("dave").getString("LOGIN_ACCOUNT");
        // built as PayOrderPlugin.buildPayRequest builds it
        PromotionInfo order = new PromotionInfo();
        helper.fillCommonParams(order);
        order.setItemPrice("6");
        order.setItemOrderId("cp-1");
        order.setUid(uid);
        order.setItemName("60 gems");
        order.setItemId("item1");
        order.setRoleId("r1");
        // The channel number goes out as the text 13 under pay_type.
        order.setPayChannel(13);
        Reply created = new Reply();
        new OrderServiceImpl().requestPurchaseOrder(order, created);
        // Code 0 means success. The order details sit under data and echo the item name as
        // product_name.
        assertEquals(0, await(created).data.getInt("code"));
        assertEquals("60 gems", created.data.getJSONObject("data").getString("product_name"));
        Map<String, String> sent = SzRoutes.LAST.get("/payment/szPay/get_order_id");
        assertEquals("6", sent.get("total_fee"));
        assertEquals("60 gems", sent.get("good_name"));
        assertEquals("cp-1", sent.get("cp_order_id"));
        assertEquals(uid, sent.get("login_account"));
        assertEquals("13", sent.get("pay_type"));
    }

    @Test
    public void initUploadsInstallAndInitAndTheRoleUploadCarriesTheRole() throws Exception {
        // the two uploads go out together: they may come in either order
        SzTesting.await(() -> SzTesting.logged("/api/logs/init", "logType", "active")
                && SzTesting.logged("/api/logs/init", "logType", "game_init"));
        // Picks the recorded init upload whose logType is active, the install report.
        Map<String, String> install = SzTesting.upload("/api/logs/init", "logType", "active");
        assertEquals(DeviceUtils.getOaid(), install.get("oaid"));
        // Checked as non-empty so that the equality above cannot pass with two blanks.
        assertFalse(install.get("oaid").isEmpty());

        // built as AccountLoginPlugin.buildRoleParams builds it
        PayRecord record = new PayRecord();
        helper.fillCommonParams(record);
        record.setRoleId("r9");
        record.setRoleName("Knight");
        record.setServerId("3");
        record.setServerName("S3");
        Reply reply = new Reply();
        new StatisticsApiImpl().uploadRoleInfo(record, reply);
        assertNull(await(reply).error);
        // LAST keeps only the latest request for each route. The role upload shares /api/logs/init
        // with the init uploads, so it is read right after this upload's reply.
        Map<String, String> sent = SzRoutes.LAST.get("/api/logs/init");
        assertEquals("upload_role_info", sent.get("logType"));
        assertEquals("r9", sent.get("roleId"));
        assertEquals("Knight", sent.get("roleName"));
        assertEquals("3", sent.get("gameServerId"));
        assertEquals("S3", sent.get("gameServerName"));
    }

    @Test
    public void theCommonFieldsGoOutUnderTheirOwnKeys() throws Exception {
        SzTesting.await(() -> SzTesting.logged("/api/logs/init", "logType", "active"));
        Map<String, String> install = SzTesting.upload("/api/logs/init", "logType", "active");
        assertEquals(DeviceUtils.getIpAddress(activity), install.get("ip"));
        assertEquals(DeviceUtils.getDeviceId(activity), install.get("android_id"));
        // Screen sizes are sent as the decimal text of the device values.
        assertEquals("" + DeviceUtils.getScreenWidth(activity), install.get("screen_width"));
        assertEquals("" + DeviceUtils.getScreenHeight(activity), install.get("screen_height"));
        registerAndLogin("carol");
        // The same common fields travel on login too: ip from the device, and game_id from the
        // base info.
        assertEquals(DeviceUtils.getIpAddress(activity), SzRoutes.LAST.get("/muser/login").get("ip"));
        assertEquals(SZSDK.getInstance().getSdkBaseInfo().getGameId(), SzRoutes.LAST.get("/muser/login").get("game_id"));
    }

    @Test
    public void codeResultListenerPassesDataOrTheMessageAndHttpErrorsKeepTheStatus() throws Exception {
        Reply error = new Reply();
        // A non-zero code sends only the message to onError.
        new CodeResultListener(error).onFinished(new JSONObject("{\"code\":7,\"message\":\"bad\",\"data\":{}}"));
        assertEquals("bad", error.error);
        Reply data = new Reply();
        // Code 0 passes on the inner data object, not the whole reply.
        new CodeResultListener(data).onFinished(new JSONObject("{\"code\":0,\"message\":\"\",\"data\":{\"a\":1}}"));
        assertEquals(1, data.data.getInt("a"));
        Reply noCode = new Reply();
        // With no code field, the whole object passes through as data.
        new CodeResultListener(noCode).onFinished(new JSONObject("{\"a\":2}"));
        assertEquals(2, noCode.data.getInt("a"));

        Reply http = new Reply();
        // A POST to an unknown path fails with the HTTP status at the start of the error text,
        // followed by a | separator.
        HttpPoster.getInstance().postRequest(sz.server.baseUrl() + "/nowhere", null, "{}", http);
        assertTrue(http.error, await(http).error.startsWith("404|"));
    }
}
