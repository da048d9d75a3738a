/*
 * Paints its own translucent background. The panel is non-opaque, so Swing paints what lies behind
 * it first; paintComponent then fills the bounds at the chosen alpha and lets the panel paint as
 * usual. Each setter repaints at once.
 */
package myou.ui.foundation.beans.my;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import renravan.util.SwingUtil;

/**
 * A panel painted as a filled, optionally rounded rectangle in a colour of its own, at an opacity
 * of its own; what lies behind shows through.
 */
public class CustomComponent extends JPanel {

	private static final long serialVersionUID = 1L;

	private Color backgroundColor = Color.WHITE;
	private float transparencyBG = 1.0f;
	private int angleType = 0;

	public CustomComponent() {
		// Non-opaque so the parent paints underneath and the translucent fill blends with it.
		setOpaque(false);
	}

	public void setBackgroundColor(Color color) {
		this.backgroundColor = color;
		repaint();
	}

	/** 0 (clear) to 1 (solid) */
	public void setTransparencyBG(float alpha) {
		this.transparencyBG = alpha;
		repaint();
	}

	/** 0: square corners, 1: rounded corners */
	public void setAngleType(int angleType) {
		this.angleType = angleType;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Works on a copy, so the composite and colour do not carry into super.paintComponent or
		// the children.
		Graphics2D g2d = (Graphics2D) SwingUtil.getShapeGraphics2D(g).create();
		// AlphaComposite rejects values outside 0 to 1, so a bad setTransparencyBG value fails
		// here, at paint time.
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparencyBG));
		g2d.setColor(backgroundColor);
		int arc = angleType == 1 ? 10 : 0;
		g2d.fillRoundRect(0, 0, getWidth(), getHeight(), arc, arc);
		g2d.dispose();
		super.paintComponent(g);
	}
}
