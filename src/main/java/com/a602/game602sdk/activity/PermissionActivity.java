/*
 * Checks each needed permission, requests only those not yet granted, and ends through done either
 * at once or after the one permission answer, so the caller always gets the same result code.
 */
package com.a602.game602sdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions the device getters need (IMEI, MAC), then answers 63 to initSdk's
 * request 62 whatever the user chose: the getters fall back to empty values.
 */
public class PermissionActivity extends Activity {
    /**
     * The only result code this activity ever sets.
     */
    public static final int RESULT_DONE = 63;
    private static final String[] NEEDED = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> missing = new ArrayList<>();
        for (String p : NEEDED) {
            if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            done();
        } else {
            // Request code 1 is not checked when the answer arrives; any answer simply finishes.
            requestPermissions(missing.toArray(new String[0]), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant results are ignored, so a denial finishes the same way as a grant.
        done();
    }

    private void done() {
        setResult(RESULT_DONE);
        finish();
    }
}
