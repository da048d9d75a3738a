/*
 * Builds an undecorated window with a custom title bar, a content area and a thin divider line,
 * all held in one panel that paints an optional background image. The constructors set the outer
 * layout first and then add children in a fixed order (title bar, content, line), because the
 * layout finds them by index. The title bar holds exit, maximize and minimize buttons made by
 * ButtonFactory and lays them out from right to left. The maximize button swaps itself for a
 * restore button and back. Dragging the mouse on the window moves it, except while maximized,
 * using the isMax flag that the drag listener shares with the maximize handler.
 */
package renravan.compon;

import renravan.util.SwingUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.border.Border;

public class AHZWindow extends JWindow {
	private static final long serialVersionUID = -1621789755366319104L;
	/**
	 * True while the window fills the screen work area; the drag listener reads it to block
	 * moving.
	 */
	private boolean isMax = false;
	private Image bg = null;

	public void setFrameBGImage(Image image) {
		this.bg = image;
	}

	// 实例化
	private JPanel mainpanel = new JPanel() {// 主面板,同样是布局容器
		private static final long serialVersionUID = -5104316335166141862L;

		@Override
		protected void paintComponent(Graphics g) {
			// The background image is drawn unscaled from the top-left corner before the panel's
			// own painting, so the children appear over it.
			if (bg != null)
				g.drawImage(bg, 0, 0, AHZWindow.this);
			super.paintComponent(g);
		}
	};
	private JPanel line = new JPanel() {

		private static final long serialVersionUID = 2005018326492695908L;

		@Override
		protected void paintComponent(Graphics g) {
			// A line image as wide as the panel is fetched on every paint, so the line follows
			// resizes.
			g.drawImage(SwingUtil.getWBLineImageW(this.getWidth()), 0, 0, AHZWindow.this);
			super.paintComponent(g);
		}

	};// 画线用panel
	private AHZCustomComponent panel = new AHZCustomComponent();// 装载组件,也是布局容器
	private TitleBar titlebar = new TitleBar();// 标题栏,同时也是控制按钮的容器
	protected AbstractButton minButton, maxButton, exitButton;

	public AHZWindow() {
		// The default title bar height is 30 pixels; the layout must exist before init adds the
		// children.
		initLayoutManager(30);
		init();
	}

	public AHZWindow(int height) {
		initLayoutManager(height);
		init();
	}

	private void init() {
		// initPanel must run before the line is added, so that title bar, content and line end up
		// at indexes 0, 1 and 2, which the layout relies on.
		initPanel();
		initTitleBar();

		line.setOpaque(false);
		mainpanel.add(line);
		this.add(mainpanel);
		
		// One adapter serves both listener types because dragging needs the point stored on press.
		MouseAdapter mouseAdapter = new WindowDragListener();
		this.addMouseListener(mouseAdapter);
		this.addMouseMotionListener(mouseAdapter);
	}

	public void setFrameBorder(Border border) {
		((JComponent) getContentPane()).setBorder(border);
	}

	public AbstractButton getMinButton() {
		return minButton;
	}

	public AbstractButton getMaxButton() {
		return maxButton;
	}

	public AbstractButton getExitButton() {
		return exitButton;
	}

	public AHZCustomComponent getMainPanel() {
		return panel;
	}

	public JComponent getPanel() {
		return mainpanel;
	}

