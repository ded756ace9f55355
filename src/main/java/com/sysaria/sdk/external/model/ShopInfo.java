package com.sysaria.sdk.external.model;

/**
 * Login and register request: the shop names carry the account, password, device id, SDK version
 * and package id that AccountApiImpl sends.
 */
public class ShopInfo extends CommonParams {
    private String shopName;
    private String shopUrl;

    public String getShopName() { return shopName; }
    public void setShopName(String shopName) { this.shopName = shopName; }
    public String getShopUrl() { return shopUrl; }
    public void setShopUrl(String shopUrl) { this.shopUrl = shopUrl; }
    public String getShopAddress() { return deviceId; }
    public void setShopAddress(String shopAddress) { this.deviceId = shopAddress; }
    public String getShopId() { return sdkVersion; }
    public void setShopId(String shopId) { this.sdkVersion = shopId; }
    /** The package id, kept where UserCenterManager.fillCommonParams puts it. */
    public int getShopLevel() { return loginType; }
    public void setShopLevel(int shopLevel) { this.loginType = shopLevel; }
}
