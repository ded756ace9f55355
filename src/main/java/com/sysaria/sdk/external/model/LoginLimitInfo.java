/*
 * Reads five play-limit values from a JSON object into fields that have only getters.
 */
package com.sysaria.sdk.external.model;

import org.json.JSONObject;

/**
 * The play limits of a login reply (ONLINE_PARMAS), read under the keys below.
 */
public class LoginLimitInfo {
    private int dayTimes;
    private int limitDayTimes;
    private int isLogin;
    private String message;
    private String playTimeRange;

    /**
     * The opt readers never throw: a missing or mistyped key gives 0 for the ints and an empty
     * string for the texts. Every call overwrites all five fields, and json must not be null.
     */
    public void fromJson(JSONObject json) {
        dayTimes = json.optInt("day_times");
        limitDayTimes = json.optInt("limit_day_times");
        isLogin = json.optInt("is_login");
        message = json.optString("message");
        playTimeRange = json.optString("play_time_range");
    }

    public int getDayTimes() { return dayTimes; }
    public int getLimitDayTimes() { return limitDayTimes; }
    public int getIsLogin() { return isLogin; }
    public String getMessage() { return message; }
    /** Hours in which play is allowed, "H-H". */
    public String getPlayTimeRange() { return playTimeRange; }
}
