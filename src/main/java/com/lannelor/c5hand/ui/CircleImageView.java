/*
 * Draws the image clipped to the largest circle that fits inside the view, centred in it; the clip
 * applies only to this view's own drawing.
 */
package com.lannelor.c5hand.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形ImageView：把图片裁剪成视图内最大的圆
 */
public class CircleImageView extends ImageView {

	/**
	 * Reused on every draw and reset first, so no Path is allocated per frame.
	 */
	private final Path mClipPath = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// A zero-size view draws nothing at all, not even the unclipped image.
		if (width == 0 || height == 0) {
			return;
		}
		mClipPath.reset();
		// The radius is half the shorter side: a 200 by 100 px view gives a circle centred at
		// (100, 50) with radius 50, so the wider sides are cut off.
		mClipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
		// Save and restore keep the clip from spreading to anything drawn on this canvas after
		// onDraw.
		int saveCount = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
