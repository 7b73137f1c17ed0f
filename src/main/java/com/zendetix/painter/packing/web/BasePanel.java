/*
 * Base for panels tied to a host activity's WebView. It keeps the Entry, host and WebView given at
 * construction for subclasses to reach. enabled starts true, and ToolbarPanel reads it in
 * setupView. Subclasses supply setupView and teardownView.
 */
package com.zendetix.painter.packing.web;

import android.webkit.WebView;

import com.zendetix.painter.gear.Entry;

public abstract class BasePanel {

  private Entry entry;
  private WebView webView;
  protected boolean enabled;
  private HostActivity host;

  public BasePanel(final Entry entry, final HostActivity host, final WebView webView) {
    super();
    this.entry = entry;
    this.webView = webView;
    this.enabled = true;
    this.host = host;
  }

  protected final WebView getWebView() {
    return this.webView;
  }

  protected final HostActivity getHost() {
    return this.host;
  }

  protected final Entry getEntry() {
    return this.entry;
  }

  protected abstract void teardownView();

  protected abstract void setupView();

}
