package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the MSA OAID SDK's JLibrary (com.bun.miitmdid, a vendor AAR that no registry
 * serves). It only logs that it was told to start; the OAID itself comes from MdidSdkHelper.
 */
public class JLibrary {
    public static void InitEntry(Context context) {
        Log.i("JLibrary", "InitEntry " + context.getPackageName());
    }
}
