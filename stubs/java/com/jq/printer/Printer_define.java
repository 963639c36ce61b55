// Stand-in for the label printer maker's SDK: shared printer constants.
package com.jq.printer;

public class Printer_define {
	/** Printer models that a JQPrinter can drive. */
	public enum PRINTER_MODEL {
		JLP351
	}

	/** Horizontal alignment of text or a barcode between a start and an end x. */
	public enum ALIGN {
		CENTER, RIGHT
	}

	/** Printer fonts: one for ASCII characters and one for Chinese (GBK) characters. */
	public enum FONT_ID {
		ASCII_12x24, GBK_24x24
	}
}
