/*
 * Paints a rounded-rectangle background, filled either with a tiled image or with the background
 * colour. It then outlines it in black, with a half-transparent white line just inside. The
 * component is not opaque, so the corners outside the arcs show whatever lies behind it.
 */
package org.renleza.ui.window;

import renravan.util.SwingUtil;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public class RoundRectBorderBackgroundComponent extends JComponent{
	private static final long serialVersionUID = 1510196581770282994L;

	private TexturePaint paint=null;
	private BasicStroke stroke2=new BasicStroke(2.0f);
	private RenderingHints hints=getShapeRenderingHints();

	private RenderingHints getShapeRenderingHints() {
		RenderingHints qualityHints=new RenderingHints(RenderingHints.KEY_ANTIALIASING,  RenderingHints.VALUE_ANTIALIAS_ON);
		qualityHints.put(RenderingHints.KEY_RENDERING,  RenderingHints.VALUE_RENDER_QUALITY);
		return qualityHints;
	}

	public RoundRectBorderBackgroundComponent() {
		setOpaque(false);
	}

	public void setBackgroundImage(BufferedImage image){
		if(image==null)paint=null;
		else paint=new TexturePaint(image, new Rectangle2D.Double(0, 0, image.getWidth(), image.getHeight()));
	}

	@Override
	protected void paintComponent(Graphics g) {
		drawBackground(g);
		super.paintComponent(g);
	}

	private void drawBackground(Graphics g) {
		Graphics2D g2d = SwingUtil.getGraphics2D(g);
		Paint oldpaint = g2d.getPaint();

		 if (paint == null) {
		 g2d.setColor(getBackground());
		 }
		 else {
		 g2d.setPaint(paint);
		 }

		// Width and height are reduced by one so the right and bottom outline stays inside the
		// component. All three shapes use the same 16-pixel arcs.
		g2d.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 16, 16);
		
		g2d.setPaint(oldpaint);

		g2d.setColor(Color.BLACK);
		g2d.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 16, 16);

		Composite oldcomposite=g2d.getComposite();
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
		g2d.setColor(Color.WHITE);
		g2d.setStroke(stroke2);
		g2d.drawRoundRect(1,1, getWidth() - 3, getHeight() - 3, 16, 16);
		g2d.setComposite(oldcomposite);

	}
}
