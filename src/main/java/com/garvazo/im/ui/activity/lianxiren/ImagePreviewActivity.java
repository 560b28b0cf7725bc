/*
 * Shows a swipeable preview of the image paths passed in the intent and lets the user tick or
 * untick each one, handing the ticked paths back to the caller. onCreate reads the list, initView
 * wires the title, tick and back controls, and initData builds the pager, starts with every path
 * ticked and keeps the "n/total" title and tick icon in step with the selected page. curr is the
 * 1-based page number shared by the page listener and the tick toggle, and mResultPathes is the
 * selection they both edit. With one image or fewer there is no tick and no result is set.
 */
package com.garvazo.im.ui.activity.lianxiren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvazo.im.R;
import com.garvazo.im.utils.Utils;

import java.util.ArrayList;

public class ImagePreviewActivity extends Activity {
	public static final String ACTION_SELECT_PREVIEW = "action_select_image_preview";
	public static final String ACTION_CHAT_PREVIEW = "action_chat_image_preview";
	private final static String TAG = "BuildingImageActivity";
	public static final String KEY_PATHES = "image_pathes";
	/**
	 * Result extra holding mResultPathes; it is only set when more than one image was shown.
	 */
	public static final String KEY_RESULT_PATHES = "result_image_pathes";
	private Context mContext;
	private ArrayList<String> mImagesPathes = null;
	private ViewPager mViewPager;
	private ImagePagerAdapter mPageAdapter;

	private RelativeLayout mTopLayout;
	private TextView mTopTextView;

	private ImageView mLeftImageView;
	private ImageView mRightImageView;

	private RelativeLayout mBottomLayout;
	private Button mSendButton;

	/**
	 * 1-based page number, so the list index is curr - 1; total stays at the list size after
	 * initData.
	 */
	private int curr;
	private int total;
	/**
	 * Starts holding every path (see initData); an unticked path that is ticked again goes to the
	 * end, so the returned order can differ from the input order.
	 */
	private ArrayList<String> mResultPathes = new ArrayList<String>();

	private String mAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;

		Intent intent = getIntent();
		if (intent != null) {
			mImagesPathes = intent.getExtras().getStringArrayList("image_pathes");
			mAction = intent.getAction();
		}

