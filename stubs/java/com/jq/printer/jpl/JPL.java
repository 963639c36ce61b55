// Stand-in for the label printer maker's SDK: the JPL label language.
package com.jq.printer.jpl;

import com.jq.printer.JQPrinter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The label commands of one printer, grouped as in the SDK: page, text, textarea, graphic,
 * barcode and image. No bytes go to a device: each command that the open printer accepts is
 * added to printLog as one line ("page start ...", "text ...", "barcode code128 ...",
 * "qrcode ...", "page print" ...), so a run or a test can read back what would have printed.
 * While the printer is not open every command returns false and records nothing.
 */
public class JPL {
	/** Print direction. */
	public enum ROTATE {
		x0
	}

	/** Commands accepted by any open printer, oldest first. */
	public static final List<String> printLog = Collections.synchronizedList(new ArrayList<String>());

	public final Page page;
	public final Text text;
	public final TextArea textarea;
	public final Graphic graphic;
	public final Barcode barcode;
	public final Image image;
	private final JQPrinter printer;

	public JPL(JQPrinter printer) {
		this.printer = printer;
		page = new Page(this);
		text = new Text(this);
		textarea = new TextArea(this);
		graphic = new Graphic(this);
		barcode = new Barcode(this);
		image = new Image(this);
	}

	/** Feeds the label roll to the start of the next label. */
	public boolean feedNextLabelBegin() {
		return send("feed next label");
	}

	/** Records the command if the printer is open; false otherwise. */
	boolean send(String command) {
		if (!printer.isOpen) {
			return false;
		}
		printLog.add(command);
		return true;
	}
}
