/*
 * A Drawable outline of the rectangle spanned by two public, mutable corner points given in any
 * order.
 */
package com.garrifen.toolkit.screenshot.draw;

import java.awt.Graphics;
import java.awt.Point;

public class Rect implements Drawable {

	public Point p1;
	public Point p2;

	public Rect(Point p1, Point p2) {
		this.p1 = p1;
		this.p2 = p2;
	}

	/**
	 * For p1 (330, 260) and p2 (250, 180), this draws from (250, 180) with width and height 80.
	 */
	@Override
	public void drawBy(Graphics g) {
		// p2 may lie above or left of p1 when dragged that way, so the corner is the smaller of each.
		g.drawRect(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y),
				Math.abs(p2.x - p1.x), Math.abs(p2.y - p1.y));
	}

}
