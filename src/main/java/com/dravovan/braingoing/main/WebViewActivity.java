package com.dravovan.braingoing.main;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovan.braingoing.R;

/**
 * Shows the web page of the extra "url" under the title of the extra "title"; links open in the
 * same page.
 */
public class WebViewActivity extends BaseActivity {
	private TextView title;
	private ImageView back;
	private WebView webView;

	@Override
	protected void setView() {
		setContentView(R.layout.gongyong_webviewlayout);
	}

	@Override
	public void getView() {
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.locationpic);
		webView = (WebView) findViewById(R.id.video_webview);
		title.setText(getIntent().getStringExtra("title"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
