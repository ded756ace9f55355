/*
 * Shows a notice dialog that renders an HTML string in a WebView. The string passed to newInstance
 * is saved under "text", read into htmlContent in onCreate, and loaded as markup once the views
 * are laid out. Link taps leave the dialog and go to an outside app through an ACTION_VIEW intent.
 * Close-button and title visibility come from setters that must be called before setupViews runs,
 * and onDetach sets the detached flag and notifies the DismissListener.
 */
package com.sysaria.sdk.external.dialog;

import android.app.Activity;
import android.content.Context;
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

/**
 * 游戏公告弹框
 */
public class GameNoticeDialog extends BaseDialog implements View.OnClickListener{


    String htmlContent;

    WebView webView;
    /**
     * False from onAttach until onDetach, so callers can tell whether the fragment has left its
     * activity.
     */
    boolean detached;
    private DismissListener dismissListener;
    private boolean closeVisible;
    private boolean titleVisible;


    public static GameNoticeDialog newInstance(String url) {
        Bundle args = new Bundle();
        GameNoticeDialog fragment = new GameNoticeDialog();
        args.putString("text",url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 打开网页
     */
    private boolean openUrl(String url) {
        // Always returns true, so the WebView itself never navigates. Without an activity nothing
        // opens, and a failure such as no app for the URI is caught and logged.
        SGameLog.i("filterUrl:" + url);
        try {
            Activity activity = getActivity();
            if (activity != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 设置WebView
     */
    private void setupWebView(){
        WebSettings webSettings = webView.getSettings();
        // Single-column layout and overview mode fit the page to the WebView's width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Debuggable builds cancel the load on any SSL error; other builds, and a failed
                // package lookup, fall back to WebViewClient's default handling.
                String packageName = getActivity().getPackageName();
                PackageManager pm = getActivity().getPackageManager();

                try {
                    ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    if ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ){
                        handler.cancel();
                    }else{
                        super.onReceivedSslError(view, handler, error);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    super.onReceivedSslError(view, handler, error);
                }
            }



            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null URL returns false and leaves loading to the WebView; any other URL is
                // sent out through openUrl.
                if (url == null) {
                    return false;
                }
                return openUrl(url);
            }
        });
        // With a null base URL, relative links in the HTML resolve against about:blank; UTF-8 is
        // the declared encoding.
        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);

    }


    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setCloseVisible(boolean closeVisible) {
        this.closeVisible = closeVisible;
    }

    public void setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
    }

    public boolean isDialogDetached(){
        return detached;
    }


    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_notice");
    }

    @Override
    public void setupViews(ViewHelper viewHelper, BaseDialog dialog) {
        View closeView = viewHelper.findView(ResourceHelper.getViewId("fl_close"));
        closeView.setOnClickListener(this);
        closeView.setVisibility(closeVisible ? View.VISIBLE : View.GONE);
        viewHelper.findView(ResourceHelper.getViewId("tv_title")).setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        webView = (WebView)viewHelper.findView(ResourceHelper.getViewId("web_view"));
        // Posting defers WebView setup to the close view's message queue, so it runs after
        // setupViews returns.
        closeView.post(new Runnable() {
            @Override
            public void run() {
                setupWebView();
            }
        });


    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener fires on detach, so it covers every way the fragment leaves, not only the
        // close button.
        detached = true;
        if(dismissListener!=null){
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        detached = false;
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // newInstance always sets arguments, so args is non-null on that path, though the string
        // itself may be null.
        htmlContent = args.getString("text");

    }


    @Override
    public void onClick(View view) {
        if(view.getId()==ResourceHelper.getViewId("fl_close")){
            dismiss();
        }
    }


    public interface DismissListener{
        void onDismiss();
    }
}
