/*
 * Shows the personal info screen, where the upload button opens a PhotoPopup offering the camera
 * or the gallery, and the chosen picture becomes the icon in iv_icon. BaseActivity's hooks set it
 * up: initView inflates the layout, looks up the views, prepares the title bar and registers this
 * class as the click listener, so processClick receives upload taps. Each choice starts an
 * activity for result with its own request code. onActivityResult then routes the returned Intent
 * by that code.
 */
package com.garvazo.im.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvazo.im.R;
import com.garvazo.im.bean.ChatMsgEntity;
import com.garvazo.im.ui.view.PhotoPopup;
import com.garvazo.im.utils.SpannableUtil;

import java.io.File;

/**
 * 个人信息界面
 */
public class myInfoActivity extends BaseActivity {
	private RelativeLayout title_personal;
    private ImageButton ibtn_upload;
    private ImageView iv_icon;
    private PhotoPopup photoPopup;
	/**
	 * Request codes; only CAMERA and PHOTO are started in this class, while FILE and TUYA also
	 * have branches in onActivityResult.
	 */
	private static final int CAMERA = 0;
	private static final int FILE = 1;
	private static final int PHOTO = 2;
	private static final int TUYA = 3;

	SpannableUtil spaUtil = SpannableUtil.getInstance();
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_personal);
		findViewById();
		initTitleBar(title_personal);
		initListener();
		btn_left.setVisibility(View.VISIBLE);
	}
	@Override
	protected void initData() {
	}
	
	@Override
	protected void processClick(View v) {
		// The upload button offers the camera or the gallery; their results come back below.
		if (v == ibtn_upload) {
			photoPopup = new PhotoPopup(this, new View.OnClickListener() {
				@Override
				public void onClick(View item) {
					photoPopup.dismissPhoto();
					if (item.getId() == R.id.ll_takephoto) {
						// With no EXTRA_OUTPUT, the camera app returns only a small thumbnail
						// Bitmap in the result extras under "data", which the CAMERA branch reads.
						startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
					} else {
						startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PHOTO);
					}
				}
			});
			photoPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
	}
	
	@Override
	protected void findViewById() {
		ibtn_upload=(ImageButton)findViewById(R.id.ibtn_upload);
		title_personal = (RelativeLayout)findViewById(R.id.title_personal);
		iv_icon = (ImageView)findViewById(R.id.iv_icon);
	}
	
	@Override
	protected void initListener() {
		ibtn_upload.setOnClickListener(this);
	}
	
	
	/**
	 * 拍照\相册\图涂设置图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null Intent, which a cancelled pick usually returns, skips all handling, including the
		// super call; resultCode itself is not checked.
		if (data != null) {
			System.out.println("rquestcode:" + requestCode);
			switch (requestCode) {
			case CAMERA:
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					Bitmap bitmap = (Bitmap) bundle.get("data");
					ChatMsgEntity entity = new ChatMsgEntity();
					iv_icon.setImageDrawable(new BitmapDrawable(bitmap));//拍照图片显示
				} else {
					return;
				}
				break;
			case FILE:
				Uri uri = data.getData();
				File file = new File(uri.toString());
				System.out.println(file.getAbsolutePath());
				break;
			case PHOTO:
				Uri u = data.getData();
				// Resolves the picked content Uri to a file path through the MediaStore DATA
				// column, then loads that path into the icon. Without a row or a path there, the
				// icon loads the content Uri itself.
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(u, proj, null, null,
						null);
				// getColumnIndex returns -1 for a missing column, so an empty cursor and an absent
				// DATA column both lead to a null path.
				int col = cursor.moveToFirst() ? cursor.getColumnIndex(proj[0]) : -1;
				String path = col < 0 ? null : cursor.getString(col);
				cursor.close();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 4;
				imageLoader.displayImage(path == null ? u.toString() : "file://" + path, iv_icon);
				break;
			case TUYA:
				String action = data.getAction();
				ChatMsgEntity entity = new ChatMsgEntity();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);		
		}
	}
	
	@Override
	public void getMessage(String response) {
	}
	
	
	
	/**
	 * Allocates a width by height ARGB_8888 bitmap at 4 bytes a pixel, so 200 by 200 takes 160,000
	 * bytes, and draws the photo onto it through a BitmapDrawable.
	 */
	Bitmap createFramedPhoto(int width, int height, Bitmap photo, float roundPx){  
        Drawable imageDrawable = new BitmapDrawable(photo);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);  
        Canvas canvas = new Canvas(output);  
 
        imageDrawable.draw(canvas);  
        canvas.restore();
       return output;  
    }
	
	@Override
	public void doHandler(Message msg) {
	}
}
