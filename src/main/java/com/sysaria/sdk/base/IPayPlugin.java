/*
 * Pay plugin: pay answers through IPluginCallback, getPayChannelInfo describes the channel, and
 * isSupportPay answers for a given Activity.
 */
package com.sysaria.sdk.base;

import android.app.Activity;

import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZOrderInfo;
import com.sysaria.sdk.base.model.SZPayChannelInfo;

public interface IPayPlugin extends IPlugin {
    void pay(Activity activity, IPluginCallback callback, SZOrderInfo orderInfo);

    SZPayChannelInfo getPayChannelInfo();

    boolean isSupportPay(Activity activity);
}
