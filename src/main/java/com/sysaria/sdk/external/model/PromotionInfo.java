/*
 * Carries one purchase request on top of the common fields: item name, item id and price, role,
 * server, the game's own order id, extra params and pay channel.
 */
package com.sysaria.sdk.external.model;

/** Order request: PayOrderPlugin sets it, OrderServiceImpl sends it. */
public class PromotionInfo extends CommonParams {
    /**
     * The price is kept as text and passed on as given.
     */
    private String itemPrice;
    /**
     * gameServerId is an int while roleServerId is a String; they are separate fields set
     * separately.
     */
    private int gameServerId;
    /**
     * setGameId(int) overloads rather than overrides the inherited setGameId(String), so it writes
     * this int field and leaves CommonParams.gameId untouched. Read this value with
     * getGameIdValue.
     */
    private int gameIdValue;
    private String itemName;
    private String itemId;
    private String roleId;
    private String roleName;
    private String roleServerId;
    private String serverName;
    private String itemOrderId;
    private String extraParams;
    /**
     * Reads 0 until set.
     */
    private int payChannel;

    public void setItemPrice(String itemPrice) { this.itemPrice = itemPrice; }
    public String getItemPrice() { return itemPrice; }
    public void setGameServerId(int gameServerId) { this.gameServerId = gameServerId; }
    public int getGameServerId() { return gameServerId; }
    public void setGameId(int gameId) { this.gameIdValue = gameId; }
    public int getGameIdValue() { return gameIdValue; }
    public void setItemName(String itemName) { this.itemName = itemName; }
    public String getItemName() { return itemName; }
    public void setItemId(String itemId) { this.itemId = itemId; }
    public String getItemId() { return itemId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleId() { return roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleName() { return roleName; }
    public void setRoleServerId(String roleServerId) { this.roleServerId = roleServerId; }
    public String getRoleServerId() { return roleServerId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getServerName() { return serverName; }
    public void setItemOrderId(String itemOrderId) { this.itemOrderId = itemOrderId; }
    public String getItemOrderId() { return itemOrderId; }
    public void setExtraParams(String extraParams) { this.extraParams = extraParams; }
    public String getExtraParams() { return extraParams; }
    public void setPayChannel(int payChannel) { this.payChannel = payChannel; }
    public int getPayChannel() { return payChannel; }
}
