/*
 * Holds one lazily created, lock-guarded instance with the current statistic, user and role
 * objects, so views and utilities across the SDK read the same ones. Each getter returns null
 * until its setter has run.
 */
package com.a602.game602sdk.utils;

import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.bean.RoleInfo;
import com.a602.game602sdk.bean.Statistic;

/**
 * 全局对象(统计, 当前用户, 角色)的持有者
 */
public class ToolsBeanUtils {
    private static ToolsBeanUtils toolsBeanUtils;
    private Statistic statistic;
    private GameUserBean gameUserBean;
    private RoleInfo roleInfo;

    private ToolsBeanUtils() {
    }

    public static synchronized ToolsBeanUtils getIntence() {
        if (toolsBeanUtils == null) {
            toolsBeanUtils = new ToolsBeanUtils();
        }
        return toolsBeanUtils;
    }

    /** The action of the SDK's local broadcasts. */
    public String getCastName() {
        // A fixed action string; a broadcast's sender and receiver must both use this value for it
        // to be delivered.
        return "com.a602.game602sdk.ACTION";
    }

    public Statistic getStatistic() { return statistic; }
    public void setStatistic(Statistic statistic) { this.statistic = statistic; }
    public GameUserBean getGameUserBean() { return gameUserBean; }
    public void setGameUserBean(GameUserBean gameUserBean) { this.gameUserBean = gameUserBean; }
    public RoleInfo getRoleInfo() { return roleInfo; }
    public void setRoleInfo(RoleInfo roleInfo) { this.roleInfo = roleInfo; }
}
