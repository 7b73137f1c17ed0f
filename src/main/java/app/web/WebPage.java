/*
 * Base for the browser dialog's page helpers, holding the host, the dialog and the web view they
 * act on, with enabled set to true on construction. BrowserDialog calls onAttach from its onStart
 * and onNavigate from release.
 */
package app.web;

import android.webkit.WebView;

import com.zendetix.painter.gear.Entry;

/**
 * @package web
 */
public abstract class WebPage {

    /**
     * 是否启用
     */
    protected boolean enabled;

    /**
     * 窗口激活
     */
    private Entry host;

    /**
     * 对话框
     */
    private BrowserDialog dialog;

    /**
     * 网络视图
     */
    private WebView webView;

    /***
     * 构造
     */
    public WebPage(Entry entry, BrowserDialog browserDialog, WebView webview) {
        host = entry;
        webView = webview;
        enabled = true;
        dialog = browserDialog;
    }

    /**
     * 激活窗口
     */
    protected final Entry getHost() {
        return host;
    }

    /**
     * 对话框
     */
    protected final BrowserDialog getDialog() {
        return dialog;
    }

    /**
     * 网络视图
     */
    protected final WebView getWebView() {
        return webView;
    }

    /**
     * 激活
     */
    protected abstract void onAttach();

    /**
     * 页面变化
     */
    protected abstract void onNavigate();

}
