/*
 * Custom scroll bar look that replaces the track, thumb and arrow buttons of BasicScrollBarUI with
 * flat, rounded drawing. installDefaults fixes a 14-pixel width, and configureScrollBarColors sets
 * a light gray track that paintTrack fills. paintThumb draws a rounded thumb with a grip of two
 * ridges in the middle. installComponents swaps the default arrows for ScrollBarButton instances,
 * which paint gradient triangles pointing in their own direction.
 */
package org.renleza.ui.kefutong;

import renravan.util.SwingUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class AHZ2BasicScrollBarUI extends BasicScrollBarUI {
	private static final Color TRACK_COLOR = new Color(236, 236, 236);
	private static final Color THUMB_BORDER_COLOR = new Color(193, 193, 193);
	private static final Color THUMB_COLOR = new Color(245, 245, 245);
	private static final Color THUMB_COLOR_ONE = new Color(113, 113, 113);
	private static final Color THUMB_COLOR_TWO = new Color(188, 188, 188);

	@Override
	protected void installDefaults() {
		// The width is put into UIManager before super.installDefaults runs, because that call
		// reads ScrollBar.width. The value is global, so it also applies to scroll bars installed
		// later.
		UIManager.put("ScrollBar.width", 14);
		super.installDefaults();
		// Removes the inherited border so that only the painted track and thumb are visible.
		scrollbar.setBorder(BorderFactory.createEmptyBorder());
	}

	@Override
	protected JButton createIncreaseButton(int orientation) {
		return super.createIncreaseButton(orientation);
	}

	@Override
	protected void configureScrollBarColors() {
		super.configureScrollBarColors();
		trackColor = TRACK_COLOR;
	}

	@Override
	protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
		g.setColor(trackColor);
		g.fillRect(trackBounds.x, trackBounds.y, trackBounds.width,
				trackBounds.height);
		// trackHighlight marks the part of the track being pressed, so the highlight is drawn over
		// the plain fill on the side toward which the bar is paging.
		if (trackHighlight == DECREASE_HIGHLIGHT) {
			paintDecreaseHighlight(g);
		} else if (trackHighlight == INCREASE_HIGHLIGHT) {
			paintIncreaseHighlight(g);
		}
	}

	@Override
	protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
		// Nothing is drawn for an empty thumb or a disabled bar. The check comes before translate,
		// so returning early leaves the graphics origin unchanged.
		if (thumbBounds.isEmpty() || !scrollbar.isEnabled()) {
			return;
		}

		int w = thumbBounds.width;
		int h = thumbBounds.height;

		// From here on, coordinates are relative to the thumb's top-left corner. The matching
		// translate at the end restores the origin for later painting.
		g.translate(thumbBounds.x, thumbBounds.y);

		Graphics2D g2d = SwingUtil.getShapeGraphics2D(g);

		if (scrollbar.getOrientation() == JScrollBar.VERTICAL) {
			g2d.setColor(THUMB_BORDER_COLOR);
			// The outline is inset by one pixel on the thickness side, and the fill is inset by
			// one more, so the border stays visible all round.
			g2d.drawRoundRect(1, 0, w - 2 - 1, h - 1, 10, 10);

			g2d.setColor(THUMB_COLOR);
			g2d.fillRoundRect(2, 1, w - 4 - 1, h - 2 - 1, 10, 10);

			// The grip is centred on the thumb's length. For w=14 and h=40, cy=19: gray lines run
			// at y 17 and 21 from x 4 to 8, and white lines at y 18 and 22 from x 4 to 9, giving a
			// raised ridge look.
			int cy = (h - 1) / 2;
			g2d.setColor(THUMB_BORDER_COLOR);
			g2d.drawLine(4, cy - 2, w - 4 - 2, cy - 2);
			g2d.drawLine(4, cy + 2, w - 4 - 2, cy + 2);

			g2d.setColor(Color.WHITE);
			g2d.drawLine(4, cy - 1, w - 4 - 1, cy - 1);
			g2d.drawLine(4, cy + 3, w - 4 - 1, cy + 3);

		} else {
			g2d.setColor(THUMB_BORDER_COLOR);
			g2d.drawRoundRect(0, 1, w - 1, h - 2 - 1, 10, 10);

			g2d.setColor(THUMB_COLOR);
			g2d.fillRoundRect(1, 2, w - 2 - 1, h - 4 - 1, 10, 10);

			// This is the horizontal mirror of the vertical grip. It uses the centre x and draws
			// vertical ridge lines instead.
			int cx = (w - 1) / 2;
			g2d.setColor(THUMB_BORDER_COLOR);
			g2d.drawLine(cx - 2, 4, cx - 2, h - 4 - 2);
			g2d.drawLine(cx + 2, 4, cx + 2, h - 4 - 2);

			g2d.setColor(Color.WHITE);
			g2d.drawLine(cx - 1, 4, cx - 1, h - 4 - 1);
			g2d.drawLine(cx + 3, 4, cx + 3, h - 4 - 1);
		}
		g.translate(-thumbBounds.x, -thumbBounds.y);
	}

	@Override
	protected void installComponents() {
		// The buttons are created here instead of through createIncreaseButton. In right-to-left
		// layouts the horizontal arrows are swapped, so increase points west.
		switch (scrollbar.getOrientation()) {
		case JScrollBar.VERTICAL:
			incrButton = new ScrollBarButton(SOUTH);
			decrButton = new ScrollBarButton(NORTH);

			break;

		case JScrollBar.HORIZONTAL:
			if (scrollbar.getComponentOrientation().isLeftToRight()) {
				incrButton = new ScrollBarButton(EAST);
				decrButton = new ScrollBarButton(WEST);
			} else {
				incrButton = new ScrollBarButton(WEST);
				decrButton = new ScrollBarButton(EAST);
			}
			break;
		}
		// Both buttons must be added as children of the scroll bar before layout, because
		// BasicScrollBarUI positions incrButton and decrButton there.
		scrollbar.add(incrButton);
		scrollbar.add(decrButton);
		// Force the children's enabled state to be updated.
		scrollbar.setEnabled(scrollbar.isEnabled());
	}

	/**
	 * Arrow button that paints only a filled triangle. type is one of NORTH, SOUTH, EAST or WEST
	 * and selects both the margin and the triangle's direction.
	 */
	private class ScrollBarButton extends JButton {
		private int type;

		public ScrollBarButton(int type) {
			this.type = type;
			setOpaque(false);
			// The preferred size of 14 by 10 matches the 14-pixel bar width set in
			// installDefaults.
			setPreferredSize(new Dimension(14, 10));
			SwingUtil.handlrButton(this);
			// The 3-pixel margin sits on the side the arrow points to. EAST is not listed, so it
			// keeps the default margin.
			switch (type) {
			case NORTH:
				this.setMargin(new Insets(3, 0, 0, 0));
				break;
			case SOUTH:
				this.setMargin(new Insets(0, 0, 3, 0));
				break;
			case WEST:
				this.setMargin(new Insets(0, 3, 0, 0));
				break;
			}
		}

		private Shape buildShape(Point p1, Point p2, Point p3) {
			GeneralPath path = new GeneralPath();
			path.moveTo(p1.x, p1.y);
			path.lineTo(p2.x, p2.y);
			path.lineTo(p3.x, p3.y);
			path.closePath();
			return path;
		}

		/**
		 * Builds the triangle from the current size. For NORTH at 14x10, the apex is (7,3) and the
		 * base runs from (1,9) to (13,9). Any type other than the four directions returns null.
		 */
		private Shape createShapeByWidthHeight(int w, int h) {

			Shape shape = null;

			switch (type) {
			case NORTH:
				shape = buildShape(new Point(w / 2, 3), new Point(1, h - 1),
						new Point(w - 1, h - 1));
				break;

			case EAST:
				shape = buildShape(new Point(w - 4, h / 2), new Point(3, 1),
						new Point(3, h - 1));
				break;
			case SOUTH:

				shape = buildShape(new Point(w / 2, h - 3), new Point(1, 1),
						new Point(w - 1, 1));
				break;

			case WEST:
				shape = buildShape(new Point(3, h / 2), new Point(w - 1, 1),
						new Point(w - 1, h - 1));
				break;
			}

			return shape;
		}

		/**
		 * Diagonal gradient from dark gray at the top-left corner to lighter gray at the
		 * bottom-right, recomputed from the current size on each paint.
		 */
		private Paint createPaint() {
			Dimension size = getSize();
			GradientPaint paint = new GradientPaint(new Point(0, 0),
					THUMB_COLOR_ONE, new Point(size.width - 1,
							size.height - 1), THUMB_COLOR_TWO);
			return paint;
		}

		@Override
		protected void paintComponent(Graphics g) {

			// When the shape is null nothing is painted. setPaint replaces the colour set just
			// before it, so the triangle is filled with the gradient.
			Shape shape = createShapeByWidthHeight(getWidth(), getHeight());
			if (shape != null) {
				Graphics2D g2d = SwingUtil.getShapeGraphics2D(g);

				g2d.setColor(THUMB_BORDER_COLOR);
				g2d.setPaint(createPaint());
				g2d.fill(shape);
			}
		}
	}
}
