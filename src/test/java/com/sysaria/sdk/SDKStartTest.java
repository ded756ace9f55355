/*
 * Checks how the SDK starts from its JSON config. It covers the default SDK, game id and channel
 * that start reads, how the plugin names and class paths are built and pruned, the package-id
 * fallback, the sandbox flag, a start whose config asset cannot be read, and query-string parsing.
 * Tests that use the shared SDKManager first reset its static instance and SDKInitializer's
 * initialized flag through reflection, because both outlive a single test in the same JVM.
 * configOf uses its own SDKManager rather than getInstance().
 */
package com.sysaria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.sysaria.h5game.util.JSONUtils;
import com.sysaria.sdk.base.callback.SZSDKCallback;
import com.sysaria.sdk.base.model.SZUserInfo;
import com.sysaria.sdk.info.SDKConfig;
import com.sysaria.sdk.info.SDKInitializer;
import com.sysaria.sdk.info.SDKManager;
import com.sysaria.sdk.plugin.PluginRegistry;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKStartTest {

    /**
     * Writes a static field by name, private or not. The tests use it to null a singleton or clear
     * an init-once flag before starting again.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Builds a separate SDKManager over the given JSON and returns its config. The tests that call
     * it never go through getInstance().
     */
    private static SDKConfig configOf(String json) throws Exception {
        SDKManager manager = new SDKManager();
        manager.init(RuntimeEnvironment.getApplication(), new JSONObject(json));
        return manager.getConfig();
    }

    @Test
    public void appStartReadsTheConfigAssetIntoTheRegistry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SysaRiaSDKApplication);
        // Both statics are cleared so that onCreate below runs the start path again, instead of
        // meeting the state an earlier test left.
        setStatic(SDKManager.class, "instance", null);
        setStatic(SDKInitializer.class, "initialized", false);
        app.onCreate();
        SDKConfig config = SDKManager.getInstance().getConfig();
        assertEquals("com.sysaria.sdk.external.SZSDK", config.getDefaultSdk());
        assertEquals("12", config.getGameId());
        assertEquals("sz", config.getChannel());
        assertEquals("", config.getPluginName());
        PluginRegistry registry = SDKManager.getInstance().getRegistry();
        // Names and class paths keep the order they were listed in. Each path is the package, a
        // dot, the name and Plugin. For example, Game602 becomes
        // com.sysaria.sdk.thirdplugin.Game602Plugin.
        assertEquals(Arrays.asList("Game602", "SZPay"), registry.getNames());
        assertEquals(Arrays.asList("com.sysaria.sdk.thirdplugin.Game602Plugin", "com.sysaria.sdk.thirdplugin.SZPayPlugin"),
                registry.getClassPaths());
        assertEquals(2, registry.getPlugins().size());
    }

    @Test
    public void aPluginClassNotInTheBuildIsDroppedFromBothLists() throws Exception {
        setStatic(SDKManager.class, "instance", null);
        setStatic(SDKInitializer.class, "initialized", false);
        Context context = RuntimeEnvironment.getApplication();
        // With the package com.sysaria.sdk.test, the name fake maps to
        // com.sysaria.sdk.test.FakePlugin. The name missing maps by the same rule to a class the
        // assertions expect to be gone from both lists.
        SDKManager.getInstance().init(context, new JSONObject("{\"sdkSupportPackageName\":\"com.sysaria.sdk.test\","
                + "\"sdkLoginSupport\":\"missing,fake\",\"sdkPaySupport\":\"fake\",\"sdkAnalyticSupport\":\"fake\"}"));
        SDKInitializer.init((Application) context);
        PluginRegistry registry = SDKManager.getInstance().getRegistry();
        // The registry was read into a local before this reset, so the assertions below check the
        // first start's lists, not the ones the second start builds.
        setStatic(SDKManager.class, "instance", null);
        setStatic(SDKInitializer.class, "initialized", false);
        SDKInitializer.init((Application) context);
        assertEquals(Arrays.asList("fake"), registry.getNames());
        assertEquals(Arrays.asList("com.sysaria.sdk.test.FakePlugin"), registry.getClassPaths());
        assertEquals(1, registry.getPlugins().size());
        // the pay list keeps a plugin that reports channel info and is listed as a pay plugin
        assertEquals(1, registry.getPayPlugins().size());
        assertEquals(1, registry.getAnalyticPlugins().size());
        // The one plugin kept must be the FakePlugin instance itself, with its created flag set.
        assertTrue(((com.sysaria.sdk.test.FakePlugin) registry.getPlugins().get(0)).created);
    }

    @Test
    public void packageIdFallsBackToTheGameIdAndNamesAreRegisteredOnce() throws Exception {
        // No packageId is given here, and the expected 12000000 is what the test name calls the
        // game-id fallback. When packageId is given, as 77 below, that value is used. An empty
        // packageChannel still leaves the channel as sz.
        SDKConfig config = configOf("{\"sdkSupportPackageName\":\"p\",\"sdkLoginSupport\":\"a,b\","
                + "\"sdkPaySupport\":\"b\",\"sdkAnalyticSupport\":\"a\",\"packageChannel\":\"\"}");
        assertEquals(12000000, config.getPackageId());
        assertEquals("sz", config.getChannel());
        assertEquals(77, configOf("{\"packageId\":77}").getPackageId());
        SDKManager manager = new SDKManager();
        manager.init(RuntimeEnvironment.getApplication(), new JSONObject("{\"sdkSupportPackageName\":\"p\","
                + "\"sdkLoginSupport\":\"a,b\",\"sdkPaySupport\":\"b\",\"sdkAnalyticSupport\":\"a\"}"));
        // a is listed for login and analytics, and b for login and pay. Yet each name appears
        // once, in first-seen order, with the paths p.APlugin and p.BPlugin.
        assertEquals(Arrays.asList("a", "b"), manager.getRegistry().getNames());
        assertEquals(Arrays.asList("p.APlugin", "p.BPlugin"), manager.getRegistry().getClassPaths());
        // Only BPlugin is expected here, the one name that sdkPaySupport also lists.
        assertEquals(Arrays.asList("BPlugin"), manager.getRegistry().getSimpleNames());
    }

    @Test
    public void sandboxIsOnWhenTheConfigSaysSo() throws Exception {
        // Only an explicit sdkSandBox of true turns the sandbox on; an empty object leaves it off.
        assertTrue(configOf("{\"sdkSandBox\":true}").isSandbox());
        assertFalse(configOf("{}").isSandbox());
    }

    @Test
    public void withoutItsConfigTheAppStillStartsAndEveryInitIsAnswered() throws Exception {
        setStatic(SDKManager.class, "instance", null);
        setStatic(SDKInitializer.class, "initialized", false);
        setStatic(SysaRiaSDK.class, "instance", null);
        // getAssets throws, so the config asset cannot be read. The test passes only if
        // SDKInitializer.init does not let that exception out.
        SDKInitializer.init(new Application() {
            @Override
            public AssetManager getAssets() {
                throw new IllegalStateException("no SysaRiaSDKConfig.txt");
            }
        });
        final List<String> events = new ArrayList<>();
        SZSDKCallback callback = new SZSDKCallback() {
            public void onInitSuccess() { events.add("initSuccess"); }
            public void onInitFail(int code, String msg) { events.add("initFail " + code); }
            public void onLoginSuccess(SZUserInfo info, boolean change) { }
            public void onLoginFail(int code, String msg) { }
            public void onLogoutSuccess() { }
            public void onLogoutFail(int code, String msg) { }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Init is called twice, and each call must answer the callback with initFail 10001 rather
        // than being dropped. onResume must add no event, so the list ends with exactly two
        // entries.
        SysaRiaSDK.getInstance().init(activity, callback);
        SysaRiaSDK.getInstance().init(activity, callback);
        SysaRiaSDK.getInstance().onResume(activity);
        assertEquals(Arrays.asList("initFail 10001", "initFail 10001"), events);
    }

    @Test
    public void aQueryValueKeepsItsEqualsSignsAndIsDecoded() throws Exception {
        // The token keeps its trailing equals signs, so a pair is split only at its first one, and
        // %26 in a value is decoded to &. The pair with an empty value and the bare flag are left
        // out, which is why the length is 2.
        JSONObject params = JSONUtils.parseHttpParams("https://h5.example/play?token=YWJjZA==&name=a%26b&empty=&flag");
        assertEquals("YWJjZA==", params.getString("token"));
        assertEquals("a&b", params.getString("name"));
        assertEquals(2, params.length());
    }
}
