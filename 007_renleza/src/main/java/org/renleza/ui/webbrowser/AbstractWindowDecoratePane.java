/*
 * Paints the chrome of an undecorated window and turns mouse input on it into window moves,
 * resizes, minimize, maximize and close. Four thin drag strips sit on the BorderLayout edges, and
 * the background component fills the centre with the title bar at its top. The pane registers
 * itself as mouse listener on the strips and the title bar. Presses record an offset; drags on the
 * title bar move the window, and drags on a strip resize it by the side stored in map. Maximizing
 * stores the restored bounds in normalRect and applies maxRect, which is the screen work area
 * grown by the border size on every side.
 */
package org.renleza.ui.webbrowser;

import renravan.util.SwingUtil;
import org.renleza.ui.window.RoundRectBorderBackgroundComponent;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * AbstractWindowDecoratePane
 * <p>装饰面板
 */
public class AbstractWindowDecoratePane extends JComponent implements MouseListener, MouseMotionListener
{
	private static final long serialVersionUID = 7200182146299696679L;

	/**装饰面板的主容器为window*/
	private Window window;
	
	/**背景组件*/
	private JComponent bgComponent;
	
	/**标题栏*/
	private TitleBar titlebarComponent;
	
	/**记录window的按下的点*/
	private Point pressPoint = new Point();
	
	/**记录window的正常bounds*/
	private Rectangle normalRect = new Rectangle();
	
	/**记录window最大化的bounds*/
	private Rectangle maxRect = getScreenMaxBounds();
	
	/**判断window是否最大化 true:最大化 false:还原*/
	private boolean isWindowMax = false;//默认为还原状态
	
	/**内容面板的边距*/
	private Insets contentPaneInsets = null;
	
	/**装饰边框的大小*/
	protected static final int DECORATE_BORDER_SIZE = 4;//4 px
	
	/**拖动--左侧枚举常量*/
	public static final int LEFT = 1;
	/**拖动--右侧枚举常量*/
	public static final int RIGHT = 2;
	/**拖动--顶部侧枚举常量*/
	public static final int TOP = 3;
	/**拖动--底部枚举常量*/
	public static final int BOTTOM = 4;
	
	/**装饰面板--组件和拖动类型的Map*/
	private Map<Component, Integer> map = new HashMap<Component, Integer>();
	
	/**
	 * 是否可拖动赋值window边框
	 *<p>
	 * 最大化时和window的resizeable属性相关
	 *</p>
	 */
	private boolean isEnabledCursor = false;
	
	/**
	 * 获取屏幕的边缘尺寸
	 * <p>
	 * 屏幕的边缘尺寸一般为任务栏，任务栏有可能在底部，侧面，顶部，其大小不固定
	 * <p>
	 * 任务栏：用来显示通知区域，快速启动，窗口创建
	 * </p>
	 * @return 返回屏幕的边缘尺寸
	 */
	public static Insets getScreenInsets()
	{
		// Reads the insets of the default screen device only, so other monitors are not taken into
		// account.
		GraphicsConfiguration graphicsConfig = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(graphicsConfig);
		return insets;
	}
	
	/**
	 * 获取屏幕大小
	 * <p>
	 * 屏幕尺寸包括任务栏
	 * </p>
	 * @return 屏幕的大小
	 */
	public static Dimension getScreenSize()
	{
		return Toolkit.getDefaultToolkit().getScreenSize();
	}

	/**
	 * 获取屏幕中可用工作区域的最大bounds
	 * @return 可用工作区域的bounds
	 */
	public static Rectangle getScreenMaxBounds()
	{
		// Example: a 1920x1080 screen with a 40-pixel bottom taskbar has insets (0,0,40,0) and
		// yields (0,0,1920,1040).
		Insets insets = getScreenInsets();
		Dimension dimension = getScreenSize();
		Rectangle rect = new Rectangle(insets.left, insets.top, dimension.width - insets.left - insets.right, dimension.height
				- insets.top - insets.bottom);
		return rect;
	}

	/**
	 * maxRect already holds the work area from its field initializer, and the constructor grows it
	 * by DECORATE_BORDER_SIZE on each side so the drag strips fall just outside the work area when
	 * maximized. For example, (0,0,1920,1040) becomes (-4,-4,1928,1048).
	 */
	public AbstractWindowDecoratePane(Window window)
	{
		//扩展屏幕大小（增加装饰边框）
		maxRect = new Rectangle(maxRect.x - DECORATE_BORDER_SIZE, maxRect.y - DECORATE_BORDER_SIZE, maxRect.width + 2
				* DECORATE_BORDER_SIZE, maxRect.height + 2 * DECORATE_BORDER_SIZE);
		
		this.window = window;
		
		initWindowDecoratePane();
	}
	
