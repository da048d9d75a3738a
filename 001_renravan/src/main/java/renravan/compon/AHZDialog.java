/*
 * Undecorated dialog that draws its own chrome: a translucent title bar with optional icon and
 * title, exit and minimise buttons, an optional background image and a two-pixel separator.
 * mainpanel holds three children in a fixed order (titlebar, the content component panel, then
 * line), and its anonymous layout manager places them by index, so the add order in initPanel and
 * init must not change. Callers fill panel through addComponent and setLayoutComponent. All
 * instances share one static JFrame as owner, and a mouse listener on the dialog moves it while
 * dragging.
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
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * @ClassName: AHZDialog
 */
public class AHZDialog extends JDialog {

	private static final long serialVersionUID = -1621789755366319104L;
	/**
	 * While true, WindowDragListener ignores drags.
	 */
	private boolean isMax = false;
	private Image bg = null;
	/**
	 * Shared owner of every dialog, so setAHZDialogIcon changes the icon for all of them; building
	 * a JFrame at class load needs a display and fails in a headless environment.
	 */
	private static Window owner = new JFrame();
	private JPanel mainpanel = new JPanel() {
		private static final long serialVersionUID = -5104316335166141862L;
		// Draws the background image unscaled at the top left; because mainpanel is made
		// non-opaque, super does not fill over it.
		protected void paintComponent(Graphics g) {
			if (bg != null) {
				g.drawImage(bg, 0, 0, AHZDialog.this);
			}
			super.paintComponent(g);
		}
	};
	private JPanel line = new JPanel() {
		private static final long serialVersionUID = 2005018326492695908L;
		protected void paintComponent(Graphics g) {
			// The separator image is requested for the current width on every paint, so it follows
			// resizes.
			g
					.drawImage(SwingUtil.getWBLineImageW(getWidth()), 0,
							0, AHZDialog.this);
			super.paintComponent(g);
		}
	};

	public void setFrameBGImage(Image image) {
		// Does not repaint; the image appears on the next paint of mainpanel.
		this.bg = image;
	}

	/**
	 * The cast needs a JComponent content pane, which the default JDialog content pane is.
	 */
	public void setFrameBorder(Border border) {
		((JComponent) this.getContentPane()).setBorder(border);
	}

	private AHZCustomComponent panel = new AHZCustomComponent();
	private TitleBar titlebar = new TitleBar();

	protected AbstractButton exitButton;
	protected AbstractButton minButton;

	public AHZDialog() {
		super(owner);
		initLayoutManager(30);
		init();
	}

	/**
	 * height is the title bar height in pixels; the content area gets the rest of the dialog.
	 */
	public AHZDialog(int height) {
		super(owner);
		initLayoutManager(height);
		init();
	}

	/**
	 * @param: image : icon image<br>
	 * @return: set the icon of the shared dialog owner<br>
	 */
	public static void setAHZDialogIcon(Image image) {
		owner.setIconImage(image);
	}

	private void init() {
		// Removes the native frame; the custom title bar, buttons and dragging replace it.
		this.setUndecorated(true);
		initPanel();
		initTitleBar();
		
		line.setOpaque(false);
		// Added third, so it is index 2, the separator the layout lays across the title edge.
		mainpanel.add(line);
		
		this.add(mainpanel);
		
		// One listener handles press, release and drag so they share pressPoint.
		MouseAdapter mouseAdapter = new WindowDragListener();
		this.addMouseListener(mouseAdapter);
		this.addMouseMotionListener(mouseAdapter);
	}

	/**
	 * @return: min button instance<br>
	 */
	public AbstractButton getMinButton() {
		// Created lazily through the overridable createMinButton and cached afterwards.
		if (minButton == null) {
			minButton = createMinButton();
		}

		return minButton;
	}

	/**
	 * @return: exit button instance<br>
	 */
	public AbstractButton getExitButton() {
		if (exitButton == null) {
			exitButton = createExitButton();
		}

		return exitButton;
	}

