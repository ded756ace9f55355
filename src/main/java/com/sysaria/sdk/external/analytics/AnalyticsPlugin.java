/*
 * Sends each tracked event to the SZ server's visit report. init keeps the Activity, trackEvent
 * fills a UserProfile and passes it to the shared SZSDK data manager, and the reply only reaches
 * the log.
 */
package com.sysaria.sdk.external.analytics;

import android.app.Activity;

import com.sysaria.sdk.base.IAnalyticPlugin;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.model.UserProfile;

import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The SZ channel's own statistics: each tracked event goes to the server's visit report, the
 * event name as its type.
 */
public class AnalyticsPlugin implements IAnalyticPlugin {
    private Activity activity;

    @Override
    public void init(Activity activity, IPluginCallback callback) {
        this.activity = activity;
    }

    @Override
    public void exit(Activity activity, IPluginCallback callback) {
        // Nothing to close; the login plugin answers the exit.
    }

    @Override
    public void trackEvent(final String eventName, Map<String, Object> params) {
        UserProfile profile = new UserProfile();
        profile.setType(eventName);
        // init must run first, because the app id is the stored Activity's package name.
        profile.setAppId(activity.getPackageName());
        // A fresh random UUID on every call, so two events with the same name still carry
        // different request ids.
        profile.setRequestId(UUID.randomUUID().toString());
        SZSDK.getInstance().getSdkDataManager().reportVisit(profile, new INetworkListener() {
            @Override
            public void onFinished(JSONObject data) {
                // Both outcomes only go to SGameLog, which prints nothing unless debug mode is on;
                // the caller gets no result.
                SGameLog.i("trackEvent " + eventName + " sent");
            }

            @Override
            public void onError(String message) {
                SGameLog.e("trackEvent " + eventName + ": " + message);
            }
        });
    }
}
