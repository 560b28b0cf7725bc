package com.garvazo.im.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.garvazo.im.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class BlankPicture extends BaseActivity {

	private Paint paint;
	private Canvas canvas;
	private Bitmap baseBitmap;
	private ImageView iv ;

	@Override
	protected void initView() {
		setContentView(R.layout.blank);
		iv = (ImageView) findViewById(R.id.iv);
		// Every stroke is drawn into this bitmap, and save writes it out.
		baseBitmap = Bitmap.createBitmap(480, 640, Config.ARGB_8888);
		canvas = new Canvas(baseBitmap);
		canvas.drawColor(Color.GRAY);
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStrokeWidth(5);
		canvas.drawBitmap(baseBitmap, new Matrix(), paint);
		iv.setImageBitmap(baseBitmap);
		iv.setOnTouchListener(new OnTouchListener() {
			// This is the last touch point. Each move draws a line from it to the new point and
			// then advances it, so the segments join into one stroke.
			int startX;
			int startY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = (int) event.getX();
					startY = (int) event.getY();
					break;
				// For example, a touch down at (10,10) followed by moves to (20,15) and (30,20)
				// draws (10,10)-(20,15) and then (20,15)-(30,20).
				case MotionEvent.ACTION_MOVE:
					int stopX = (int) event.getX();
					int stopY = (int) event.getY();
					canvas.drawLine(startX, startY, stopX, stopY, paint);
					startX = (int) event.getX();
					startY = (int) event.getY();
					// Setting the bitmap again makes the view show the newly drawn line.
					iv.setImageBitmap(baseBitmap);
					break;
				case MotionEvent.ACTION_UP:
					break;

				default:
					break;
				}

				// Returning true claims the gesture, so MOVE and UP events keep arriving after
				// DOWN.
				return true;
			}
		});
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void processClick(View v) {
		
	}

	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	public void doHandler(Message message) {
		
	}

	@Override
	public void getMessage(String string) {
		
	}
	/**
	 * The View parameter matches the signature used for layout onClick handlers. The file name is
	 * the current time in milliseconds, and any exception shows the failure toast.
	 */
	public void save(View view) {
		try {
			File file = new File(Environment.getExternalStorageDirectory(),
					System.currentTimeMillis() + ".jpg");
			OutputStream outputStream = new FileOutputStream(file);
			// Quality 100 is the highest JPEG quality setting.
			baseBitmap.compress(CompressFormat.JPEG, 100, outputStream);
			outputStream.close();
			Intent intent = new Intent();
			// Asks the media scanner to add the saved picture so it shows up in galleries.
			intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(file));
			sendBroadcast(intent);
			Toast.makeText(this, "保存图片成功", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

}
