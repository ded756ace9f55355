/*
 * Implements the pay, analytic and application plugin interfaces with empty bodies, so one class
 * can fill every registry role. Only onCreate keeps state, by setting created. isSupportPay always
 * answers true, and getPayChannelInfo returns a new SZPayChannelInfo on each call.
 */
package com.sysaria.sdk.test;

import android.app.Activity;
import android.app.Application;

import com.sysaria.sdk.base.IAnalyticPlugin;
import com.sysaria.sdk.base.IApplication;
import com.sysaria.sdk.base.IPayPlugin;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZOrderInfo;
import com.sysaria.sdk.base.model.SZPayChannelInfo;

import java.util.Map;

/** A plugin the registry tests create by name. */
public class FakePlugin implements IPayPlugin, IAnalyticPlugin, IApplication {
    /**
     * True once onCreate has run, so a test can tell the application hook was called.
     */
    public boolean created;

    public void onCreate(Application application) { created = true; }
    public void init(Activity activity, IPluginCallback callback) { }
    public void exit(Activity activity, IPluginCallback callback) { }
    public void pay(Activity activity, IPluginCallback callback, SZOrderInfo orderInfo) { }
    public SZPayChannelInfo getPayChannelInfo() { return new SZPayChannelInfo(); }
    public boolean isSupportPay(Activity activity) { return true; }
    public void trackEvent(String eventName, Map<String, Object> params) { }
}
