/*
 * Page helper that configures the web view's settings in its constructor and ties a progress bar
 * in the dialog layout to page loading. Progress updates fill the bar and hide it at 100, and each
 * link the user follows shows the bar again and is routed back through the view's own loadUrl.
 */
package app.web;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zendetix.painter.gear.Entry;
import com.zendetix.painter.gear.R;

/**
 * @package web
 */
@SuppressLint("SetJavaScriptEnabled")
public class ProgressWebPage extends WebPage {

    public ProgressWebPage(Entry entry, BrowserDialog dialog, WebView webView) {
        super(entry, dialog, webView);

        // 对WebView做一些設置
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        final WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // 是否可以用縮放控制
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);

        // 是否允許訪問本地文件
        settings.setAllowFileAccess(true);

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // 設置緩存模式
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Needs the dialog's content view to be set already, since the bar is found in its layout.
        final ProgressBar progressBar = (ProgressBar) dialog
                .findViewById(R.id.TD114);

        // 代理加载事件
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

        });

        webView.setWebViewClient(new BrowserViewClient(entry) {

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                // A load error just stops the current load; the bar is not touched.
                view.stopLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                progressBar.setVisibility(View.VISIBLE);
                // Calling view.loadUrl and returning true sends the link through the
                // BrowserWebView override, so market links go to BrowserLauncher instead of
                // loading in place.
                view.loadUrl(url);
                return true;
            }

        });

    }

    /**
     * 设置缩放控制
     */
    public void setZoomControls(boolean visible) {
        WebSettings settings = super.getWebView().getSettings();
        settings.setBuiltInZoomControls(visible);
    }

    @Override
    protected void onAttach() {
    }

    @Override
    protected void onNavigate() {
        // Zoom controls are switched off again when the dialog releases its pages.
        setZoomControls(false);
    }
}
