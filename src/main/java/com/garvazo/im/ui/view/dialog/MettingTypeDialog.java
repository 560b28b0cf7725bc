/*
 * Shows a dialog whose body, taken from the dialog_alert layout, gets a ListView backed by a
 * MettingTypeAdapter. The list is built in onCreate, so it exists only once the dialog is first
 * created or shown, and it uses the Context saved by the constructor.
 */
package com.garvazo.im.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garvazo.im.R;
import com.garvazo.im.adapter.MettingTypeAdapter;

public class MettingTypeDialog extends Dialog {

	private LinearLayout ll_content;
	private Context ct;
	
	public MettingTypeDialog(Context context) {
		super(context);
		ct = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        ListView listView = new ListView(ct);
        listView.setAdapter(new MettingTypeAdapter(ct, null));
        ll_content.addView(listView);
	}
}
