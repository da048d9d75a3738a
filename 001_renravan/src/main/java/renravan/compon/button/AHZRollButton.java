/*
 * Button that shows an image, or a small rendering of its text, and spins it when the pointer
 * enters. Entering starts a worker thread that steps the shared isRoll counter every 100 ms and
 * repaints. paintComponent turns the counter into a rotation angle and resets it to zero once the
 * angle passes 12 radians, which ends the loop. Leaving schedules a one-shot timer that negates
 * the counter so it counts back up to zero. The entry listener removes itself while a spin runs
 * and is re-added when the loop finishes.
 */
package renravan.compon.button;

import renravan.util.SwingUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.Timer;

import myou.util.ImageReadUtil;

/**
 * 按钮滚动组建
 */
public class AHZRollButton extends JButton {

	private static final long serialVersionUID = 1L;

	/**
	 * Degrees of rotation per step of isRoll; with the default 30, each 100 ms step turns the
	 * image by a further 30 degrees.
	 */
	private int speed = 30;

	private Color backgColor1 = null;
	private Color backgColor2 = null;
	private Color borderColor = null;
	
	private String text = null;
	private int textSize = 14;

	private BufferedImage sourceImage=null;
	
	/**
	 * Spin step counter shared by the worker thread, the exit timer and paintComponent: 0 means at
	 * rest, positive while spinning forward, negative after the pointer has left.
	 */
	private int isRoll = 0;
	
	private boolean isRollShowBorder = false;
	
	private Thread thread =null;
	
	public AHZRollButton(String content) {
		this(content, false);
	}
	
	public AHZRollButton(String content, boolean isRollShowBorder) {
		this.isRollShowBorder = isRollShowBorder;
		// Only content ending in .png, .gif or .jpg (any case, taken from the last dot) is loaded
		// as an image; anything else, or a load that yields null, falls through to the text
		// rendering below.
		if(content.contains("."))
		{
			String hz = content.substring(content.lastIndexOf("."), content.length()).toUpperCase();
			if(hz.equals(".PNG")||hz.equals(".GIF")||hz.equals(".JPG"))
			{
				sourceImage = (BufferedImage) ImageReadUtil.getImage(content);
			}
		}
		if(sourceImage == null)
		{
			// The fallback is a textSize by textSize (14 by 14) white square with the content
			// drawn in black at 20 points from the top-left, so longer text is cut off at the
			// square's edge.
			sourceImage = new BufferedImage(textSize, textSize, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = sourceImage.createGraphics();
			g.setBackground(Color.WHITE);
			g.clearRect(0, 0, textSize, textSize);
			Font mFont = new Font("宋体", Font.PLAIN, 20);
			g.setColor(new Color(Integer.parseInt("000000", 16)));
			g.setFont(mFont);
			g.drawString(content, 0, g.getFontMetrics().getAscent());
		}
		// The preferred size follows the image, so a loaded picture sets the button size.
		setPreferredSize(new Dimension(sourceImage.getWidth(), sourceImage.getHeight()));
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		this.setOpaque(false);
		setMargin(new Insets(0, 0, 0, 0));
		final MouseAdapter m = new MouseAdapter() {
			// Runs on the worker thread: steps and repaints every 100 ms until isRoll is back at
			// 0, then re-registers this listener so the next entry can start a new spin.
			public void mrun(){try {
					while (isRoll!=0) {
						Thread.sleep(100);
						isRoll++;
						repaint();
					}
					addMouseListener(this);
					return;
				} catch (Exception e) {}
			}

			public void mouseEntered(MouseEvent e) {
				
				// Removing the listener first stops further entries from starting extra threads
				// while this spin runs.
				removeMouseListener(this);
				
				thread = new Thread(){
					public void run() {
						mrun();
					}
				};
				isRoll = 1;
				thread.start();
			}
		};

		addMouseListener(new MouseAdapter() {
			public void mouseExited(MouseEvent e) {
				// After a 1000 ms delay the counter is negated (x - 2x = -x), e.g. 10 becomes -10;
				// the worker keeps adding 1, so it reaches 0 after ten more steps and stops.
				Timer delay = new Timer(1000, new ActionListener() {
					public void actionPerformed(ActionEvent e2) {
						isRoll -= 2*isRoll;
						repaint();
					}
				});
				delay.setRepeats(false);
				delay.start();
			}
		});

		addMouseListener(m);
	}

	@Override
	public void setText(String text) {
		this.text = text;
		repaint();
	}
	
	public void setBackgColor1(Color backgColor1) {
		this.backgColor1 = backgColor1;
		repaint();
	}

	public void setBackgColor2(Color backgColor1,Color backgColor2) {
		this.backgColor2 = backgColor2;
		this.backgColor1 = backgColor1;
		repaint();
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
		repaint();
	}
	
	public void setSpeed(int speed) {
		this.speed = speed;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2d = SwingUtil.getGraphics2D(g);
		if (isRoll == 0) {
			g2d.drawImage(sourceImage, 0, 0, null);
			return;
		}
		AffineTransform at = new AffineTransform();
		at.scale(1, 1);
		// Angle in radians grows with the step count; at speed 30, step 23 gives 23*30*pi/180,
		// about 12.04, the first value over 12, so a forward spin lasts about 23 steps before the
		// counter is reset.
		double r = speed * this.isRoll * Math.PI / 180;
		// 帧暂停
		if (r > 12.0) {
			// Resetting here is what ends the worker loop; this frame is still drawn rotated, and
			// the next paint shows the static image.
			isRoll = 0;
		}
		// Rotates about the image centre; filtering into a new image is needed because the
		// transform op cannot write back into its own source.
		at.rotate(r, sourceImage.getWidth() / 2d, sourceImage.getHeight() / 2d);
		AffineTransformOp op = new AffineTransformOp(at,
				AffineTransformOp.TYPE_BILINEAR);
		BufferedImage dstImage = op.filter(sourceImage, null);
		g2d.drawImage(dstImage, 0, 0, null);
		// When enabled, and only while spinning, overlays a dark outer and a white inner rounded
		// outline at 80% opacity and a gloss image over the top two thirds.
		if(isRollShowBorder)
		{
			SwingUtil.getShapeGraphics2D(g);
			//背景
			Composite oldc = g2d.getComposite();
			g2d.setComposite(AlphaComposite.getInstance(
	                AlphaComposite.SRC_OVER, 0.8f));
			g2d.setColor(new Color(67, 67, 67));
			g2d.drawRoundRect(0, 0, getWidth()-1, getHeight()-1, 3, 3);
			g2d.setColor(Color.WHITE);
			g2d.drawRoundRect(1, 1, getWidth()-3, getHeight()-3, 3, 3);
			g2d.setClip(new RoundRectangle2D.Double(1, 1, getWidth()-3, getHeight()-3, 5, 5));
			g2d.drawImage(SwingUtil.TRANSPARENT_IMAGE, 0, 0, getWidth(), getHeight()/3*2,this);
			// Restores the composite so later painting is not left at 80% opacity.
			g2d.setComposite(oldc);
		}
	}

	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.getContentPane().add(new AHZRollButton("res/success.png"));
		frame.pack();
		frame.setVisible(true);
	}
}
