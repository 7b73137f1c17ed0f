/*
 * Singleton that routes links prefixed with the browser scheme either to the device's market app
 * or to an in-app browser dialog. open strips the prefix, launches the market directly for market
 * links when the market is available, and otherwise stores the URL and posts message 2 to the
 * host's handler. showDialog then opens a BrowserDialog on whatever URL open stored last.
 */
package app.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.zendetix.painter.gear.Entry;
import util.Releasable;
import util.AppUtil;

/**
 * @package web
 */
public class BrowserLauncher implements Releasable {

    /**
     * 启动器
     */
    private static BrowserLauncher instance;

    /**
     * 模式
     */
    private String scheme;

    /**
     * URL
     */
    private String lastUrl;

    /**
     * 对话框
     */
    private BrowserDialog dialog;

    /**
     * 构造
     */
    private BrowserLauncher() {
        scheme = "browser";
    }

    /**
     * 获得
     */
    public static BrowserLauncher getInstance() {
        if (instance == null)
            instance = new BrowserLauncher();
        return instance;
    }

    /**
     * 打开
     */
    private void openMarket(Activity paramActivity, String paramString)
            throws Exception {
        StringBuilder stringBuilder = new StringBuilder();
        // The link gets a referrer parameter whose value is the host's package name; the intent
        // targets the market app's own activity and starts in a new task.
        stringBuilder.append(paramString).append("&referrer=utm_source%3D")
                .append(paramActivity.getPackageName());

        Uri uri = Uri.parse(stringBuilder.toString());
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.setClassName("com.android.vending",
                "com.android.vending.AssetBrowserActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        paramActivity.startActivity(intent);
    }

    /**
     * 去除Scheme
     */
    private final String stripScheme(String paramString) {
        return paramString.substring(scheme.length() + 1);
    }

    /**
     * 打开
     */
    public boolean open(Entry paramActivity, String paramString)
            throws Exception {
        boolean bool = false;

        paramString = stripScheme(paramString);
        // The bare word market, in any case, is accepted without opening anything.
        if (paramString.equalsIgnoreCase("market")) {
            bool = true;
        } else {
            if (AppUtil.isMarketAvailable(paramActivity)
                    && (paramString.startsWith("market://") || paramString
                            .startsWith("https://play.google.com/store/apps/details?id="))) {
                openMarket(paramActivity, paramString);
                bool = true;
            } else {
                // Any other link is kept for showDialog, so open must run first; each path here
                // returns true.
                lastUrl = paramString;
                Message localObject = Message.obtain();

                localObject.what = 2;
                paramActivity.getHandler().sendMessage(localObject);
                bool = true;
            }
        }
        
        return bool;
    }

    /**
     * 显示对话框
     */
    public void showDialog(Entry paramActivity) {
        String url = lastUrl;
        dialog = new BrowserDialog(paramActivity, url);
        dialog.show();
    }

    /**
     * 回收
     */
    @Override
    public void dispose() {
        if (dialog != null) {
            dialog.release();
            dialog = null;
        }
    }
}
