// Stand-in for the scale-image-view library's ScaleView (an ImageView that zooms).
package com.example.scaleimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its picture to the view, zooms with a pinch (up to MAX_SCALE times the
 * fitted size), toggles between fitted and double size on a double tap, and pans while zoomed.
 */
public class ScaleView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];
	/** Scale of the fitted picture; zoom is measured relative to it. */
	private float baseScale = 1f;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public ScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float target = getZoom() > 1.01f ? 1f : DOUBLE_TAP_SCALE;
				zoomBy(target / getZoom(), e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (getZoom() <= 1.01f) {
					return false;
				}
				matrix.postTranslate(-dx, -dy);
				keepInBounds();
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitToView();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitToView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// While zoomed the picture pans, so a surrounding pager must not take the drag.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(getZoom() > 1.01f || event.getPointerCount() > 1);
		}
		return true;
	}

	/** Zoom relative to the fitted picture (1 = fitted). */
	private float getZoom() {
		matrix.getValues(values);
		return values[Matrix.MSCALE_X] / baseScale;
	}

	private void zoomBy(float factor, float px, float py) {
		float zoom = getZoom();
		float target = Math.max(1f, Math.min(MAX_SCALE, zoom * factor));
		matrix.postScale(target / zoom, target / zoom, px, py);
		keepInBounds();
		setImageMatrix(matrix);
	}

	/** Scales the picture to fit inside the view, centred. */
	private void fitToView() {
		if (matrix == null) {
			// called from ImageView's constructor (an android:src) before this class is set up
			return;
		}
		Drawable d = getDrawable();
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		matrix.reset();
		baseScale = 1f;
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			int dw = d.getIntrinsicWidth();
			int dh = d.getIntrinsicHeight();
			baseScale = Math.min((float) vw / dw, (float) vh / dh);
			matrix.postScale(baseScale, baseScale);
			matrix.postTranslate((vw - dw * baseScale) / 2f, (vh - dh * baseScale) / 2f);
		}
		setImageMatrix(matrix);
	}

	/** Keeps the picture centred where it is smaller than the view and its edges on screen otherwise. */
	private void keepInBounds() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		float vw = getWidth() - getPaddingLeft() - getPaddingRight();
		float vh = getHeight() - getPaddingTop() - getPaddingBottom();
		float dx = 0;
		float dy = 0;
		if (r.width() <= vw) {
			dx = (vw - r.width()) / 2f - r.left;
		} else if (r.left > 0) {
			dx = -r.left;
		} else if (r.right < vw) {
			dx = vw - r.right;
		}
		if (r.height() <= vh) {
			dy = (vh - r.height()) / 2f - r.top;
		} else if (r.top > 0) {
			dy = -r.top;
		} else if (r.bottom < vh) {
			dy = vh - r.bottom;
		}
		matrix.postTranslate(dx, dy);
	}
}
