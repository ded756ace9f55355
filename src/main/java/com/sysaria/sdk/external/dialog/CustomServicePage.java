package com.sysaria.sdk.external.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.utils.ToastUtils2;
import com.sysaria.sdk.external.dialog.presenter.SmsPresenter;
import com.sysaria.sdk.external.dialog.BindCallbacks.DialogBaseListener;
import com.sysaria.sdk.external.holder.Holder;
import com.sysaria.sdk.external.model.AccountInfo2;
import com.sysaria.sdk.external.playtime.ResourceHelper;

public class CustomServicePage extends DialogPage implements View.OnClickListener, DialogBaseListener {

    TextView versionText;
    WebView webView;
    UserCenterDialog dialog;
    /**
     * Created by getPresenter and registered with setValue. This page makes no other calls on it.
     */
    SmsPresenter presenter;

    @Override
    public void loadData() {
        getPresenter();
    }

    @Override
    public void bindView(View root, BaseDialog dialog) {
        this.versionText = (TextView) root.findViewById(ResourceHelper.getViewId("tv_version_name"));
        this.dialog = (UserCenterDialog) dialog;
        this.versionText.setText("v1.2.4");

        View vClose = root.findViewById(ResourceHelper.getViewId("fl_close"));
        View vBack = root.findViewById(ResourceHelper.getViewId("fl_back"));
        webView = (WebView) root.findViewById(ResourceHelper.getViewId("web_view"));

        // Both listeners are attached below regardless of this choice. The hidden view receives no
        // clicks, so only back (return to LOGIN_LAYOUT) or close (dismiss) is reachable.
        if (this.dialog.isLoginLayout()) {
            vClose.setVisibility(View.GONE);
            vBack.setVisibility(View.VISIBLE);
        } else {
            vClose.setVisibility(View.VISIBLE);
            vBack.setVisibility(View.GONE);
        }

        vClose.setOnClickListener(this);
        vBack.setOnClickListener(this);

        // The Runnable runs on the UI thread after bindView returns, and it needs webView and
        // dialog already assigned.
        this.versionText.post(new Runnable() {
            @Override
            public void run() {
                initWebView();
            }
        });
    }

    // Opens QQ and phone links externally and handles the SDK's own scheme; returns whether the URL was consumed
    private boolean shouldInterceptUrl(String url) {
        // Starts true, so the first two branches, and any exception they throw, report the URL as
        // consumed. For example, "tel:123" returns true, while an https link reaches the else
        // branch and returns false.
        boolean hasIntercept = true;
        SGameLog.i("filterUrl:" + url);
        try {
            if (url.startsWith("mqqwpa://") || url.startsWith("tel:")) {
                Activity activity = dialog.getActivity();
                // With no activity the link still counts as consumed; it is simply not opened.
                if (activity != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                }
            } else if (url.startsWith("szsdk://")) {
                handleSchemeUrl(url);
            } else {
                hasIntercept = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasIntercept;
    }

    private void copyToClipboard(String txt) {
        Activity activity = dialog.getActivity();
        // Returns quietly when the dialog has no activity, so nothing is copied and no toast
        // appears.
        if (activity == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", txt);
        cm.setPrimaryClip(clip);
        String msg = ResourceHelper.getString("text_copy_success");
        ToastUtils2.show2(activity, msg);
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        // Lays content out in a single column that starts zoomed out to fit, with JavaScript
        // enabled for the loaded page.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Debuggable builds cancel the request here. Other builds, and a failed package
                // lookup, fall through to the default WebViewClient handling.
                String pkName = dialog.getActivity().getPackageName();
                PackageManager pm = dialog.getActivity().getPackageManager();
                ApplicationInfo appInfo = null;
                try {
                    appInfo = pm.getApplicationInfo(pkName, PackageManager.GET_META_DATA);
                    int state = appInfo.flags;
                    if ((state & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                        handler.cancel();
                        return;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null URL is not intercepted and is left to the WebView's normal handling.
                if (url == null) return false;
                return shouldInterceptUrl(url);
            }
        });
        // When the config is missing or its URL is empty, nothing is loaded and the WebView stays
        // blank.
        AccountInfo2 info = SZSDK.getInstance().getSdkDataManager().getServerConfig();
        if (info != null && !TextUtils.isEmpty(info.getCustomServiceUrl())) {
            webView.loadUrl(info.getCustomServiceUrl());
        }
    }

    public void handleSchemeUrl(String urlStr) {
        Uri uri = Uri.parse(urlStr);
        String path = uri.getPath();
        String authority = uri.getAuthority();
        SGameLog.d("uri:" + uri.toString());
        SGameLog.d("authority:" + authority);
        SGameLog.d("path:" + path);
        if ("copy".equals(authority)) {
            String qqNumber = uri.getQueryParameter("qq");
            if (!TextUtils.isEmpty(qqNumber)) {
                copyToClipboard(qqNumber);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_custom_service");
    }

    @Override
    public void release() {
        // The presenter is cleared only if it was created. After this, onClick would fail on the
        // null dialog.
        if (this.presenter != null)
            this.presenter.clearValue();
        this.dialog = null;
    }

    public Holder getPresenter() {
        if (this.presenter == null) {
            this.presenter = new SmsPresenter();
            this.presenter.setValue(this);
        }
        return this.presenter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getViewId("fl_close")) {
            this.dialog.dismiss();
        } else if (v.getId() == ResourceHelper.getViewId("fl_back")) {
            this.dialog.switchTemplate(DialogTemplateType.LOGIN_LAYOUT);
        }
    }
}
