/*
 * Loads the "url" extra in this screen's web view with JavaScript on.
 */
package com.dravovan.braingoing.main.pay;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravovan.braingoing.R;

/** Opens the "url" extra (an Alipay web checkout page) in a web view. */
public class H5PayDemoActivity extends Activity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h5pay);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient keeps the page's links and redirects inside this web view rather
		// than handing them to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
