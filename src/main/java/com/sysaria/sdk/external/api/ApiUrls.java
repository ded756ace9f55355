/*
 * Holds the base addresses that request code joins with endpoint paths; the fields are public,
 * static and not final, so any code can point them elsewhere at runtime.
 */
package com.sysaria.sdk.external.api;

public class ApiUrls {
    public static String muserUrl       = "https://account.example/muser";
    public static String mobileApiUrl   = "https://account.example/mobile_api";
    public static String paymentUrl     = "https://billing.example/payment";
    public static String bossUrl        = "https://admin.example";
    public static String passportUrl    = "https://account.example";
}
