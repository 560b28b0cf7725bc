/*
 * Encodes a bitmap as PNG bytes.
 */
package com.dravovan.braingoing.simcpux;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

	/** The bitmap as PNG bytes (a WeChat share thumbnail); recycles it when asked. */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so Android ignores the quality value 100.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling happens after the bytes are written, so the caller must not draw bmp
		// afterwards.
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
