/*
 * A full-screen popup offering take-photo, gallery and cancel rows. The caller's listener handles
 * the first two rows. Cancel, and a touch released above the ll_personal_photo panel, close the
 * popup through dismissPhoto.
 */
package com.garvazo.im.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.garvazo.im.R;

public class PhotoPopup extends PopupWindow {
	View photoView=null;
	private LinearLayout ll_takephoto, ll_gallery, ll_cancel;
	
	public PhotoPopup(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		photoView = View.inflate(context, R.layout.popup_sendmsg, null);
		ll_takephoto = (LinearLayout) photoView.findViewById(R.id.ll_takephoto);
		ll_cancel = (LinearLayout)photoView.findViewById(R.id.ll_cancel);
		ll_gallery = (LinearLayout) photoView.findViewById(R.id.ll_gallery);
		setContentView(photoView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true); 
		// Uses the PopupWindowAnimation style when the popup opens and closes.
		setAnimationStyle(R.style.PopupWindowAnimation);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);  
		this.setBackgroundDrawable(dw);
        photoView.setOnTouchListener(new View.OnTouchListener() {
        	public boolean onTouch(View v, MotionEvent event){
        		// The panel's top, in photoView coordinates, is the boundary. A release above it
        		// counts as a tap outside the panel.
        		int height = photoView.findViewById(R.id.ll_personal_photo).getTop();
        		int y=(int) event.getY();
        		if(event.getAction()==MotionEvent.ACTION_UP){
        			if(y<height){
        				dismissPhoto();
        			}
        		}
        		return true;
        	}
        });
        
		ll_cancel.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				dismissPhoto();
				
			}
		});
		ll_takephoto.setOnClickListener(itemsOnClick);
		ll_gallery.setOnClickListener(itemsOnClick);
   }        
	public void dismissPhoto(){
		// Dismisses only while the popup is showing, so calling this again after it has closed
		// does nothing.
		if(this !=null && this.isShowing()){
			dismiss();
		}
	}
}
