/*
 * Paints a one-pixel rounded outline at 80% opacity, with white top and left edges and black right
 * and bottom edges, so the component looks lit from the top left with a shadow toward the bottom
 * right. The two corners where light meets shadow use linear gradients to blend the colours. The
 * saved composite is restored at the end, and the 1-pixel insets match the width of the outline.
 */
package renravan.border;

import renravan.util.SwingUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LinearGradientPaint;
import java.awt.Paint;

import javax.swing.border.Border;

/**
 * <b>function:</b>right bottom shadow round border<br>
 * @ClassName: ShadowRoundBorder
 */
public class ShadowRoundBorder implements Border {

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width,
			int height) {

		Graphics2D g2d = SwingUtil.getShapeGraphics2D(g);
		//save old composite and paint
		Composite oldcom = g2d.getComposite();
		Paint oldpaint = g2d.getPaint();

		// paint1 runs diagonally across the top-right corner from (width-7, y) to (width-1, y+6),
		// staying white up to 35% of the way and reaching black at the end; paint2 crosses the
		// bottom-left corner from black to white.
		LinearGradientPaint paint1 = new LinearGradientPaint(width - 7, y,
				width - 1, y + 6, new float[] { 0.35f, 1f }, new Color[] {
						Color.WHITE, Color.BLACK });
		LinearGradientPaint paint2 = new LinearGradientPaint(6, height - 1, 0,
				height - 7, new float[] { 0.1f, 1f }, new Color[] {
						Color.BLACK, Color.WHITE });

		g2d.setColor(Color.WHITE);
		//Set composite style
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				0.8f));
		// Each corner is a quarter of a 10x10 circle: start -180 (left) with extent -90 sweeps
		// clockwise up to the top, giving the top-left corner; straight edges stop 6 pixels short
		// of each end so they meet the arcs.
		g2d.drawArc(x, y, 10, 10, -180, -90);
		g2d.drawLine(x + 6, y, width - 7, y);

		g2d.setPaint(paint1);
		g2d.drawArc(width - 11, y, 10, 10, 0, 90);
		g2d.setPaint(oldpaint);

		// setColor replaces the restored paint with solid black for the shadow side.
		g2d.setColor(Color.BLACK);
		g2d.drawLine(width - 1, y + 6, width - 1, height - 7);
		g2d.drawArc(width - 11, height - 11, 10, 10, 0, -90);
		g2d.drawLine(width - 7, height - 1, 6, height - 1);
		g2d.setColor(Color.WHITE);
		g2d.setPaint(paint2);
		g2d.drawArc(x, height - 11, 10, 10, 180, 90);
		g2d.setPaint(oldpaint);
		g2d.setColor(Color.WHITE);
		g2d.drawLine(0, height - 7, 0, 6);

		g2d.setComposite(oldcom);
	}

	@Override
	public Insets getBorderInsets(Component c) {

		return new Insets(1, 1, 1, 1);
	}

	@Override
	public boolean isBorderOpaque() {

		return false;
	}

}
