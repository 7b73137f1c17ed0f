/*
 * Moves the web view one page back in its history on click, and does nothing when there is no
 * earlier page.
 */
package com.zendetix.painter.packing.web;

import android.view.View;
import android.webkit.WebView;

final class BackClickListener implements View.OnClickListener {
	final WebScreen screen;
	final WebView webView;

	BackClickListener (WebScreen screen, WebView webView) {
		this.screen = screen;
		this.webView = webView;
	}

	@Override
	public final void onClick (View v) {
		if (webView.canGoBack())
			webView.goBack();
	}
}
