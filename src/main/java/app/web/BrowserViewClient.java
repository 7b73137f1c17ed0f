/*
 * WebView client that keeps the activity entry it was made with, for subclasses to use.
 */
package app.web;

import android.webkit.WebViewClient;

import com.zendetix.painter.gear.Entry;

/**
 * @package web
 */
public class BrowserViewClient extends WebViewClient {

    /**
     * 窗口激活
     */
    protected final Entry entry;

    public BrowserViewClient(Entry entry) {
        this.entry = entry;
    }

}
