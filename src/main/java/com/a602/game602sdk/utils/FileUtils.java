/*
 * Gives the app one random UUID as its device id. The first call writes it to a private file under
 * getFilesDir(), and later calls read that file back, so the id lasts until the app's data is
 * cleared.
 */
package com.a602.game602sdk.utils;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FileUtils {
    /** This install's own device id: made once, kept in a file of the app, read back afterwards. */
    public static String readMyOnlyDeviceId(Activity activity) {
        File file = new File(activity.getFilesDir(), "s602_device_id");
        try {
            if (file.exists()) {
                try (FileInputStream in = new FileInputStream(file)) {
                    byte[] bytes = new byte[(int) file.length()];
                    int n = in.read(bytes);
                    return new String(bytes, 0, Math.max(n, 0), StandardCharsets.UTF_8);
                }
            }
            String id = UUID.randomUUID().toString();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(id.getBytes(StandardCharsets.UTF_8));
            }
            return id;
        } catch (Exception e) {
            // Any read or write failure yields an empty string instead of an id.
            return "";
        }
    }
}
