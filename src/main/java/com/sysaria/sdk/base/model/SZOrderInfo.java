/*
 * Carries the parameters of one purchase, which a caller fills through the setters and hands to
 * IGameSDK.pay along with a payment callback. The class holds only plain fields with getters and
 * setters, and runs no checks or conversions. It implements Serializable, and every field is a
 * String or an int, so an instance can go through Java object serialization as a whole.
 */
package com.sysaria.sdk.base.model;

import java.io.Serializable;

public class SZOrderInfo implements Serializable {

    private String itemName;

    private String itemOrderId;
    private String itemDetail;
    /**
     * The price is kept as text, so no number format or currency is enforced here; whatever string
     * is set is returned unchanged.
     */
    private String itemPrice;
    private String itemId;
    private String authCode;
    /**
     * 扩展字段，接口参数
     */
    private String extraParams;

    public String getAuthCode() {
        return authCode;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public int getGameServerId() {
        return gameServerId;
    }

    /**
     * As an int this is 0 when setGameServerId was never called, not null, so "unset" and server 0
     * cannot be told apart.
     */
    private int gameServerId;

    public String getItemDetail() {
        return itemDetail;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemJson() {
        return itemJson;
    }

    /**
     * Stored as a raw string; nothing here parses it or checks that it is valid JSON.
     */
    private String itemJson;

    public String getItemName() {
        return itemName;
    }

    public String getItemOrderId() {
        return itemOrderId;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }


    public void setGameServerId(int gameServerId) {
        this.gameServerId = gameServerId;
    }

    public void setItemDetail(String itemDetail) {
        this.itemDetail = itemDetail;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemJson(String itemJson) {
        this.itemJson = itemJson;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemOrderId(String itemOrderId) {
        this.itemOrderId = itemOrderId;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    @Override
    public String toString() {
        // Lists seven of the fields and leaves out gameServerId and itemJson, so a logged order
        // does not show those two values.
        return "SZOrderInfo{" +
                "itemName='" + itemName + '\'' +
                ", itemOrderId='" + itemOrderId + '\'' +
                ", itemDetail='" + itemDetail + '\'' +
                ", itemPrice='" + itemPrice + '\'' +
                ", itemId='" + itemId + '\'' +
                ", authCode='" + authCode + '\'' +
                ", extraParams='" + extraParams + '\'' +
                '}';
    }
}
