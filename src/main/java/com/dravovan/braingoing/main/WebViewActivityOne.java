package com.dravovan.braingoing.main;

/** The order pages: a WebViewActivity (extras "url" and "title"). */
public class WebViewActivityOne extends WebViewActivity {
}
