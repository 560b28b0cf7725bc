package com.dravovan.braingoing.main;

/** The pages opened from a payment link: a WebViewActivity (extras "url" and "title"). */
public class WebViewPayActivity extends WebViewActivity {
}