	protected AbstractButton createExitButton() {
		AbstractButton button = ButtonFactory.newInstance().getButton(
				"exitFrame");

		return button;
	}

	protected AbstractButton createMinButton() {
		AbstractButton button = ButtonFactory.newInstance().getButton(
				"minFrame");

		return button;
	}

	/**
	 * @return: main panel<br>
	 */
	public AHZCustomComponent getMainPanel() {

		// Returns the content area below the title bar; getPanel returns the whole panel.
		return panel;
	}

	/**
	 * @return: get the whole panel contain the title and main panel<br>
	 */
	public JComponent getPanel() {
		return mainpanel;
	}

	private void initTitleBar() {
		// Both buttons dispose the dialog. The minimise button is hidden, so the title bar layout
		// skips it; exit is added first, at index 0, which gets an extra 4-pixel shift.
		getExitButton().addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				AHZDialog.this.dispose();

			}
		});
		
		getMinButton().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				AHZDialog.this.dispose();
			}
			
		});
		
		getMinButton().setVisible(false);
		
		titlebar.add(getExitButton());
		titlebar.add(getMinButton());
	}

	/**
	 * @param: l : exit button's listener<br>
	 * @return: add exit button's listener<br>
	 */
	public void addExitButtonListener(ActionListener l) {
		// Runs in addition to the dispose listener added in initTitleBar.
		getExitButton().addActionListener(l);
	}

	private void initPanel() {
		// titlebar must be index 0 and panel index 1, as the mainpanel layout expects.
		mainpanel.add(titlebar);
		mainpanel.setOpaque(false);
		// Non-opaque panels let the background image drawn by mainpanel show through.
		panel.setOpaque(false);
		mainpanel.add(panel);
	}

	/**
	 * @param: comp : added component<br>
	 * @return: add the comp to the main panel<br>
	 */
	public void addComponent(Component comp) {
		// panel has no layout manager until setLayoutComponent installs one, so components added
		// before then keep whatever bounds they are given.
		panel.add(comp);
	}

	/**
	 * @param: comp : added component<br>
	 * @param: constrain : layout constraint<br>
	 * @return: add the comp to the main panel<br>
	 */
	public void addComponent(Component comp, String constrain) {
		panel.add(comp, constrain);
	}

	/**
	 * @param: layout : layout manager<br>
	 * @return: set the main panel layout<br>
	 */
	public void setLayoutComponent(LayoutManager layout) {
		panel.setLayout(layout);
	}

	/**
	 * @param: image : icon image<br>
	 * @return: set the icon image<br>
	 */
	public void setIcon(Image image) {
		titlebar.setIcon(image);
	}

	/**
	 * @param: title : title string
	 * @return: set the title string
	 */
	public void setTitle(String title) {
		// Overrides JDialog.setTitle without calling super, so the text only appears in the custom
		// title bar.
		titlebar.setTitle(title);
	}

	private void initLayoutManager(final int titleheight) {
		mainpanel.setLayout(new LayoutManager() {

			@Override
			public void removeLayoutComponent(Component comp) {
				return;
			}

			@Override
			public Dimension preferredLayoutSize(Container parent) {
				// Example: content preferring 400x300 with a 30-pixel title gives 400x330; width
				// comes only from the content.
				Dimension dim = parent.getComponent(1).getPreferredSize();
				return new Dimension(dim.width, dim.height + titleheight);
			}

			@Override
			public Dimension minimumLayoutSize(Container parent) {
				return new Dimension();
			}

			@Override
			public void layoutContainer(Container parent) {
				synchronized (parent.getTreeLock()) {
					// With titleheight 30, the title bar covers rows 0 to 29, the content starts
					// at row 30, and the 2-pixel separator covers rows 29 and 30 across the seam.
					parent.getComponent(0).setBounds(0, 0, parent.getWidth(),
							titleheight);
					parent.getComponent(1).setBounds(0, titleheight,
							parent.getWidth(),
							parent.getHeight() - titleheight);
					if (parent.getComponentCount() > 2
							&& parent.getComponent(2).isVisible()) {
						parent.getComponent(2).setBounds(0, titleheight - 1,
								parent.getWidth(), 2);
					}
				}
			}

			@Override
			public void addLayoutComponent(String name, Component comp) {
				return;
			}
		});
	}

	private class TitleBar extends JPanel {
		private static final long serialVersionUID = -5057957694393139540L;
		private String title = null;
		private Image titlebarIcon = null;

		public TitleBar() {
			this.setLayout(new TitleBarLayoutManager());
			this.setOpaque(false);
		}

		/**
		 * 
		 * @param: image : icon image<br>
		 * @return: set the title bar logo<br>
		 */
		public void setIcon(Image image) {
			titlebarIcon = image;
		}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);

			// Fills the bar with 40% white, draws the icon scaled to 26x22 at (10,3), then the
			// title in black and again in white one pixel right and down for a shadowed look.
			Graphics2D g2d = SwingUtil.getTextGraphics2D(g);
			Composite oldComposte = g2d.getComposite();
			Color oldColor = g2d.getColor();

			g2d.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, 0.4f));
			g2d.setColor(Color.WHITE);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			g2d.fillRect(0, 0, getWidth(), getHeight());

			// Opacity is restored before the icon and text so they draw at full strength.
			g2d.setComposite(oldComposte);

			if (titlebarIcon != null) {
				g2d.drawImage(titlebarIcon, 10, 3, 26, 22, null);
			}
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

		/**
		 * @param: title : title string<br>
		 * @return: set the title string<br>
		 */
		public void setTitle(String title) {
			this.title = title;
			// The new title shows at once; setIcon does not repaint, so an icon change waits for
			// the next paint.
			this.repaint();
		}

		private class TitleBarLayoutManager implements LayoutManager {

			@Override
			public void addLayoutComponent(String name, Component comp) {
				return;
			}

			@Override
			public void removeLayoutComponent(Component comp) {
				return;
			}

			@Override
			public Dimension preferredLayoutSize(Container container) {
				synchronized (container.getTreeLock()) {
					// Reports zero, so the mainpanel layout alone decides the bar's size.
					return new Dimension(0, 0);
				}
			}

			@Override
			public Dimension minimumLayoutSize(Container container) {
				return new Dimension(0, 0);
			}

			@Override
			public void layoutContainer(Container container) {
				synchronized (container.getTreeLock()) {
					int count = container.getComponentCount();
					int margin = 5;
					int width = container.getWidth();
					int x = 0, num = 0;

					// visible buttons are placed right to left, 24px each
					for (int i = 0; i < count; i++) {
						Component c = container.getComponent(i);
						if (c.isVisible()) {
							// Example with width 300: exit (index 0) gets x = 300-24-5-4 = 267;
							// the next visible button gets 300-48-5 = 247; y of -1 lifts each
							// 24x24 button one pixel.
							x = width - 24 * (num + 1) - margin
									- (i == 0 ? 4 : 0);
							c.setBounds(x, -1, 24, 24);
							num++;
						}
					}
				}
			}

		}

	}

	private class WindowDragListener extends MouseAdapter {
		/**
		 * Press position in dialog coordinates; reset to (0,0) on release.
		 */
		private Point pressPoint = new Point();

		public void mousePressed(MouseEvent e) {
			pressPoint = e.getPoint();
		}

		public void mouseReleased(MouseEvent e) {
			pressPoint = new Point();
		}

		public void mouseDragged(MouseEvent e) {
			if (isMax) {
				return;
			}

			Rectangle r = AHZDialog.this.getBounds();
			// Moves the window by the mouse's offset from the press point; since the window
			// follows, the pointer keeps its dialog-relative spot. Example: press at (50,10), drag
			// at (60,15) shifts the dialog 10 right and 5 down.
			AHZDialog.this.setLocation(r.x + (e.getX() - pressPoint.x), r.y
					+ (e.getY() - pressPoint.y));
		}

	}

	public static void main(String[] args) {
		new AHZDialog().setVisible(true);
	}

}
