/*
 * File-transfer message built with CMD.UPLOAD_REQ. send queues an upload request from
 * XMLUtils.createSendFileRequestXML. createXML describes the file by base name, length and
 * destination id. createDataXML reads one chunk at a byte offset, Base64-encodes it and wraps it
 * in an "imuploaddata" request. mFileSize must be set first, because the request length and the
 * last chunk's clamp both use it.
 */
package com.garvazo.im.data;

import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.widget.ProgressBar;

import com.garvazo.im.db.ChartmessageDao;
import com.garvazo.im.message.Client;
import com.garvazo.im.message.ClientOutputThread;
import com.garvazo.im.utils.XMLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CFileMessage extends CMessage{
	
	private static final String TAG = "CFileMessage";

	/**
	 * Declared length, used both in the request and to shorten the final chunk.
	 */
	private long mFileSize;
	private String mFileName;
	/**
	 * Only stored and returned here; any progress updates happen elsewhere.
	 */
	private ProgressBar mProgressBar = null;
	private int mImageId;
	
	public CFileMessage()
	{
		super(CMD.UPLOAD_REQ,"");
		setContentType(CONTENT_TYPE.FILE);
	}
	
	
	public void setProgressBar(ProgressBar progress)
	{
		mProgressBar = progress;
	}
	
	public ProgressBar getProgressBar()
	{
		return mProgressBar;
	}
	
	public void setFileName(String name)
	{
		mFileName = name;
	}
	
	public String getFileName()
	{
		return mFileName;
	}
	
	public void setFileSize(long size)
	{
		mFileSize = size;
	}
	
	public long getFileSize()
	{
		return mFileSize;
	}
	
	public void setImageId(int id)
	{
		mImageId = id;
	}
	
	public int getImageId()
	{
		return mImageId;
	}
	

	@Override
	public void send(Context context)
	{
		Client client = getClient();
		ClientOutputThread out = client.getClientOutputThread();
		String xmlMessage = XMLUtils.createSendFileRequestXML(this);
		Log.v(TAG, "send user message" +xmlMessage);
		// Queued without the null check and USER/group split the other message types use.
		out.setMsg(xmlMessage);
		
		
	}
	
	public void save(Context context)
	{
		ChartmessageDao dao = new ChartmessageDao(context.getApplicationContext());
		dao.insert(this);
		updateConversation(context, this);
	}
	
	@Override
	public String createXML() {
		String filename = getContent();
		// Keeps the text after the last slash: "/sdcard/a/b.txt" gives "b.txt". With no slash, -1
		// + 1 = 0 keeps the whole string.
		filename = filename.substring(filename.lastIndexOf("/") + 1);
		
		Map <String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", "req");
		paramMap.put("cmd", cmd);
		// sessionID carries the sender id.
		paramMap.put("sessionID", getSenderId() + "");
		paramMap.put("filename",filename);
		paramMap.put("filelength", getFileSize()+"");
		paramMap.put("dstid", getReceiverId() + "");
		
		return XMLUtils.createRequestXML(paramMap);
		
	}
	
	public String createDataXML(int pos, int length)
	{
		String filename = getContent();
		filename = filename.substring(filename.lastIndexOf("/") + 1);
		File file = new File(getContent());
		// A missing file returns null, so no data request is built.
		if (!file.exists())
			return null;
		
		Log.v(TAG, "total file size = " + getFileSize());
		
		// Sized to the requested length before the clamp below.
		byte[] buffer = new byte[length];
		
		try {
			FileInputStream fin = new FileInputStream(file);
			fin.skip(pos);
			// Clamps the last chunk: size 1000, pos 900, length 256 gives 100.
			if (getFileSize() - pos < length)
				length = (int)(getFileSize() - pos);
			
			fin.read(buffer, 0, length);
			fin.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
		}
		// Only the first length bytes are encoded. If reading fails, the zero-filled buffer is
		// still encoded.
		String data = Base64.encodeToString(buffer, 0, length, Base64.DEFAULT);
		
		Map <String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type","req");
		paramMap.put("cmd", "imuploaddata");
		paramMap.put("sessionID", getSenderId() + "");
		paramMap.put("filepos", pos + "");
		paramMap.put("length", length + "");
		paramMap.put("dstid", getReceiverId() + "");
		paramMap.put("data", data);
		paramMap.put("filename", filename);
		
		return XMLUtils.createRequestXML(paramMap);
	}

}
