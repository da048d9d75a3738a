/*
 * Paints a borderless, transparent button whose only extra visuals appear on mouse rollover. On
 * rollover it draws two nested rounded outlines, dark then white, and stretches an image over the
 * upper two thirds inside a rounded clip. The icon constructor reuses the no-argument setup before
 * setting the icon.
 */
package renravan.compon;

import renravan.util.SwingUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;

import myou.util.ImageReadUtil;

public class AHZShadowButton extends JButton {

	private static final long serialVersionUID = 2729858366951706591L;

	public AHZShadowButton(Icon icon){
		this();
		setIcon(icon);
	}

	/**
	 * With opacity, border and content fill turned off, the standard painter shows only the icon
	 * or text. The two-pixel empty border keeps that content clear of the rollover outlines.
	 */
	public AHZShadowButton() {
		setOpaque(false);
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2d = SwingUtil.getGraphics2D(g);
		g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
				RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2d = SwingUtil.getTextGraphics2D(g2d);
		super.paintComponent(g);
		super.paintComponent(g);
		if (getModel().isRollover()) {
			SwingUtil.getShapeGraphics2D(g);
			Composite oldc = g2d.getComposite();
			// At alpha 0.8 with SRC_OVER, the outlines and overlay blend over the content already
			// painted. The old composite is restored at the end so later painting is unaffected.
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
			g2d.setColor(new Color(67,67,67));
			g2d.drawRoundRect(0, 0, getWidth()-1, getHeight()-1, 3, 3);
			g2d.setColor(Color.WHITE);
			g2d.drawRoundRect(1, 1, getWidth()-3, getHeight()-3, 3, 3);
			g2d.setClip(new RoundRectangle2D.Double(1, 1, getWidth()-3, getHeight()-3, 5, 5));
			// Integer division sets the overlay height: a height of 31 gives 31/3*2 = 20 pixels.
			g2d.drawImage(SwingUtil.TRANSPARENT_IMAGE, 0, 0, getWidth(), getHeight()/3*2,this);
			g2d.setComposite(oldc);
		} 
	};

	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.getContentPane().add(new AHZShadowButton(
				new ImageIcon(ImageReadUtil.getImage("res/success.png"))));
		frame.pack();
		frame.setVisible(true);
	}

}
