/*
 * Modal full-screen dialog that lets the user drag out a rectangle over a screenshot and returns
 * that region. The constructor captures the whole screen before the dialog is shown, and the
 * content panel repaints that capture dimmed, with the selected part drawn undimmed. The mouse
 * handlers share startPoint, lastPoint, isLine and b: a press sets the start, dragging moves the
 * end, and release locks the selection. A left double-click crops the selection into reImage and
 * disposes, while a right-click clears the selection or exits. showWindowScreenshot blocks in
 * setVisible and returns reImage, which stays null when the dialog closes without a crop.
 */
package org.renleza.ui.compon;

import java.awt.AWTException;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * 自定义截屏窗口
 */
public class RectD extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * 判断鼠标双击时是否画画矩形框，初始状态为true
	 */
	private boolean isLine = true;

	/**
	 * 防止鼠标双击时再次画矩形框，初始状态为true
	 */
	private boolean b = true;

	/**
	 * 设置矩形起始坐标点，初始坐标为左上角为(0,0)
	 */
	private Point startPoint = new Point();

	/**
	 * 矩形终端坐标点，初始坐标为左上角为(0,0)
	 */
	private Point lastPoint = new Point();

	int x;
	int y;
	int width;
	int height;
	Dimension d = null;
	BufferedImage image = null;
	BufferedImage reImage = null;
	Robot robot = null;
	private JPanel panel = null;

	/**
	 * setVisible returns only after the modal dialog is disposed, so reImage is final by then.
	 */
	public BufferedImage showWindowScreenshot() {
		this.setVisible(true);
		return reImage;
	}

	public RectD(Window w) {		super(w);		setModal(true);		
		// 获取屏幕宽高
		try {
			robot = new Robot();
			d = Toolkit.getDefaultToolkit().getScreenSize();
		} catch (AWTException e) {
			throw new RuntimeException();
		}

		 // Taken in the constructor, before setVisible, so the capture shows the desktop rather
		 // than this dialog.
		 image = robot.createScreenCapture(new Rectangle(0,0, d.width, d.height));
		panel = new JPanel() {

			private static final long serialVersionUID = -3460185583203562786L;

			@Override
			protected void paintComponent(Graphics g) {
				// 把背景截屏图片绘出
				g.drawImage(image, 0, 0, this);

				// 当前窗口绘制矩形时使用的混合器
				Graphics2D g2d = (Graphics2D) g;
				// 获取当前窗口的混合器
				Composite oldComposite = g2d.getComposite();

				// 设置新画笔颜色为黑色，透明度为0.5
				g2d.setColor(Color.BLACK);
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
				g2d.fillRect(0, 0, d.width, d.height);

				// 设置为旧的混合器
				g2d.setComposite(oldComposite);
				g.setColor(Color.gray);

				if (!isLine) {
					// Normalises the drag so any direction works: start (300,200) and end (100,50)
					// give x 100, y 50, width 200, height 150.
					x = startPoint.x < lastPoint.x ? startPoint.x : lastPoint.x;
					y = startPoint.y < lastPoint.y ? startPoint.y : lastPoint.y;
					width = Math.abs(lastPoint.x - startPoint.x);
					height = Math.abs(lastPoint.y - startPoint.y);
					// getSubimage needs a positive width and height, so only a real area is drawn
					// undimmed.
					if (width != 0 && height != 0) {
						// 分割图片
						BufferedImage temp = image.getSubimage(x, y, width, height);
						// 绘制分割出来的局部图片
						g.drawImage(temp, x, y, width, height, null);
					}
				}
			}

		};
		setContentPane(panel);
		panel.setOpaque(false) ;
		
		setUndecorated(true);//去除边框，没有边框和标题栏
		this.setSize(d);
		this.setResizable(false);// 设置窗体大小不被改变
		this.setAlwaysOnTop(true);

		/*
		 * 当前窗口失去焦点或最小化时，销毁窗口。
		 */
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowDeactivated(WindowEvent e) {
				RectD.this.dispose();
			}

			@Override
			public void windowIconified(WindowEvent e) {
				RectD.this.dispose();
			}

		});

		// 鼠标拖动、移动事件
		panel.addMouseMotionListener(new MouseMotionListener() {
			@Override
			public void mouseDragged(MouseEvent e) {
				panel.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
				lastPoint.x = e.getX();
				lastPoint.y = e.getY();
				panel.repaint();
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				int x = Math.min(startPoint.x, lastPoint.x);
				int y = Math.min(startPoint.y, lastPoint.y);
				int width = Math.abs(lastPoint.x - startPoint.x);
				int height = Math.abs(lastPoint.y - startPoint.y);
				// 当鼠标移到截取图片的位置时，将鼠标样式改变
				// 光标样式
				if ((e.getX() >= x && e.getX() <= x + width) && (e.getY() >= y && e.getY() <= y + height)) {
					panel.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
				} else {
					panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		});

		panel.addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON3) {
					// 当鼠标右击在长宽都为零时退出截图功能。
					if (lastPoint.x == 0 && lastPoint.y == 0 && startPoint.x == 0 && startPoint.y == 0) {

						RectD.this.dispose();

					}

					// 重置选区状态
					lastPoint = new Point();
					startPoint = new Point();

					isLine = true;
					b = true;
					panel.repaint();

				} else if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
					isLine = true;
					x = Math.min(startPoint.x, lastPoint.x);
					y = Math.min(startPoint.y, lastPoint.y);
					width = Math.abs(lastPoint.x - startPoint.x);
					height = Math.abs(lastPoint.y - startPoint.y);
					// Only a non-empty selection is cropped; otherwise the double-click just
					// clears the selection.
					if (lastPoint.x != 0 && lastPoint.y != 0 && width != 0 && height != 0) {

						// 分割图片
						BufferedImage temp = image.getSubimage(x, y, width, height);
						if (image != null) {
							reImage = temp;
							RectD.this.dispose();
						}

					} else {
						lastPoint = new Point();
						startPoint = new Point();
						isLine = true;
						b = true;
						panel.repaint();
					}
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {

			}

			@Override
			public void mouseExited(MouseEvent e) {

			}

			@Override
			public void mousePressed(MouseEvent e) {
				// The clickCount check stops the second press of a double-click from moving the
				// start point, and b, cleared on release, blocks a new selection until right-click
				// resets it.
				if (b && e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1) {
					isLine = false;
					startPoint.x = e.getX();
					startPoint.y = e.getY();
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {

				RectD.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				b = false;
			}

		});

	}
}
