/*
 * Paints a rounded etched frame made of two outlines with corner arc 10: a grey one on the outer
 * edge and a white one a pixel inside it. The fixed 2-pixel inset on every side keeps content off
 * both lines.
 */
package renravan.border;

import renravan.util.SwingUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.AbstractBorder;

/**
 * Rounded etched outline: a grey line with a white line just inside it.
 */
public class EtchedRoundBorder extends AbstractBorder {

	private static final long serialVersionUID = 1L;
	private static final float arc = 10f;

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Graphics2D g2d = SwingUtil.getShapeGraphics2D(g);
		g2d.setColor(SwingUtil.GRAY_COLOR);
		// The width - 1 and height - 1 keep the stroke inside the area, because an outline reaches
		// one pixel past its right and bottom coordinates. The inner line spans x + 1 to x + width
		// - 2, one pixel inside the outer line's right edge at x + width - 1.
		g2d.draw(new RoundRectangle2D.Float(x, y, width - 1, height - 1, arc, arc));
		g2d.setColor(Color.WHITE);
		g2d.draw(new RoundRectangle2D.Float(x + 1, y + 1, width - 3, height - 3, arc, arc));
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return new Insets(2, 2, 2, 2);
	}
}
