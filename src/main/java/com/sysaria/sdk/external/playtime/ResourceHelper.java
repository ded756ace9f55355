/*
 * Looks up resources by name in the app's package through a static context, so init must run
 * before any getter.
 */
package com.sysaria.sdk.external.playtime;

import android.content.Context;

public class ResourceHelper {

	private static String packageName;
	private static Context context;

	public static void init(Context ctx) {
		// Keeping the application context means the static field does not hold on to an Activity
		// that was passed in.
		context = ctx.getApplicationContext();
		packageName = ctx.getPackageName();
	}

	public static String getString(String name) {
		return context.getString(getResourceId(name, "string"));
	}

	public static String getFormattedString(String name, Object... args) {
		return context.getString(getResourceId(name, "string"), args);
	}

	public static int getLayoutId(String name) {
		return getResourceId(name, "layout");
	}

	public static int getDrawableId(String name) {
		return getResourceId(name, "drawable");
	}

	public static int getViewId(String name) {
		return getResourceId(name, "id");
	}

	public static int getStyleId(String name) {
		return getResourceId(name, "style");
	}

	public static int getAnimId(String name) {
		return getResourceId(name, "anim");
	}

	public static int getResourceId(String name, String type) {
		// getIdentifier returns 0 for an unknown name, and getString then rejects that id with
		// Resources.NotFoundException.
		return context.getResources().getIdentifier(name, type, packageName);
	}
}
