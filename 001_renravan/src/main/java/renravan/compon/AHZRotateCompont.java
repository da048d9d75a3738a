/*
 * Spins a ring of ten small circles around the centre of a transparent panel, optionally with a
 * centred label whose trailing dots cycle. Construction builds the panel and circles and starts a
 * daemon thread whose run loop advances offset and calls layout on each tick. layout places the
 * circles and steps the label text. Once hidder is set, it hides the panel or shrinks it toward
 * the corner before calling the stopDo hook. The mouse listener shares isWait, speed and sleep
 * with that loop to pause, reverse or slow the spin.
 */
package renravan.compon;

import renravan.util.SwingUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import myou.util.MyouSwingUtil;

/**
 * 一个数量不可变的旋转控件
 * 
 */
public class AHZRotateCompont implements Runnable {
	private static final int NUM_OF_BUTTONS = 10;// 按钮数量
	JButton[] buttons; // 所有按钮
	JPanel panel; // 主面板
	String[] texts; // 动态文本
	JLabel textLabel;
	int textIndex; // 动态文本指针
	int textWait; // 动态文本显示等待
	double theta = 0; // 每个按钮的弧度
	double offset = 0; // 偏移量
	double speed = 0.1; // 速度
	/**
	 * Tick length in milliseconds; the mouse listener raises it as the pointer nears the ring.
	 */
	long sleep = 24;// 睡眠间隔
	int currentRaduis; // 每次转动的半径
	int raduis; // 总半径，单位:像素
	int x; // 与容器左上边框的x像素距离
	int y; // 与容器上边框的y像素距离
	Point2D currentCenter;
	boolean isWait = false;

	/**
	 * Once true, each tick of layout moves toward hiding the panel, and the run loop exits after
	 * it becomes invisible.
	 */
	boolean hidder = false; // 是否开启隐藏功能

	/**
	 * 构造函数
	 * 
	 * @param raduis
	 *            半径
	 * @param xy
	 *            与两个边框的距离
	 */
	public AHZRotateCompont(int raduis, int xy) {
		init(raduis, xy, xy);
	}

	/**
	 * 构造函数
	 * 
	 * @param raduis
	 *            半径
	 * @param x
	 *            与容器左上边框的x像素距离
	 * @param y
	 *            与容器上边框的y像素距离
	 */
	public AHZRotateCompont(int raduis, int x, int y) {
		init(raduis, x, y);
	}
	
	/**
	 * 构造函数
	 * @param raduis 半径
	 */
	public AHZRotateCompont(int raduis) {
		init(raduis, 0, 0);
	}
	/**
	 * 默认构造函数
	 */
	public AHZRotateCompont() {
		init(-1, 0, 0);
	}

	/**
	 * 得到包装后的组件
	 * 
	 * @return 返回包装后的组件
	 */
	public JPanel getPanel() {
		if (raduis == -1) {
			return panel;
		}
		// The wrapper has no layout, so the panel keeps the bounds set here: position x, y and a
		// side of twice the radius.
		JPanel wrap = new JPanel();
		wrap.setLayout(null);
		wrap.setOpaque(false);
		// 必须需要设置首选大小
		panel.setPreferredSize(new Dimension(raduis * 2, raduis * 2));
		panel.setBounds(x, y, raduis * 2, raduis * 2);
		wrap.add(panel);
		return wrap;
	}

	/**
	 * Empty hook called from layout when the panel is hidden; main overrides it.
	 */
	public void stopDo() {

	}

	/**
	 * 开启隐藏，并把半径设为-1，隐藏时不再做缩小动画
	 */
	public void stop() {
		hidder = true;
		raduis = -1;
	}

	public void runStop() {
		// Keeps the radius, so layout shrinks the panel step by step before hiding it.
		hidder = true;
	}
	/**
	 * 以一种透明化的方式添加，慎用，x、y不会被使用
	 * 
	 * @param comp
	 *            组件
	 * @param x
	 *            x像素坐标
	 * @param y
	 *            y像素坐标
	 */
	public void add(Component comp, int x, int y) {
		panel.add(comp);
	}

	/**
	 * 添加动态提示文本
	 * 
	 * @param text
	 *            文本，里面可带...，会实现自动显示
	 * @param fontSize
	 *            文本字体大小
	 */
	public void add(String text, int fontSize) {
		textLabel = MyouSwingUtil.getSongLabel(text, fontSize);
		textLabel.setOpaque(false);
		int tx = raduis - textLabel.getPreferredSize().width / 2 ;
		int ty = raduis - textLabel.getPreferredSize().height / 2 ;
		textLabel.setBounds(tx, ty, textLabel.getPreferredSize().width, textLabel.getPreferredSize().height);
		panel.add(textLabel);
		// A trailing "..." yields four frames: "Loading..." becomes "Loading", "Loading.",
		// "Loading.." and "Loading...", stepped by layout.
		if (text.endsWith("...")) {
			String newText = text.substring(0, text.length() - 3);
			texts = new String[] { newText + "", newText + ".",
					newText + "..", newText + "..." };
		}
	}

