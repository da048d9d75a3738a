/*
 * Resizes a window when the user drags components registered as its left, right, top or bottom
 * edge. Entering any registered component turns resize cursors on or off for all of them,
 * depending on whether the window can be resized. Pressing records the pointer in component
 * coordinates, and dragging turns the pointer's offset from that point into new window bounds.
 * Drags are ignored while the cursors are off.
 */
package org.renleza.ui.window;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

public class WindowResizeDrag extends MouseAdapter {
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static final int TOP = 3;
	public static final int BOTTOM = 4;

	private Point pressPoint = new Point();
	protected Window window;
	/**
	 * Captured once at construction. A drag that would make the window wider or taller than this,
	 * or smaller than minSize, is dropped rather than clamped.
	 */
	private Dimension maxSize = Toolkit.getDefaultToolkit().getScreenSize();
	private Dimension minSize = new Dimension(100, 35);
	private boolean isEnabledCursor = false;

	private Map<Component, Integer> map = new HashMap<Component, Integer>();

	public WindowResizeDrag(Window window) {
		this.window = window;
	}

	public void setResizeComponent(Component c, int type) {
		if (c == null)
			throw new NullPointerException("c is null");
		if (type != LEFT && type != RIGHT && type != TOP && type != BOTTOM)
			throw new IllegalArgumentException("type error");
		// Registering a component again replaces its type and adds the listeners again.
		map.put(c, type);
		c.addMouseListener(this);
		c.addMouseMotionListener(this);
	}

	protected void setEnabledCursor(boolean b) {
		if (isEnabledCursor == b)
			return;
		isEnabledCursor = b;
		Integer type;
		Component c;
		for (Map.Entry<Component, Integer> entry : map.entrySet()) {
			type = entry.getValue();
			c = entry.getKey();
			Cursor cursor = null;
			// Type 5 matches no case, so disabling sets a null cursor and the component takes its
			// parent's cursor.
			if (!b)
				type = 5;
			switch (type) {
			case LEFT:
				cursor = new Cursor(Cursor.W_RESIZE_CURSOR);
				break;
			case RIGHT:
				cursor = new Cursor(Cursor.E_RESIZE_CURSOR);
				break;
			case TOP:
				cursor = new Cursor(Cursor.S_RESIZE_CURSOR);
				break;
			case BOTTOM:
				cursor = new Cursor(Cursor.N_RESIZE_CURSOR);
				break;
			default:
				break;
			}
			c.setCursor(cursor);
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		pressPoint = e.getPoint();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		pressPoint = new Point();
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// A maximised Frame gets no resize cursor. A window that is neither Frame nor Dialog
		// leaves the state unchanged.
		if (window instanceof Frame) {
			setEnabledCursor(((Frame) window).isResizable()
					&& ((Frame) window).getExtendedState() != Frame.MAXIMIZED_BOTH);
		} else if (window instanceof Dialog) {
			setEnabledCursor(((Dialog) window).isResizable());
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (!isEnabledCursor)
			return;
		Object source = e.getSource();
		Integer resizeType = map.get(source);

		if (resizeType == null)
			return;

		Rectangle r = window.getBounds();
		int x = -1, y = -1, width = -1, height = -1;

		switch (resizeType) {
		case LEFT:
			// The edge component moves with the window, so the offset is measured from its new
			// position on each event. Example: with r.x 100 and width 500, a press at x 2 and a
			// drag to x -8 give x 90 and width 510.
			x = r.x + (e.getX() - pressPoint.x);
			y = r.y;
			width = r.width - e.getX() + pressPoint.x;
			height = r.height;
			break;
		case RIGHT:
			x = r.x;
			y = r.y;
			width = r.width + e.getX() - pressPoint.x;
			height = r.height;
			break;
		case TOP:
			x = r.x;
			y = r.y + (e.getY() - pressPoint.y);
			width = r.width;
			height = r.height - e.getY() + pressPoint.y;
			break;
		case BOTTOM:
			x = r.x;
			y = r.y;
			width = r.width;
			height = r.height + e.getY() - pressPoint.y;
			break;
		default:
			break;
		}
		if (width > maxSize.width || height > maxSize.height
				|| width < minSize.width || height < minSize.height)
			return;
		// The -1 values left by the default branch stop the update.
		if (x == -1 || y == -1 || width == -1 || height == -1)
			return;
		window.setBounds(x, y, width, height);
	}
}
