/*
 * Places a WebView panel in window coordinates through WindowManager.LayoutParams. The setters
 * convert logical units: x and width are multiplied by density, while y and height are multiplied
 * by scale and moved up by the status bar height. Each setter clears layoutDirty, and refresh2
 * posts showAction to the UI thread at most once until the next setter call. close hides a loaded
 * panel on the UI thread; dispose marks the panel so that a later close that finds it unloaded
 * tears everything down.
 */
package app.screen;

import android.app.Activity;
import android.view.WindowManager;
import android.webkit.WebView;

import game.overlay.Panel;

public class WebViewOverlay implements Panel
{
    private Runnable reloadAction;
    
    private Runnable closeAction;
    
    private Runnable showAction;
    
    private boolean loaded;
    
    private boolean disposed;
    
    private WebView webView;
    
    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    
    private Activity activity;
    
    private int statusBarHeight;
    
    private float density;
    
    private float scale;
    
    /**
     * True once a show has been posted; it blocks repeat posts until a setter changes the layout
     * again.
     */
    private boolean layoutDirty;
    
    /**
     * Final teardown; webView may be null here if it was never created.
     */
    private void clearWebView()
    {
        activity = null;
        layoutParams = null;
        if (webView != null)
        {
            webView.destroy();
        }
        webView = null;
        reloadAction = null;
        closeAction = null;
        showAction = null;
    }
  
    public void setScale(float currentDensity, float heightScale)
    {
        density = currentDensity;
        scale = heightScale;
    }
    
    /**
     * With density 2, scale 1.5 and a status bar height of 50, setBounds(10, 20, 100, 200) yields
     * x 20, y -20, width 200 and height 300.
     */
    @Override
    public void setBounds(int x, int y, int width, int height)
    {
        layoutParams.x = (int)(x * density);
        layoutParams.y = -statusBarHeight + (int)(y * scale);
        layoutParams.width = (int)(width * density);
        layoutParams.height = (int)(height * scale);
        
        layoutDirty = false;
    }
    
    @Override
    public void setLeft(int left)
    {
        layoutParams.x = (int)(left * density);
        
        layoutDirty = false;
    }
    
    @Override
    public void setTop(int top)
    {
        layoutParams.y = -statusBarHeight + (int)(top * scale);
        
        layoutDirty = false;
    }

    @Override
    public void setWidth(int width)
    {
        layoutParams.width = (int)(width * density);
        
        layoutDirty = false;
    }

    @Override
    public void setHeight(int height)
    {
        layoutParams.height = (int)(height * scale);
        
        layoutDirty = false;
    }
    
    /**
     * The show runs on the UI thread because WebView and window changes must happen there; this
     * method may be called from other threads.
     */
    @Override
    public void refresh2()
    {
        if (!layoutDirty)
        {
            layoutDirty = true;
            
            activity.runOnUiThread(showAction);
        }
    }

    /**
     * A loaded panel is only hidden here. The teardown branch runs only when loaded is already
     * false and dispose has been called.
     */
    @Override
    public void close()
    {
        if (loaded)
        {
            loaded = false;

            activity.runOnUiThread(closeAction);
        }
        else if (disposed)
        {
            clearWebView();
        }
    }

    /**
     * The flag is set before close so an unloaded panel is torn down within this same call.
     */
    @Override
    public void dispose()
    {
        disposed = true;

        close();
    }
    
    public void goBack()
    {
        webView.goBack();
    }

    public void goForward()
    {
        webView.goForward();
    }

    public void loadUrl(String url)
    {
        activity.runOnUiThread(reloadAction);
    }

    public void refresh()
    {
        webView.reload();
    }
}
