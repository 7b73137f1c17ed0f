/*
 * Page helper that gives the browser dialog back navigation: a key listener making the back key
 * step back through history, and a control bar whose buttons go back, go forward and close the
 * dialog. The listener is built in the constructor but installed only by onAttach, and the bar is
 * wired or hidden according to enabled.
 */
package app.web;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zendetix.painter.gear.Entry;
import com.zendetix.painter.gear.R;

/**
 * @package web
 */
public class NavigationControls extends WebPage {

    /**
     * Key事件
     */
    private View.OnKeyListener backKeyListener;

    public NavigationControls(Entry entry, BrowserDialog dialog, WebView webView) {
        super(entry, dialog, webView);

        backKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                WebView webView = (WebView) v;
                int action = event.getAction();
                boolean bool = false;
                // The key is consumed only on press while history remains; otherwise false lets
                // the event continue to the dialog's normal back handling.
                if ((action == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_BACK)
                        && (webView.canGoBack())) {
                    webView.goBack();
                    bool = true;
                }
                return bool;
            }

        };
    }

    /**
     * 绑定全部
     */
    private void bindButtons(BrowserDialog dialog, final WebView webView,
            boolean visible) {
        LinearLayout control = (LinearLayout) dialog
                .findViewById(R.id.SN108);
        // A disabled helper hides the whole bar instead of wiring its buttons.
        if (visible == false)
            control.setVisibility(View.GONE);
        else {
            ImageButton localImageButton1 = (ImageButton) dialog
                    .findViewById(R.id.E112);
            ImageButton localImageButton2 = (ImageButton) dialog
                    .findViewById(R.id.zhd2113);
            ImageButton localImageButton3 = (ImageButton) dialog
                    .findViewById(R.id.O110);

            localImageButton1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (webView.canGoBack())
                        webView.goBack();
                }
            });
            localImageButton2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (webView.canGoForward())
                        webView.goForward();
                }
            });
            localImageButton3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Closing goes through dispose, which dismisses the dialog and posts message 3
                    // to the host; it does not call release.
                    dialog.dispose();
                }
            });
        }
    }

    /**
     * 激活
     */
    @Override
    protected void onAttach() {
        WebView webView = super.getWebView();
        BrowserDialog dialog = super.getDialog();
        if (enabled) {
            webView.setOnKeyListener(backKeyListener);
        }

        // Runs whether or not enabled, so the bar is always either wired or hidden.
        bindButtons(dialog, webView, enabled);
    }

    /**
     * 页面变化
     */
    @Override
    protected void onNavigate() {
    }

}
