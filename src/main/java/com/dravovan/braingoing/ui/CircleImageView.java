/*
 * Clips normal ImageView drawing to a circle that fits the view, with colour tinting on request.
 */
package com.dravovan.braingoing.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside a circle; tintBitmap colours its picture.
 */
public class CircleImageView extends ImageView {

	private final Path circle = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Paints the picture's shape in color (the colour picker shows the chosen pen colour so). */
	public void tintBitmap(int color) {
		// SRC_IN keeps the picture's alpha and replaces its colours with color.
		setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		circle.reset();
		// The circle is centred and its radius is half the shorter side: a 100 x 60 view gives
		// radius 30 at (50, 30).
		circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// save and restore keep the clip from reaching later drawing.
		canvas.save();
		canvas.clipPath(circle);
		super.onDraw(canvas);
		canvas.restore();
	}
}