	/**
	 * Calls the overridable factories createContentPaneInsets, createBackGround and createTitleBar
	 * from the constructor, so an override runs before its subclass's own fields are initialized
	 * and must not depend on them. Insets are created first because the title bar height is
	 * derived from them.
	 */
	private void initWindowDecoratePane()
	{	
		setLayout(new BorderLayout());
		
		//创建内容面板边距
		contentPaneInsets = createContentPaneInsets();
		
		//创建背景
		bgComponent = createBackGround();
		
		//创建标题栏
		titlebarComponent = createTitleBar();
		
		// Each strip is fixed to DECORATE_BORDER_SIZE thick and registered with its side, so drags
		// on it can resize the window.
		Component top = new DragBorderComponent();
		Component left = new DragBorderComponent();
		Component bottom = new DragBorderComponent();
		Component right = new DragBorderComponent();
		
		setDecorateBorderSize(top, new Dimension(Integer.MAX_VALUE, DECORATE_BORDER_SIZE));//上拖动框
		setDecorateBorderSize(left, new Dimension(DECORATE_BORDER_SIZE, Integer.MAX_VALUE));//左拖动框
		setDecorateBorderSize(bottom, new Dimension(Integer.MAX_VALUE, DECORATE_BORDER_SIZE));//下拖动框
		setDecorateBorderSize(right, new Dimension(DECORATE_BORDER_SIZE, Integer.MAX_VALUE));//右拖动框
		
		setResizeComponent(top, TOP);
		setResizeComponent(left, LEFT);
		setResizeComponent(bottom, BOTTOM);
		setResizeComponent(right, RIGHT);
		
		//添加组装到主容器中
		this.add(top, BorderLayout.NORTH);
		this.add(bottom, BorderLayout.SOUTH);
		this.add(left, BorderLayout.WEST);
		this.add(right, BorderLayout.EAST);
		
		bgComponent.setLayout(new BorderLayout());
		      
		if(titlebarComponent != null)
		{
			// The title bar gets the pane as listener, so clicks and drags on it maximize or move
			// the window. Its height is contentPaneInsets.top minus the top strip (37 - 4 = 33 by
			// default), so strip plus title bar fill exactly the content's top inset.
			titlebarComponent.addMouseListener(this);
			titlebarComponent.addMouseMotionListener(this);
			
			//添加标题背景大小
			setDecorateBorderSize(titlebarComponent, new Dimension(Integer.MAX_VALUE, contentPaneInsets.top - DECORATE_BORDER_SIZE));
			bgComponent.add(titlebarComponent, BorderLayout.NORTH);
		}
		
		//添加背景
		this.add(bgComponent);
		
		//设置透明
		setOpaque(false);
	}
	
	/**
	 * Throws NullPointerException when createTitleBar returned null.
	 */
	public void setIcon(ImageIcon icon)
	{
		this.titlebarComponent.setBarIcon(icon);
	}
	
	protected TitleBar createTitleBar()
	{
		return new TitleBar();
	}
	
	/**
	 * AbstractWindowDecoratePane.TitleBar
	 * <p>标题面板</p>
	 */
	protected class TitleBar extends JPanel
	{
		private static final long serialVersionUID = -6564378427345803184L;
		
		/**退出按钮*/
		private JButton exit = new JButton();
		
		/**最小化按钮*/
		private JButton min = new JButton();
		
		/**最大化按钮*/
		private JButton max = new JButton();
		
		/**图标*/
		private JLabel icon = new JLabel();
		
