/*
 * Paints a translucent white card with a shadow strip along its bottom edge, as a non-opaque Swing
 * component. The setters store background and layout settings and, except for the angle degree,
 * margins and draw point, request a repaint. paintComponent draws two white layers at 0.7 and 0.4
 * alpha, then the cached shadow image. All sizes come from getPreferredSize(), not the current
 * bounds, so callers must set a preferred size before the first paint.
 */
package org.renleza.ui.orderCenter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;

import javax.swing.JComponent;

import myou.ui.foundation.util.MyouSwingUtil;
import myou.ui.foundation.util.SwingUtil;

public class OrderCompont extends JComponent {
	private static final long serialVersionUID = 8600549466611188025L;
	public final static int ANGLE_TYPE_ROUNDED = 1;
	public final static int ANGLE_TYPE_RIGHT_ANGLE = 2;

	private float transparencyBG = 1.0f;
	private Color color;
	private Image image;
	private int angleType = ANGLE_TYPE_RIGHT_ANGLE;
	private int angleDegree = 10;
	private Insets drawMargins = new Insets(0, 0, 0, 0);
	private boolean drawMax = true;

	private Point drawPoint = new Point();

	private Image shadowImage = null;
	private int shadowYbl = 20;
	private Shape clipShape;

	/**
	 * Not opaque, because the rounded, translucent shapes leave areas that Swing must fill from
	 * whatever lies behind.
	 */
	public OrderCompont() {
		setOpaque(false);
	}

	/**
	 * Clamps the value to 0..1, so 1.5 becomes 1 and -0.2 becomes 0.
	 */
	public void setTransparencyBG(float transparencyBG) {
		if (transparencyBG > 1) {
			this.transparencyBG = 1;
		} else if (transparencyBG < 0) {
			this.transparencyBG = 0;
		} else {
			this.transparencyBG = transparencyBG;
		}
		this.repaint();
	}

	public void setDrawMax(boolean drawMax) {
		this.drawMax = drawMax;
		this.repaint();
	}

	public void setClipShape(Shape clipShape) {
		this.clipShape = clipShape;
		this.repaint();
	}

	public void setBackgroundColor(Color color) {
		this.color = color;
		this.repaint();
	}

	public void setBackgroundImage(Image image) {
		this.image = image;
		this.repaint();
	}

	public void setAngleType(int angleType) {
		this.angleType = angleType;
		this.repaint();
	}

	public void setAngleDegree(int angleDegree) {
		this.angleDegree = angleDegree;
	}

	/**
	 * A null argument is ignored and the previous margins are kept; no repaint is requested.
	 */
	public void setDrawMargins(Insets drawMargins) {
		if (drawMargins == null)
			return;
		this.drawMargins = drawMargins;
	}

	public void setDrawPoint(Point drawPoint) {
		if (drawPoint == null)
			return;
		this.drawPoint = drawPoint;
	}

	protected void paintComponent(Graphics g) {
		int width = getPreferredSize().width;
		int height = getPreferredSize().height;
		// One twentieth of the height, so a height of 140 gives 7.
		int shadowHeght = height / shadowYbl;

		// The shadow image is loaded once, on the first paint, and cached at (width - 2) by
		// (shadowHeght + 6); later changes to the preferred size do not rescale it.
		if (shadowImage == null) {
			shadowImage = MyouSwingUtil.getImage("res/shadow.png", new Dimension(width - 2, shadowHeght + 6));
		}

		Graphics2D g2d = SwingUtil.getTextGraphics2D(g);

		Composite oldComposite = g2d.getComposite();
		Color oldColor = g2d.getColor();

		g2d.setColor(Color.WHITE);
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));

		RenderingHints qualityHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		qualityHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2d.setRenderingHints(qualityHints);
		g2d.fillArc(0, 0, width - 2, 10, 360, 360);
		// The body starts at y=8 so that it overlaps the 10-pixel cap drawn above it; with height
		// 140 its height is 140-2-7-10 = 121.
		g2d.fillRoundRect(0, 8, width - 2, height - 2 - shadowHeght - 10, 10, 10);

		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
		// Second, fainter layer offset by 2 pixels; with height 140 it is 140-3-10 = 127 tall.
		g2d.fillRoundRect(2, 2, width, height - shadowHeght / 2 - 10, 12, 12);
		g2d.fillArc(0, height - 10, width - 2, 10, 360, 360);

		// The shadow sits in the last shadowHeght pixels, at y=133 when the height is 140.
		g2d.drawImage(shadowImage, 0, height - shadowHeght, null);

		// Composite and color are restored, but the rendering hints set above stay on the
		// Graphics.
		g2d.setComposite(oldComposite);
		g2d.setColor(oldColor);
		super.paintComponent(g);

	}

}
