/*
 * Builds an ImageView that crops its picture to fill the view, and has the image library's shared
 * loader fetch the picture at url into it asynchronously; that loader must be configured before
 * this is called.
 */
package com.dravovan.braingoing.utils.cycleviewpager;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Makes the carousel's image views.
 */
public class ViewFactory {

	/** An ImageView that shows the picture at url. */
	public static ImageView getImageView(Context context, String url) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(url, imageView);
		return imageView;
	}
}
