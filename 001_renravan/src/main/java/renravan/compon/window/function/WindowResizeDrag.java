/*
 * Resizes a window when the user drags edge components registered with it, each mapped to a side
 * constant. Entering a registered component turns resize cursors on or off according to whether
 * the window, as a Frame or Dialog, is resizable. That flag also gates dragging. Each drag event
 * moves the chosen side by the offset between the press point and the current point, both in the
 * source component's coordinates. The new bounds apply only if they fall between a fixed minimum
 * and the screen size.
 */
package renravan.compon.window.function;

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
	private Window window;
	/**
	 * The screen size as read at construction is the upper limit for width and height.
	 */
	private Dimension maxSize = Toolkit.getDefaultToolkit().getScreenSize();
	private Dimension minSize = new Dimension(100, 35);
	private boolean isEnabledCursor = false;

	/**
	 * Maps each registered component to its side. Registering the same component again replaces
	 * its side and adds this listener to it a second time.
	 */
	private Map<Component, Integer> map = new HashMap<Component, Integer>();

	public WindowResizeDrag(Window window) {
		this.window = window;
	}

	public void setResizeComponent(Component c, int type) {
		// Null components and unknown side values are rejected before anything is stored.
		if (c == null) {
			throw new NullPointerException("c is null");
		}

		if (type != LEFT && type != RIGHT && type != TOP && type != BOTTOM) {
			throw new IllegalArgumentException("type 错误");
		}

		map.put(c, type);

		c.addMouseListener(this);
		c.addMouseMotionListener(this);
	}

	/**
	 * Sets a cursor on every registered component. When disabled, type 5 matches no case, so the
	 * cursor is set to null and each component shows its parent's cursor.
	 */
	private void setEnabledCursor(boolean b) {
		if (isEnabledCursor == b) {
			return;// 防止反复调用,消耗性能
		}
		isEnabledCursor = b;

		for (Map.Entry<Component, Integer> entry : map.entrySet()) {

			Integer type = entry.getValue();
			Component c = entry.getKey();
			Cursor cursor = null;

			if (b == false) {
				// 不属于任何调整方向，光标恢复默认
				type = 5;
			}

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

			}
			c.setCursor(cursor);
		}

	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Recorded in the pressed component's coordinates and used as the drag reference.
		this.pressPoint = e.getPoint();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		this.pressPoint = new Point();
	}

	@Override
	public void mouseEntered(MouseEvent e) {

		// Windows that are neither Frame nor Dialog leave the cursor state unchanged.
		if (window instanceof Frame) {
			this.setEnabledCursor(((Frame) window).isResizable());
		} else if (window instanceof Dialog) {
			this.setEnabledCursor(((Dialog) window).isResizable());
		}

	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// Drags are ignored while the resize cursors are off, which is the case when the window
		// was not resizable on the last mouse entry.
		if (isEnabledCursor == false) {
			return;
		}

		Object source = e.getSource();
		Integer resizeType = map.get(source);
		if (resizeType == null) {
			return;
		}

		Rectangle r = window.getBounds();

		int x = -1;
		int y = -1;
		int width = -1;
		int height = -1;
		switch (resizeType) {
		case LEFT:
			// The left edge moves by the drag offset and the width changes by the opposite amount,
			// e.g. x=100, width=400, pressed at 2 and dragged to -8 gives x=90, width=410.
			x = r.x + (e.getX() - pressPoint.x);
			y = r.y;
			width = (r.width - e.getX() + pressPoint.x);
			height = r.height;
			break;
		case RIGHT:
			x = r.x;
			y = r.y;
			// The right side only grows or shrinks the width, e.g. width 400 dragged 15 pixels
			// right gives 415.
			width = (r.width + e.getX() - pressPoint.x);
			height = r.height;
			break;
		case TOP:
			x = r.x;
			y = r.y + (e.getY() - pressPoint.y);
			width = r.width;
			height = (r.height - e.getY() + pressPoint.y);
			break;
		case BOTTOM:
			x = r.x;
			y = r.y;
			width = r.width;
			height = r.height + e.getY() - pressPoint.y;
			break;
		}

		// A step outside the limits (below 100x35 or above the screen size) is dropped whole
		// rather than clamped.
		if (width > maxSize.width || height > maxSize.height || width < minSize.width || height < minSize.height) {
			return;
		}

		// The values stay -1 only if no case matched; the map holds only valid sides.
		if (x != -1 && y != -1 && width != -1 && height != -1) {
			window.setBounds(x, y, width, height);
		}
	}

}
