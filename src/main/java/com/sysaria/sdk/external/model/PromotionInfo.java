package com.sysaria.sdk.external.model;

/**
 * Order request: PayOrderPlugin sets it by item and role names, OrderServiceImpl reads it by the
 * getters below; each setter and getter pair shares one field.
 */
public class PromotionInfo extends CommonParams {
    private String itemPrice;
    private int gameServerId;
    private int gameIdValue;
    private String itemName;
    private String itemId;
    private String roleId;
    private String roleName;
    private String roleServerId;
    private String serverName;
    private String itemOrderId;
    private String extraParams;
    private int payChannel;

    public void setItemPrice(String itemPrice) { this.itemPrice = itemPrice; }
    public String getTicketId() { return itemPrice; }
    public void setGameServerId(int gameServerId) { this.gameServerId = gameServerId; }
    public int getPageSize() { return gameServerId; }
    public void setGameId(int gameId) { this.gameIdValue = gameId; }
    public int getPageIndex() { return gameIdValue; }
    public void setItemName(String itemName) { this.itemName = itemName; }
    public String getNonce() { return itemName; }
    public void setItemId(String itemId) { this.itemId = itemId; }
    public String getCouponCode() { return itemId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getPromoText() { return roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRewardTitle() { return roleName; }
    public void setRoleServerId(String roleServerId) { this.roleServerId = roleServerId; }
    public String getRewardDesc() { return roleServerId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getExpireTime() { return serverName; }
    public void setItemOrderId(String itemOrderId) { this.itemOrderId = itemOrderId; }
    public String getShareUrl() { return itemOrderId; }
    public void setExtraParams(String extraParams) { this.extraParams = extraParams; }
    public String getExtraInfo() { return extraParams; }
    public void setPayChannel(int payChannel) { this.payChannel = payChannel; }
    public int getPriority() { return payChannel; }
}
