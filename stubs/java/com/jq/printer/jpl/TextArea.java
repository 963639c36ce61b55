// Stand-in for the label printer maker's SDK: JPL text area commands.
package com.jq.printer.jpl;

import com.jq.printer.Printer_define;

/** Text that wraps inside an area; the area, fonts and spacing apply to the next drawOut calls. */
public class TextArea {
	private final JPL jpl;
	private int x;
	private int y;
	private int width;
	private int height;
	private Printer_define.FONT_ID asciiFont = Printer_define.FONT_ID.ASCII_12x24;
	private Printer_define.FONT_ID gbkFont = Printer_define.FONT_ID.GBK_24x24;
	private int columnSpace;
	private int rowSpace;

	TextArea(JPL jpl) {
		this.jpl = jpl;
	}

	public void setArea(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** Fonts for ASCII characters and for Chinese characters. */
	public void setFont(Printer_define.FONT_ID asciiFont, Printer_define.FONT_ID gbkFont) {
		this.asciiFont = asciiFont;
		this.gbkFont = gbkFont;
	}

	/** Extra dots between characters and between rows. */
	public void setSpace(int columnSpace, int rowSpace) {
		this.columnSpace = columnSpace;
		this.rowSpace = rowSpace;
	}

	/** Draws the text inside the current area; a null text is not printed (false). */
	public boolean drawOut(String text) {
		if (text == null) {
			return false;
		}
		return jpl.send("textarea x=" + x + " y=" + y + " w=" + width + " h=" + height + " font=" + asciiFont
				+ "," + gbkFont + " space=" + columnSpace + "," + rowSpace + " s=" + text);
	}
}
