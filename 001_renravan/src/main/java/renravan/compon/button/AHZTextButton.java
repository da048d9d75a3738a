/*
 * Flat rounded button that paints everything itself: a gradient fill and outline whose colours
 * follow the button model's pressed, selected, rollover and enabled states, an optional icon and a
 * one-line caption. The constructors chain down to one that stores text, colour, padding and image
 * and sizes the button through refPreferredSize, which setText calls again so the width tracks the
 * caption. paint reads that preferred width and the height field rather than the real bounds, so
 * the drawing keeps the computed size even if a layout stretches the component.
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
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * 光标触碰时颜色变换按钮
 */
public class AHZTextButton extends JButton {

	private static final long serialVersionUID = 8600549466611188025L;
	//默认背景透明度
	private float transparencyBG = 1.0f;
	//圆角弧度
	private int angleDegree = 4;
	//边框默认颜色
	private Color borderColor=new Color(0xc0,0xc0,0xc0);
	//边框光标触碰时颜色
	private Color movedBorderColor=new Color(0x8c,0xb7,0x69);
	//光标触碰时背景颜色1
	private Color movedRectColor1=new Color(204,242,170);
	//光标触碰时背景颜色2
	private Color movedRectColor2=new Color(188,234,148);
	
	//按钮按下时边框颜色
	private Color clickedLineColor=new Color(224,255,195);
	//按钮按下时背景颜色1
	private Color clickedRectColor1=new Color(205,241,172);
	//按钮按下时背景颜色2
	private Color clickedRectColor2=new Color(225,254,199);
	
	//默认背景颜色1
	private Color rectColor1=new Color(251,251,251);
	//默认背景颜色2
	private Color rectColor2=new Color(242,242,242);
	
	//默认文字颜色
	private Color textColor=new Color(80,80,80);
	//按钮不可用颜色
	private Color unEnabledTextColor=new Color(164,164,164);

	//文本
	private String text = "";
	/**
	 * When false, the button is laid out vertically: 30 wide, as tall as the computed width, with
	 * one character per row.
	 */
	private boolean isHeng = true;
	private int padding = 18;
	private int height = 22;
	private Image image ;
	/**
	 * Gap in pixels between the icon and the caption, counted into both the width and the
	 * caption's left edge.
	 */
	private int imageSpec = 5;

	public AHZTextButton(String text) {
		this(text, Color.BLACK);
	}
	
	public AHZTextButton(String text,Image image) {
		// The icon variant uses a tighter padding of 8 instead of the default 18.
		this(text, Color.BLACK, 8 , image);
	}

	public AHZTextButton(String text, Color textColor) {
		this(text, textColor,18);
	}

	public AHZTextButton(String text, int padding) {
		this(text, Color.BLACK, padding);
	}

	public AHZTextButton(String text, Color textColor, int padding) {
		this(text, textColor,padding,null);
	}
	
	public AHZTextButton(String text, Color textColor, int padding,Image image) {
		this.text = text;
		this.image = image;
		this.padding = padding;
		this.textColor = textColor;
		refPreferredSize();
		this.setOpaque(false);
		this.setCursor(new Cursor(Cursor.HAND_CURSOR));
		this.repaint();
	}

	public void setText(String text) {
		this.text = text;
		refPreferredSize();
		this.repaint();
	}

	public void setText(String text , int padding) {
		this.text = text;
		this.padding = padding;
		refPreferredSize();
		this.repaint();
	}

	public void setUnEnabledTextColor(Color unEnabledTextColor) {
		this.unEnabledTextColor = unEnabledTextColor;
		refPreferredSize();
		this.repaint();
	}

	public String getText() {
		return this.text;
	}

