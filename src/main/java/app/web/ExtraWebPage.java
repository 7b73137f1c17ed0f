/*
 * Web page with no behaviour of its own: both hooks are empty, so only WebPage's handling runs on
 * attach and navigation.
 */
package app.web;

import android.webkit.WebView;

import com.zendetix.painter.gear.Entry;

/**
 * @package web
 */
public class ExtraWebPage extends WebPage {

    public ExtraWebPage(Entry entry, BrowserDialog dialog, WebView webView) {
        super(entry, dialog, webView);
    }

    /**
     * Nothing of its own to attach.
     */
    @Override
    protected void onAttach() {
    }

    /**
     * Nothing of its own to clear.
     */
    @Override
    protected void onNavigate() {
    }

}
