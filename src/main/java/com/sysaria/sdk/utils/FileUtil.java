/*
 * Loads a whole asset file into memory, decodes it as UTF-8 and parses it as one JSON object. Any
 * failure, such as a missing asset, a read error or a top-level array, is logged through SGameLog
 * and returned as null. Try-with-resources closes the stream on every path.
 */
package com.sysaria.sdk.utils;

import android.content.Context;

import com.sysaria.sdk.base.SGameLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class FileUtil {

    /** An asset file read as one JSON object; null when it is missing or not JSON. */
    public static JSONObject readJson(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            SGameLog.e("readJson " + fileName + ": " + e.getMessage());
            return null;
        }
    }
}
