/*
 * Blocking HTTP download helper. Run it off the main thread, since Android throws
 * NetworkOnMainThreadException for network calls made there.
 */
package com.garvazo.im.unit;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FilesUtils {

	/**
	 * Fetches address over HTTP into fileName on external storage. Blocks the calling thread.
	 * Returns the local path, or "file" when the download fails.
	 */
	public static String download(String address, String fileName) {
		File file = new File(Environment.getExternalStorageDirectory(), fileName);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(address).openConnection();
			// 10 s to connect and 30 s between reads; either timeout surfaces as an IOException
			// and yields "file".
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// Any status other than 200 returns "file" without creating or touching the local
			// file.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "file";
			}
			InputStream in = conn.getInputStream();
			// FileOutputStream overwrites any existing file with the same name.
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return "file";
		} finally {
			// disconnect runs on every path, including the early returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
