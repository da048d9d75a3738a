package org.renleza.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

/**
 * Places each child by the attachments of its FormData: edges at a percentage of the parent plus
 * an offset, or at an edge of another child plus an offset.
 */
public class FormLayout implements LayoutManager2 {

	private Map<Component, FormData> constraints = new HashMap<Component, FormData>();

	/**
	 * Stores a copy, so one FormData may be changed and reused for the next component.
	 */
	public void setConstraints(Component c, FormData data) {
		if (data == null) {
			constraints.remove(c);
		} else {
			constraints.put(c, data.copy());
		}
	}

	@Override
	public void addLayoutComponent(Component comp, Object cons) {
		if (cons instanceof FormData) {
			setConstraints(comp, (FormData) cons);
		}
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	@Override
	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets in = parent.getInsets();
			Rectangle area = new Rectangle(in.left, in.top, parent.getWidth() - in.left - in.right,
					parent.getHeight() - in.top - in.bottom);
			Map<Component, Rectangle> done = new HashMap<Component, Rectangle>();
			for (Component c : parent.getComponents()) {
				c.setBounds(bounds(c, area, done));
			}
		}
	}

	private Rectangle bounds(Component c, Rectangle area, Map<Component, Rectangle> done) {
		Rectangle r = done.get(c);
		if (r != null) {
			return r;
		}
		// Marks the component first, so an attachment loop ends at an empty rectangle.
		done.put(c, new Rectangle());
		Dimension pref = c.getPreferredSize();
		FormData d = constraints.get(c);
		if (d == null) {
			d = new FormData(this);
		}
		int x1, x2, y1, y2;
		if (d.left != null) {
			x1 = position(d.left, area.x, area.width, true, area, done);
			x2 = d.right != null ? position(d.right, area.x, area.width, true, area, done) : x1 + pref.width;
		} else if (d.right != null) {
			x2 = position(d.right, area.x, area.width, true, area, done);
			x1 = x2 - pref.width;
		} else {
			x1 = area.x;
			x2 = x1 + pref.width;
		}
		if (d.top != null) {
			y1 = position(d.top, area.y, area.height, false, area, done);
			y2 = d.bottom != null ? position(d.bottom, area.y, area.height, false, area, done) : y1 + pref.height;
		} else if (d.bottom != null) {
			y2 = position(d.bottom, area.y, area.height, false, area, done);
			y1 = y2 - pref.height;
		} else {
			y1 = area.y;
			y2 = y1 + pref.height;
		}
		r = new Rectangle(x1, y1, Math.max(0, x2 - x1), Math.max(0, y2 - y1));
		done.put(c, r);
		return r;
	}

	private int position(FormAttachment a, int start, int size, boolean horizontal, Rectangle area,
			Map<Component, Rectangle> done) {
		if (a.control == null) {
			return start + size * a.numerator / 100 + a.offset;
		}
		Rectangle r = bounds(a.control, area, done);
		if (a.alignment == FormAttachment.RIGHT) {
			return r.x + r.width + a.offset;
		}
		if (a.alignment == FormAttachment.BOTTOM) {
			return r.y + r.height + a.offset;
		}
		return (horizontal ? r.x : r.y) + a.offset;
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		Insets in = parent.getInsets();
		int w = 0, h = 0;
		for (Component c : parent.getComponents()) {
			Dimension d = c.getPreferredSize();
			w = Math.max(w, d.width);
			h = Math.max(h, d.height);
		}
		return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		Insets in = parent.getInsets();
		return new Dimension(in.left + in.right, in.top + in.bottom);
	}

	@Override
	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	@Override
	public void invalidateLayout(Container target) {
	}
}
