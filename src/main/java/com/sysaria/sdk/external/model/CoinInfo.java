/*
 * Carries the common request fields plus one play-time count for upload.
 */
package com.sysaria.sdk.external.model;

/** Play-time upload (GameDurationReporter). */
public class CoinInfo extends CommonParams {
    /**
     * Reads 0 until set.
     */
    private int onlineTimes;

    public int getOnlineTimes() { return onlineTimes; }
    public void setOnlineTimes(int onlineTimes) { this.onlineTimes = onlineTimes; }
}
