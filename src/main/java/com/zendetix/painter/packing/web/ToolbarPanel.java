/*
 * Wires key handling and toolbar buttons for the web view when setupView runs. With enabled true,
 * it installs a WebKeyListener and attaches back, forward and close click listeners to buttons
 * found by id in the host. With enabled false, it hides the toolbar and attaches no listeners.
 * teardownView does nothing.
 */
package com.zendetix.painter.packing.web;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zendetix.painter.gear.Entry;
import com.zendetix.painter.gear.ResourceIds;

public class ToolbarPanel extends BasePanel {

  private View.OnKeyListener keyListener;

  public ToolbarPanel(final Entry entry, final HostActivity host, final WebView webView) {
    super(entry, host, webView);
    // The key listener is built once, so repeated setupView calls reinstall the same instance.
    this.keyListener = new WebKeyListener(this);
  }

  @Override
  protected final void setupView() {
    final WebView webView = super.getWebView();
    if (this.enabled) {
      webView.setOnKeyListener(this.keyListener);
    }
    final HostActivity host = super.getHost();

    boolean showToolbar = this.enabled;
    // This lookup depends on ToolbarIds.toolbar having been assigned and on the host's layout
    // containing that view.
    final LinearLayout toolbar = (LinearLayout) host.findViewById(ResourceIds.ToolbarIds.toolbar);
    if (!showToolbar) {
      // GONE also frees the toolbar's layout space, unlike INVISIBLE.
      toolbar.setVisibility(View.GONE);

    } else {
      final ImageButton backButton = (ImageButton) host.findViewById(ResourceIds.ToolbarIds.backButton);
      final ImageButton forwardButton = (ImageButton) host.findViewById(ResourceIds.ToolbarIds.forwardButton);
      final ImageButton closeButton = (ImageButton) host.findViewById(ResourceIds.ToolbarIds.closeButton);

      // Each button gets a new listener on every setupView call, sharing this panel and the same
      // WebView or host.
      backButton.setOnClickListener(new BackClickListener(this, webView));
      forwardButton.setOnClickListener(new ForwardClickListener(this, webView));
      closeButton.setOnClickListener(new CloseClickListener(this, host));
    }
  }

  @Override
  protected final void teardownView() {
  }


}
