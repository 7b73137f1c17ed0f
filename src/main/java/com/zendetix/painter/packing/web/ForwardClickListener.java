/*
 * Moves the web view one page forward in its history on click, doing nothing when canGoForward
 * reports no forward entry.
 */
package com.zendetix.painter.packing.web;

import android.view.View;
import android.webkit.WebView;

final class ForwardClickListener implements View.OnClickListener {

  final ToolbarPanel toolbarPanel;
  final WebView webView;

  ForwardClickListener(final ToolbarPanel toolbarPanel, final WebView webView) {
    this.toolbarPanel = toolbarPanel;
    this.webView = webView;
  }

  @Override
  public final void onClick(final View v) {
    if (this.webView.canGoForward()) {
      this.webView.goForward();
    }
  }
}
