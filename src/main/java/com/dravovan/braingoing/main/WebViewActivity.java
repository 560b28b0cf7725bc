/*
 * Hosts a WebViewFragment filling the content area, and once started shows its title bar with the
 * "title" extra. Subclasses add no behaviour and exist as separate screens.
 */
package com.dravovan.braingoing.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dravovan.braingoing.R;
import com.dravovan.braingoing.ui.wode.fragment.WebViewFragment;

/**
 * Shows the web page of the extra "url" in a WebViewFragment, which routes the app's links, under
 * the title of the extra "title".
 */
public class WebViewActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation, the fragment manager restores the fragment itself; adding it again
		// would stack a second WebViewFragment.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WebViewFragment()).commit();
		}
	}

	/** The page's views exist from here on; its title bar shows the title, which it hands on to the pages it opens. */
	@Override
	protected void onStart() {
		super.onStart();
		// The title bar is made visible here rather than in onCreate, because its views only exist
		// once the fragment's view is attached.
		findViewById(R.id.titlebar).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
	}
}
