/*
 * Converts dp to pixels using the display density, truncating any fraction when casting to int.
 */
package com.dravovan.braingoing.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {
  public static int dpToPx(final Resources res, final int dp) {
    return (int) TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
  }
}
