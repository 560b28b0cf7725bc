/*
 * Sends a freshly taken camera photo as an image message to a user or group, then returns the
 * photo's path to the caller. onCreate reads the sender from shared settings and the receiver from
 * the intent extras. Only while the shared "CamerActivity" flag holds "ture" does it start the
 * camera, and it clears the flag so a recreated screen does not start it again. When the camera
 * returns RESULT_OK, onActivityResult sets imagePath, and sendimage builds and saves the message
 * from the fields initData filled. The activity then finishes with the path in "checked_camer".
 */
package com.garvazo.im.ui.activity.lianxiren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.ImageView;

import com.garvazo.im.R;
import com.garvazo.im.bean.Group;
import com.garvazo.im.bean.User;
import com.garvazo.im.data.CImageMessage;
import com.garvazo.im.data.CMessage;
import com.garvazo.im.message.Client;
import com.garvazo.im.utils.FileAndDirCtrl;
import com.garvazo.im.utils.SharedUtils;

import java.io.File;

public class CamerActivity extends Activity {
	/**
	 * Request codes for startActivityForResult; only REQUEST_CAPTURE_IMAGES is started and matched
	 * in this class.
	 */
	private final int REQUEST_SELECT_FILE = 1;
	private final int REQUEST_SELECT_IMAGE = 2;
	private final int REQUEST_CAPTURE_IMAGES = 4;

	private int type;
	private int senderId;
	private String senderName;
	private int receiverId;
	private String receiverName;
	private ImageView head;
	/**
	 * A message whose what is 1 runs sendimage on this handler's thread; imagePath must already be
	 * set, and the shown code assigns it only in the capture result.
	 */
	private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                sendimage();
                break;
 
            }
        }
    };
	private int increase_Photo = 1;
	private int increase_Photo_lock = 1;
	String picPath;
	Context context;
	String imagePath;
	Client clients;
	Boolean bool = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camer);
		context =this;
		initData();
		// the stored flag value is spelled "ture"
		if (SharedUtils.getShare(context, "CamerActivity").equals("ture")) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Every capture writes to the same file, jgt/garvazo.png, so each shot replaces the
			// previous one.
			picPath = Environment.getExternalStorageDirectory()+"/jgt/";		
			if (!FileAndDirCtrl.isFileExist(picPath)) {
				FileAndDirCtrl.createPath(picPath);
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(picPath, "garvazo.png")));
			increase_Photo_lock = increase_Photo;
			startActivityForResult(intent, REQUEST_CAPTURE_IMAGES);	
			// Resetting the flag right after the launch means the camera opens once for each time
			// the flag is set to "ture".
			SharedUtils.setShare(this ,
	    			"CamerActivity", "false");
		
		}
		
	}
	
	/**
	 * Precondition: SessionID must hold a decimal integer, or parseInt throws, and the intent must
	 * carry either a "fromuser" or a "fromgroup" extra; when both are present, the user extra wins
	 * and the message type is USER.
	 */
	protected void initData() {
		senderId = Integer.parseInt(SharedUtils.getShare(context,
				"SessionID"));
		senderName = SharedUtils.getShare(context, "NikeName");
		User user = (User) getIntent().getSerializableExtra("fromuser");
		Group group = (Group) getIntent().getSerializableExtra("fromgroup");
		if (user != null) {
			type = CMessage.TYPE.USER;
			receiverId = user.getId();
			receiverName = user.getName();
		} else {
			type = CMessage.TYPE.GROUP;
			receiverId = group.getGroupId();
			receiverName = group.getGroupName();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture, or any result other than RESULT_OK, leaves the activity open with
		// no result set and nothing sent.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case REQUEST_CAPTURE_IMAGES:
				long now = System.currentTimeMillis();
				String sDate = DateFormat.format("yyyy-MM-dd kk:mm:ss", now)
						.toString();
				// Rebuilds the path given as EXTRA_OUTPUT; the camera writes the file there, so
				// data is not read. The folder is named again, since a screen recreated while the
				// camera was open has no picPath.
				imagePath =Environment.getExternalStorageDirectory()+"/jgt/" + "garvazo" + ".png";
				// sendimage must run after imagePath is assigned, because it reads that path for
				// the message content; setResult then hands the same path back to the caller.
				sendimage();
				Intent register = new Intent();
				register.putExtra("checked_camer", imagePath);
				setResult(RESULT_OK,register);
				finish();

				break;
			}
		}
	}

	
	/**
	 * Builds the outgoing image message from the fields set by initData plus imagePath, marks it
	 * as sent by this user, stamps it with the current time and stores it through save, with this
	 * activity as context.
	 */
	public void sendimage(){
		
		CImageMessage msg = new CImageMessage();
		msg.setType(type);
		msg.setContentType(CMessage.CONTENT_TYPE.IMAGE);
		msg.setSenderId(senderId);
		msg.setSenderName(senderName);
		msg.setReceiverId(receiverId);
		msg.setRelativeName(receiverName);
		msg.setRelativeId(receiverId);
		msg.setRelativeName(receiverName);
		msg.setMySendMessage(true);
		long now = System.currentTimeMillis();
		String SystemDate = DateFormat.format("yyyy-MM-dd kk:mm:ss", now)
				.toString();
		msg.setDate(SystemDate);
		msg.setContent(imagePath);
		Log.e("imagePath", "send image data = " + imagePath);
		
		String sDate = DateFormat.format("yyyyMMddkkmmss", now).toString();
		Log.e("imagePath", "send image data = " + sDate);
		String[] cImage = imagePath
				.split("/");
		// Last path segment up to the first underscore: "/sdcard/jgt/garvazo.png" gives "garvazo.png".
		String imageName = cImage[cImage.length - 1].split("_")[0];
		msg.save(this);
		
		
	}
   
	
	
	
	
	
}