	private void refPreferredSize() {
		// Width is the caption's width at 12 points plus padding on both sides plus icon width and
		// gap; e.g. a caption measured at 48 with padding 18 and no icon gives 84 by 22.
		int preWidth = SwingUtil.getPerWidth(text, 12) + padding * 2
				+ (image != null ? image.getWidth(this)+imageSpec : 0);
		if (isHeng)
			this.setPreferredSize(new Dimension(preWidth, height));
		else {
			// In the vertical layout the height field is overwritten with the computed length, and
			// paint then uses it for the outline, fill and gradient.
			this.height = preWidth;
			this.setPreferredSize(new Dimension(30, preWidth));
		}
		// Also resizes at once, so the button takes its new size even before a layout pass.
		setSize(this.getPreferredSize().width, this.getPreferredSize().height);
	}

	public void paint(Graphics g) {
		int width = this.getPreferredSize().width;
		Graphics2D g2d = SwingUtil.getGraphics2D(g);
		Composite oldComposite = g2d.getComposite();
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				transparencyBG));

		RenderingHints qualityHints = new RenderingHints(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		qualityHints.put(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_QUALITY);
		g2d.setRenderingHints(qualityHints);
		// The outline takes the highlight colour in any active state, so the fill below is what
		// tells pressed apart from rollover.
		g2d.setColor(this.getModel().isRollover() || this.getModel().isPressed()
				|| this.getModel().isSelected() ? movedBorderColor
				: borderColor);
		g2d.drawRoundRect(0, 0, width - 1, height - 1, angleDegree, angleDegree);
		GradientPaint gp = null;
		// Pressed or selected wins over rollover: it gets a light line just inside the top edge
		// and the clicked gradient.
		if (this.getModel().isPressed() || this.getModel().isSelected()) {
			g2d.setColor(clickedLineColor);
			g2d.drawLine(1, 1, width - 2, 1);
			// Gradients run top to bottom, from y 1 to the full height, at a fixed x.
			gp = new GradientPaint(new Point(width, 1), clickedRectColor1,
					new Point(width, height), clickedRectColor2);
		} else if (this.getModel().isRollover()) {
			gp = new GradientPaint(new Point(width, 1), movedRectColor1,
					new Point(width, height), movedRectColor2);
		} else {
			gp = new GradientPaint(new Point(width, 1), rectColor1, new Point(
					width, height), rectColor2);
		}
		if (gp != null)
			g2d.setPaint(gp);

		// The fill is inset one pixel on the sides and two at the top so the outline and the
		// pressed highlight line stay visible.
		g2d.fillRoundRect(1, 2, width - 2, height - 3, angleDegree, angleDegree);
		// When disabled only the icon is dimmed to 30% opacity; the composite is restored before
		// the caption, which instead switches to the disabled text colour.
		if(!this.getModel().isEnabled())
		{
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					0.3f));
		}
		if(image != null)
			g2d.drawImage(image, padding, (height - image.getHeight(null))/2, null);
		g2d.setComposite(oldComposite);
		g2d.setColor(this.getModel().isEnabled()?textColor:unEnabledTextColor);
		SwingUtil.getTextGraphics2D(g2d);
		g2d.setFont(new Font("宋",Font.PLAIN,12));
		// The caption starts after the padding and, when there is an icon, after its width plus
		// the gap.
		int left = padding + (image != null ? image.getWidth(this)+imageSpec : 0);
		if(!isHeng)
		{
			int charIndex = 0;
			for(char c : text.toCharArray())
			{
				// Vertical layout draws each character at x 10, moving down 12 pixels per
				// character below the padding.
				g2d.drawString(c+"", 10, padding + 12*(++charIndex));
			}
		}else
			g2d.drawString(text, left, 14);
	}
	
	public static void main(String[] args) {
		final JFrame frame = new JFrame();
		UIManager.put("Button.fontColor", Color.WHITE);
		AHZTextButton button2 = new AHZTextButton("立即充值");
		button2.setBorder(BorderFactory.createLineBorder(Color.RED));
		button2.setEnabled(false);
		frame.getContentPane().add(button2);
		frame.pack();
		frame.setVisible(true);
	}
}
