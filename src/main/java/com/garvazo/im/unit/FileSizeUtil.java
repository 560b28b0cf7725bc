/*
 * Sends the data of a local file over a Client as a single request. A path that is not a regular
 * file sends nothing.
 */
package com.garvazo.im.unit;

import com.garvazo.im.data.CFileMessage;
import com.garvazo.im.message.Client;

import java.io.File;

public class FileSizeUtil {

	/**
	 * Uploads the file at path over client after the server accepted the upload request: one
	 * imuploaddata request (CFileMessage.createDataXML) carries the whole file, Base64-encoded.
	 * The server answers with the file's URL. A missing file sends nothing.
	 */
	public static void imagedate(String path, Client client) {
		File file = new File(path);
		if (!file.isFile()) {
			return;
		}
		CFileMessage msg = new CFileMessage();
		msg.setContent(path);
		msg.setFileSize(file.length());
		// Offset 0 together with the full length covers the whole file in one chunk; for example,
		// a 2048-byte file gives createDataXML(0, 2048).
		client.postMsg(msg.createDataXML(0, (int) file.length()));
	}
}
