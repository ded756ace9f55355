package com.sysaria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The 602 SDK's paths (com.a602.game602sdk.utils.UrlUtils) on the stand-in server: accounts,
 * passwords, tokens, SMS codes and real names kept in memory, answers computed from what is sent.
 * Replies are flat: {"errno":0,"msg":"",<fields>}. A test reads the code "sent" to a phone with
 * {@link #codeSentTo}, and sets a game's notice or a user's new gifts/messages itself.
 */
public class S602Routes {
    static final class Account {
        String userId, userName, password = "", mobile = "", loginToken, sessionToken, trueName, idCard;
    }

    static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    static final Map<String, String> CODES = new ConcurrentHashMap<>();
    static final Map<String, String> NOTICES = new ConcurrentHashMap<>();
    static final Map<String, Map<String, Integer>> MESSAGES = new ConcurrentHashMap<>();
    static final Map<String, Map<String, String>> LAST = new ConcurrentHashMap<>();
    /** order id → the order's fields and its "status" (unpaid until a test marks it paid). */
    static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<>();
    static final AtomicInteger IDS = new AtomicInteger(1000);
    static final Random RANDOM = new Random();

    static void register(StandInServer s) {
        ACCOUNTS.clear();
        CODES.clear();
        NOTICES.clear();
        MESSAGES.clear();
        LAST.clear();
        ORDERS.clear();
        s.route("/sdk/init", p -> {
            seen("/sdk/init", p);
            String sign = md5(p.get("gameid") + p.get("uid") + p.get("suid") + p.get("deviceId") + p.get("version") + p.get("is_first"));
            if (!sign.equals(p.get("signature"))) return error(1, "signature error");
            JsonObject data = new JsonObject();
            data.addProperty("is_float", 1);
            data.addProperty("float_location", 2);
            JsonObject r = ok();
            r.add("data", data);
            return r.toString();
        });
        s.route("/sdk/crash", p -> ok().toString());
        s.route("/sdk/exit", p -> {
            JsonObject r = ok();
            r.addProperty("msg", "确定要离开游戏吗?");
            return r.toString();
        });
        s.route("/sdk/notice", p -> {
            JsonObject r = ok();
            r.addProperty("msg", NOTICES.getOrDefault(String.valueOf(p.get("game_id")), ""));
            return r.toString();
        });
        s.route("/sdk/customer_service", p -> {
            JsonObject data = new JsonObject();
            data.addProperty("qq", "602000");
            data.addProperty("phone", "400-000-0602");
            JsonObject r = ok();
            r.add("data", data);
            return r.toString();
        });
        s.route("/sdk/float_icons", p -> {
            if (byToken(p) == null) return error(1, "登录已失效");
            JsonArray data = new JsonArray();
            for (String key : new String[]{"account", "service"}) {
                JsonObject icon = new JsonObject();
                icon.addProperty("key", key);
                data.add(icon);
            }
            JsonObject r = ok();
            r.add("data", data);
            return r.toString();
        });
        s.route("/user/code", p -> {
            String mobile = p.get("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) return error(1, "手机号格式错误");
            CODES.put(mobile, String.format("%06d", RANDOM.nextInt(1000000)));
            return ok().toString();
        });
        s.route("/user/fast_register", p -> {
            String name;
            do {
                name = "s602" + (100000 + RANDOM.nextInt(900000));
            } while (byName(name) != null);
            JsonObject r = ok();
            r.addProperty("username", name);
            r.addProperty("password", Integer.toString(10000000 + RANDOM.nextInt(90000000)));
            return r.toString();
        });
        s.route("/user/register", p -> {
            String name = p.get("user_name");
            String password = p.get("password");
            if (name == null || name.isEmpty() || password == null || password.length() < 6) return error(1, "账号或密码格式错误");
            if (byName(name) != null) return error(2044, "用户已存在");
            Account a = newAccount(name);
            a.password = password;
            JsonObject r = user(a);
            r.addProperty("user_id", a.userId);
            return r.toString();
        });
        s.route("/user/login", p -> {
            Account a = byName(p.get("mobile"));
            if (a == null) a = byMobile(p.get("mobile"));
            if (a == null || a.password.isEmpty() || !a.password.equals(p.get("password"))) return error(1001, "账号或密码错误");
            return login(a).toString();
        });
        s.route("/user/mobile_login", p -> {
            String mobile = p.get("mobile");
            if (!checkCode(mobile, p.get("code"))) return error(1002, "验证码错误");
            Account a = byMobile(mobile);
            String opt = "login";
            if (a == null) {
                a = newAccount(mobile);
                a.mobile = mobile;
                opt = "reg";
            }
            JsonObject r = login(a);
            r.addProperty("opt_type", opt);
            return r.toString();
        });
        s.route("/user/token_login", p -> {
            Account a = ACCOUNTS.get(String.valueOf(p.get("user_id")));
            if (a == null || !a.loginToken.equals(p.get("login_token"))) return error(1003, "登录已失效, 请重新登录");
            JsonObject r = login(a);
            r.remove("is_set_password"); // a token login answers the session; /user/info tells the password state
            return r.toString();
        });
        s.route("/user/info", p -> {
            Account a = byToken(p);
            if (a == null) return error(1003, "登录已失效, 请重新登录");
            JsonObject r = ok();
            r.addProperty("is_set_password", a.password.isEmpty() ? 0 : 1);
            r.addProperty("user_name", a.userName);
            r.addProperty("mobile", a.mobile);
            r.addProperty("fcm", a.idCard == null ? "1" : "0");
            r.addProperty("idcard", a.idCard == null ? "" : a.idCard.substring(0, 6) + "********" + a.idCard.substring(14));
            return r.toString();
        });
        s.route("/user/reset_password", p -> {
            Account a = byMobile(p.get("mobile"));
            if (a == null) return error(1004, "该手机号未绑定账号");
            if (!checkCode(p.get("mobile"), p.get("code"))) return error(1002, "验证码错误");
            if (p.get("new_password") == null || p.get("new_password").length() < 6) return error(1, "密码至少6位");
            a.password = p.get("new_password");
            return ok().toString();
        });
        s.route("/user/set_password", p -> {
            Account a = byToken(p);
            if (a == null) return error(1003, "登录已失效, 请重新登录");
            if (!a.password.isEmpty()) return error(1005, "已设置过密码");
            if (p.get("password") == null || p.get("password").length() < 6) return error(1, "密码至少6位");
            a.password = p.get("password");
            return ok().toString();
        });
        s.route("/user/bind_mobile", p -> {
            Account a = byToken(p);
            if (a == null) return error(1003, "登录已失效, 请重新登录");
            if (byMobile(p.get("mobile")) != null) return error(1006, "该手机号已绑定其他账号");
            if (!checkCode(p.get("mobile"), p.get("code"))) return error(1002, "验证码错误");
            a.mobile = p.get("mobile");
            return ok().toString();
        });
        s.route("/user/unbind_mobile", p -> {
            Account a = byToken(p);
            if (a == null) return error(1003, "登录已失效, 请重新登录");
            if (a.mobile.isEmpty()) return error(1007, "未绑定手机号");
            if (!checkCode(a.mobile, p.get("code"))) return error(1002, "验证码错误");
            a.mobile = "";
            return ok().toString();
        });
        s.route("/user/true_name", p -> {
            Account a = byToken(p);
            if (a == null) return error(1003, "登录已失效, 请重新登录");
            String name = p.get("true_name");
            if (name == null || name.trim().isEmpty()) return error(1, "请填写真实姓名");
            if (!validIdCard(p.get("id_card"))) return error(1008, "身份证号码无效");
            a.trueName = name;
            a.idCard = p.get("id_card").toUpperCase();
            return ok().toString();
        });
        s.route("/user/new_message", p -> {
            Account a = byToken(p);
            if (a == null) return error(1003, "登录已失效, 请重新登录");
            Map<String, Integer> news = MESSAGES.get(a.userId);
            JsonObject r = ok();
            if (news == null || news.isEmpty()) {
                r.addProperty("data", "");
            } else {
                JsonArray data = new JsonArray();
                for (Map.Entry<String, Integer> e : news.entrySet()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("key", e.getKey());
                    item.addProperty("count", e.getValue());
                    data.add(item);
                }
                r.add("data", data);
            }
            return r.toString();
        });
        s.route("/pay/order", p -> {
            Account a = byToken(p);
            if (a == null || !a.userId.equals(p.get("user_id"))) return error(1003, "登录已失效, 请重新登录");
            if (a.idCard == null) return error(1009, "请先完成实名认证");
            String amount = p.get("amount");
            if (amount == null || !amount.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(amount) <= 0) return error(1010, "金额无效");
            String orderId = "602" + System.currentTimeMillis() + ORDERS.size();
            Map<String, String> order = new ConcurrentHashMap<>(p);
            order.put("status", "unpaid");
            ORDERS.put(orderId, order);
            JsonObject r = ok();
            r.addProperty("order_id", orderId);
            r.addProperty("product_name", p.getOrDefault("product_name", ""));
            r.addProperty("amount", amount);
            return r.toString();
        });
        s.route("/pay/query", p -> {
            Map<String, String> order = ORDERS.get(String.valueOf(p.get("order_id")));
            Account a = byToken(p);
            if (order == null || a == null || !a.userId.equals(order.get("user_id"))) return error(1011, "订单不存在");
            JsonObject r = ok();
            r.addProperty("order_id", p.get("order_id"));
            r.addProperty("status", order.get("status"));
            return r.toString();
        });
        s.route("/role/upload", p -> {
            seen("/role/upload", p);
            String[] keys = {"game_id", "role_id", "role_level", "role_name", "role_time", "server_id", "server_name", "user_id"};
            StringBuilder sb = new StringBuilder();
            for (String k : keys) sb.append(p.containsKey(k) ? p.get(k) : "null");
            if (!md5(sb + "YOUR_SIGN_KEY").toUpperCase().equals(p.get("sign"))) return error(1, "sign error");
            if (!ACCOUNTS.containsKey(String.valueOf(p.get("user_id")))) return error(1, "no such user");
            return ok().toString();
        });
    }

    /** Billing stands in unpaid: only a test's own call marks an order paid. */
    public static void markPaid(String orderId) {
        ORDERS.get(orderId).put("status", "paid");
    }

    /** A test's own account (as if registered before); returns its user id. */
    public static String addAccount(String name, String password) {
        ACCOUNTS.values().removeIf(old -> old.userName.equals(name));
        Account a = newAccount(name);
        a.password = password;
        return a.userId;
    }

    /** Binds a phone to a test's account (as if bound before). */
    public static void bindMobile(String userId, String mobile) {
        ACCOUNTS.get(userId).mobile = mobile;
    }

    /** Gives a test's account a verified real name. */
    public static void verify(String userId, String trueName, String idCard) {
        ACCOUNTS.get(userId).trueName = trueName;
        ACCOUNTS.get(userId).idCard = idCard;
    }

    /** The code the stand-in "sent" by SMS to that phone, or null. */
    public static String codeSentTo(String mobile) {
        return CODES.get(mobile);
    }

    /** Sets the notice a game shows after login. */
    public static void setNotice(String gameId, String notice) {
        NOTICES.put(gameId, notice);
    }

    /** Gives a user new gifts ("libao") or messages ("xiaoxi"). */
    public static void addNews(String userId, String key, int count) {
        MESSAGES.computeIfAbsent(userId, k -> new ConcurrentHashMap<>()).put(key, count);
    }

    /** The parameters of the last request to that path (kept for /sdk/init and /role/upload). */
    public static Map<String, String> lastRequest(String path) {
        return LAST.get(path);
    }

    private static void seen(String path, Map<String, String> p) {
        LAST.put(path, p);
    }

    private static Account newAccount(String name) {
        Account a = new Account();
        a.userId = Integer.toString(IDS.incrementAndGet());
        a.userName = name;
        a.loginToken = UUID.randomUUID().toString();
        a.sessionToken = UUID.randomUUID().toString();
        ACCOUNTS.put(a.userId, a);
        return a;
    }

    private static JsonObject user(Account a) {
        JsonObject r = ok();
        r.addProperty("login_token", a.loginToken);
        r.addProperty("user_name", a.userName);
        r.addProperty("mobile", a.mobile);
        r.addProperty("session_token", a.sessionToken);
        return r;
    }

    /** A login: fresh tokens; user_id, fcm and is_set_password as numbers. */
    private static JsonObject login(Account a) {
        a.loginToken = UUID.randomUUID().toString();
        a.sessionToken = UUID.randomUUID().toString();
        JsonObject r = user(a);
        r.addProperty("user_id", Integer.parseInt(a.userId));
        r.addProperty("fcm", a.idCard == null ? 1 : 0);
        r.addProperty("is_set_password", a.password.isEmpty() ? 0 : 1);
        return r;
    }

    private static boolean checkCode(String mobile, String code) {
        return mobile != null && code != null && code.equals(CODES.get(mobile)) && CODES.remove(mobile) != null;
    }

    private static Account byName(String name) {
        for (Account a : ACCOUNTS.values()) if (a.userName.equals(name)) return a;
        return null;
    }

    private static Account byMobile(String mobile) {
        if (mobile == null || mobile.isEmpty()) return null;
        for (Account a : ACCOUNTS.values()) if (a.mobile.equals(mobile)) return a;
        return null;
    }

    private static Account byToken(Map<String, String> p) {
        for (Account a : ACCOUNTS.values()) if (a.loginToken.equals(p.get("login_token"))) return a;
        return null;
    }

    /** An 18-character resident ID number with its ISO 7064 MOD 11-2 check character. */
    static boolean validIdCard(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("errno", 0);
        r.addProperty("msg", "");
        return r;
    }

    private static String error(int errno, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("errno", errno);
        r.addProperty("msg", msg);
        return r.toString();
    }

    static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
