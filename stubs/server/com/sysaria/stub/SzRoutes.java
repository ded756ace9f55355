package com.sysaria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SZ channel's paths (com.sysaria.sdk.external.api.ApiUrls) on the stand-in server. Point the
 * URL settings at it: muserUrl = base + "/muser", mobileApiUrl = base + "/mobile_api",
 * paymentUrl = base + "/payment", bossUrl = passportUrl = base.
 * Replies are {"code":0,"message":"",data:{...}}; any other code is an error with its message.
 * Accounts, sessions, SMS codes (printed, and read with {@link #codeSentTo}), real names and
 * orders are kept in memory. Orders stay unpaid until a test calls {@link #markPaid}; the server
 * config answers from fields a test sets with {@link #setConfig}. Uploads are kept in {@link #LOGS}.
 */
public class SzRoutes {
    static final class Account {
        String uid, username, password, phone = "", realName = "", idNumber = "", openKey;
        int age;
        String playDay;
        int playTimes;
    }

    /** The id of the order the stand-in made last. */
    public static volatile String lastOrderId;

    static final class Order {
        String orderId, account, totalFee, productName;
        boolean paid;
    }

    static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    static final Map<String, String> CODES = new ConcurrentHashMap<>();
    static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    static final Map<String, JsonElement> CONFIG = new ConcurrentHashMap<>();
    /** The fields of the last request on each path, as the server read them. */
    public static final Map<String, Map<String, String>> LAST = new ConcurrentHashMap<>();
    /** Every upload to /api/logs/init, /time/online and /report/visit, with its path as "path". */
    public static final List<Map<String, String>> LOGS = new ArrayList<>();
    static final AtomicInteger IDS = new AtomicInteger(100000);
    static final Random RANDOM = new Random();

    static void register(StandInServer s) {
        ACCOUNTS.clear();
        SESSIONS.clear();
        CODES.clear();
        ORDERS.clear();
        CONFIG.clear();
        LOGS.clear();
        LAST.clear();
        setConfig("is_online", "1");
        setConfig("is_popup_auth", "1");
        setConfig("con_pay_types", "1");
        setConfig("is_auth_channel", "0");
        setConfig("channel_label", "sz");
        setConfig("kefu_url", s.baseUrl() + "/kefu");
        setConfig("alert_content", new ArrayList<String>());
        setConfig("paysort", new ArrayList<String>());

        route(s, "/wx/getTracConfig", p -> {
            JsonObject data = new JsonObject();
            data.addProperty("app_key", UUID.nameUUIDFromBytes((p.get("game_id") + "|" + p.get("package_id")).getBytes()).toString());
            data.addProperty("game_id", p.get("game_id"));
            data.addProperty("package_id", p.get("package_id"));
            for (Map.Entry<String, JsonElement> e : CONFIG.entrySet()) data.add(e.getKey(), e.getValue());
            return ok(data);
        });
        route(s, "/api/logs/init", p -> log("/api/logs/init", p));
        route(s, "/report/visit", p -> log("/report/visit", p));
        route(s, "/time/online", p -> {
            log("/time/online", p);
            Account a = ACCOUNTS.get(String.valueOf(p.get("login_account")));
            if (a == null) return error(1, "no such account");
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            String today = now.substring(0, 10);
            boolean outDay = a.playDay != null && !a.playDay.equals(today);
            a.playDay = today;
            a.playTimes = Integer.parseInt(p.get("online_times"));
            JsonObject data = new JsonObject();
            data.addProperty("service_time", now);
            data.addProperty("is_out_day", outDay ? 1 : 0);
            return ok(data);
        });

        route(s, "/muser/register", p -> {
            String name = p.get("login_account");
            if (empty(name) || empty(p.get("password"))) return error(1, "account and password are required");
            if (find(name) != null) return error(1, "account " + name + " is taken");
            Account a = new Account();
            a.uid = String.valueOf(IDS.incrementAndGet());
            a.username = name;
            a.password = p.get("password");
            ACCOUNTS.put(a.uid, a);
            JsonObject data = new JsonObject();
            data.addProperty("LOGIN_ACCOUNT", a.uid);
            return ok(data);
        });
        route(s, "/muser/login", p -> {
            Account a = find(p.get("login_account"));
            if (a == null) return error(1, "no such account");
            if (!a.password.equals(p.get("password"))) return error(1, "wrong password");
            return ok(loginData(a, true));
        });
        route(s, "/muser/other_login_v1", p -> {
            String key = p.get("channel_label") + ":" + p.get("open_id");
            if (empty(p.get("open_id")) || empty(p.get("code"))) return error(1, "open_id and code are required");
            Account a = null;
            for (Account x : ACCOUNTS.values()) if (key.equals(x.openKey)) a = x;
            boolean created = a == null;
            if (created) {
                a = new Account();
                a.uid = String.valueOf(IDS.incrementAndGet());
                a.username = key;
                a.password = UUID.randomUUID().toString();
                a.openKey = key;
                ACCOUNTS.put(a.uid, a);
            }
            JsonObject data = loginData(a, true);
            data.addProperty("IS_REGISTER", created ? 1 : 0);
            data.addProperty("message", created ? "registered" : "logged in");
            return ok(data);
        });
        route(s, "/muser/certification", p -> {
            Account a = bySession(p);
            if (a == null) return error(1, "session expired");
            int age = ageOf(p.get("identity_id"));
            if (age < 0 || empty(p.get("nick_name"))) return error(1, "invalid name or id number");
            a.realName = p.get("nick_name");
            a.idNumber = p.get("identity_id");
            a.age = age;
            return ok(loginData(a, false));
        });
        route(s, "/muser/change_password", p -> {
            Account a = find(p.get("login_account"));
            if (a == null) return error(1, "no such account");
            if (!a.password.equals(p.get("password"))) return error(1, "wrong password");
            if (empty(p.get("new_password"))) return error(1, "new password is required");
            a.password = p.get("new_password");
            return ok(new JsonObject());
        });

        route(s, "/mobile_api/sms_send", p -> {
            String refe = String.valueOf(p.get("mobile_refe"));
            String phone;
            if ("2".equals(refe)) {
                Account a = find(p.get("login_account"));
                if (a == null || a.phone.isEmpty()) return error(1, "no account has this phone");
                phone = a.phone;
            } else {
                Account a = bySession(p);
                if (a == null) return error(1, "session expired");
                phone = "0".equals(refe) ? p.get("mobile_num") : a.phone;
                if (phone == null || !phone.matches("1\\d{10}")) return error(1, "no valid phone number");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            CODES.put(phone, code);
            System.out.println("[stand-in SZ] SMS code for " + phone + ": " + code);
            return ok(new JsonObject());
        });
        route(s, "/mobile_api/sms_verify", p -> {
            String refe = String.valueOf(p.get("mobile_refe"));
            Account a = "2".equals(refe) ? find(p.get("login_account")) : bySession(p);
            if (a == null) return error(1, "2".equals(refe) ? "no such account" : "session expired");
            String phone = "0".equals(refe) ? p.get("mobile_num") : a.phone;
            String code = CODES.get(String.valueOf(phone));
            if (code == null || !code.equals(p.get("verify_code"))) return error(1, "wrong verification code");
            CODES.remove(phone);
            JsonObject data = new JsonObject();
            if ("0".equals(refe)) {
                a.phone = phone;
                data.addProperty("PHONE", phone);
            } else if ("1".equals(refe)) {
                a.phone = "";
            } else {
                if (empty(p.get("password"))) return error(1, "new password is required");
                a.password = p.get("password");
            }
            return ok(data);
        });

        route(s, "/payment/szPay/get_order_id", p -> {
            JsonObject r = newOrder(p);
            if (r.get("code").getAsInt() != 0) return r.toString();
            JsonObject data = r.getAsJsonObject("data");
            String orderId = data.get("order_id").getAsString();
            JsonObject sign = new JsonObject();
            sign.addProperty("order_id", orderId);
            sign.addProperty("total_fee", p.get("total_fee"));
            sign.addProperty("good_name", p.get("good_name"));
            data.addProperty("sz_signstr", sign.toString());
            JsonObject source = new JsonObject();
            if ("0".equals(p.get("pay_type"))) source.addProperty("url", s.baseUrl() + "/payment/link_pay?order_id=" + orderId);
            data.add("sign_source", source);
            return r.toString();
        });
        for (String path : new String[]{"/payment/szSDK/get_order_id", "/payment/uc/get_order_id", "/payment/wifi_key/get_order_id"}) {
            route(s, path, p -> {
                JsonObject r = newOrder(p);
                if (r.get("code").getAsInt() != 0) return r.toString();
                JsonObject data = r.getAsJsonObject("data");
                data.addProperty("amount", String.valueOf((int) Double.parseDouble(p.get("total_fee"))));
                data.addProperty("coin_name", "gold");
                data.addProperty("coin_rate", "10");
                return r.toString();
            });
        }
        route(s, "/payment/link_pay", p -> orderState(p));
        route(s, "/payment/szPay/sztestpay", p -> orderState(p));
        route(s, "/payment/ysdk/notify", p -> orderState(p));
    }

    /** Points the SZ URL settings (ApiUrls) at a stand-in server. */
    public static void pointApiUrls(StandInServer s) {
        com.sysaria.sdk.external.api.ApiUrls.muserUrl = s.baseUrl() + "/muser";
        com.sysaria.sdk.external.api.ApiUrls.mobileApiUrl = s.baseUrl() + "/mobile_api";
        com.sysaria.sdk.external.api.ApiUrls.paymentUrl = s.baseUrl() + "/payment";
        com.sysaria.sdk.external.api.ApiUrls.bossUrl = s.baseUrl();
        com.sysaria.sdk.external.api.ApiUrls.passportUrl = s.baseUrl();
    }

    private static void route(StandInServer s, String path, StandInServer.Route r) {
        s.route(path, p -> {
            Map<String, String> copy = new ConcurrentHashMap<>();
            for (Map.Entry<String, String> e : p.entrySet()) if (e.getValue() != null) copy.put(e.getKey(), e.getValue());
            LAST.put(path, copy);
            return r.handle(p);
        });
    }

    /** Sets a field of the server config (/wx/getTracConfig), e.g. "is_online" "0" (VIP), "paysort". */
    public static void setConfig(String key, Object value) {
        CONFIG.put(key, StandInServer.GSON.toJsonTree(value));
    }

    /** Marks an order paid, as a payment provider's notice would. */
    public static void markPaid(String orderId) {
        ORDERS.get(orderId).paid = true;
    }

    /** The SMS code last "sent" to a phone number. */
    public static String codeSentTo(String phone) {
        return CODES.get(phone);
    }

    private static String log(String path, Map<String, String> p) {
        Map<String, String> copy = new ConcurrentHashMap<>(LAST.get(path));
        copy.put("path", path);
        synchronized (LOGS) {
            LOGS.add(copy);
        }
        JsonObject data = new JsonObject();
        data.addProperty("logType", p.get("logType"));
        return ok(data);
    }

    private static JsonObject newOrder(Map<String, String> p) {
        Account a = ACCOUNTS.get(String.valueOf(p.get("login_account")));
        double fee;
        try {
            fee = Double.parseDouble(p.get("total_fee"));
        } catch (RuntimeException e) {
            fee = 0;
        }
        if (a == null) return envelope(1, "no such account", null);
        if (fee <= 0) return envelope(1, "invalid total_fee", null);
        if (!a.idNumber.isEmpty() && a.age < 18 && fee > 50) return envelope(5003, "over the pay limit for minors", null);
        Order o = new Order();
        o.orderId = "SZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + IDS.incrementAndGet();
        o.account = a.uid;
        o.totalFee = p.get("total_fee");
        o.productName = p.containsKey("good_name") ? p.get("good_name") : p.get("product_name");
        ORDERS.put(o.orderId, o);
        lastOrderId = o.orderId;
        JsonObject data = new JsonObject();
        data.addProperty("order_id", o.orderId);
        data.addProperty("total_fee", o.totalFee);
        data.addProperty("cp_order_id", p.get("cp_order_id"));
        data.addProperty("product_name", o.productName);
        return envelope(0, "", data);
    }

    private static String orderState(Map<String, String> p) {
        Order o = ORDERS.get(String.valueOf(p.get("order_id")));
        if (o == null) return error(1, "no such order");
        if (!o.paid) return error(1, "order " + o.orderId + " is not paid");
        JsonObject data = new JsonObject();
        data.addProperty("order_id", o.orderId);
        data.addProperty("total_fee", o.totalFee);
        return ok(data);
    }

    private static JsonObject loginData(Account a, boolean newSession) {
        JsonObject data = new JsonObject();
        data.addProperty("LOGIN_ACCOUNT", a.uid);
        if (newSession) {
            String session = UUID.randomUUID().toString();
            SESSIONS.put(session, a.uid);
            data.addProperty("SESSION_ID", session);
        }
        data.addProperty("PHONE", a.phone);
        data.addProperty("NICK_NAME", a.realName);
        data.addProperty("IDENTITY_ID", a.idNumber);
        data.addProperty("IS_ADULT", a.age >= 18 ? 1 : 0);
        data.addProperty("AGE", a.age);
        int limit = a.age >= 18 ? 1440 : 90;
        int played = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).equals(a.playDay) ? a.playTimes : 0;
        JsonObject limits = new JsonObject();
        limits.addProperty("day_times", played);
        limits.addProperty("limit_day_times", limit);
        limits.addProperty("is_login", 1);
        limits.addProperty("message", played >= limit ? "no play time left today" : "");
        limits.addProperty("play_time_range", "8-22");
        data.add("ONLINE_PARMAS", limits);
        data.add("alert_content", new JsonArray());
        return data;
    }

    /** Age in whole years from an 18-digit ID number's birth date (digits 7-14), or -1. */
    static int ageOf(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return -1;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
            f.setLenient(false);
            Calendar birth = Calendar.getInstance();
            birth.setTime(f.parse(id.substring(6, 14)));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            int nowDay = now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH);
            return nowDay < birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH) ? age - 1 : age;
        } catch (Exception e) {
            return -1;
        }
    }

    private static Account find(String name) {
        if (empty(name)) return null;
        for (Account a : ACCOUNTS.values()) {
            if (name.equals(a.uid) || name.equals(a.username) || name.equals(a.phone)) return a;
        }
        return null;
    }

    private static Account bySession(Map<String, String> p) {
        String uid = SESSIONS.get(String.valueOf(p.get("session_id")));
        return uid != null && uid.equals(p.get("login_account")) ? ACCOUNTS.get(uid) : null;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static JsonObject envelope(int code, String message, JsonObject data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", message);
        if (data != null) r.add("data", data);
        return r;
    }

    private static String ok(JsonObject data) {
        return envelope(0, "", data).toString();
    }

    private static String error(int code, String message) {
        return envelope(code, message, null).toString();
    }
}
