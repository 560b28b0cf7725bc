/*
 * Static helpers for three jobs: formatting byte counts and reading screen size and density;
 * converting between Bitmaps, Base64 strings, files and byte arrays, including scaling a stored
 * image at decode time; and reading streams into strings or bytes. The two tag-aware readers stop
 * early once the text ends with "</JoyIM>", while inputStreamToString(in, encoding) and
 * inputStreamToByte read to end of stream. byteToString goes through the tag-aware UTF-8 reader.
 */
package com.garvazo.im.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.Arrays;

public class Utils {
	private static final String TAG = "Utils";

	/**
	 * Picks the largest unit the size reaches, in powers of 1024, so 1536 gives 1.50K and 3145728
	 * gives 3.00M. The "#.00" pattern always prints two decimals and drops a leading zero, so 500
	 * gives 500.00B and 0 gives .00B.
	 */
	public static String FormetFileSize(long fileS) {// 转换文件大小
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

	/*
	 * 获取屏幕的宽度
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenWidth(Context context) {
		// Uses the deprecated Display size getter, which the annotation silences.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getWidth();
	}

	/*
	 * 获取屏幕的高度
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getHeight();
	}

	/*
	 * 获取屏幕的density
	 */
	public static float getScreenDensity(Context context) {
		// Falls back to 1.0 if the window service lookup or the metrics read throws.
		float ret = 1.0f;
		try {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			ret = dm.density;
		} catch (Exception e) {
		}
		return ret;
	}

	/***
	 * 将 string 转为 bitmap
	 */

	public static Bitmap stringtoBitmap(String string) {
		// 将字符串转换成Bitmap类型
		Bitmap bitmap = null;
		try {

			byte[] bitmapArray;
			// Base64.decode throws IllegalArgumentException on bad input, which is caught below.
			// decodeByteArray returns null for bytes that are not an image, so a null result
			// covers both failures.
			bitmapArray = Base64.decode(string, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
					bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/***
	 * 将 Base64 字符串解码后保存为本地文件
	 */

	public static String saveToFile(String strData) {
		// 首先保存图片
		File appDir = Environment.getExternalStorageDirectory();
		// The name is the current time in milliseconds plus ".bmp", and the decoded bytes are
		// written as they are, whatever image format they hold.
		String fileName = System.currentTimeMillis() + ".bmp";
		File file = new File(appDir.getPath() + "/" + fileName);
		try {
			FileOutputStream fOut = new FileOutputStream(file);
			byte[] bitmapArray;
			bitmapArray = Base64.decode(strData, Base64.DEFAULT);
			fOut.write(bitmapArray);
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		// A failed write returned null above, so this path names a written file.
		return file.getPath();
	}

	public static String bitmaptoString(Bitmap bitmap) {
		// 将Bitmap转换成字符串
		String string = null;
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect; Base64.DEFAULT output breaks
		// lines every 76 characters.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
		byte[] bytes = bStream.toByteArray();
		string = Base64.encodeToString(bytes, Base64.DEFAULT);
		return string;
	}

	/***
	 * 将String转换成byte类型
	 * 
	 * @param str
	 */
	public static byte[] stringToByte(String str) {
		byte[] result = null;
		try {
			// A null str throws NullPointerException here, since only the encoding exception is
			// caught.
			result = str.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * sdcard缩放图片
	 * 
	 * @param path
	 * @param width
	 * @param height
	 */
	public static Bitmap resizeImage(String path, int width, int height) {
		Bitmap bmp = null;
		Log.v(TAG, "resizeImage()  path=" + path);
		Log.v(TAG, "resizeImage()  width=" + width + ",  height=" + height);

		if (path == null || path.equals("")) {
			Log.v(TAG, "resizeImage()  return null");
			return bmp;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only the image dimensions are read into options and no
		// pixels are allocated.
		BitmapFactory.decodeFile(path, options); // 此时返回的bitmap为null

		// outWidth stays 0 when the file is missing or is not a decodable image.
		if (options.outWidth == 0) {
			Log.v(TAG, "resizeImage()  outWidth==0 return null");
			return bmp;
		}

		int resizedWidth = width;
		// Fits the image inside width by height and keeps its aspect ratio: it scales to the
		// target width first and, if that is too tall, scales to the target height instead.
		// Example: 4000x3000 into 800x500 gives height 600, which exceeds 500, so the result is
		// 666x500.
		int resizedHeight = (options.outHeight * width / options.outWidth);

		if (resizedHeight > height) {
			resizedHeight = height;
			resizedWidth = (options.outWidth * height / options.outHeight);
		}
		Log.v(TAG, "resizeImage()  resizedWidth=" + resizedWidth
				+ ",  resizedHeight=" + resizedHeight);

		// This is an integer ratio, here 4000/666 = 6. The decoder rounds inSampleSize down to a
		// power of two, so that example decodes at quarter size, 1000x750. A ratio of 0 or 1
		// decodes at full size.
		options.inSampleSize = options.outWidth / resizedWidth;
		// ARGB_4444 stores two bytes per pixel.
		options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inJustDecodeBounds = false;
		options.outWidth = resizedWidth;
		options.outHeight = resizedHeight;

		bmp = BitmapFactory.decodeFile(path, options);
		return bmp;
	}

	/**
	 * Chunk size for the bulk stream readers.
	 */
	private static final int BUFFER_SIZE = 1024;

	/**
	 * Reads one byte at a time. It stops once the text ends with the 8-character closing tag, or
	 * at the end of the stream. Each byte is kept as one ISO-8859-1 character, and the whole text
	 * is decoded as UTF-8 at the end.
	 */
	public static String inputStreamToString2(InputStream in) throws Exception {
		StringBuilder sBuilder = new StringBuilder();
		String str = "";
		byte[] data = new byte[1];
		int count = -1;
		// Reading one byte per call lets the loop stop right after the tag's last byte without
		// consuming anything past it.
		while ((count = in.read(data, 0, 1)) != -1) {
			// ISO-8859-1 maps each byte to exactly one char, so the builder length equals the
			// bytes read and the final conversion recovers the original bytes.
			str = new String(data, "ISO-8859-1");
			sBuilder.append(str);
			data[0] = 0;
			if (sBuilder.length() < 8) {
				continue;

			} else {
				String substr = sBuilder.substring(sBuilder.length() - 8,
						sBuilder.length());
				if ("</JoyIM>".equals(substr))
					break;
			}

		}
		str = new String(sBuilder.toString().getBytes("ISO-8859-1"), "UTF-8");
		return str;
	}

	public static String inputStreamToString(InputStream in) throws Exception {

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[BUFFER_SIZE];
		String str = "";
		int count = -1;
		// Each pass re-decodes all bytes read so far as UTF-8 and checks whether the last 8 chars
		// are the closing tag.
		while ((count = in.read(data, 0, BUFFER_SIZE)) != -1) {
			outStream.write(data, 0, count);
			str = new String(outStream.toByteArray(), "UTF-8");
			// If the text decoded so far is under 8 chars the method returns at once, so a first
			// read of 5 bytes returns those 5 chars without reading further.
			if (str.length() < 8)
				return str;
			Log.v(TAG, "inputStreamToString() read str=" + str);
			Log.v(TAG, "inputStreamToString() read count=" + count);
			String substr = str.substring(str.length() - 8, str.length());
			Log.v(TAG, "inputStreamToString() read substr=" + substr);
			if ("</JoyIM>".equals(substr))
				break;

			// Clears the buffer before the next read; only the first count bytes are ever written
			// out.
			Arrays.fill(data, (byte) 0);

		}
		return str;

	}

	/**
	 * Reads to the end of the stream with no check for the closing tag, and decodes the bytes in
	 * the given encoding.
	 */
	public static String inputStreamToString(InputStream in, String encoding)
			throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[BUFFER_SIZE];

		int count = -1;
		while ((count = in.read(data, 0, BUFFER_SIZE)) != -1)
			outStream.write(data, 0, count);

		data = null;
		return new String(outStream.toByteArray(), encoding);
	}

	public static InputStream stringToInputStream(String in) throws Exception {
		return new ByteArrayInputStream(in.getBytes("UTF-8"));
	}

	public static byte[] inputStreamToByte(InputStream in) throws IOException {

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[BUFFER_SIZE];
		int count = -1;
		// Reads until end of stream; the stream is left open for the caller to close.
		while ((count = in.read(data, 0, BUFFER_SIZE)) != -1)
			outStream.write(data, 0, count);

		data = null;
		return outStream.toByteArray();
	}

	public static InputStream byteToInputStream(byte[] in) throws Exception {

		return new ByteArrayInputStream(in);
	}

	public static String byteToString(byte[] in) throws Exception {

		// Goes through the tag-aware UTF-8 reader, so reading stops after any 1024-byte chunk
		// whose decoded text so far ends with "</JoyIM>", and input under 8 chars is returned
		// whole.
		InputStream is = byteToInputStream(in);
		return inputStreamToString(is);
	}
}
