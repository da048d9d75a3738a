/*
 * Window decorator that paints a rounded, gradient-filled background with shadow strips and hosts
 * a strip of close, minimize and optional maximize buttons plus free-placed top components.
 * createBgComponent builds wrap, holding topComp at index 0, the button strip at index 1 and the
 * background panel at index 2, so the background lies beneath the rest. setButtonCount needs wrap
 * to exist already. The strip and top layer get their bounds only in setSize, which also replaces
 * the background panel each time. Gradient colors and alpha are read from WindowsConfig on every
 * paint.
 */
package renravan.compon.window;

import renravan.compon.window.function.AbstractWindowDecorate;
import renravan.util.ButtonUtil;
import renravan.util.SwingUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import myou.util.ImageReadUtil;

public class AHZWindowDecorate extends AbstractWindowDecorate
{
	private static final long serialVersionUID = -2498675873907816566L;

	private static final Color specLineColor = new Color(187, 225, 158);
	private static Color borderColor = new Color(92, 94, 97);

	private JPanel backGroudComp;

	private JComponent topComp;

	private JComponent wrap;
	private JComponent buttonWrap;

	public AHZWindowDecorate(int buttonCount)
	{
		setButtonCount(buttonCount);
	}

	public AHZWindowDecorate()
	{
		setButtonCount(2);
	}

