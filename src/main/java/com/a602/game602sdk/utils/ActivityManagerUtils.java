/*
 * Keeps the tracked activities as a stack with the latest added on top. currentActivity is what
 * OkhttpServer uses for its loading dialog and network-error text, and AppExit finishes every
 * tracked activity and then empties the stack.
 */
package com.a602.game602sdk.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 保存 SDK 所在的 activity
 */
public class ActivityManagerUtils {
    private static ActivityManagerUtils appManager;
    private final Stack<Activity> activities = new Stack<>();

    public static synchronized ActivityManagerUtils getAppManager() {
        if (appManager == null) {
            appManager = new ActivityManagerUtils();
        }
        return appManager;
    }

    public void addActivity(Activity activity) {
        // Removing first moves an activity that is added again to the top instead of listing it
        // twice.
        activities.remove(activity);
        activities.add(activity);
    }

    public Activity currentActivity() {
        // Null when nothing is tracked; callers must handle that.
        return activities.isEmpty() ? null : activities.lastElement();
    }

    /** Finishes every activity kept here (the given one included) and forgets them. */
    public void AppExit(Activity activity) {
        for (Activity a : activities) {
            if (!a.isFinishing()) {
                a.finish();
            }
        }
        activities.clear();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
