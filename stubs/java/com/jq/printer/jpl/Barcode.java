// Stand-in for the label printer maker's SDK: JPL barcode commands.
package com.jq.printer.jpl;

import com.jq.printer.Printer_define;

/** One-dimensional barcodes and QR codes. A null or empty text is not printed (false). */
public class Barcode {
	/** Direction of a one-dimensional barcode. */
	public enum BAR_ROTATE {
		ANGLE_0
	}

	/** Size of the narrowest bar or of a QR code module, in dots. */
	public enum BAR_UNIT {
		x2, x3, x5
	}

	/** QR code error correction level; a higher level makes a denser code. */
	public enum QRCODE_ECC {
		LEVEL_M, LEVEL_H
	}

	private final JPL jpl;

	Barcode(JPL jpl) {
		this.jpl = jpl;
	}

	/** A Code 128 barcode height dots high at y, aligned between startX and endX. */
	public boolean code128(Printer_define.ALIGN align, int startX, int endX, int y, int height, BAR_UNIT unit,
			BAR_ROTATE rotate, String text) {
		if (text == null || text.length() == 0) {
			return false;
		}
		return jpl.send("barcode code128 align=" + align + " x=" + startX + ".." + endX + " y=" + y + " h=" + height
				+ " unit=" + unit + " rotate=" + rotate + " s=" + text);
	}

	/** A QR code with its top-left corner at (x, y); width 0 leaves its size free. */
	public boolean QRCode(int x, int y, int width, QRCODE_ECC ecc, BAR_UNIT unit, JPL.ROTATE rotate, String text) {
		if (text == null || text.length() == 0) {
			return false;
		}
		return jpl.send("qrcode x=" + x + " y=" + y + " w=" + width + " ecc=" + ecc + " unit=" + unit + " rotate="
				+ rotate + " s=" + text);
	}
}
