// Stand-in for the label printer maker's SDK: JPL text commands.
package com.jq.printer.jpl;

import com.jq.printer.Printer_define;

/** One line of text on the page. A null text is not printed (false). */
public class Text {
	/** Enlargement of the characters. */
	public enum TEXT_ENLARGE {
		x1
	}

	private final JPL jpl;

	Text(JPL jpl) {
		this.jpl = jpl;
	}

	/** Draws text with its top-left corner at (x, y); fontHeight is the Chinese character size. */
	public boolean drawOut(int x, int y, String text, int fontHeight, boolean reverse, boolean underline,
			boolean bold, boolean specialFont, TEXT_ENLARGE enlargeX, TEXT_ENLARGE enlargeY, JPL.ROTATE rotate) {
		if (text == null) {
			return false;
		}
		return jpl.send("text x=" + x + " y=" + y + style(fontHeight, reverse, underline, bold, specialFont,
				enlargeX, enlargeY, rotate) + " s=" + text);
	}

	/** Draws text at height y, aligned between startX and endX. */
	public boolean drawOut(Printer_define.ALIGN align, int startX, int endX, int y, String text, int fontHeight,
			boolean reverse, boolean underline, boolean bold, boolean specialFont, TEXT_ENLARGE enlargeX,
			TEXT_ENLARGE enlargeY, JPL.ROTATE rotate) {
		if (text == null) {
			return false;
		}
		return jpl.send("text align=" + align + " x=" + startX + ".." + endX + " y=" + y + style(fontHeight,
				reverse, underline, bold, specialFont, enlargeX, enlargeY, rotate) + " s=" + text);
	}

	private static String style(int fontHeight, boolean reverse, boolean underline, boolean bold,
			boolean specialFont, TEXT_ENLARGE enlargeX, TEXT_ENLARGE enlargeY, JPL.ROTATE rotate) {
		return " h=" + fontHeight + (reverse ? " reverse" : "") + (underline ? " underline" : "")
				+ (bold ? " bold" : "") + (specialFont ? " specialfont" : "") + " enlarge=" + enlargeX + ","
				+ enlargeY + " rotate=" + rotate;
	}
}
