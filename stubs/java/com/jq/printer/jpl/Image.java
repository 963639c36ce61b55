// Stand-in for the label printer maker's SDK: JPL image commands.
package com.jq.printer.jpl;

import android.graphics.Bitmap;

/** Pictures on the page. */
public class Image {
	/** Direction of a picture. */
	public enum IMAGE_ROTATE {
		x0
	}

	private final JPL jpl;

	Image(JPL jpl) {
		this.jpl = jpl;
	}

	/** Draws the bitmap with its top-left corner at (x, y); a null bitmap is not printed (false). */
	public boolean drawOut(int x, int y, Bitmap bitmap, IMAGE_ROTATE rotate) {
		if (bitmap == null) {
			return false;
		}
		return jpl.send("image x=" + x + " y=" + y + " w=" + bitmap.getWidth() + " h=" + bitmap.getHeight()
				+ " rotate=" + rotate);
	}
}
