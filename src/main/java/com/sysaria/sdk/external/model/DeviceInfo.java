package com.sysaria.sdk.external.model;

/**
 * YSDK order notice: PayOrderPlugin sets it by order names, OrderServiceImpl reads it by the
 * getters below; each setter and getter pair shares one field.
 */
public class DeviceInfo {
    private int packageId;
    private int gameId;
    private String uid;
    private String orderId;
    private String ysdkType;
    private boolean recheck;

    public void setPackageId(int packageId) { this.packageId = packageId; }
    public int getScreenWidth() { return packageId; }
    public void setGameId(int gameId) { this.gameId = gameId; }
    public int getScreenHeight() { return gameId; }
    public void setUid(String uid) { this.uid = uid; }
    public String getDeviceModel() { return uid; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getDeviceBrand() { return orderId; }
    public void setYsdkType(String ysdkType) { this.ysdkType = ysdkType; }
    public String getSerialNumber() { return ysdkType; }
    public void setRecheck(boolean recheck) { this.recheck = recheck; }
    public boolean isRooted() { return recheck; }
}
