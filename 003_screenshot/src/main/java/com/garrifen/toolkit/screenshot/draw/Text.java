/*
 * Holds a string and its point, and paints that string there when handed a Graphics.
 */
package com.garrifen.toolkit.screenshot.draw;

import java.awt.Graphics;
import java.awt.Point;

public class Text implements Drawable {
	
	public String string;
	public Point location;
	
	public Text(String string, Point location) {
		this.string = string;
		this.location = location;
	}
	
	public Text(String string, int x, int y) {
		this(string, new Point(x, y));
	}
	
	@Override
	public void drawBy(Graphics g) {
		// drawString places y at the text baseline, so glyphs rise above location.y.
		g.drawString(string, location.x, location.y);
	}

}