		// A missing list ends the activity before any layout is set, so initView and initData
		// never run with null paths.
		if (mImagesPathes == null) {
			Log.v(TAG, "onCreate() mImagesPathes is null!");
			finish();
			return;
		}
		// initView must run before initData, because initData writes to mTopTextView and
		// mRightImageView.
		setContentView(R.layout.image_preview_layout);
		initView();
		initData();
	}

	private void initView() {

		mLeftImageView = (ImageView) findViewById(R.id.left_image_view_id);
		mRightImageView = (ImageView) findViewById(R.id.right_image_view_id);
		mTopTextView = (TextView) findViewById(R.id.ivTitleName);
		mViewPager = (ViewPager) findViewById(R.id.view_pager_id);
		mSendButton = (Button) findViewById(R.id.send_btn);

		mTopLayout = (RelativeLayout) findViewById(R.id.title_layout_id);
		mBottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout_id);

		// The icon starts ticked because initData puts every path in the selection.
		mRightImageView.setImageResource(R.drawable.pic_preview_icon_checked);

		// Chat previews hide the bottom bar with the send button; select previews keep it.
		if (ACTION_CHAT_PREVIEW.equals(mAction)) {
			mBottomLayout.setVisibility(View.GONE);
		}

		mLeftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a single image the activity finishes without calling setResult, so the
				// caller sees Activity's default RESULT_CANCELED.
				if(mImagesPathes.size()<=1){
					finish();
				}else{
					Intent intent = new Intent();
					intent.putStringArrayListExtra(KEY_RESULT_PATHES, mResultPathes);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}

		});

		mRightImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// toggle the current image in the result list
				String path = mImagesPathes.get(curr - 1);
				// remove returns true when the path was selected, so it becomes unticked;
				// otherwise it is added back. With three images on page 2, curr is 2 and index 1
				// is toggled.
				if (mResultPathes.remove(path)) {
					mRightImageView.setImageResource(R.drawable.pic_preview_icon_unchecked);
				} else {
					mRightImageView.setImageResource(R.drawable.pic_preview_icon_checked);
					mResultPathes.add(path);
				}
			}
		});
	}

	private void initData() {
		mPageAdapter = new ImagePagerAdapter(mImagesPathes);
		// The screen size in pixels is passed on as the target size for decoding each page's
		// bitmap.
		mPageAdapter.setDesiredImageSize(getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels);
		for (int i = 0; i < mImagesPathes.size(); i++) {
			mResultPathes.add(mImagesPathes.get(i));
		}
		// A single image has nothing to choose between, so the tick toggle is hidden.
		if (mImagesPathes.size() <= 1) {
			mRightImageView.setVisibility(View.GONE);
		}
		curr = 1;
		total = mImagesPathes.size();
		// With three images the title starts as "1/3".
		mTopTextView.setText(curr + "/" + total);

		mViewPager.setAdapter(mPageAdapter);
		// Page 0 matches curr = 1; the title for this first page was set by hand above, since
		// onPageSelected is not relied on for it.
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// position is 0-based, so page index 2 shows as 3.
				curr = position + 1;
				mTopTextView.setText(curr + "/" + total);
				// Each mismatch sets the unticked icon and the first match sets the ticked icon
				// and stops, so the final icon shows whether the page's path is anywhere in the
				// selection.
				for (int i = 0; i < mResultPathes.size(); i++) {
					if (mResultPathes.get(i).equals(mImagesPathes.get(position))) {
						mRightImageView.setImageResource(R.drawable.pic_preview_icon_checked);
						break;
					} else {
						mRightImageView.setImageResource(R.drawable.pic_preview_icon_unchecked);
					}
				}
			}
		});

	}

	/**
	 * Builds one ImageView per page when the pager asks for it and removes it in destroyItem; the
	 * ImageView itself is the page key, which is why isViewFromObject compares by identity.
	 */
	protected class ImagePagerAdapter extends PagerAdapter {

		private ArrayList<String> mPathArray;
		private int mImageWidth;
		private int mImageHeight;

		public ImagePagerAdapter(ArrayList<String> path) {
			mPathArray = path;
		}

		/**
		 * Must be called before the pager is attached, since instantiateItem reads these sizes for
		 * every page.
		 */
		public void setDesiredImageSize(int width, int height) {
			mImageWidth = width;
			mImageHeight = height;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			Log.d("k", "destroyItem");
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
			Log.d("k", "finishUpdate");
		}

		@Override
		public int getCount() {
			Log.d("k", "getCount " + mPathArray.size());
			return mPathArray.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			Log.d("k", "instantiateItem");
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			Log.v(TAG, "instantiateItem mPathArray[arg1]=" + mPathArray.get(position));
			// Decoded down to about the screen size, since the pager keeps its neighbours alive.
			Bitmap bmp = Utils.resizeImage(mPathArray.get(position), mImageWidth, mImageHeight);
			imageView.setImageBitmap(bmp);
			((ViewPager) container).addView(imageView);
			return imageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			Log.d("k", "isViewFromObject");
			return view == object;
		}

		@Override
		public void restoreState(Parcelable parcelable, ClassLoader loader) {
			Log.d("k", "restoreState");

		}

		@Override
		public Parcelable saveState() {
			Log.d("k", "saveState");
			// Returning null means the adapter keeps no state of its own across saves.
			return null;
		}

		@Override
		public void startUpdate(View container) {
			Log.d("k", "startUpdate");
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With several images the result is set and super.onKeyDown then performs the normal back
		// handling that closes the activity; with one image it finishes without a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mImagesPathes.size() <= 1) {
				finish();
			} else {
				Intent intent = new Intent();
				intent.putStringArrayListExtra(KEY_RESULT_PATHES, mResultPathes);
				setResult(Activity.RESULT_OK, intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
