/*
 * Shows the same caller-info layout as the CallSmsSafeService overlay, but as a long custom toast
 * near the top of the screen, which the system dismisses by itself after the long duration.
 */
package com.garvazo.im.call;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garvazo.im.R;

public class ShowToast {
	public static void show(Context ctx,String company,String department,String name,String position){
		Toast toast = new Toast(ctx);
		
		//创建一个view
		View view = View.inflate(ctx, R.layout.call_in_toast, null);
		TextView tv_toast_company = (TextView) view.findViewById(R.id.tv_toast_company);
		// An empty or null field hides its row with GONE instead of showing a placeholder. The
		// toast therefore shrinks to the fields present, and all four empty leaves only the
		// layout's own frame.
		if(TextUtils.isEmpty(company)){
			tv_toast_company.setVisibility(View.GONE);
		}else{
			tv_toast_company.setText(company);
		}
		TextView tv_toast_deparment = (TextView) view.findViewById(R.id.tv_toast_deparment);
		if(TextUtils.isEmpty(department)){
			tv_toast_deparment.setVisibility(View.GONE);
		}else{
			tv_toast_deparment.setText(department);
		}
		TextView tv_toast_name = (TextView) view.findViewById(R.id.tv_toast_name);
		if(TextUtils.isEmpty(name)){
			tv_toast_name.setVisibility(View.GONE);
		}else{
			tv_toast_name.setText(name);
		}
		TextView tv_toast_position = (TextView) view.findViewById(R.id.tv_toast_position);
		if(TextUtils.isEmpty(position)){
			tv_toast_position.setVisibility(View.GONE);
		}else{
			tv_toast_position.setText(position);
		}
		
		
		//把view赋值给了toast
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_LONG);
		// The y offset of 50 places the toast that many pixels below the top edge.
		toast.setGravity(Gravity.TOP, 0, 50);
		toast.show();
		
	}
}