	/*
	 * 初始化标题栏的控制按钮
	 */
	private void initTitleBar() {
		exitButton =ButtonFactory.newInstance().getButton("exitFrame");
		maxButton = ButtonFactory.newInstance().getButton("maxFrame");
		minButton = ButtonFactory.newInstance().getButton("minFrame");
		// 添加最基础的功能 最大化 最小化 退出
		minButton.addActionListener(new ActionListener() {
			// Minimize only hides the window; it does not iconify it.
			public void actionPerformed(ActionEvent e) {
				AHZWindow.this.setVisible(false);
			}
		});
		maxButton.addActionListener(new ActionListener() {
			// Screen size and insets are read once, when this listener is created in the
			// constructor, not at each click.
			private Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
			private Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(
					AHZWindow.this.getGraphicsConfiguration());
			private Rectangle r = new Rectangle();

			public void actionPerformed(ActionEvent e) {
				if (!isMax) {// 当处于还原状态时
					// Saves the restored bounds so that the next click can put the window back.
					r = AHZWindow.this.getBounds();
					// Fills the screen minus its insets; for example, a 1920x1080 screen with a
					// 40-pixel bottom inset gives bounds 0,0,1920,1040.
					AHZWindow.this.setBounds(insets.left, insets.top, d.width - insets.left - insets.right,
							d.height - insets.top - insets.bottom);
					// Index 1 is the maximize button, since exit, max and min were added in that
					// order; the replacement goes in at the same index to keep the right-to-left
					// order.
					titlebar.remove(1);
					AbstractButton hyb =ButtonFactory.newInstance().getButton("huanyuanFrame");
					// The same listener is attached to the new button, so the next click runs the
					// opposite branch.
					hyb.addActionListener(this);
					titlebar.add(hyb,1);
					maxButton = hyb;// 更换按钮
					isMax = true;
				} else {// 当处于最大化状态时
					AHZWindow.this.setBounds(r);
					titlebar.remove(1);
					AbstractButton maxb =ButtonFactory.newInstance().getButton("maxFrame");
					maxb.addActionListener(this);
					titlebar.add(maxb,1);
					maxButton = maxb;// 更换按钮
					isMax = false;
				}
			}
		});
		// Exit hides the window rather than disposing of it.
		exitButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AHZWindow.this.setVisible(false);
			}
		});

		titlebar.add(exitButton);
		titlebar.add(maxButton);
		titlebar.add(minButton);
	}

	public void addMinButtonListener(ActionListener l) {
		minButton.addActionListener(l);
	}

	public void addMaxButtonListener(ActionListener l) {
		maxButton.addActionListener(l);
	}

	public void addExitButtonListener(ActionListener l) {
		exitButton.addActionListener(l);
	}

	/*
	 * mainpanel的初始化
	 */
	private void initPanel() {
		mainpanel.add(titlebar);
		mainpanel.setOpaque(false);
		panel.setOpaque(false);
		mainpanel.add(panel);
	}

	/*
	 * 往主面板添加组件
	 */
	public void addComponent(Component comp) {
		panel.add(comp);
	}

	/*
	 * 往主面板添加组件
	 */
	public void addComponent(Component comp, String v) {
		panel.add(comp, v);
	}

	/*
	 * 设置主面板布局
	 */
	public void setLayoutComponent(LayoutManager layout) {
		panel.setLayout(layout);
	}

	/*
	 * 设置窗体图标
	 */
	public void setIcon(Image image) {
		titlebar.setIcon(image);
	}

	/*
	 * 设置窗体标题
	 */
	public void setTitle(String title) {
		titlebar.setTitle(title);
	}

	/*
	 * 为主面板定义布局管理器
	 */
	private void initLayoutManager(final int titleheight) {
		mainpanel.setLayout(new LayoutManager() {
			public void addLayoutComponent(String name, Component comp) {
			}

			public void removeLayoutComponent(Component comp) {
			}

			public Dimension preferredLayoutSize(Container parent) {
				// The preferred size is the content panel's preferred size plus the title bar
				// height; for example, 400x300 content gives 400x330 with the default height.
				Dimension dim = parent.getComponent(1).getPreferredSize();
				return new Dimension(dim.width, dim.height + titleheight);
			}

			public Dimension minimumLayoutSize(Container parent) {
				return new Dimension();
			}

			public void layoutContainer(Container parent) {
				synchronized (parent.getTreeLock()) {
					// The title bar spans the full width at the top, and the content panel fills
					// the rest below it.
					parent.getComponent(0).setBounds(0, 0, parent.getWidth(), titleheight);
					parent.getComponent(1).setBounds(0, titleheight, parent.getWidth(),
							parent.getHeight() - titleheight);
					// The line is optional and skipped when hidden; it is 2 pixels tall and starts
					// one pixel above the content, so it straddles the bottom edge of the title
					// bar.
					if (parent.getComponentCount() > 2 && parent.getComponent(2).isVisible()) {
						parent.getComponent(2).setBounds(0, titleheight - 1, parent.getWidth(), 2);
					}
				}
			}
		});
	}

	/*
	 * 自定义的标题栏
	 * 
	 */
	private class TitleBar extends JPanel {
		private static final long serialVersionUID = -5057957694393139540L;

		public TitleBar() {
			setLayout(new TitleBarLayoutManager());
			setOpaque(false);

		}

		private String title = "";
		private Image titlebarIcon = null;

		public void setIcon(Image image) {
			this.titlebarIcon = image;
		}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2d = SwingUtil.getTextGraphics2D(g);
			Composite oldComposte = g2d.getComposite();
			Color oldColor = g2d.getColor();
			// Lays a 40 percent white wash over the whole bar before the icon and text are drawn.
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
			g2d.setColor(Color.WHITE);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.fillRect(0, 0, this.getWidth(), this.getHeight());
			g2d.setComposite(oldComposte);

			if (titlebarIcon != null) {
				// The icon is drawn at 10,3 and scaled to 26 by 22 pixels, which is why the title
				// shifts right to x 42 when an icon is present.
				g2d.drawImage(titlebarIcon, 10, 3, 26, 22, null);
			}
			// Each title is drawn twice, black first and then white one pixel down and to the
			// right, giving a dark shadow behind white text.
			if (title != null && titlebarIcon == null) {
				g2d.setColor(Color.BLACK);
				g2d.setFont(new Font("微软雅黑", Font.BOLD, 14));
				g2d.drawString(title, 10, 19);
				g2d.setColor(Color.WHITE);
				g2d.setFont(new Font("微软雅黑", Font.BOLD, 14));
				g2d.drawString(title, 11, 20);
			} else if (title != null && titlebarIcon != null) {
				g2d.setColor(Color.BLACK);
				g2d.setFont(new Font("微软雅黑", Font.BOLD, 14));
				g2d.drawString(title, 42, 19);
				g2d.setColor(Color.WHITE);
				g2d.setFont(new Font("微软雅黑", Font.BOLD, 14));
				g2d.drawString(title, 43, 20);
			}
			g2d.setColor(oldColor);
			g2d.setComposite(oldComposte);

			super.paintComponent(g2d);
		}

		public void setTitle(String title) {
			this.title = title;
			repaint();
		}

		private class TitleBarLayoutManager implements LayoutManager {
			public void addLayoutComponent(String name, Component comp) {
			}

			public void removeLayoutComponent(Component comp) {
			}

			public Dimension preferredLayoutSize(Container container) {
				synchronized (container.getTreeLock()) {
					Dimension dimension = new Dimension(0, 0);
					return dimension;
				}
			}

			public Dimension minimumLayoutSize(Container container) {
				return new Dimension(0, 0);
			}

			public void layoutContainer(Container container) {
				synchronized (container.getTreeLock()) {
					int count = container.getComponentCount();
					final int margin = 5;
					// Every visible child gets a 24x24 slot whose top is at -1; hidden children
					// are skipped and do not advance num.
					int height = 24;
					int top = -1;
					int right = container.getWidth();
					int width = 0;
					int x = 0;
					int num = 0;
					// 按钮从右向左依次排列
					for (int i = 0; i < count; i++) {
						Component c = container.getComponent(i);
						if (c.isVisible()) {
							width = 24;
							// Slots step 24 pixels leftward from the right edge with a 5-pixel
							// margin, and child 0 gets 4 pixels more; for example, a width of 300
							// puts child 0 at x 267 and the next visible child at 247.
							x = right - width * (num + 1) - margin - (i == 0 ? margin - 1 : 0);
							c.setBounds(x, top, width, height);
							num++;
						}
					}
				}
			}
		}
	}

	/*
	 * 窗体拖动的监听器
	 */
	private class WindowDragListener extends MouseAdapter {
		private Point pressPoint = new Point();

		@Override
		public void mousePressed(MouseEvent e) {
			// The press point is in window coordinates and serves as the anchor that stays under
			// the pointer while dragging.
			pressPoint = e.getPoint();
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			pressPoint = new Point();
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			if (!isMax) {
				Rectangle r = AHZWindow.this.getBounds();
				// Moves the window by the pointer's offset from the press point, so the grabbed
				// spot follows the cursor.
				AHZWindow.this.setLocation(r.x + (e.getX() - pressPoint.x), r.y + (e.getY() - pressPoint.y));
			}
		}
	}

	/**
	 * Opens an empty window with the default settings.
	 */
	public static void main(String[] args) {
		new AHZWindow().setVisible(true);
	}
}
