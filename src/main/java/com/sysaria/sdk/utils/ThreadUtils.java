/*
 * Gathers thread helpers, the IMEI lookup, a class-name helper and the input checks used by the
 * account and real-name forms. Background work runs one task at a time on a single shared worker
 * thread. runOnUiThread either runs inline on the main thread or posts to a Handler bound to the
 * main Looper. The validators are pure regex or date checks that treat null as invalid.
 */
package com.sysaria.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    /**
     * One thread serves the whole process: posted tasks run in submission order, so a slow task
     * delays every later one.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** "game602" → "Game602": the config's short name as the start of a class name. */
    public static String toClassName(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /** The IMEI where the app may read it, otherwise "". */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any Exception, including a SecurityException when the phone permission is not held,
            // is turned into "" by the catch below.
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static void post(Runnable runnable) {
        WORKER.execute(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        // Running inline on the main thread keeps the call synchronous there. From any other
        // thread the runnable is queued, and this returns before it runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /** Login: an existing account, 4-20 letters, digits or underscores. */
    public static boolean isValidLoginUsername(String username) {
        return username != null && username.matches("[A-Za-z0-9_]{4,20}");
    }

    /** A new account (register, SMS lookup): 6-20 letters, digits or underscores. */
    public static boolean isValidUsername(String username) {
        return username != null && username.matches("[A-Za-z0-9_]{6,20}");
    }

    /** 6-20 visible ASCII characters: letters, digits and symbols, no spaces. */
    public static boolean isValidPassword(String password) {
        return password != null && password.matches("[\\x21-\\x7E]{6,20}");
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** A Chinese name: 2-20 Chinese characters, with · between name parts. */
    public static boolean isValidName(String name) {
        return name != null && name.matches("[\\u4e00-\\u9fa5·]{2,20}");
    }

    /** 18 characters: 17 digits and a digit or X, with a real birth date (yyyyMMdd from the 7th) not in the future. */
    public static boolean isValidIdCard(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        // Fields are read by position: for 11010519491231002X the year is 1949, the month 12 and
        // the day 31.
        int year = Integer.parseInt(idCard.substring(6, 10));
        int month = Integer.parseInt(idCard.substring(10, 12));
        int day = Integer.parseInt(idCard.substring(12, 14));
        java.util.Calendar birth = java.util.Calendar.getInstance();
        // Non-lenient mode makes getTimeInMillis throw IllegalArgumentException for a date such as
        // month 02 day 30, instead of rolling it into March.
        birth.setLenient(false);
        birth.clear();
        birth.set(year, month - 1, day);
        try {
            // The year test runs first, so a year before 1900 returns false without computing the
            // time.
            return year >= 1900 && birth.getTimeInMillis() <= System.currentTimeMillis();
        } catch (IllegalArgumentException e) {
            // a day or month that does not exist
            return false;
        }
    }
}
