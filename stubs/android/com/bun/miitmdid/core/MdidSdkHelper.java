/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid, MdidSdkHelper), which no package registry
 * serves. It answers at once with an id made from the device's ANDROID_ID.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.bun.miitmdid.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {

    /**
     * Always reports support, calls the listener before returning and returns 0; the MSA SDK may
     * instead return error or delayed-result codes.
     */
    public static int InitSdk(Context context, boolean isDebug, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String oaid = UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes()).toString();
        Log.i("MdidSdkHelper", "InitSdk: oaid " + oaid);
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return 0;
    }
}
