package com.sysaria.sdk.external.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.basedialog.ViewHelper;
import com.sysaria.sdk.external.playtime.ResourceHelper;

public class LinkPayDialog extends BaseDialog implements View.OnClickListener {
    private String url;
    private WebView webView;

    public static LinkPayDialog newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        LinkPayDialog dialog = new LinkPayDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_link_pay");
    }

    @Override
    public void initView(ViewHelper viewHelper, BaseDialog baseDialog) {
        viewHelper.setClickListener(ResourceHelper.getViewId("fl_back"), this);
        this.webView = (WebView) viewHelper.findView(ResourceHelper.getViewId("web_view"));
        initWebView();
    }

    private void initWebView() {
        WebSettings settings = this.webView.getSettings();
        // The single-column layout together with overview mode fits the page to the view's width.
        // JavaScript is switched on for every loaded page.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                String packageName = LinkPayDialog.this.getActivity().getPackageName();
                PackageManager packageManager = LinkPayDialog.this.getActivity().getPackageManager();
                try {
                    // debuggable builds cancel the load, others use the default handling
                    if ((packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                        sslErrorHandler.cancel();
                    } else {
                        super.onReceivedSslError(webView, sslErrorHandler, sslError);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    super.onReceivedSslError(webView, sslErrorHandler, sslError);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                // Returning false for a null url lets the WebView handle the load itself.
                if (str == null) {
                    return false;
                }
                return LinkPayDialog.this.filterUrl(str);
            }
        });
        this.webView.loadUrl(this.url);
    }

    /**
     * Returns true when the url was handled here, so the WebView does not load it, and false for
     * ordinary pages. z starts true, so when startActivity throws (for example when no app takes
     * the scheme), the url still counts as handled and only the stack trace is printed. For
     * example, "tel:123" opens a VIEW intent and returns true, while an https url returns false.
     */
    private boolean filterUrl(String str) {
        boolean z = true;
        SGameLog.i("filterUrl:" + str);
        try {
            if (str.startsWith("weixin://") || str.startsWith("alipays:") || str.startsWith("alipay")) {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
            } else if (str.startsWith("paydone://")) {
                dismiss();
            } else if (str.startsWith("mqqwpa://") || str.startsWith("tel:")) {
                // These schemes go through the host Activity and are skipped without error when
                // the dialog is detached. The first group uses the dialog's own startActivity.
                Activity myActivity = getActivity();
                if (myActivity != null) {
                    myActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
                }
            } else {
                z = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return z;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceHelper.getViewId("fl_back")) {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The url has to be read here, before initView loads it. The arguments come from
        // newInstance.
        this.url = getArguments().getString("url");
        SGameLog.i("url:" + this.url);
    }
}
