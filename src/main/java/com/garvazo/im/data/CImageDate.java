package com.garvazo.im.data;

import android.content.Context;

/**
 * Holds only a package-private Context field, with no methods.
 */
public class CImageDate {
	Context context;
	
}
