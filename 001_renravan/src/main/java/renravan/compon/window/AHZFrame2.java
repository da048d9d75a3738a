/*
 * Frame whose chrome is drawn by an AHZWindowDecorate, with size, repaint and state changes
 * forwarded to that decorator. The icon and title are added as labels on the decorator's top
 * layer. The constructor casts the decorator, turns off resizing, then wires the maximize button
 * in init. setTitle can be called repeatedly; each call hides the previous title label and adds a
 * new one.
 */
package renravan.compon.window;

import renravan.compon.window.function.AbstractWindow;
import renravan.compon.window.function.AbstractWindowDecorate;
import renravan.util.SwingUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

import myou.util.ImageReadUtil;

public class AHZFrame2 extends AbstractWindow
{
	private static final long serialVersionUID = 958108362221486866L;
	private int iconWidth = 25;
	JLabel titleLabel;

	public static void main(String[] args){
		// The default decorator has two buttons, so init finds no maximize button to wire here.
		AHZWindowDecorate dec = new AHZWindowDecorate();
		AHZFrame2 adw = new AHZFrame2(dec);
		adw.setSize(400, 400);
		adw.setTitle("花讯抢单中心");
		adw.setIcon("flower/info/image/ad/2.png");
		adw.setVisible(true);
		adw.setLocationRelativeTo(null);
	}
	public AHZFrame2(AbstractWindowDecorate dec)
	{
		super(dec);
		// A decorator of any other subclass fails this cast with ClassCastException.
		this.dec = (AHZWindowDecorate) dec;
		this.setResizable(false);
		init();
		
	}
	public void init(){
		// Three children means maximize, minimize and close, and setButtonCount adds maximize
		// first, so child 0 is the maximize button.
		if (dec.getButtonWrap().getComponentCount() == 3)
		{
			((JButton) dec.getButtonWrap().getComponent(0))
					.addActionListener(new ActionListener()
					{
						
						@Override
						public void actionPerformed(ActionEvent e)
						{
							// Maximize fills the screen minus its insets. For
							// example, 1920x1080 with a 40 px bottom taskbar gives 1920x1040.
							Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
							Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(
									getGraphicsConfiguration());
							dec.setBounds(insets.left, insets.top, d.width - insets.left - insets.right,
									d.height - insets.top - insets.bottom);
							setSize(d.width - insets.left - insets.right, d.height - insets.top - insets.bottom);
						}
					});
		}
	}

	public void repaint()
	{

		dec.repaint();
		super.repaint();
	}

	public void setSize(int width, int height)
	{
		// Keeps the decorator the same size as the frame; the decorator rebuilds its background on
		// every such call.
		super.setSize(width, height);
		dec.setSize(width, height);
	}

	public void setIcon(String topImageUrl)
	{
		setIcon(topImageUrl, topImageUrl);
	}

	public void setIcon(String topImageUrl, String bottomImageUrl)
	{
		// Without coordinates the top icon is placed at (10, 10).
		setIcon(topImageUrl, 10, 10, bottomImageUrl);
	}
	public void setIcon(String topImageUrl, int topImageX, int topImageY)
	{
		setIcon(topImageUrl, topImageX, topImageY, topImageUrl);
	}
	public void setIcon(String topImageUrl, int topImageX,
			int topImageY, String bottomImageUrl)
	{
		// A width of -1 means the image is loaded at its own size instead of being scaled.
		setIcon(topImageUrl, -1, -1, topImageX, topImageY, bottomImageUrl);
	}
	public void setIcon(String topImageUrl, int topImageWidth,
			int topImageWidthHeight, int topImageX, int topImageY,
			String bottomImageUrl)
	{
		JLabel label = new JLabel(
				topImageWidth == -1 ? new ImageIcon(topImageUrl) : new ImageIcon(
						ImageReadUtil.getImage(topImageUrl, new Dimension(
								topImageWidth, topImageWidthHeight))));
		// The top image goes on the decorator's top layer at (x, y); the bottom image becomes the
		// window icon.
		dec.addTop(label, topImageX, topImageY);
		dec.setIconImage(SwingUtil.getImage(new File(bottomImageUrl)));
	}
	public void setTitle(String title)
	{
		setTitle(title, 14);
	}
	public void setTitle(String title1, final int fontSize)
	{
		if (titleLabel != null)
		{
			titleLabel.setVisible(false);
		}
		// Three trailing spaces widen the measured label and are also passed on as the frame
		// title.
		final String title = title1 + "   ";
		titleLabel = new JLabel()
		{
			private static final long serialVersionUID = 1L;

			protected void paintComponent(Graphics g)
			{
				super.paintComponent(g);
				Graphics2D g2d = SwingUtil.getTextGraphics2D(g);
				// The title is drawn twice: gray at x = iconWidth + 5 = 30 with baseline 21, then
				// white one pixel right and down, giving a gray shadow under white text.
				g2d.setColor(new Color(190, 190, 190));
				g2d.setFont(new Font("微软雅黑", Font.BOLD, fontSize));
				g2d.drawString(title, AHZFrame2.this.iconWidth + 5, 21);

				g2d.setColor(Color.WHITE);
				g2d.setFont(new Font("微软雅黑", Font.BOLD, fontSize));
				g2d.drawString(title, 1 + +AHZFrame2.this.iconWidth + 5, 22);
			}
		};
		// Label width is the measured title width plus iconWidth + 10, e.g. 60 px of text gives 95
		// by 40.
		titleLabel.setPreferredSize(new Dimension(SwingUtil.getPerWidth(title, fontSize)
				+ iconWidth + 10, 40));
		dec.addTop(titleLabel, 0, 0);

		super.setTitle(title);
	}
	

	public void setState(int state)
	{
		dec.setState(state);
	}
	
	public AHZWindowDecorate getDec()
	{
		return dec;
	}

	private AHZWindowDecorate dec;
}
