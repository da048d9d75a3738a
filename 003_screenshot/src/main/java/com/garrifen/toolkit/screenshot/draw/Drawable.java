/*
 * Declares one method through which an element paints itself onto a given AWT Graphics.
 */
package com.garrifen.toolkit.screenshot.draw;

import java.awt.Graphics;

public interface Drawable {
	public void drawBy(Graphics g);
}
