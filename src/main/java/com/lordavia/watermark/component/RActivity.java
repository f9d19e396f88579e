/*
 * Shows one document page in a WebView built in code, picked by the integer "flg" extra: 1 and 2
 * each load a page, and any other value leaves the view blank. The WebView gets JavaScript, DOM
 * storage, database and app cache support, zoom controls and a default zoom chosen from screen
 * density, with file and content access off. Links with an http-like scheme load in the same view;
 * other schemes are handed to an outside app as a browsable VIEW intent. On destroy all cookies
 * are cleared and the WebView is emptied and destroyed. Back steps through the page history before
 * leaving.
 */
package com.lordavia.watermark.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class RActivity extends Activity implements View.OnClickListener{


    /**
     * Read once from the "flg" extra; 0 when the extra is missing.
     */
    private int flagType;
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        flagType=getIntent().getIntExtra("flg",0);

        // A white full-size LinearLayout is the whole content view, so no layout resource is
        // needed.
        LinearLayout ll=new LinearLayout(this);
        ll.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        ll.setLayoutParams(layoutParams);
        setContentView(ll);

        webView = new WebView(this);
        LinearLayout.LayoutParams webViewParams=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The WebView fills the parent in both directions.
        ll.addView(webView, webViewParams);
        WebSettings settings = webView.getSettings();

        //允许调试
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            WebView.setWebContentsDebuggingEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(false);// 禁止访问文件数据
        // With these also off, pages loaded from file URLs can reach neither other files nor other
        // origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowContentAccess(false);
        settings.setBuiltInZoomControls(true);// 启用内置缩放控件
        settings.setSupportZoom(true);//支持缩放

        // With wide viewport and overview mode, pages with a wide viewport open zoomed out to fit
        // the screen width.
        settings.setLoadWithOverviewMode(true);
       DisplayMetrics metrics=new DisplayMetrics();
       getWindowManager().getDefaultDisplay().getMetrics(metrics);
       // Exact density match: low gives CLOSE, medium gives MEDIUM, high, xhigh and tv give FAR,
       // and any other value, such as 480 dpi, falls back to MEDIUM.
       int densityDPI=metrics.densityDpi;
       WebSettings.ZoomDensity zoomDensity=null;
       if(densityDPI==DisplayMetrics.DENSITY_LOW){
           zoomDensity= WebSettings.ZoomDensity.CLOSE;
       }else if(densityDPI==DisplayMetrics.DENSITY_MEDIUM){
           zoomDensity= WebSettings.ZoomDensity.MEDIUM;
       }
       else if(densityDPI==DisplayMetrics.DENSITY_HIGH){
           zoomDensity= WebSettings.ZoomDensity.FAR;
       }else if(densityDPI==DisplayMetrics.DENSITY_XHIGH){
           zoomDensity= WebSettings.ZoomDensity.FAR;
       }else if(densityDPI==DisplayMetrics.DENSITY_TV){
           zoomDensity= WebSettings.ZoomDensity.FAR;
       }else {
           zoomDensity= WebSettings.ZoomDensity.MEDIUM;
       }
        settings.setDefaultZoom(zoomDensity);
        // Replaces the SINGLE_COLUMN algorithm set earlier; the last call wins.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        settings.setDomStorageEnabled(true);

        settings.setAppCacheEnabled(true);
        // The app cache is kept in the application's cache directory.
        settings.setAppCachePath(getApplication().getCacheDir().getAbsolutePath());

        settings.setDatabaseEnabled(true);

        if(flagType==1) webView.loadUrl("http://cdn.example/resourcelabel/word/policy.html"); //隐私政策
        if(flagType==2) webView.loadUrl("http://cdn.example/resourcelabel/word/policy.html"); //用户协议
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            /**
             * 防止加载网页时调起系统浏览器
             */
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // contains("http") keeps both http and https inside the view; a link like
                    // "tel:123" has scheme "tel" and goes to an outside app.
                    String scheme = Uri.parse(url).getScheme();
                    if (!scheme.contains("http")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing component and selector leaves only the action, the browsable
                        // category and the URI to choose the target app.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        // NEW_TASK starts the target app in its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        RActivity.this.startActivity(intent);
                    } else {
                        view.loadUrl(url);
                    }
                    // Returning true means this method has handled the URL, so the WebView does
                    // not load it again.
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // If parsing or launching throws, the screen closes and false lets the WebView
                    // handle the URL itself.
                    RActivity.this.finish();
                    return false;
                }
            }

        });

    }

    @Override
    protected void onDestroy() {
        // createInstance must run before getInstance, which throws if no instance has been
        // created.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();

        if (webView != null) {
            // Clients are detached first so no callbacks reach the activity while the view is torn
            // down.
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Any click sent to this listener closes the screen.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press goes one page back in the WebView while it has history; only when none is
        // left does it close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }
}
