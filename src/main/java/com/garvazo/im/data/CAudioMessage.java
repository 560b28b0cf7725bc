/*
 * Audio message: send and save work like the text types, and the content string is also the
 * playback source. playAudio creates one MediaPlayer, prepares it synchronously and starts it.
 * This object is its error listener, so onError and stopPlayback both end with the player released
 * and the field cleared.
 */
package com.garvazo.im.data;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.util.Log;

import com.garvazo.im.db.ChartmessageDao;
import com.garvazo.im.message.Client;
import com.garvazo.im.message.ClientOutputThread;
import com.garvazo.im.utils.XMLUtils;

import java.io.IOException;

public class CAudioMessage extends CMessage implements OnErrorListener{

	private static final String TAG = "CAudioMessage";
	
	/**
	 * At most one player per message; playAudio stops and releases the previous one first.
	 */
	private MediaPlayer mPlayer = null;
	private OnCompletionListener mOnCompletionListener = null;
	
	public CAudioMessage()
	{
		super();
		setContentType(CONTENT_TYPE.AUDIO);
	}
	
	@Override
	public void send(Context context)
	{
		
		Client client = getClient();
		ClientOutputThread out = client.getClientOutputThread();
		String xmlMessage;
		if(getType() == TYPE.USER
				&& out != null)
		{
			// The user form carries no timestamp, while the group branch reuses the text group
			// format with one.
			xmlMessage = XMLUtils.createAudioMessageXML(getSessionID(), 
					getReceiverId(),  getContent());
			Log.v(TAG, "send user message" +xmlMessage);
			out.setMsg(xmlMessage);
		}
		else if(out != null)
		{
			xmlMessage = XMLUtils.createGroupTextMessageXML(getSessionID(), 
					getReceiverId(), getContent(), getTimeStamp());
			Log.v(TAG, "send group message" + xmlMessage);
			out.setMsg(xmlMessage);
		}
	}
	
	public void save(Context context)
	{
		ChartmessageDao dao = new ChartmessageDao(context.getApplicationContext());
		dao.insert(this);
		updateConversation(context, this);
	}
	
	public void setOnCompletionListener(OnCompletionListener listener)
	{
		mOnCompletionListener = listener;
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		 stopPlayback();
		 return true;
	}
	
	public void playAudio()
	{
		// Null or empty content plays nothing and leaves any current player running.
		if (getContent() == null || getContent().equals(""))
		    return;
	
		stopPlayback();
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(getContent());
			if (mOnCompletionListener != null)
			    mPlayer.setOnCompletionListener(mOnCompletionListener);
			mPlayer.setOnErrorListener(this);
			// prepare blocks the calling thread until the source is ready.
			mPlayer.prepare();
			mPlayer.start();
		} catch (IllegalArgumentException e) {
			mPlayer = null;
			return;
		} catch (IOException e) {
			mPlayer = null;
			return;
		}
	}
	
	public void stopPlayback()
	{
		// A null player makes this a no-op, so repeated calls do nothing.
		if (mPlayer != null) {
	    mPlayer.stop();
	    mPlayer.release();
	    mPlayer = null;
		}
	}

	@Override
	public String createXML() {
		return null;
	}

}