		/**
		 * Places the icon on the west and the minimize, maximize and close buttons on the east,
		 * inside a label carrying a background image. One listener serves all three buttons and
		 * dispatches by event source.
		 */
		public TitleBar()
		{
			setOpaque(false);

			JPanel panel = new JPanel(new BorderLayout());
			panel.setOpaque(false);
			JPanel west = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 7));
			west.setOpaque(false);
			west.add(icon);
			JPanel east = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 0));
			east.setOpaque(false);
			JLabel eastLabel = new JLabel(new ImageIcon(SwingUtil.getImage(new File("flower/info/image/widows/button/close3.png"))));
			eastLabel.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 4));

			// 最好使用组件类
			// 缺陷：使用了逻辑判断和操作，如果需要修改或改变样式将不容易处理
			// 更加合理应该在子类进行覆盖或增加不同的类
			// 扩展性很差
			handlrButton(exit, "flower/info/image/widows/button/exit.png", "flower/info/image/widows/button/exit1.png",
					"flower/info/image/widows/button/exit2.png");
			handlrButton(min, "flower/info/image/widows/button/min.png", "flower/info/image/widows/button/min1.png",
					"flower/info/image/widows/button/min2.png");
			handlrButton(max, "flower/info/image/widows/button/max2.png", "flower/info/image/widows/button/max1.png",
					"flower/info/image/widows/button/max.png");

			ActionListener buttonListener = new ActionListener()
			{

				@Override
				public void actionPerformed(ActionEvent e)
				{
					if (e.getSource() == exit)
					{
						window.dispose();
					}
					else if (e.getSource() == min)
					{
						// Minimize only applies to Frame windows; for other window types this
						// button does nothing.
						if (window instanceof Frame)
						{
							((Frame) window).setState(Frame.ICONIFIED);
						}
					}
					else if (e.getSource() == max)
					{
						// Toggles by comparing current bounds with maxRect. If they are equal, the
						// window is treated as maximized and restored to normalRect; otherwise the
						// current bounds are remembered first so a later restore can return to
						// them.
						if (window.getBounds().equals(maxRect))
						{
							isWindowMax = false;
							window.setBounds(normalRect);
						}
						else
						{
							normalRect = window.getBounds();
							isWindowMax = true;
							window.setBounds(maxRect);
						}
					}
				}
			};
			
			exit.addActionListener(buttonListener);
			min.addActionListener(buttonListener);
			max.addActionListener(buttonListener);		
			
			// Swaps the maximize button's images to the restore set whenever a resize leaves the
			// window exactly at maxRect, and back otherwise. Any other bounds, even nearly
			// full-screen ones, show the maximize images.
			window.addComponentListener(new ComponentAdapter()
			{
				@Override
				public void componentResized(ComponentEvent e)
				{
					if (window.getBounds().equals(maxRect))
					{
						handlrButton(max, "flower/info/image/widows/button/revert.png", "flower/info/image/widows/button/revert1.png",
								"flower/info/image/widows/button/revert2.png");
					}
					else
					{
						handlrButton(max, "flower/info/image/widows/button/max2.png", "flower/info/image/widows/button/max1.png",
								"flower/info/image/widows/button/max.png");
					}
				}

			});
			// 最好使用组件类
			// 缺陷：使用了逻辑判断和操作
			// 扩展性差

			eastLabel.add(min);
			eastLabel.add(max);
			eastLabel.add(exit);

			east.add(eastLabel);

			panel.add(west, BorderLayout.WEST);
			panel.add(east, BorderLayout.EAST);// panel只包含东西两面组件，在new标题面板时可保证其位置

			setLayout(new BorderLayout());
			add(panel, BorderLayout.NORTH);// 保证panel已经在头部里(bgComponent也是BorderLayout.NORTH)
		}

		public void setBarIcon(Icon barIcon)
		{
			this.icon.setIcon(barIcon);
		}

		/**
		 * Arguments are the normal, pressed and rollover image paths in that order. The button is
		 * stripped of border, fill and focus painting so only the images show.
		 */
		private void handlrButton(AbstractButton button, String icon, String pressedIcon, String rolloverIcon)
		{
			button.setBorderPainted(false);
			button.setContentAreaFilled(false);
			button.setFocusPainted(false);
			button.setOpaque(false);
			button.setIcon(new ImageIcon(icon));
			button.setPressedIcon(new ImageIcon(pressedIcon));
			button.setRolloverIcon(new ImageIcon(rolloverIcon));
			button.setBorder(BorderFactory.createEmptyBorder());
		}
	}
	
	/**
	 * get or customize the content pane insets override this method
	 * <p>
	 * 获取内容面板的边距，如果需要自定义边距，请覆盖此方法
	 * </p>
	 * @return the content pane insets
	 */
	protected Insets createContentPaneInsets()
	{
		// The top inset of 37 covers the 4-pixel top strip plus a 33-pixel title bar. The left and
		// right values of 5 and the bottom value of 24 are the margins the frame uses to size and
		// place its content.
		Insets insets = new Insets(37, 5, 24, 5);
		return insets;
	}
	
	public Insets getContentPaneInsets()
	{
		return contentPaneInsets;
	}
	
	/**
	 * create the background component
	 * <p>
	 * if you want to custom background of window,then override this method;
	 * <p>
	 * 创建窗体的背景，如果你想自定义窗体的背景，请覆盖此方法
	 * </P>
	 * @return the background component
	 */
	protected JComponent createBackGround()
	{
		return new RoundRectBorderBackgroundComponent();
	}
	
	public void exitButtonAddActionListener(AbstractButton button)
	{
		// Lets an external button close the window, like the built-in exit button.
		button.addActionListener(new ActionListener()
		{		
			@Override
			public void actionPerformed(ActionEvent e)
			{
				window.dispose();
			}
		});
	}
	
	public void maxButtonAddActionListener(AbstractButton button)
	{
		// Suited to toggle-style buttons. Selecting stores the current bounds and applies maxRect,
		// and deselecting restores normalRect; unlike the built-in button, it does not compare
		// bounds.
		button.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.DESELECTED)
				{
					window.setBounds(normalRect);
				}
				else
				{
					normalRect = window.getBounds();
					window.setBounds(maxRect);
				}
			}
		});
	}
	
	public void minButtonAddActionListener(AbstractButton button)
	{
		// Minimizes only when the window is a Frame.
		button.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (window instanceof Frame)
				{
					((Frame) window).setState(Frame.ICONIFIED);
				}
			}
		});
	}
	
	/**
	 * 设置装饰边框的大小
	 * @param component
	 * @param size
	 */
	private void setDecorateBorderSize(Component component, Dimension size)
	{
		// BorderLayout uses the preferred height of north and south children and the preferred
		// width of east and west ones. So the DECORATE_BORDER_SIZE value fixes the strip
		// thickness, and the layout stretches the other dimension.
		component.setMinimumSize(size);
		component.setMaximumSize(size);
		component.setPreferredSize(size);
	}
	
	/**
	 * AbstractWindowDecoratePane.DragBorderComponent
	 * <p>用来实现边框可拖动图片，使用透明</p>
	 */
	
	private class DragBorderComponent extends JPanel
	{
		private static final long serialVersionUID = 3520542598212725555L;

		/**
		 * Paints at 1% alpha so the strip is practically invisible in the non-opaque window while
		 * its pixels are not fully transparent.
		 */
		private Composite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.01f);

		protected void paintComponent(Graphics g)
		{
			((Graphics2D) g).setComposite(composite);
			super.paintComponent(g);
		}
	}
	
	/**
	 * set the drag control component
	 * <p>
	 * 用来设置边框可拖动框
	 * </p>
	 * @param component 面板组件
	 * @param type 拖动的类型，分为4类，1左，2右，3上，4下
	 */
	private void setResizeComponent(Component component, int type)
	{
		// Rejects null components and any type outside LEFT, RIGHT, TOP and BOTTOM. The stored
		// type is what windowResizeDrag reads back for the drag source.
		if(component == null)
			throw new NullPointerException("c is null");
		
		if( type != LEFT && type != RIGHT && type != TOP && type != BOTTOM)
			throw new IllegalArgumentException("");
		
		map.put(component, type);
		
		component.addMouseListener(this);
		component.addMouseMotionListener(this);
	}
	
	private void setEnabledCursor(boolean enabled)
	{
		// Skips the work when the state is unchanged, which matters because mouseEntered calls
		// this on every enter.
		if(isEnabledCursor == enabled)
			return;
		
		isEnabledCursor = enabled;
		
		for(Map.Entry<Component, Integer> entry : map.entrySet())
		{
			Integer type = entry.getValue();
			Component component = entry.getKey();
			Cursor cursor = null;
			
			if(!enabled)
			{
				// 5 matches no case, so cursor stays null and each strip falls back to its
				// parent's cursor.
				type = 5;//不属于任何拖动类型，清除光标
			}
			
			switch (type)
			{
				case LEFT : cursor = new Cursor(Cursor.W_RESIZE_CURSOR);break;
				case RIGHT : cursor = new Cursor(Cursor.E_RESIZE_CURSOR);break;
				case TOP : cursor = new Cursor(Cursor.S_RESIZE_CURSOR);break;
				case BOTTOM : cursor = new Cursor(Cursor.N_RESIZE_CURSOR);break;
				default : break;
			}
			
			component.setCursor(cursor);
		}
	}
	
	/** (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseClicked(MouseEvent e)
	{
		// A double-click on the title bar toggles maximize based on the isWindowMax flag, storing
		// normalRect before maximizing.
		if(e.getSource() == titlebarComponent)
		{
			if(e.getClickCount() == 2)//双击事件
			{
				if(isWindowMax)//窗体已经最大化
				{
					window.setBounds(normalRect);
					isWindowMax = false;
				}
				else {
					normalRect = window.getBounds();
					window.setBounds(maxRect);//设置window最大化bounds
					isWindowMax = true;
				}	
			}
		}
	}

	/** (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public void mousePressed(MouseEvent e)
	{
		// Stored in the source component's coordinates; both drag paths compute deltas against it.
		pressPoint = e.getPoint();
	}

	/** (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseReleased(MouseEvent e)
	{
		pressPoint = new Point();
	}

	/** (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseEntered(MouseEvent e)
	{
		// Windows that are neither Frame nor Dialog count as resizable. Resize cursors, and with
		// them resize drags, are enabled only for a resizable window that is not maximized.
		boolean resizable = true;
		
		if(window instanceof Frame)
		{
			resizable = ((Frame) window).isResizable();//resizable属性标识是否可拖动调整大小
		}
		else if(window instanceof Dialog)
		{
			resizable = ((Dialog) window).isResizable();
		}
		
		setEnabledCursor(resizable && !isWindowMax);
	}

	/** (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseExited(MouseEvent e)
	{
		
	}

	/** (non-Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseDragged(MouseEvent e)
	{
		// Title bar drags move the window. Drags on any other listened component go to the resize
		// path, which ignores sources not found in map.
		if (e.getSource() == titlebarComponent)
		{
			windowDrag(e);
		}
		else
		{
			windowResizeDrag(e);
		}
	}
	
	/**
	 * 拖动边框调整window大小
	 */
	private void windowResizeDrag(MouseEvent e)
	{
		// isEnabledCursor doubles as the resize permission and is refreshed on each mouseEntered.
		if(!isEnabledCursor)//不可调整边框size
			return;
		
		Object source = e.getSource();
		
		Integer resizeType = map.get(source);
		
		if (resizeType == null)
		{
			return;
		}

		Rectangle r = window.getBounds();

		int x = -1;
		int y = -1;
		int width = -1;
		int height = -1;

		// Event coordinates are relative to the strip, which moves with the window, so pressPoint
		// stays the reference for the whole drag. RIGHT example: pressed at x=2 and dragged to
		// x=12, the width grows by 10. LEFT example: pressed at x=2 with the event at x=-8, x
		// moves left by 10 and the width grows by 10, keeping the right edge fixed.
		switch (resizeType)
		{
		case LEFT:
			x = r.x + (e.getX() - pressPoint.x);
			y = r.y;
			width = r.width - e.getX() + pressPoint.x;
			height = r.height;
			break;
		case RIGHT:
			x = r.x;
			y = r.y;
			width = r.width + e.getX() - pressPoint.x;
			height = r.height;
			break;
		case TOP:
			x = r.x;
			y = r.y + (e.getY() - pressPoint.y);
			width = r.width;
			height = r.height - e.getY() + pressPoint.y;
			break;
		case BOTTOM:
			x = r.x;
			y = r.y;
			width = r.width;
			height = r.height + e.getY() - pressPoint.y;
			break;
		default:
			break;
		}

		// -1 marks values left unset by the default case. A computed value of exactly -1 is
		// treated the same way, so that event is skipped.
		if (x == -1 || y == -1 || width == -1 || height == -1)
		{
			return;
		}

		window.setBounds(x, y, width, height);
	}
	
	private void windowDrag(MouseEvent e)
	{
		// A maximized window cannot be dragged by its title bar.
		if(isWindowMax)
			return;
		
		Rectangle r = window.getBounds();
		// Example: pressed at (50,10) in the title bar and dragged to (60,15), the window moves by
		// (10,5). The title bar moves with it, so later events are again measured from the same
		// press point.
		window.setLocation(r.x + (e.getX() - pressPoint.x), r.y + (e.getY() - pressPoint.y));
	}

	/** (non-Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseMoved(MouseEvent e)
	{
	
	}
}
