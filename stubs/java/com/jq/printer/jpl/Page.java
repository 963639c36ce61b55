// Stand-in for the label printer maker's SDK: JPL page commands.
package com.jq.printer.jpl;

/** A label page: start it, draw on it, end it, then print it. */
public class Page {
	/** Direction of the whole page. */
	public enum PAGE_ROTATE {
		x0
	}

	private final JPL jpl;

	Page(JPL jpl) {
		this.jpl = jpl;
	}

	/** Starts a page of width x height dots at (x, y). */
	public boolean start(int x, int y, int width, int height, PAGE_ROTATE rotate) {
		return jpl.send("page start x=" + x + " y=" + y + " w=" + width + " h=" + height + " rotate=" + rotate);
	}

	public boolean end() {
		return jpl.send("page end");
	}

	/** Prints the ended page. */
	public boolean print() {
		return jpl.send("page print");
	}
}
