/*
 * Holds the game's payment fields through setters and turns a subset of them into the string map
 * that SDK602.pay hands to Game602Sdk. The pay callback travels with the object but stays out of
 * the map.
 */
package com.ma.s602.sdk.common;

import com.ma.s602.sdk.connector.IPayCallback;

import java.util.HashMap;

/**
 * 支付参数，toMap() 给出 Game602Sdk.pay 所收的 map（PayView 读取的键）
 */
public class S6PayInfo {
    private String coinName;
    private String coinRate;
    private String extParams;
    private String payNotifyUrl;
    private int productCount;
    private String productDesc;
    private String productId;
    private String productName;
    private int productPrice;
    private String s6OrderId;
    private String serverId;
    private String serverName;
    /**
     * Read by SDK602.pay before the map is built; it never appears in toMap's output.
     */
    private IPayCallback payCallback;

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public void setCoinRate(String coinRate) {
        this.coinRate = coinRate;
    }

    public void setExtParams(String extParams) {
        this.extParams = extParams;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPrice(int productPrice) {
        this.productPrice = productPrice;
    }

    public void setS6OrderId(String s6OrderId) {
        this.s6OrderId = s6OrderId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public IPayCallback getPayCallback() {
        return payCallback;
    }

    public void setPayCallback(IPayCallback payCallback) {
        this.payCallback = payCallback;
    }

    /**
     * Each call builds a new map keyed by the 602 names: s6OrderId goes under cp_order_id,
     * extParams under ext, and productPrice is written as text, so 600 becomes the string 600.
     * coinName, coinRate, payNotifyUrl, productCount and productDesc are not put in, and an unset
     * String field is stored as a null value.
     */
    public HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("cp_order_id", s6OrderId);
        map.put("ext", extParams);
        map.put("product_id", productId);
        map.put("product_name", productName);
        map.put("amount", String.valueOf(productPrice));
        map.put("server_id", serverId);
        map.put("server_name", serverName);
        return map;
    }
}
