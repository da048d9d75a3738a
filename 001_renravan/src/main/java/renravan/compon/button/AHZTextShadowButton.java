/*
 * Rounded button with a two-colour gradient face and a caption over an offset drop shadow, painted
 * entirely in paint. The constructor sizes it once from the caption's width at 14 points plus
 * padding on both sides. The setters only change colours or corner rounding and then repaint. On
 * rollover the gradient's two colours swap ends, which gives the hover effect.
 */
package renravan.compon.button;

import renravan.util.SwingUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.RenderingHints;

import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * 鼠标触碰时背景颜色渐变按钮
 */
public class AHZTextShadowButton extends JButton {

	private static final long serialVersionUID = 8600549466611188025L;
	//默认背景透明度
	private float transparencyBG = 1.0f;
	//圆角弧度
	private int angleDegree = 6;
	//边框默认颜色
	private Color borderColor = Color.RED;
	private Color backgroundColor = Color.RED;
	private Color backgroundColor2 = Color.BLACK;
	private Color textColor = Color.WHITE;
	private Color textShadowColor = Color.BLACK;

	//文本
	private String text = "";
	private int padding = 18;
	private int height = 22;
	/**
	 * While false, its default, the shadow is drawn one pixel left of and one below the caption;
	 * when true, two pixels right and one above.
	 */
	private boolean isEntered ;
	
	public AHZTextShadowButton(String text) {
		this.text = text;
		// Width is measured at 14 points, the same size paint uses for the caption; height stays
		// at 22 because no setter changes it.
		setPreferredSize(new Dimension(SwingUtil.getPerWidth(text, 14) + padding * 2, height));
		setSize(this.getPreferredSize().width, this.getPreferredSize().height);
		this.setCursor(new Cursor(Cursor.HAND_CURSOR));
		this.setOpaque(false);
		this.repaint();
	}
	
	public void setBackgroundColor(Color backgroundColor,Color backgroundColor2) {
		this.backgroundColor = backgroundColor;
		this.backgroundColor2 = backgroundColor2;
		this.repaint();
	}
	
	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
		this.repaint();
	}
	
	public void setTextColor(Color color) {
		this.textColor = color;
		this.repaint();
	}
	
	public void setTextColor(Color color,Color shadowColor) {
		this.textColor = color;
		this.textShadowColor = shadowColor;
		this.repaint();
	}
	
	public void setAngleDegree(int degree) {
		this.angleDegree = degree;
		this.repaint();
	}

	public void paint(Graphics g) {
		int width = this.getPreferredSize().width;
		Graphics2D g2d = SwingUtil.getGraphics2D(g);
		Composite oldComposite = g2d.getComposite();
		Paint oldPaint = g2d.getPaint();
		g2d.setColor(backgroundColor);
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				transparencyBG));

		RenderingHints qualityHints = new RenderingHints(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		qualityHints.put(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_QUALITY);
		g2d.setRenderingHints(qualityHints);
		
		g2d.setColor(borderColor);
		// Outline first, then a solid fill inset two pixels, then a translucent gradient over the
		// whole face.
		g2d.drawRoundRect(0, 0, width - 1, height - 1, angleDegree, angleDegree);
		g2d.setColor(backgroundColor);
		g2d.fillRoundRect(2, 2, width - 4, height - 4, angleDegree, angleDegree);
		GradientPaint gp = null;
		// Hover swaps the gradient's ends, so the second colour starts at the top-left instead of
		// the bottom-right.
		if (this.getModel().isRollover()) {
			gp = new GradientPaint(new Point(5, 5), backgroundColor2,
					new Point(width - 3, height - 3), backgroundColor);
		}else{
			gp = new GradientPaint(new Point(5, 5), backgroundColor,
					new Point(width - 3, height - 3), backgroundColor2);
		}
		g2d.setPaint(gp);
		// The gradient is blended at 40% over the solid fill so the base colour still shows
		// through.
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				0.4f));
		g2d.fillRoundRect(1, 1, width, height, angleDegree, angleDegree);
		g2d.setPaint(oldPaint);
		
		// The composite is still at 40% here, so these three lines give a soft band of the second
		// colour along the bottom edge.
		g2d.setColor(backgroundColor2);
		g2d.drawLine(1, height - 1, width, height - 1);
		g2d.drawLine(2, height - 2, width, height - 2);
		g2d.drawLine(3, height - 3, width, height - 3);
		
		// Opacity is restored before the caption so the text and its shadow draw fully opaque.
		g2d.setComposite(oldComposite);
		g2d.setColor(textShadowColor);
		g2d.setFont(new Font("微软雅黑",Font.BOLD,14));
		if(isEntered)
		{
			g2d.drawString(text, padding+2, 15);
		}else{
			g2d.drawString(text, padding-1, 17);
		}
		g2d.setColor(textColor);
		g2d.setFont(new Font("微软雅黑",Font.BOLD,14));
		// The caption is drawn last, at baseline 16, on top of the offset shadow.
		g2d.drawString(text, padding, 16);
	}
	
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.getContentPane().add(new AHZTextShadowButton("微软雅黑微软雅黑微软雅黑"));
		frame.pack();
		frame.setVisible(true);
	}
}
