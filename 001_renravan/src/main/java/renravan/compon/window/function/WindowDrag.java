/*
 * Mouse listener that drags a window by a handle component. A press records the pointer's spot on
 * the handle, and each drag event shifts the window by how far the pointer has moved from that
 * spot.
 */
package renravan.compon.window.function;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Moves the window by the distance the mouse is dragged on the handle component.
 */
public class WindowDrag extends MouseAdapter {

	protected Window window;
	protected Point pressPoint;

	public WindowDrag(Window window, Component handle) {
		this.window = window;
		handle.addMouseListener(this);
		handle.addMouseMotionListener(this);
	}

	public void mousePressed(MouseEvent e) {
		pressPoint = e.getPoint();
	}

	public void mouseDragged(MouseEvent e) {
		// A drag is ignored until a press on this handle has set the start point.
		if (pressPoint == null) {
			return;
		}
		Rectangle r = window.getBounds();
		// The handle moves with the window, so the press point stays the reference. Press at
		// (10,5) and drag to (14,5): the window moves 4 right, and the pointer is back at (10,5)
		// on the handle.
		window.setLocation(r.x + (e.getX() - pressPoint.x), r.y + (e.getY() - pressPoint.y));
	}
}
