/*
 * Fetches the SdkDataManager once at construction for a DialogBaseListener page; it defines no
 * requests of its own.
 */
package com.sysaria.sdk.external.dialog.presenter;

import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.SdkDataManager;
import com.sysaria.sdk.external.dialog.BindCallbacks;
import com.sysaria.sdk.external.holder.Holder;

public class SmsPresenter extends Holder<BindCallbacks.DialogBaseListener> {
    SdkDataManager dataManager;

    public SmsPresenter() {
        dataManager = SZSDK.getInstance().getSdkDataManager();
    }

    
}
