/*
 * One lazily made OkHttpClient sends every request, relative to UrlUtils.BASE_URL, and each reply
 * becomes calls on a Result: success with the parsed map or error with a message, then done.
 * postString and getString map these onto OnHttpCallBackListener, postFastLogin onto
 * OnFastHttpCallBackListener, and postCrashError skips them entirely. An optional loading dialog
 * opens before the call and is dismissed before the listener runs.
 */
package com.a602.game602sdk.servers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.a602.game602sdk.interf.OnFastHttpCallBackListener;
import com.a602.game602sdk.interf.OnHttpCallBackListener;
import com.a602.game602sdk.utils.ActivityManagerUtils;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.UrlUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The 602 SDK's HTTP client (OkHttp + Gson). Replies are parsed as Gson does into Map<Object,Object>
 * (numbers as Double); listeners run on the main thread; onLockOpen always runs last. A reply whose
 * errno is not 0 is shown as its msg, except 2044 (user exists), which the register caller reads itself.
 */
public class OkhttpServer {
    /**
     * Made on the first getIntence call; the client inside is made by init or, on first use, by
     * client().
     */
    private static OkhttpServer okhttpServer;
    /**
     * OkHttp delivers results on its own threads, so every Result call is posted through this
     * handler.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Gson instances are thread-safe, so one parser serves every OkHttp callback thread.
     */
    private static final Gson GSON = new Gson();
    private OkHttpClient client;

    public static synchronized OkhttpServer getIntence() {
        if (okhttpServer == null) {
            okhttpServer = new OkhttpServer();
        }
        return okhttpServer;
    }

    /**
     * A second call keeps the existing client.
     */
    public synchronized void init() {
        if (client == null) {
            client = new OkHttpClient();
        }
    }

    /** Cancels every queued and running call. */
    public synchronized void close(Object tag) {
        // Cancelled calls end through onFailure in send, so their listeners still get the
        // network-error path and onLockOpen.
        if (client != null) {
            client.dispatcher().cancelAll();
        }
    }

    /** The listener's answer: the reply map, or the server's message as a toast; the lock always opens. */
    private static Result answer(final OnHttpCallBackListener listener) {
        return new Result() {
            @Override
            public void success(Map<Object, Object> map) {
                listener.onSuccess(map);
            }

            @Override
            public void error(String msg) {
                // A null or empty message shows no toast, for example after an unparseable reply
                // or when no activity is tracked for the network-error text.
                if (msg != null && !msg.isEmpty()) ToastUtils.showText(msg);
            }

            @Override
            public void done() {
                listener.onLockOpen();
            }
        };
    }

    public static void postString(String url, Object tag, Class<?> type, Map<String, String> params,
                                  final OnHttpCallBackListener listener, boolean showDialog) {
        send(post(url, tag, params), type, showDialog, answer(listener));
    }

