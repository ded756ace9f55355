/*
 * Keeps one shared helper that starts the MSA SDK, stores the OAID the SDK reports and passes it
 * on to a registered callback. init registers this object as the SDK listener, and OnSupport
 * receives the result.
 */
package com.sysaria.sdk.oaid;

import android.content.Context;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.sysaria.sdk.base.SGameLog;

/**
 * Reads the device's OAID through the MSA SDK and hands it to the IdsCallback once it is known.
 */
public class OaidHelper implements IIdentifierListener {

    public interface IdsCallback {
        void OnIdsAvalid(String id);
    }

    private static OaidHelper instance;
    private IdsCallback idsCallback;
    private String oaid = "";

    /**
     * Synchronized on the class so that concurrent first calls create only one instance.
     */
    public static synchronized OaidHelper getInstance() {
        if (instance == null) {
            instance = new OaidHelper();
        }
        return instance;
    }

    public void setIdsCallback(IdsCallback idsCallback) {
        this.idsCallback = idsCallback;
    }

    public void init(Context context) {
        // InitSdk's result code goes only to the log.
        int code = MdidSdkHelper.InitSdk(context, true, this);
        SGameLog.i("OaidHelper", "InitSdk:" + code);
    }

    public String getOaid() {
        return oaid;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // Nothing changes when the id is unsupported or no supplier is given, so getOaid keeps
        // returning its initial value.
        if (isSupport && supplier != null) {
            oaid = supplier.getOAID();
            // Only the callback set at this moment is notified. Setting a callback later does not
            // replay the id, so register it before calling init.
            if (idsCallback != null) {
                idsCallback.OnIdsAvalid(oaid);
            }
        }
    }
}
