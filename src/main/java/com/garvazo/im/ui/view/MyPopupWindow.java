/*
 * A popup that lists names in a grid, where each name can be checked. The checks live in the
 * caller's Vector<Boolean>, and the adapter changes that same object in place, so the caller sees
 * the selections. The constructor sets isxuanzhong when every flag passed in is true and pads the
 * vector with false for rows that have no flag yet. Tapping an item toggles its flag, the
 * select-all image sets every flag, and the ok image closes the popup. A touch released above the
 * reply layout also closes it.
 */
package com.garvazo.im.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garvazo.im.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MyPopupWindow extends PopupWindow {
	private LayoutInflater inflater;
	private ImageView quanxuan, ok;
	private GridView gridView;
	private ImageAdapter ia_check;
	private Context context;
	private LinearLayout replyLayout;
	private List<String> nameList;
	private Vector<Boolean> mImage_bs;
	private View mMenuView;
	private Boolean isxuanzhong = false;

	public MyPopupWindow(Context context,
			List<Map<String, Object>> data,
			Vector<Boolean> mImage_bs) {
		super(context);
		this.context = context;
		this.mImage_bs = mImage_bs;
		// Counts the true flags. For [true, true] choise is 2, which equals the size, so
		// isxuanzhong becomes true. For [true, false] it stays false.
		if (mImage_bs.size() > 0) {
			int choise = 0;
			for (int i = 0; i < mImage_bs.size(); i++) {

				if (mImage_bs.get(i)) {
					choise++;
				}
			}
			if (mImage_bs.size() == 0) {
				isxuanzhong = false;
			} else {
				if (mImage_bs.size() == choise) {
					isxuanzhong = true;
				} else {
					isxuanzhong = false;
				}
			}
		} else {
			
			// This runs on the vector before the adapter pads it, so it reflects only the flags
			// the caller passed in. The popup is still built afterwards.
			Toast.makeText(context, "可查看人员为空", Toast.LENGTH_LONG).show();
		}
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.gridviewpopuwindow, null);
		quanxuan = (ImageView) mMenuView.findViewById(R.id.imageView1);
		ok = (ImageView) mMenuView.findViewById(R.id.imageView2);
		gridView = (GridView) mMenuView.findViewById(R.id.gridView1);
		replyLayout = (LinearLayout) mMenuView.findViewById(R.id.reply_layout);
		// An alpha of 200 out of 255 makes the panel background partly see-through.
		replyLayout.getBackground().setAlpha(200);

		// The adapter appends a false for each data row that mImage_bs has no flag for yet.
		ia_check = new ImageAdapter(context, data, mImage_bs);
		nameList = new ArrayList<String>();
		gridView.setAdapter(ia_check);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ia_check.changeState(position);
			}
		});
		quanxuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping a single item leaves isxuanzhong unchanged, so this button flips based
				// on the last select-all tap or on the constructor's first check.
				if (!isxuanzhong) {
					ia_check.changeAllState(true);
					isxuanzhong = true;
				} else {
					ia_check.changeAllState(false);
					isxuanzhong = false;
				}
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message m = new Message();
				m.what = 17;
				m.obj = mImage_bs;
				dismiss();
			}
		});

		this.setContentView(mMenuView);// 设置弹出窗体的View
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗体的宽
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗体的高
		this.setFocusable(true);// 设置弹出窗体可点击
		// Lets the soft keyboard appear over the popup and resizes the popup's content to fit
		// above it.
		this.setInputMethodMode(MyPopupWindow.INPUT_METHOD_NEEDED);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The top of reply_layout, in mMenuView's coordinates, marks where the panel
				// begins. Returning true consumes every touch on the root view.
				int height = mMenuView.findViewById(R.id.reply_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

	/**
	 * Binds each data row to a name cell. The check state is read from the shared vector, indexed
	 * by position.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private Vector<Boolean> mImage_bs;
		private int lastPosition = -1;
		private List<Map<String, Object>> data;

		public ImageAdapter(Context c, List<Map<String, Object>> data,
				Vector<Boolean> mImage_bs) {
			mContext = c;
			this.data = data;
			this.mImage_bs = mImage_bs;
			if (data.size() > 0) {
				// For example, 5 data rows and a vector of 3 flags adds two false values, giving
				// 5. A vector longer than the data keeps its extra flags, but getCount never shows
				// them.
				for (int i = mImage_bs.size(); i < data.size(); i++) {
					mImage_bs.add(false);
				}
			}
		}

		@Override
		public int getCount() {

			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			viewHolder vHolder;
			// Recycled cells reuse the holder stored in their tag instead of looking the TextView
			// up again.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.jyhd_ysdpfabu_girdview_item, null);
				vHolder = new viewHolder();

				vHolder.nameTextView = (TextView) convertView
						.findViewById(R.id.textView1);
				convertView.setTag(vHolder);
			} else {
				vHolder = (viewHolder) convertView.getTag();
			}
			// Each row map must contain a non-null "name" value, or toString fails here.
			vHolder.nameTextView.setText(data.get(position).get("name")
					.toString());
			// A checked name carries the check mark after it.
			vHolder.nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					mImage_bs.get(position) ? R.drawable.jyhd_ysdp_fabu_check : 0, 0);
			return convertView;
		}

		/**
		 * When isChosen is true, this puts the check bitmap over bmp, moved 60 px in from the left
		 * and top. Otherwise it wraps bmp alone in a single-layer drawable.
		 */
		private LayerDrawable makeBmp(Bitmap bmp, boolean isChosen, int position) {
			LayerDrawable bd;
			Bitmap bmp_h;
			if (isChosen) {
				bmp_h = BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.jyhd_ysdp_fabu_check);
				Drawable[] array = new Drawable[2];
				array[0] = new BitmapDrawable(bmp);
				array[1] = new BitmapDrawable(bmp_h);
				bd = new LayerDrawable(array);
				bd.setLayerInset(0, 0, 0, 0, 0);
				bd.setLayerInset(1, 60, 60, 0, 0);
			} else {
				Drawable[] array = new Drawable[1];
				array[0] = new BitmapDrawable(bmp);
				bd = new LayerDrawable(array);
				bd.setLayerInset(0, 0, 0, 0, 0);
			}
			return bd;
		}

		public void changeState(int pos) {
			// Flips one flag, then redraws the grid so the check mark appears or disappears.
			mImage_bs.setElementAt(!mImage_bs.elementAt(pos), pos);
			notifyDataSetChanged();
		}

		/**
		 * Sets every flag to b, which covers the padded rows too.
		 */
		public void changeAllState(boolean b) {
			if (b == true) {

				for (int j = 0; j < mImage_bs.size(); j++) {
					mImage_bs.setElementAt(true, j);
				}
			} else {
				for (int j = 0; j < mImage_bs.size(); j++) {
					mImage_bs.setElementAt(false, j);
				}
			}
			notifyDataSetChanged();
		}
	}

	public class viewHolder {
		ImageView headImageView;
		TextView nameTextView;
	}

}
