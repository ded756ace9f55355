/*
 * Carries a YSDK order notice as a standalone model that does not extend CommonParams, so it holds
 * its own package id, game id and uid.
 */
package com.sysaria.sdk.external.model;

/** YSDK order notice: PayOrderPlugin sets it, OrderServiceImpl sends it. */
public class DeviceInfo {
    private int packageId;
    /**
     * Both ids are ints here, unlike the String gameId in CommonParams.
     */
    private int gameId;
    private String uid;
    private String orderId;
    private String ysdkType;
    /**
     * Reads false until set.
     */
    private boolean recheck;

    public void setPackageId(int packageId) { this.packageId = packageId; }
    public int getPackageId() { return packageId; }
    public void setGameId(int gameId) { this.gameId = gameId; }
    public int getGameId() { return gameId; }
    public void setUid(String uid) { this.uid = uid; }
    public String getUid() { return uid; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getOrderId() { return orderId; }
    public void setYsdkType(String ysdkType) { this.ysdkType = ysdkType; }
    public String getYsdkType() { return ysdkType; }
    public void setRecheck(boolean recheck) { this.recheck = recheck; }
    public boolean isRecheck() { return recheck; }
}
