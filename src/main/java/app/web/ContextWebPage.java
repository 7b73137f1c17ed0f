/*
 * Page helper that, when enabled, routes long-press context menus on the web view, together with
 * the hit-test result of the press, to handleContextMenu, and empties the app's cache directory
 * when the dialog releases its pages.
 */
package app.web;

import android.view.ContextMenu;
import android.view.View;
import android.webkit.WebView;

import com.zendetix.painter.gear.Entry;

import java.io.File;

/**
 * @package web
 */
public class ContextWebPage extends WebPage {

    public ContextWebPage(Entry entry, BrowserDialog dialog, WebView webView) {
        super(entry, dialog, webView);
    }

    @Override
    protected void onAttach() {
        if (enabled) {
            super.getWebView().setOnCreateContextMenuListener(
                    new View.OnCreateContextMenuListener() {

                        @Override
                        public void onCreateContextMenu(ContextMenu menu,
                                View view, ContextMenu.ContextMenuInfo menuInfo) {
                            WebView.HitTestResult localHitTestResult = ((WebView) view)
                                    .getHitTestResult();
                            ContextWebPage.this.handleContextMenu(menu,
                                    localHitTestResult);
                        }

                    });
        }
    }

    /**
     * 清空缓存
     */
    @Override
    protected void onNavigate() {
        Entry entry = super.getHost();
        // Only plain files directly in the cache directory are deleted; subdirectories and their
        // contents stay.
        for (File file : entry.getCacheDir().listFiles()) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * @param contextMenu
     * @param hitTestResult
     */
    private void handleContextMenu(ContextMenu contextMenu,
            WebView.HitTestResult hitTestResult) {
    }

}
