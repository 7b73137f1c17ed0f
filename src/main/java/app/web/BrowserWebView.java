/*
 * WebView that tells one page-change listener about each navigation: before going back, forward,
 * reloading or being destroyed, and after loadUrl. Market links passed to loadUrl are handed to
 * BrowserLauncher instead of loading in the view, and the constructor installs a MediaStopper as
 * the listener.
 */
package app.web;

import android.webkit.WebView;
import android.widget.Toast;

import com.zendetix.painter.gear.Entry;

/**
 * @package web
 */
public class BrowserWebView extends WebView {

    /**
     * 窗口激活
     */
    private Entry entry;

    public BrowserWebView(Entry entry) {
        super(entry);
        this.entry = entry;
        // MediaStopper sets the listener from inside this constructor; since the listener field
        // has no initializer, that assignment survives, until setPageChangedEvent replaces it.
        new MediaStopper(entry, this);
    }

    /**
     * 页面变化
     */
    private PageChangeListener pageChangeListener;

    /**
     * 回收
     */
    @Override
    public void destroy() {
        if (pageChangeListener != null) {
            pageChangeListener.onNavigate();
        }

        super.destroy();
    }

    /**
     * 后退
     */
    @Override
    public void goBack() {
        if (pageChangeListener != null) {
            pageChangeListener.onNavigate();
        }
        super.goBack();
    }

    /**
     * 前进
     */
    @Override
    public void goForward() {
        if (pageChangeListener != null) {
            pageChangeListener.onNavigate();
        }
        super.goForward();
    }

    /**
     * 加载URL
     */
    @Override
    public void loadUrl(String paramString) {
        try {
            if ((paramString.startsWith("market://"))
                    || (paramString
                            .startsWith("https://play.google.com/store/apps/details?id="))) {
                try {
                    if (paramString.contains("&")) {
                        int i = paramString.indexOf("&");
                        paramString = paramString.substring(0, i);
                    }
                    // The prefix with its single space matches what BrowserLauncher strips before
                    // inspecting the link.
                    BrowserLauncher.getInstance().open(entry,
                            "browser " + paramString);
                } catch (Exception e) {
                    // A duration of 0 is the short toast length.
                    Toast.makeText(getContext(), e.getMessage(), 0).show();
                }
            } else {
                super.loadUrl(paramString);
            }

            // The listener fires for market links too, though the view itself did not navigate.
            if (pageChangeListener != null) {
                pageChangeListener.onNavigate();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新加载
     */
    @Override
    public void reload() {
        if (pageChangeListener != null) {
            pageChangeListener.onNavigate();
        }
        super.reload();
    }

    /**
     * 值位置变化事件
     */
    public void setPageChangedEvent(PageChangeListener paramBrowserWebView) {
        pageChangeListener = paramBrowserWebView;
    }

    /**
     * 值位置变化事件
     */
    public static abstract interface PageChangeListener {

        /**
         * 页面变化
         */
        public abstract void onNavigate();

    }

}
