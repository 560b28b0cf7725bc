package com.dravovan.braingoing.main;

/** The package pages (l_detail, more_class links): a WebViewActivity; their buy links open SelectPayActivity. */
public class WebViewPayActivity extends WebViewActivity {
}
