/*
 * Lets the user browse external storage from its root and pick one file, returning it under
 * KEY_CHECKED_FILES. mDir is the directory shown; initListData refills the shared mListData in
 * place, with directories first and then files with a type icon. The adapter holds that same list,
 * so notifyDataSetChanged is enough to redraw. mCheckedList is the selection and is kept across
 * folder changes, so a ticked file shows ticked again on return. onResume calls initData every
 * time, which goes back to the storage root and builds a fresh adapter.
 */
package com.garvazo.im.ui.activity.lianxiren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvazo.im.R;
import com.garvazo.im.data.FileDataInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SingleFileSelectActivity extends Activity {

	/**
	 * Result extra holding an ArrayList of FileDataInfo parcelables, at most one entry.
	 */
	public static final String KEY_CHECKED_FILES = "checked_files";

	private static final String TAG = "FileSelectActivity";
	private ListView mListView;
	private TextView TitleMiddleText;
	private TextView TitleLeftBtn;
	private TextView TitleRightBtn;
	private TextView pathTextView;
	private ImageView backImageView;
	private Button sendBtn;
	private String root;
	private String mDir;
	/**
	 * The adapter keeps this same list object; it is only cleared and refilled, never replaced, so
	 * the adapter always sees the current folder.
	 */
	private List<FileDataInfo> mListData = new ArrayList<FileDataInfo>();
	private FileListAdapter mListAdapter;
	/**
	 * After each click handler run this holds zero or one file.
	 */
	private ArrayList<FileDataInfo> mCheckedList = new ArrayList<FileDataInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_file_select);
		initView();
		 // The selection is emptied only at creation; onResume leaves it alone, so it survives
		 // leaving and returning to the activity.
		 mCheckedList.clear();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	protected void initView() {
		mListView = (ListView) findViewById(R.id.list_view_id);
		TitleMiddleText = (TextView) findViewById(R.id.ivTitleName);
		TitleLeftBtn = (TextView) findViewById(R.id.ivTitleBtnLeft);
		TitleRightBtn = (TextView) findViewById(R.id.ivTitleBtnRightText);
		pathTextView = (TextView) findViewById(R.id.path_text_view_id);
		backImageView = (ImageView) findViewById(R.id.back_image_view_id);
		sendBtn = (Button) findViewById(R.id.send_btn);
		// Sending stays disabled until a file is selected.
		sendBtn.setEnabled(false);

		TitleLeftBtn.setVisibility(View.GONE);
		TitleRightBtn.setText(R.string.cancel);
		TitleMiddleText.setText(R.string.str_local_file);
		TitleRightBtn.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(mbackPathListener);

		TitleRightBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SingleFileSelectActivity.this.setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FileDataInfo data = mListData.get(position);
				// 发送按钮文字
				String str_send = getResources().getString(R.string.chat_send);
				// Tapping a directory descends into it; the refilled list is redrawn by the
				// notifyDataSetChanged at the end of this handler.
				if (data.isDirectory) {
					mDir = data.path;
					pathTextView.setText(mDir);
					initListData();
				} else {
					data.isChecked = !data.isChecked;
					if (data.isChecked) {
						addCheckedFile(data);
						// Only one file may be selected: if another is already ticked, the list
						// now holds two entries, so the new one is unticked and removed by path.
						// The earlier choice stays, and the user must untick it first.
						if (mCheckedList.size() > 1) {
							data.isChecked = false;
							removeCheckFile(data);
						}
					} else {
						// Unticking empties the whole selection, and the path-based removal after
						// it finds nothing left to remove.
						mCheckedList.clear();
						removeCheckFile(data);
					}
				}
				// 根据选择数目设置发送按钮
				if (mCheckedList.size() == 0) {
					sendBtn.setEnabled(false);
					sendBtn.setText(str_send );
				} else {
					// With one file selected the button reads the chat_send text followed by
					// "(1)".
					str_send += "(" + mCheckedList.size() + ")";
					sendBtn.setText(str_send);
					sendBtn.setEnabled(true);
				}
				mListAdapter.notifyDataSetChanged();
			}
		});

		sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putParcelableArrayListExtra(KEY_CHECKED_FILES, mCheckedList);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	protected void initData() {
		// The storage root is both the starting folder and the limit for the back button.
		root = android.os.Environment.getExternalStorageDirectory().getPath();
		mDir = root;
		initListData();
		pathTextView.setText(mDir);
		mListAdapter = new FileListAdapter(this, mListData);
		mListView.setAdapter(mListAdapter);
	}

	protected void initListData() {
		File f = new File(mDir);
		File[] files = f.listFiles();
		mListData.clear();
		// listFiles returns null when the path cannot be listed, leaving the folder shown as
		// empty.
		if (files == null)
			return;

		// Two passes put all directories before all files, each in the order listFiles returned
		// them.
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				FileDataInfo data = new FileDataInfo();
				data.title = files[i].getName();
				data.path = files[i].getPath();
				data.isDirectory = true;
				data.imageId = R.drawable.files_icon;
				mListData.add(data);
			}
		}

		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				continue;
			}
			FileDataInfo data = new FileDataInfo();
			data.title = files[i].getName();
			data.path = files[i].getPath();
			data.size = files[i].length();
			data.isDirectory = false;
			// Takes the text after the last dot: "a.tar.gz" gives "gz" and the other icon. A name
			// with no dot gives lastIndexOf -1, so the whole path is the suffix and also gets the
			// other icon. A name ending in a dot gives "" and the unknown icon.
			String suffix = data.path.substring(data.path.lastIndexOf(".") + 1);
			Log.v(TAG, "path =" + data.path);
			Log.v(TAG, "suffix =" + suffix);
			if (suffix == null || suffix.equals("")) {
				data.imageId = R.drawable.file_icon_unknow;
			} else if (suffix.equalsIgnoreCase("txt")) {
				data.imageId = R.drawable.filelook_icon_txt;
			} else if (suffix.equalsIgnoreCase("png") || suffix.equalsIgnoreCase("bmp")
					|| suffix.equalsIgnoreCase("jpg")) {
				data.imageId = R.drawable.filelook_icon_jpg;
			} else if (suffix.equalsIgnoreCase("apk")) {
				data.imageId = R.drawable.filelook_icon_apk;
			} else if (suffix.equalsIgnoreCase("mp3")) {
				data.imageId = R.drawable.filelook_icon_mp3;
			} else if (suffix.equalsIgnoreCase("mp4") || suffix.equalsIgnoreCase("wmv")) {
				data.imageId = R.drawable.filelook_icon_video;
			} else if (suffix.equalsIgnoreCase("pdf")) {
				data.imageId = R.drawable.filelook_icon_pdf;
			} else if (suffix.equalsIgnoreCase("ppt")) {
				data.imageId = R.drawable.filelook_icon_ppt;
			} else if (suffix.equalsIgnoreCase("zip") || suffix.equalsIgnoreCase("rar")
					|| suffix.equalsIgnoreCase("7z")) {
				data.imageId = R.drawable.filelook_icon_zip;
			} else if (suffix.equalsIgnoreCase("html")) {
				data.imageId = R.drawable.filelook_icon_html;
			} else {
				data.imageId = R.drawable.file_icon_other;
			}
			// Entries are rebuilt on every refill, so the tick is restored by matching paths
			// against the selection.
			if (mCheckedList.size() == 0) {
				data.isChecked = false;
			} else {
				data.isChecked = isChecked(data.path);
			}
			mListData.add(data);
		}
	}

	protected void addCheckedFile(FileDataInfo data) {
		mCheckedList.add(data);
	}

	/**
	 * Matches by path rather than by object, because list entries are recreated when the folder is
	 * reloaded.
	 */
	protected boolean isChecked(String path) {
		for (int i = 0; i < mCheckedList.size(); i++) {
			if (mCheckedList.get(i).path.equals(path)) {
				return true;
			}
		}
		return false;
	}

	protected void removeCheckFile(FileDataInfo data) {
		// Removes only the first entry with the same path.
		for (int i = 0; i < mCheckedList.size(); i++) {
			if (mCheckedList.get(i).path.equals(data.path)) {
				mCheckedList.remove(i);
				break;
			}
		}
	}

	private View.OnClickListener mbackPathListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The string comparison with root stops navigation at the storage root; getParent
			// moves one level up.
			if (!mDir.equals(root)) {
				File f = new File(mDir);
				mDir = f.getParent();
				pathTextView.setText(mDir);
				initListData();
				mListAdapter.notifyDataSetChanged();
			}
		}
	};

	private class FileListAdapter extends BaseAdapter {
		private List<FileDataInfo> listData;
		private Context mContext;

		public FileListAdapter(Context context, List<FileDataInfo> list) {
			mContext = context;
			listData = list;
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			final FileDataInfo data = listData.get(position);

			View v = convertView;
			// New rows get a ViewHolder as their tag; recycled rows reuse theirs, and bindView
			// reads it from the tag.
			if (convertView == null) {
				v = inflater.inflate(R.layout.file_list_item, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.checkIconView = (ImageView) v.findViewById(R.id.check_icon_view_id);
				viewHolder.fileIconView = (ImageView) v.findViewById(R.id.file_icon_view_id);
				viewHolder.fileTitleView = (TextView) v.findViewById(R.id.file_title_view_id);
				viewHolder.fileInfoView = (TextView) v.findViewById(R.id.file_info_view_id);
				v.setTag(viewHolder);
			}
			bindView(v, data);
			return v;
		}

		protected void bindView(View v, FileDataInfo data) {
			ViewHolder viewHolder = (ViewHolder) v.getTag();
			// Directories are for navigation only, so their rows show no checkbox.
			if (data.isDirectory) {
				viewHolder.checkIconView.setVisibility(View.GONE);
			} else {
				viewHolder.checkIconView.setVisibility(View.VISIBLE);
				if (data.isChecked) {
					viewHolder.checkIconView.setImageResource(R.drawable.checkbox_selected_press);
				} else {
					viewHolder.checkIconView.setImageResource(R.drawable.checkbox_unselect_press);
				}
			}
			viewHolder.fileIconView.setImageResource(data.imageId);
			viewHolder.fileTitleView.setText(data.title);
		}
	}

	private class ViewHolder {
		public ImageView checkIconView;
		public ImageView fileIconView;
		public TextView fileTitleView;
		public TextView fileInfoView;
	}
}
