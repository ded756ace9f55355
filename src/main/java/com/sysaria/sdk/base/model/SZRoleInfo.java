/*
 * Holds a player's role details, which a caller passes to IGameSDK.updateRoleInfo together with a
 * flag saying whether the role was just created. It is a plain holder of fields with getters and
 * setters, with no checks. Unlike SZOrderInfo it implements neither Serializable nor Parcelable.
 */
package com.sysaria.sdk.base.model;

public class SZRoleInfo{
	/**
	 * 游戏区服id
	 */
	private int roleServerId;
	/**
	 * 玩家角色Id
	 */
	private String roleId;
	/**
	 * 玩家角色名
	 */
	private String roleName;
	/**
	 * 玩家角色等级
	 */
	private String roleLevel;
	/**
	 * 所在区服名称
	 */	
	private String serverName;
	/**
	 * 帮派Id
	 */
	private String partyId;
	/**
	 * 帮派名称
	 */
	private String partyName;

    public String getCe() {
        return ce;
    }

    public void setCe(String ce) {
        this.ce = ce;
    }

    /**
     * Declared among the other fields but has its own getter and setter above it; like the level
     * and coin fields it is a String, so a numeric value has to be passed as text.
     */
    private String ce;//战力，力量

	/**
	 * 角色拥有的消耗类货币
	 */
	private String coin;
	/**
	 * 游戏VIP等级
	 */
	private String vipLevel;
	/**
	 * 备注信息
	 */
	private String remark;
	/**
	 * 游戏账户Id
	 */
	private String gameAccountId;
	/**
	 * sdk账户Id
	 */
	private String sdkAccountId;
	
	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getGameAccountId() {
		return gameAccountId;
	}

	public void setGameAccountId(String gameAccountId) {
		this.gameAccountId = gameAccountId;
	}

	public String getSdkAccountId() {
		return sdkAccountId;
	}

	public void setSdkAccountId(String sdkAccountId) {
		this.sdkAccountId = sdkAccountId;
	}


	/**
	 * roleServerId is the only int field, so it reads 0 if never set, while every other field
	 * reads null.
	 */
	public int getRoleServerId() {
		return roleServerId;
	}
	
	public void setRoleServerId(int roleServerId) {
		this.roleServerId = roleServerId;
	}
	

	public String getRoleId() {
		return roleId;
	}
	
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	
	
	public String getRoleName() {
		return roleName;
	}
	
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	
	
	public String getRoleLevel() {
		return roleLevel;
	}
	
	/**
	 * The level is taken as a string, so "10" and "010" are stored as different values; no parsing
	 * happens here.
	 */
	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}
	
	
	public String getServerName() {
		return serverName;
	}
	
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	
	
	public String getPartyId() {
		return partyId;
	}
	
	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}
	
	
	public String getPartyName() {
		return partyName;
	}
	
	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}
	
	
	public String getVipLevel() {
		return vipLevel;
	}
	
	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}
	
	
	public String getRemark() {
		return remark;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public String toString() {
		// Covers nine fields and leaves out partyId, partyName, ce and coin, so a logged role does
		// not show its party, power or currency.
		return "SZRoleInfo{" +
		"roleServerId=" + roleServerId +
				", roleId='" + roleId + '\'' +
				", roleName='" + roleName + '\'' +
				", roleLevel='" + roleLevel + '\'' +
				", serverName='" + serverName + '\'' +
				", vipLevel='" + vipLevel + '\'' +
				", gameAccountId='" + gameAccountId + '\'' +
				", sdkAccountId='" + sdkAccountId + '\'' +
				", remark='" + remark + '\'' +
				'}';
	}
}
