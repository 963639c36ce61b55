// Stand-in for the label printer maker's SDK: JPL drawing commands.
package com.jq.printer.jpl;

/** Lines on the page. */
public class Graphic {
	private final JPL jpl;

	Graphic(JPL jpl) {
		this.jpl = jpl;
	}

	/** Draws a line from (x1, y1) to (x2, y2), width dots thick. */
	public boolean line(int x1, int y1, int x2, int y2, int width) {
		return jpl.send("line " + x1 + "," + y1 + " " + x2 + "," + y2 + " w=" + width);
	}
}
