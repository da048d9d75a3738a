/*
 * A Drawable segment between two public, mutable points, painted in the current colour of the
 * Graphics it is given.
 */
package com.garrifen.toolkit.screenshot.draw;

import java.awt.Graphics;
import java.awt.Point;

public class Line implements Drawable {

	public Point p1;
	public Point p2;

	public Line(Point p1, Point p2) {
		this.p1 = p1;
		this.p2 = p2;
	}

	@Override
	public void drawBy(Graphics g) {
		g.drawLine(p1.x, p1.y, p2.x, p2.y);
	}

}
