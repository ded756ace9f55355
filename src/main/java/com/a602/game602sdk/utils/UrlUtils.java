/*
 * Holds the server base address and the request paths, grouped as SDK setup and reporting, user
 * accounts, role upload and payment.
 */
package com.a602.game602sdk.utils;

/**
 * 接口地址: the paths of the 602 servers. OkhttpServer puts BASE_URL before each, so a run points
 * the SDK at its server by setting BASE_URL.
 */
public class UrlUtils {
    /**
     * Neither final nor volatile: it can be reassigned at run time, and readers see the last
     * stored value. Each path below starts with a slash and this value ends without one, so
     * joining them gives a single separator.
     */
    public static String BASE_URL = "https://sdk602.example";

    public static final String SDK_INIT_URL = "/sdk/init";
    public static final String SDK_CRASH = "/sdk/crash";
    public static final String EXIT_INFOR_URL = "/sdk/exit";
    public static final String SHOW_NOTICE = "/sdk/notice";
    public static final String GET_F_ICON_URL = "/sdk/float_icons";
    public static final String GET_CUS_SERVER_INFOR = "/sdk/customer_service";
    /**
     * Account paths: codes, registration, the three logins, user info, passwords, phone binding,
     * real name and messages.
     */
    public static final String GET_CODE_URL = "/user/code";
    public static final String FAST_REGISTER_URL = "/user/fast_register";
    public static final String REGEST_URL = "/user/register";
    public static final String PASSWORD_LOGIN_URL = "/user/login";
    public static final String MOBILE_LOGIN_URL = "/user/mobile_login";
    public static final String FAST_LOGIN_URL = "/user/token_login";
    public static final String GET_USER_INFOR_URL = "/user/info";
    public static final String RESET_PASSWORD_URL = "/user/reset_password";
    public static final String SET_PASSWORD_URL = "/user/set_password";
    public static final String BINDING_MOBILE_URL = "/user/bind_mobile";
    public static final String UNBINDING_MOBILE_URL = "/user/unbind_mobile";
    public static final String TRUE_NAME = "/user/true_name";
    public static final String GET_NEW_MESSAGE_URL = "/user/new_message";
    public static final String UP_ROLE_INFOR = "/role/upload";
    /**
     * Order creation and order status query.
     */
    public static final String PAY_ORDER_URL = "/pay/order";
    public static final String PAY_QUERY_URL = "/pay/query";
}
