/*
 * Keeps link navigation inside the same web view. Each followed link shows the progress bar and
 * loads through `loadUrl`, and a load error stops loading.
 */
package com.zendetix.painter.packing.web;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

final class ProgressWebClient extends BaseWebClient {
	final WebOwner owner;
	final ProgressBar progressBar;

	ProgressWebClient(WebOwner owner, ProgressBar progressBar) {
		this.owner = owner;
		this.progressBar = progressBar;
	}

	@Override
	public final void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
		view.stopLoading();
	}

	@Override
	public final boolean shouldOverrideUrlLoading (WebView view, String url) {
		progressBar.setVisibility(View.VISIBLE);
	    view.loadUrl(url);
	    // Returning true tells the `WebView` the URL was handled here, so it does not open it
	    // elsewhere.
	    return true;
	}	

}