	/**
	 * 初始化
	 */
	private void init(int raduis, int x, int y) {
		this.raduis = raduis;
		this.x = x;
		this.y = y;
		panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(null);
		buttons = new JButton[NUM_OF_BUTTONS];
		for (int i = 0; i < NUM_OF_BUTTONS; i++) {
			// Each button paints only a 10-pixel anti-aliased circle in SwingUtil's colour.
			buttons[i] = new JButton() {
				private static final long serialVersionUID = 1L;
				@Override
				public void paint(Graphics g) {
					Graphics2D g2d = SwingUtil.getGraphics2D(g);
					RenderingHints qualityHints = new RenderingHints(
							RenderingHints.KEY_ANTIALIASING,
							RenderingHints.VALUE_ANTIALIAS_ON);
					qualityHints.put(RenderingHints.KEY_RENDERING,
							RenderingHints.VALUE_RENDER_QUALITY);
					g2d.setRenderingHints(qualityHints);
					g2d.setColor(SwingUtil.getColor());
					g2d.fillOval(0, 0, 10, 10);
				}
			};
			panel.add(buttons[i]);
			Dimension d = buttons[i].getPreferredSize();
			// Initial size is the button's preferred size; layout moves each one onto the ring on
			// every tick.
			buttons[i].setBounds(i, i, d.width, d.height);
		}
		theta = 2 * Math.PI / (NUM_OF_BUTTONS);
		panel.addMouseMotionListener(new MML());
		currentCenter = new Point2D.Double();
		layout();
		Thread animator = new Thread(this);
		animator.setDaemon(true);
		animator.start();
	}

	private void layout() {
		int center_x = panel.getWidth() / 2;
		int center_y = panel.getHeight() / 2;
		currentCenter.setLocation(center_x, center_y);

		// Using sin for x and cos for y puts angle 0 straight below the centre; offset rotates the
		// whole ring.
		int myraduis = getRaduis(center_x, center_y);
		currentRaduis = myraduis;
		double incre = offset;

		for (int i = 0; i < NUM_OF_BUTTONS; i++) {
			int width = buttons[i].getWidth();
			int height = buttons[i].getHeight();
			buttons[i].setLocation(
					(int) (center_x + myraduis * Math.sin(incre)) - width / 2,
					(int) (center_y + myraduis * Math.cos(incre)) - height / 2);

			incre += theta;
		}
		if (texts != null) {
			// Text advances once every 10 ticks. The label keeps SwingUtil's colour only on the
			// tick that shows the fourth frame, when the index wraps; the other frames are set to
			// black.
			if (textWait == 10) {
				textLabel.setForeground(SwingUtil.getColor());
				textLabel.setText(texts[textIndex]);
				textIndex++;
				if (textIndex >= 4) {
					textIndex = 0;
				} else {
				
					textLabel.setForeground(Color.BLACK);
				}
				textWait = 0;
			}
			textWait++;
		}
		if (hidder) {
			if (raduis == -1) {
				panel.setVisible(false);
				stopDo();
			} else {
				// Each shrinking step lowers the radius and x by 2 and y by 2*y/x in integer
				// arithmetic, so x=100, y=50 gives y -= 1. The panel hides once x is at or below
				// 0.
				panel.setBounds(x, y, raduis * 2, raduis * 2);
				if (x <= 0) {
					panel.setVisible(false);
					stopDo();
				} else {
					raduis -= 2;
					y -= 2 * y / x;
					x -= 2;
				}
			}
		}
	}

	/**
	 * 得到半径
	 * 
	 * @param center_x
	 *            横坐标中心点
	 * @param center_y
	 *            纵坐标中心点
	 * @return 返回半径
	 */
	private int getRaduis(int center_x, int center_y) {
		// Two thirds of the smaller half-dimension: a 100 by 60 panel has centre (50, 30) and
		// gives a ring radius of 20.
		return (int) (1.0 * Math.min(center_x, center_y) * 2 / 3);
	}

	@Override
	public void run() {
		double diPI = 2 * Math.PI;
		// The loop ends on interrupt or once the panel has been hidden.
		while (true) {
			try {
				Thread.sleep(sleep);
				if (isWait)
					continue;
				offset += speed;
				if (offset > diPI)
					offset -= diPI;
				if (offset < 0)
					offset += diPI;
				layout();
				if (hidder && !panel.isVisible())
					return;
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
				return;

			}
		}
	}

	private class MML implements MouseMotionListener {

		Point2D mousePoint = new Point2D.Double();

		@Override
		public void mouseMoved(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			mousePoint.setLocation(x, y);
			double distance = mousePoint.distance(currentCenter);
			double minus = Math.abs(distance - currentRaduis);
			// Within 7 pixels of the ring the spin pauses; inside the ring speed is made negative,
			// outside it positive.
			if (minus < 7) {
				isWait = true;
			} else {
				isWait = false;
				if (distance < currentRaduis) {
					speed = speed > 0 ? -speed : speed;
				} else {
					speed = speed < 0 ? -speed : speed;
				}
				// The tick grows as the pointer nears the ring: 24 + 500/minus, so 10 pixels away
				// gives 74 ms and 100 pixels gives 29 ms.
				sleep = (long) (24 + 500 / minus);
			}
		}

		@Override
		public void mouseDragged(MouseEvent e) {
		}

	}

	public static void main(String[] argv) {
		final JFrame frame = new JFrame("旋转的按钮");
		// With x = 0, runStop after 10 seconds makes the next tick hide the panel and call the
		// overridden stopDo.
		final AHZRotateCompont rb = new AHZRotateCompont(50, 0) {
			@Override
			public void stopDo() {
				frame.remove(getPanel());
			}
		};
		rb.add("      数据加载中...", 14);
		frame.getContentPane().add(rb.getPanel());
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(10000);
					rb.runStop();
				} catch (Exception e) {
				}
			}
		};
		t.start();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(600, 600);
		frame.setVisible(true);
	}
}