    public static void getString(String url, Object tag, Class<?> type, Map<String, String> params,
                                 final OnHttpCallBackListener listener, boolean showDialog) {
        // Parameters go into the query string, encoded by HttpUrl; a null map sends the bare URL.
        // HttpUrl.get throws IllegalArgumentException here, before any listener call, if BASE_URL
        // + url is not a valid http or https URL.
        HttpUrl.Builder builder = HttpUrl.get(UrlUtils.BASE_URL + url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        send(new Request.Builder().url(builder.build()).tag(tag).build(), type, showDialog, answer(listener));
    }

    public static void postFastLogin(String url, Object tag, Class<?> type, Map<String, String> params,
                                     final OnFastHttpCallBackListener listener, boolean showDialog) {
        // Unlike answer, an error shows no toast and calls onError instead, so the fast-login
        // caller decides what the user sees.
        send(post(url, tag, params), type, showDialog, new Result() {
            @Override
            public void success(Map<Object, Object> map) {
                listener.onSuccess(map);
            }

            @Override
            public void error(String msg) {
                listener.onError();
            }

            @Override
            public void done() {
                listener.onLockOpen();
            }
        });
    }

    /** Sends a crash report; the answer is not read. */
    public static void postCrashError(String url, Map<String, String> params) {
        // Uses the shared client but not send: no dialog, no main-thread hop and no listener; the
        // reply is closed unread to release it.
        getIntence().client().newCall(post(url, null, params)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("OkhttpServer", "crash report not sent: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }

    /**
     * The steps send reports, in order: exactly one of success or error, then done.
     */
    private interface Result {
        void success(Map<Object, Object> map);

        void error(String msg);

        void done();
    }

    /**
     * Makes the client on first use, so requests work even if init was never called.
     */
    private synchronized OkHttpClient client() {
        init();
        return client;
    }

    /**
     * Builds a form-encoded POST to BASE_URL + url; a null map gives an empty form and null values
     * are skipped, e.g. {a=1, b=null} sends only a=1.
     */
    private static Request post(String url, Object tag, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) form.add(e.getKey(), e.getValue());
            }
        }
        return new Request.Builder().url(UrlUtils.BASE_URL + url).tag(tag).post(form.build()).build();
    }

    private static void send(Request request, final Class<?> type, boolean showDialog, final Result result) {
        // Null when showDialog is false or showLoading declines, which is why finish checks it
        // before dismissing.
        final ProgressDialog dialog = showDialog ? showLoading() : null;
        getIntence().client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("OkhttpServer", "request failed: " + e);
                Activity activity = ActivityManagerUtils.getAppManager().currentActivity();
                // Network failures and cancelled calls arrive here: map stays null, so error runs
                // with the s602_net_error text, or with null when no activity is tracked.
                finish(null, activity == null ? null : CommonUtils.getString(activity, "s602_net_error"));
            }

            @Override
            public void onResponse(Call call, Response response) {
                Map<Object, Object> map = null;
                String msg = null;
                try {
                    // Parsed into the caller's type; only a Map result is checked for errno, so
                    // any other type ends in error with no message.
                    Object parsed = GSON.fromJson(response.body().string(), type);
                    if (parsed instanceof Map) {
                        map = (Map<Object, Object>) parsed;
                        Object errno = map.get("errno");
                        // Gson reads JSON numbers as Double, so errno 0 arrives as 0.0 and is read
                        // back from its text; "0" as a string passes too, and a missing errno
                        // counts as -1.
                        double code = errno == null ? -1 : Double.parseDouble(errno.toString());
                        // For example, errno 1001 with msg "bad" drops the map, so the caller's
                        // onSuccess never runs and answer toasts "bad"; a reply without msg gives
                        // "" and no toast.
                        if (code != 0 && code != 2044) {
                            Object m = map.get("msg");
                            msg = m == null ? "" : m.toString();
                            map = null;
                        }
                    }
                } catch (Exception e) {
                    // A body that is not valid JSON lands here before map is set, so error runs
                    // with no message.
                    Log.e("OkhttpServer", "bad reply: " + e);
                } finally {
                    // Closed in finally so the response is released whether parsing worked or
                    // threw.
                    response.close();
                }
                finish(map, msg);
            }

            private void finish(final Map<Object, Object> map, final String msg) {
                // Everything the caller sees happens in this one posted task, so the dialog always
                // closes before the listener runs.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (dialog != null && dialog.isShowing()) dialog.dismiss();
                            if (map != null) {
                                result.success(map);
                            } else {
                                result.error(msg);
                            }
                        } finally {
                            // In finally so the caller's lock opens even if success or error
                            // throws; that exception still reaches the main thread afterwards.
                            result.done();
                        }
                    }
                });
            }
        });
    }

    private static ProgressDialog showLoading() {
        final Activity activity = ActivityManagerUtils.getAppManager().currentActivity();
        // A dialog needs a live activity and must be shown from the main thread; otherwise the
        // request runs without one.
        if (activity == null || activity.isFinishing() || Looper.myLooper() != Looper.getMainLooper()) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(CommonUtils.getString(activity, "s602_loading"));
        // Not cancelable, so only finish in send closes it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