	/**
	 * 设置按钮数量
	 * 
	 * @param buttonCount
	 *            按钮数量
	 */
	public void setButtonCount(int buttonCount)
	{

		// The strip is a label showing a background image picked by button count, with null layout
		// so each button is placed by absolute bounds.
		buttonWrap = new JLabel(new ImageIcon(ImageReadUtil.getImage("flower/info/image/widows/button/close"+buttonCount+".png")));
		buttonWrap.setOpaque(false);
		buttonWrap.setLayout(null);

		JButton exit = null;
		JButton min = null;
		JButton max = null;
		// Buttons are added in the order maximize, minimize, close; AHZFrame2 relies on maximize
		// being child 0.
		if (buttonCount >= 3)
		{
			max = ButtonUtil.getButton("最大化", "flower/info/image/widows/button/max.png",
					"flower/info/image/widows/button/max1.png",
					"flower/info/image/widows/button/max2.png");
			buttonWrap.add(max);
		}
		if (buttonCount >= 2)
		{
			min = ButtonUtil.getButton("最小化", "flower/info/image/widows/button/min.png",
					"flower/info/image/widows/button/min1.png",
					"flower/info/image/widows/button/min2.png");
			min.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					setState(JFrame.ICONIFIED);
				}
			});
			min.setBounds(15, 4, 15, 15);
			buttonWrap.add(min);
		}
		if (buttonCount >= 1)
		{
			exit = ButtonUtil.getButton("关闭", "flower/info/image/widows/button/exit.png",
					"flower/info/image/widows/button/exit1.png",
					"flower/info/image/widows/button/exit2.png");
			exit.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					dispose();
				}
			});
			buttonWrap.add(exit);
		}

		// Buttons are 15 px squares 4 px from the top, 20 px apart from x = 15: with three,
		// minimize 15, maximize 35, close 55; with two, minimize 15, close 35; with one, close 15.
		if (buttonCount == 3)
		{
			max.setBounds(35, 4, 15, 15);
			exit.setBounds(55, 4, 15, 15);
		}
		else if (buttonCount == 2)
		{
			exit.setBounds(35, 4, 15, 15);
		}
		else if (buttonCount == 1)
		{
			exit.setBounds(15, 4, 15, 15);
		}
		wrap.add(buttonWrap, 1);
		wrap.repaint();
	}

	public void repaint()
	{
		backGroudComp.repaint();
		super.repaint();
	}

	public void setSize(int width, int height)
	{
		super.setSize(width, height);
		// Used both as the corner arc size and as the distance from each corner where the straight
		// edge lines start and stop.
		final int LONGIMAGEWIDTH = 16;
		Insets decorateInsets = createDecorateInsets();
		final String oldBase = ImageReadUtil.titlePath+"/";
		if (backGroudComp != null)
		{
			// The old background panel is removed so repeated resizes do not stack panels.
			wrap.remove(backGroudComp);
		}
		backGroudComp = new JPanel()
		{
			private static final long serialVersionUID = -2136191122214186304L;

			RenderingHints qualityHints = new RenderingHints(
					RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			protected void paintComponent(Graphics g)
			{
				super.paintComponent(g);
				// The gradient runs diagonally from the left color at the top-left to the right
				// color at the bottom-right corner.
				GradientPaint gp = new GradientPaint(new Point(0, 0),
						WindowsConfig.getInstance().getLeftColor(), new Point(width,
								height), WindowsConfig.getInstance().getRightColor());

				Graphics2D g2d = SwingUtil.getGraphics2D(g);

				qualityHints.put(RenderingHints.KEY_RENDERING,
						RenderingHints.VALUE_RENDER_QUALITY);
				g2d.setRenderingHints(qualityHints);

				// Layering: edge lines and a full rounded fill in borderColor, the same again one
				// pixel in with specLineColor, then the gradient two pixels in, leaving a 1 px
				// outer rim and a 1 px inner rim around the gradient.
				g2d.setColor(borderColor);
				g2d.drawLine(LONGIMAGEWIDTH, 0, width - LONGIMAGEWIDTH, 0);
				g2d.drawLine(LONGIMAGEWIDTH, height - 1, width - LONGIMAGEWIDTH,
						height - 1);
				g2d.drawLine(0, LONGIMAGEWIDTH, 0, height - LONGIMAGEWIDTH);
				g2d.drawLine(width - 1, LONGIMAGEWIDTH, width - 1, height
						- LONGIMAGEWIDTH);

				g2d.fillRoundRect(0, 0, width, height, LONGIMAGEWIDTH, LONGIMAGEWIDTH);

				g2d.setColor(specLineColor);

				g2d.drawLine(LONGIMAGEWIDTH, 1, width - LONGIMAGEWIDTH, 1);
				g2d
						.drawLine(LONGIMAGEWIDTH, height - 2, width - LONGIMAGEWIDTH,
								height - 2);
				g2d.drawLine(1, LONGIMAGEWIDTH, 1, height - LONGIMAGEWIDTH);
				g2d.drawLine(width - 2, LONGIMAGEWIDTH, width - 2, height
						- LONGIMAGEWIDTH);

				g2d.fillRoundRect(1, 1, width - 2, height - 2, LONGIMAGEWIDTH,
						LONGIMAGEWIDTH);

				g2d.setPaint(gp);
				// The alpha applies to the gradient and the shadow images only, since the rims are
				// drawn before it is set; AlphaComposite rejects values outside 0 to 1.
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
						WindowsConfig.getInstance().getTransparencyBG()));
				g2d.fillRoundRect(2, 2, width - 4, height - 4, LONGIMAGEWIDTH,
						LONGIMAGEWIDTH);
				
				// With the 90 px top inset, the five images start at rows 90, 89, 88, 87 and 86.
				for (int i = 0; i < 5; i++)
				{
					// shadow above the top inset line
					g2d.drawImage(ImageReadUtil.getImage(oldBase+"flower/info/image/widows/shadow/shadow"+(i+1)+".png"), 1, decorateInsets.top-i, null);
				}
				// With the 30 px bottom inset and a height of 400, bottomX is 370 and the five
				// images start at rows 370 to 374.
				int bottomX = height - decorateInsets.bottom;
				for (int i = 0; i < 5; i++)
				{
					// shadow below the bottom inset line
					g2d.drawImage(ImageReadUtil.getImage(oldBase+"flower/info/image/widows/shadow/shadow"+(i+1)+".png"), 1, bottomX+i, null);
				}

			}
		};

		backGroudComp.setOpaque(false);
		backGroudComp.setBounds(0, 0, width, height);
		wrap.add(backGroudComp, 2);

		topComp.setBounds(0, 0, width, height);
		// The strip is right-aligned with a 10 px margin, e.g. a width of 400 and a 70 px strip
		// image give x = 320.
		buttonWrap.setBounds(width - buttonWrap.getPreferredSize().width - 10, 0,
				buttonWrap.getPreferredSize().width, 25);

	}

	public void addTop(JComponent comp, int x, int y)
	{
		topComp.setLayout(null);
		// Each component is set to its preferred size at (x, y) in the top layer's null layout.
		comp.setBounds(x, y, comp.getPreferredSize().width, comp.getPreferredSize().height);
		topComp.add(comp);
	}

	public JComponent getButtonWrap()
	{
		return buttonWrap;
	}

	protected JComponent createBgComponent()
	{

		wrap = new JPanel();
		wrap.setOpaque(false);
		wrap.setLayout(null);
		topComp = new JPanel();
		topComp.setOpaque(false);
		wrap.add(topComp, 0);
		return wrap;
	}

	protected Insets createDecorateInsets()
	{
		// The top and bottom values mark the lines where setSize draws the shadow strips.
		return new Insets(90, 0, 30, 0);
	}
}
