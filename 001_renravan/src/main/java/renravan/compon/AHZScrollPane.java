/*
 * Scroll pane with no horizontal scrolling, no border and a transparent viewport, whose scroll
 * bars are painted by CustomScrollBarUI. Each bar the pane creates gets that UI, plus a listener
 * that puts it back whenever another ScrollBarUI is installed, such as on a look-and-feel update.
 * The UI draws a gradient rounded thumb with three grip lines and a translucent white track edged
 * by two lines. Its fixed 15-pixel arrow buttons compose their face in an offscreen image.
 */
package renravan.compon;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.plaf.ScrollBarUI;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * 自定义滚动面板，用于默认样式不好的情况下
 * 
 */
public class AHZScrollPane extends JScrollPane {

	private static final long serialVersionUID = 4547018639395879693L;

	public AHZScrollPane() {
		init();
	}

	public AHZScrollPane(Component c) {
		super(c);
		init();
	}

	private void init() {
		setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		setOpaque(false);
		getViewport().setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder());
		// Each wheel or arrow step moves the view 10 pixels.
		getVerticalScrollBar().setUnitIncrement(10);
	}

	@Override
	public JScrollBar createVerticalScrollBar() {
		final JScrollBar bar = super.createVerticalScrollBar();
		bar.setOpaque(false);
		bar.setUI(new CustomScrollBarUI());
		// Without this listener a later updateUI would install the look and feel's own bar UI; the
		// class check keeps the reinstalled UI from firing another reinstall.
		bar.addPropertyChangeListener("UI", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getNewValue() instanceof ScrollBarUI) {
					if (!CustomScrollBarUI.class.isInstance(evt.getNewValue())) {
						bar.setUI(new CustomScrollBarUI());
					}
				}
			}
		});
		return bar;
	}

	@Override
	public JScrollBar createHorizontalScrollBar() {
		final JScrollBar bar = super.createHorizontalScrollBar();
		bar.setOpaque(false);
		bar.setUI(new CustomScrollBarUI());
		// Same reinstall rule as the vertical bar, though this pane's horizontal policy is NEVER.
		bar.addPropertyChangeListener("UI", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getNewValue() instanceof ScrollBarUI) {
					if (!CustomScrollBarUI.class.isInstance(evt.getNewValue())) {
						bar.setUI(new CustomScrollBarUI());
					}
				}
			}
		});
		return bar;
	}

	public class CustomScrollBarUI extends BasicScrollBarUI {

		@Override
		protected void paintThumb(Graphics gg, JComponent c, Rectangle thumbBounds) {
			// Nothing is drawn for a zero-size thumb or a disabled bar.
			if (thumbBounds.isEmpty() || !scrollbar.isEnabled()) {
				return;
			}
			Graphics2D g = (Graphics2D) gg;
			RenderingHints qualityHints = new RenderingHints(
					RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			qualityHints.put(RenderingHints.KEY_RENDERING,
					RenderingHints.VALUE_RENDER_QUALITY);
			g.setRenderingHints(qualityHints);

			int w = thumbBounds.width;
			int h = thumbBounds.height;
			// Drawing is relative to the thumb's top-left corner; the matching negative translate
			// at the end restores the caller's origin.
			g.translate(thumbBounds.x, thumbBounds.y);

			Point2D start = new Point2D.Float(0, 0);
			Point2D end = new Point2D.Float(100, h / 2);
			// The gradient runs from white to light grey over the first 20% of the line from (0,0)
			// to (100, h/2); beyond that point the paint stays grey.
			float[] dist = { 0.0f, 0.2f };
			Color[] colors = { Color.WHITE, new Color(224, 224, 224) };
			LinearGradientPaint p = new LinearGradientPaint(start, end, dist,
					colors);
			Paint oldPaint = g.getPaint();
			g.setPaint(p);
			// The shape starts one pixel in from the left and is 3 pixels narrower than the thumb,
			// so a 15-wide thumb fills 12 pixels from x = 1, with corner arcs of 5.
			g.fillRoundRect(1, 0, w - 3, h - 1, 5, 5);
			g.setPaint(oldPaint);

			g.setColor(new Color(202, 201, 199));
			g.drawRoundRect(1, 0, w - 3, h - 1, 5, 5);
			g.setColor(Color.WHITE);
			// White highlight along the top edge, two pixels in from each rounded corner.
			g.drawLine(3, 1, w - 5, 1);

			g.setColor(new Color(202, 201, 199));
			// Three grip lines at h/2 - 2, h/2 and h/2 + 2 each shade from dark to light grey
			// across the thumb, and each is followed by a single white pixel at its left end.
			g.setPaint(new GradientPaint(4, h / 2 - 2, new Color(116, 116, 116),
					w - 4 - 2, h / 2 - 2, new Color(206, 206, 206)));
			g.drawLine(4, h / 2 - 2, w - 4 - 2, h / 2 - 2);

			g.setColor(Color.WHITE);
			g.drawLine(4, h / 2 - 2, 4, h / 2 - 2);

			g.setPaint(new GradientPaint(4, h / 2 - 2, new Color(116, 116, 116),
					w - 4 - 2, h / 2, new Color(206, 206, 206)));
			g.drawLine(4, h / 2, w - 4 - 2, h / 2);

			g.setColor(Color.WHITE);
			g.drawLine(4, h / 2, 4, h / 2);

			g.setPaint(new GradientPaint(4, h / 2 - 2, new Color(116, 116, 116),
					w - 4 - 2, h / 2 + 2, new Color(206, 206, 206)));
			g.drawLine(4, h / 2 + 2, w - 4 - 2, h / 2 + 2);

			g.setColor(Color.WHITE);
			g.drawLine(4, h / 2 + 2, 4, h / 2 + 2);

			g.setColor(thumbHighlightColor);
			g.setColor(thumbLightShadowColor);
			g.translate(-thumbBounds.x, -thumbBounds.y);
		}

		@Override
		protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
			Graphics2D g2d = (Graphics2D) g;
			Composite oldComposite = g2d.getComposite();
			// The track is 90% opaque white, so a little of what lies behind the transparent bar
			// shows through.
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					0.9f));
			g2d.setColor(Color.WHITE);
			g2d.fillRect(trackBounds.x, trackBounds.y, trackBounds.width,
					trackBounds.height);
			g2d.setComposite(oldComposite);
			g.setColor(new Color(213, 212, 208));

			// The edge lines sit at x = 0 and x = width - 1, not offset by trackBounds.x.
			g.drawLine(0, trackBounds.y, 0, trackBounds.height + trackBounds.y);
			g.drawLine(trackBounds.width - 1, trackBounds.y, trackBounds.width - 1,
					trackBounds.height + trackBounds.y);

		}

		/**
		 * Both arrows use BarButton, which picks its triangle from the orientation
		 * BasicScrollBarUI passes in.
		 */
		@Override
		protected JButton createDecreaseButton(int orientation) {
			return new BarButton(orientation);
		}

		@Override
		protected JButton createIncreaseButton(int orientation) {
			return new BarButton(orientation);
		}

		private class BarButton extends JButton {
			private static final long serialVersionUID = -4731350856765616817L;
			/**
			 * One of the SwingConstants directions; any other value gives a button with no arrow.
			 */
			private int type;

			public BarButton(int type) {
				this.type = type;
				setBorderPainted(false);
				setContentAreaFilled(false);
			}

			@Override
			protected void paintComponent(Graphics gg) {
				Graphics2D g = (Graphics2D) gg;
				RenderingHints qualityHints = new RenderingHints(
						RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				qualityHints.put(RenderingHints.KEY_RENDERING,
						RenderingHints.VALUE_RENDER_QUALITY);
				g.setRenderingHints(qualityHints);
				int w = getWidth();
				int h = getHeight();

				// The face and arrow are drawn into an ARGB image of the button's size first, then
				// laid over the translucent background painted straight onto g.
				BufferedImage buff = new BufferedImage(getWidth(), getHeight(),
						BufferedImage.TYPE_INT_ARGB);
				Graphics2D buffg2d = buff.createGraphics();
				RenderingHints buffg2dqualityHints = new RenderingHints(
						RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				buffg2dqualityHints.put(RenderingHints.KEY_RENDERING,
						RenderingHints.VALUE_RENDER_QUALITY);
				buffg2d.setRenderingHints(buffg2dqualityHints);

				Point2D start = new Point2D.Float(0, 0);
				Point2D end = new Point2D.Float(100, h / 2);
				float[] dist = { 0.0f, 0.2f };
				Color[] colors = { Color.WHITE, new Color(224, 224, 224) };
				LinearGradientPaint p = new LinearGradientPaint(start, end, dist,
						colors);
				Paint oldPaint = g.getPaint();
				buffg2d.setPaint(p);
				buffg2d.fillRoundRect(0, 0, w - 1, h - 1, 5, 5);
				buffg2d.setPaint(oldPaint);

				buffg2d.setColor(new Color(202, 201, 199));
				buffg2d.drawRoundRect(0, 0, w - 1, h - 1, 5, 5);
				Path2D.Float shape = new Path2D.Float();
				// For a 15 by 15 button, NORTH gives the triangle (7,5), (10,10), (5,10); the
				// default case leaves the path empty, so fill draws nothing.
				switch (type) {
				case SwingConstants.NORTH:
					shape.moveTo(w / 2, h / 3);
					shape.lineTo(w - w / 3, h - h / 3);
					shape.lineTo(w / 3, h - h / 3);
					shape.lineTo(w / 2, h / 3);
					break;
				case SwingConstants.EAST:
					shape.moveTo(w / 2, h / 3);
					shape.lineTo(w - w / 4, h - h / 3);
					shape.lineTo(w / 3, h - h / 3);
					shape.lineTo(w / 2, h / 3);
					break;
				case SwingConstants.SOUTH:
					shape.moveTo(w / 2, h - h / 3);
					shape.lineTo(w / 4, h / 3);
					shape.lineTo(w - w / 3, h / 3);
					shape.lineTo(w / 2, h - h / 3);
					break;
				case SwingConstants.WEST:
					shape.moveTo(w / 2, h / 4);
					shape.lineTo(w - w / 4, h - h / 4);
					shape.lineTo(w / 4, h - h / 4);
					shape.lineTo(w / 2, h / 4);
					break;
				default:
					break;
				}
				buffg2d.setColor(new Color(132, 132, 132));
				buffg2d.fill(shape);

				buffg2d.dispose();

				Graphics2D g2d = g;
				Composite oldComposite = g2d.getComposite();
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
						0.9f));
				g2d.setColor(Color.WHITE);
				g2d.fillRect(0, 0, w, h);
				g2d.setComposite(oldComposite);

				g.setColor(new Color(213, 212, 208));
				g.drawLine(0, 0, 0, h);
				g.drawLine(w - 1, 0, w - 1, h);

				g.drawImage(buff, 0, 0, getWidth(), getHeight(), null);
			}

			@Override
			public Dimension getMaximumSize() {
				return getPreferredSize();
			}

			@Override
			public Dimension getMinimumSize() {
				return getPreferredSize();
			}

			@Override
			public Dimension getPreferredSize() {
				// Minimum, maximum and preferred size are all 15 by 15, so layouts cannot stretch
				// the arrow buttons.
				return new Dimension(15, 15);
			}
		}
	}
}
