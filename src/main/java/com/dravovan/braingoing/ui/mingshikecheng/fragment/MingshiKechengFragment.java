/*
 * Shows one WebView that switches between two page addresses. Two text tabs choose the page, and
 * the chosen tab is coloured. The first page is the teacher page, unless MainActivity's handler
 * acts on the message sent from setListener.
 */
package com.dravovan.braingoing.ui.mingshikecheng.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.BaseFragment;
import com.dravovan.braingoing.main.MainActivity;
import com.dravovan.braingoing.utils.configStringshelp;

/**
 * 明师课程：名师页和课程页两个网页，由两个标签切换
 */
public class MingshiKechengFragment extends BaseFragment {

	private TextView mingshiText;
	private TextView kechengText;
	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Layoutid = R.layout.fragment_mingshikecheng;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void getViews() {
		mingshiText = (TextView) rootview.findViewById(R.id.mingshitext);
		kechengText = (TextView) rootview.findViewById(R.id.kechengtext);
		webView = (WebView) rootview.findViewById(R.id.webview);
		// JavaScript is on, and a plain WebViewClient keeps followed links inside this WebView
		// instead of opening a browser.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// Both tabs exist by now, so the default page and tab colour can be set.
		switchToMingshi();
	}

	@Override
	public void setListener() {
		mingshiText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchToMingshi();
			}
		});
		kechengText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchToKecheng();
			}
		});
		// MainActivity.switchToKecheng leaves the first switch to this message
		if (MainActivity.handler != null) {
			MainActivity.handler.sendEmptyMessage(0x300);
		}
	}

	public void switchToMingshi() {
		mark(mingshiText, kechengText);
		webView.loadUrl(configStringshelp.famousTeacherUrl);
	}

	public void switchToKecheng() {
		mark(kechengText, mingshiText);
		webView.loadUrl(configStringshelp.famousCourseUrl);
	}

	/**
	 * The chosen tab gets the highlight colour and the other goes black.
	 */
	private void mark(TextView chosen, TextView other) {
		chosen.setTextColor(Color.parseColor("#00A0E9"));
		other.setTextColor(Color.parseColor("#000000"));
	}
}
