/*
 * Stand-in for the SZ wallet/billing SDK's pay plugin (a billing service, not included here). It opens
 * no wallet: each order it is handed answers unpaid, unless a test's own call marked that order paid.
 */
package com.sysaria.sdk.thirdplugin;

import android.app.Activity;

import com.sysaria.sdk.base.IPayPlugin;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZOrderInfo;
import com.sysaria.sdk.base.model.SZPayChannelInfo;

import java.util.HashSet;
import java.util.Set;

public class SZPayPlugin implements IPayPlugin {
    private static final Set<String> PAID = new HashSet<>();
    private SZPayChannelInfo payChannelInfo;

    /** Marks the game's order paid, as the wallet would once the player paid it. */
    public static void markPaid(String itemOrderId) {
        PAID.add(itemOrderId);
    }

    @Override
    public void init(Activity activity, IPluginCallback callback) {
        // Like the other pay plugins, it offers its channel once initialized.
        payChannelInfo = new SZPayChannelInfo();
    }

    @Override
    public void exit(Activity activity, IPluginCallback callback) {
    }

    @Override
    public void pay(Activity activity, IPluginCallback callback, SZOrderInfo orderInfo) {
        if (PAID.contains(orderInfo.getItemOrderId())) {
            callback.onFinished(10000, orderInfo.getItemOrderId());
        } else {
            callback.onFinished(10001, "unpaid");
        }
    }

    @Override
    public SZPayChannelInfo getPayChannelInfo() {
        return payChannelInfo;
    }

    @Override
    public boolean isSupportPay(Activity activity) {
        return true;
    }
}
