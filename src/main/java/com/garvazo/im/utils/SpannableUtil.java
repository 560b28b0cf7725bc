/*
 * Builds a SpannableString whose text is the given sign with an ImageSpan over all of it, so the
 * image is drawn in place of that text. The four overloads differ only in where the bitmap comes
 * from: an existing Bitmap, a drawable resource, a file path with decode options, or an
 * InputStream. Each returns null when sign is null or the bitmap could not be obtained, so callers
 * must check the result.
 */
package com.garvazo.im.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.io.InputStream;

/**
 * 动态将图片插入到字体中间
 */
public class SpannableUtil {
	/**
	 * Created on the first getInstance call and reused afterwards; the class holds no other state.
	 */
	private static SpannableUtil mSpannableUtil = null;
	
	private SpannableUtil () {
	}
	
	public static SpannableUtil getInstance() {
		if (mSpannableUtil == null) {
			mSpannableUtil = new SpannableUtil();
		}
		return mSpannableUtil;
	}
	
	public SpannableString getImage2SpannableString(Bitmap b, String sign) {
		SpannableString iconStr = null;
		if (sign != null && b != null) {
			iconStr = new SpannableString(sign);
			ImageSpan span = new ImageSpan(b);
			iconStr.setSpan(span, 0, sign.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return iconStr;
	}
	
	public SpannableString getImage2SpannableString(Context context, int resourceId, String sign) {
		// decodeResource returns null for a resource that is not a decodable bitmap, such as a
		// vector drawable, which leads to a null result.
		Bitmap b = BitmapFactory.decodeResource(context.getResources(), resourceId);
		SpannableString iconStr = null;
		if (sign != null && b != null) {
			iconStr = new SpannableString(sign);
			ImageSpan span = new ImageSpan(b);
			iconStr.setSpan(span, 0, sign.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return iconStr;
	}
	
	public SpannableString getImage2SpannableString(String filePath, String sign, BitmapFactory.Options opts) {
		// A missing or unreadable file makes decodeFile return null, which leads to a null result.
		Bitmap b = BitmapFactory.decodeFile(filePath, opts);
		SpannableString iconStr = null;
		if (sign != null && b != null) {
			iconStr = new SpannableString(sign);
			ImageSpan span = new ImageSpan(b);
			iconStr.setSpan(span, 0, sign.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return iconStr;
	}
	
	public SpannableString getImage2SpannableString(InputStream is, String sign) {
		// decodeStream reads from the stream but does not close it; the caller keeps ownership.
		Bitmap b = BitmapFactory.decodeStream(is);
		SpannableString iconStr = null;
		if (sign != null && b != null) {
			iconStr = new SpannableString(sign);
			ImageSpan span = new ImageSpan(b);
			iconStr.setSpan(span, 0, sign.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return iconStr;
	}
}
