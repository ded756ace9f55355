package com.sysaria.sdk.external.model;

/** Play-time upload (GameDurationReporter). */
public class CoinInfo extends CommonParams {
    private int coinBalance;

    public int getCoinBalance() { return coinBalance; }
    public void setCoinBalance(int coinBalance) { this.coinBalance = coinBalance; }
}
