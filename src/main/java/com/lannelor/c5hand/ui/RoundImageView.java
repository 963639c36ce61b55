/*
 * Draws the image clipped to a rectangle the size of the view with corners of fixed radius; the
 * radius is converted from dp on every draw, and the clip is undone once the image is drawn.
 */
package com.lannelor.c5hand.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角ImageView：把图片裁剪成圆角矩形
 */
public class RoundImageView extends ImageView {

	/** 圆角半径(dp) */
	private static final float CORNER_RADIUS_DP = 8f;

	/**
	 * Path and rectangle are reused on every draw instead of being allocated per frame.
	 */
	private final Path mClipPath = new Path();
	private final RectF mRect = new RectF();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// A zero-size view draws nothing at all.
		if (width == 0 || height == 0) {
			return;
		}
		// The dp radius becomes pixels here, without rounding: at density 2 the corners are 16 px,
		// at density 3 they are 24 px.
		float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
		mRect.set(0, 0, width, height);
		mClipPath.reset();
		mClipPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
		// Save and restore limit the clip to this image, so drawing after onDraw is not cut.
		int saveCount = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
