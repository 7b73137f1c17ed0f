/*
 * Shows a full-screen dialog holding a BrowserWebView that starts on a given URL, plus page
 * helpers that each configure part of the browser. The helpers are built reflectively from
 * pageClasses, each receiving the host, this dialog and the web view; onStart attaches them, and
 * release tells them the page is going away before destroying the web view. dispose only dismisses
 * the dialog and posts message 3 to the host's handler, leaving release to be called separately.
 */
package app.web;

import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.zendetix.painter.gear.Entry;
import com.zendetix.painter.gear.R;
import util.Releasable;

import java.lang.reflect.Constructor;

/**
 * @package web
 */
public class BrowserDialog extends Dialog implements Releasable {

    private Entry activity;

    /**
     * 页面
     */
    private WebPage[] pages;

    /**
     * WebView
     */
    private WebView webView;

    /**
     * 页面类, 通过反射构造
     */
    @SuppressWarnings("rawtypes")
    private Class[] pageClasses = new Class[] { NavigationControls.class,
            ProgressWebPage.class, ExtraWebPage.class,
            ContextWebPage.class };

    public BrowserDialog(Entry entry, String url) {
        super(entry, android.R.style.Theme);
        super.setOwnerActivity(entry);
        activity = entry;

        // The layout must be set before createPages, since helpers look up their buttons and
        // progress bar in this dialog.
        setContentView(R.layout.rUW106);
        setTitle(entry.getString(R.string.rUW106));

        LinearLayout container = (LinearLayout) findViewById(R.id.MgY111);

        webView = new BrowserWebView(entry);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // 首次进入该对话框，加载默认网頁
        loadStartUrl(url);

        // 将WebView添加到LinearLayout容器中
        container.addView(webView);

        createPages(entry);
    }

    /**
     * 首次进入该对话框，加载默认网頁
     */
    private void loadStartUrl(String url) {
        try {
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建页面
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void createPages(Entry paramActivity) {
        // Each page class needs a public constructor taking the host, the dialog and the web view;
        // a class that fails to construct leaves a null slot while the rest are still built.
        pages = new WebPage[pageClasses.length];
        int i = 0;
        for (;;) {
            if (i >= pageClasses.length) {
                return;
            }

            try {
                Constructor localConstructor = pageClasses[i]
                        .getConstructor(new Class[] { Entry.class,
                                BrowserDialog.class, WebView.class });
                pages[i] = ((WebPage) localConstructor
                        .newInstance(new Object[] { paramActivity, this,
                                webView }));
            } catch (Exception localException) {
                localException.printStackTrace();
            }
            i++;
        }
    }

    /**
     * 回收
     */
    public void release() {
        if (pages != null) {
            for (int i = 0; i < this.pages.length; i++) {
                // Helpers are notified in array order while the web view is still alive, then it
                // is destroyed.
                pages[i].onNavigate();
                pages[i] = null;
            }
        }

        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        pages = null;
        pageClasses = null;
    }

    /**
     * 回收
     */
    @Override
    public void dispose() {
        dismiss();
        activity.getHandler().sendEmptyMessage(3);
    }

    @Override
    public void onStart() {
        for (int i = 0; i < pages.length; i++) {
            pages[i].onAttach();
        }
    }

}
