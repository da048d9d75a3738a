/*
 * Builds an undecorated window whose top strip is a custom painted title bar with exit, maximize
 * and minimize buttons, and whose remaining area is a content panel that callers fill through
 * addComponent and setLayoutComponent. mainpanel holds the title bar, the content panel and a thin
 * separator line in that order, and its layout addresses them by those indexes. Maximizing saves
 * the current bounds in r, stretches the window to the screen size minus the screen insets, and
 * swaps the button in title bar slot 1; restoring puts r back. The same toggle runs from the
 * maximize button and from a double click on the frame, and dragging moves the window only while
 * it is not maximized.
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
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class AHZFrame extends JFrame {

    private static final long serialVersionUID = -1621789755366319104L;
    /**
     * Shared by the maximize toggle, the double-click handler and the drag listener; true means
     * the window currently covers the screen work area and must not be dragged.
     */
    private boolean isMax = false;

    /**
     * Optional background drawn at the top-left corner of mainpanel at its own size; null draws
     * nothing.
     */
    private Image bg = null;

    public void setFrameBGImage(Image image) {
        this.bg = image;
    }

    /**
     * The default JFrame content pane is a JPanel, so this cast holds unless the content pane has
     * been replaced.
     */
    public void setFrameBorder(Border border) {
        ((JComponent) this.getContentPane()).setBorder(border);
    }

    /**
     * Screen size and insets are read once when the frame is built, so maximized bounds do not
     * follow later screen changes. Example: a 1920x1080 screen with a 40 px bottom inset maximizes
     * to 0,0 at 1920x1040.
     */
    private Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    private Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(this.getGraphicsConfiguration());
    /**
     * Bounds saved just before maximizing so the restore branch can put the window back exactly.
     */
    private Rectangle r = new Rectangle();

    private JPanel mainpanel = new JPanel() {
        private static final long serialVersionUID = -5104316335166141862L;

        // Draws the background first and then lets the JPanel paint; mainpanel is made non-opaque
        // in initPanel, so the superclass does not fill over the image.
        protected void paintComponent(Graphics g) {
            if (bg != null) {
                g.drawImage(bg, 0, 0, AHZFrame.this);
            }
            super.paintComponent(g);
        }
    };

    /**
     * Separator placed by the mainpanel layout as a 2 px strip straddling the bottom edge of the
     * title bar, stretched to the full width.
     */
    private JPanel line = new JPanel() {
        private static final long serialVersionUID = 2005018326492695908L;

        protected void paintComponent(Graphics g) {
            // The line image is requested at the panel's current width on every paint, so it
            // follows width changes.
            g.drawImage(SwingUtil.getWBLineImageW(this.getWidth()), 0, 0, AHZFrame.this);
            super.paintComponent(g);
        }
    };
    /**
     * Client content area; it is component 1 of mainpanel and supplies the preferred size of the
     * whole frame.
     */
    private AHZCustomComponent panel = new AHZCustomComponent();
    private TitleBar titlebar = new TitleBar();

    /**
     * The title bar holds these in the order exit, maximize, minimize; maxButton is reassigned on
     * each toggle, so it refers to the button currently shown.
     */
    protected AbstractButton minButton;
    protected AbstractButton maxButton;
    protected AbstractButton exitButton;

    /**
     * Toggles between maximized and restored. Slot 1 of the title bar is the maximize slot because
     * initTitleBar adds exit, maximize, minimize in that order; the old button is removed and a
     * fresh one from ButtonFactory is inserted there with only this listener, so listeners added
     * earlier through addMaxButtonListener stay on the removed button.
     */
    class AhzActionListen implements ActionListener {
        public void actionPerformed(ActionEvent paramActionEvent) {
            if (!isMax) {
                // Saved before setBounds so that the restore branch returns to the pre-maximize
                // size and position.
                r = AHZFrame.this.getBounds();
                AHZFrame.this.setBounds(insets.left, insets.top, d.width - insets.left - insets.right,
                        d.height - insets.top - insets.bottom);
                titlebar.remove(1);
                AbstractButton hyb = ButtonFactory.newInstance().getButton("huanyuanFrame");
                hyb.addActionListener(this);
                titlebar.add(hyb, 1);
                maxButton = hyb;
                isMax = true;
            } else {
                AHZFrame.this.setBounds(r);
                titlebar.remove(1);
                AbstractButton maxb = ButtonFactory.newInstance().getButton("maxFrame");
                maxb.addActionListener(this);
                titlebar.add(maxb, 1);
                maxButton = maxb;
                isMax = false;
            }
        }
    }

    /**
     * Uses a 30 px title bar.
     */
    public AHZFrame() {
        this(30);

    }

    /**
     * height is the title bar height, used both for the title strip and as the top offset of the
     * content panel.
     */
    public AHZFrame(int height) {
        initLayoutManager(height);
        init();
    }

    private void init() {
        // Frame.setUndecorated throws once the frame is displayable, so it runs here during
        // construction; it removes the native decoration that TitleBar replaces.
        this.setUndecorated(true);
        // initPanel adds the title bar and content panel first and line goes in third, giving the
        // indexes 0, 1 and 2 that the mainpanel layout reads.
        initPanel();
        initTitleBar();
        line.setOpaque(false);
        mainpanel.add(line);
        add(mainpanel);

        // Registered on the frame itself, so press and drag positions are in frame coordinates.
        MouseAdapter ItemAdapter = new WindowDragListener();
        this.addMouseListener(ItemAdapter);
        this.addMouseMotionListener(ItemAdapter);
    }

    public AbstractButton getMinButton() {
        return this.minButton;
    }

    public AbstractButton getMaxButton() {
        return this.maxButton;
    }

    public AbstractButton getExitButton() {
        return this.exitButton;
    }

    /**
     * Returns the content area; getPanel returns the outer panel that also holds the title bar and
     * separator.
     */
    public AHZCustomComponent getMainPanel() {
        return this.panel;
    }

    public JComponent getPanel() {
        return this.mainpanel;
    }

    /**
     * Field initializers run before the constructor body wherever they are written, so this
     * listener exists by the time initTitleBar attaches it.
     */
    private AhzActionListen ahzActionListen = new AhzActionListen();

    private void initTitleBar() {
        // The add order at the end of this method fixes exit at index 0, maximize at 1 and
        // minimize at 2, which both toggles and the right-to-left title bar layout depend on.
        exitButton = ButtonFactory.newInstance().getButton("exitFrame");
        maxButton = ButtonFactory.newInstance().getButton("maxFrame");
        minButton = ButtonFactory.newInstance().getButton("minFrame");
        minButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent paramActionEvent) {
                // Iconifies only; isMax and the saved bounds are left untouched.
                AHZFrame.this.setExtendedState(JFrame.ICONIFIED);
            }
        });
        maxButton.addActionListener(ahzActionListen);
        exitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent paramActionEvent) {
                AHZFrame.this.dispose();

            }
        });
        // A double click on the frame runs the same toggle as the maximize button, again wiring
        // the replacement button to ahzActionListen.
        this.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent mouse) {
                if (mouse.getClickCount() == 2) {
                    if (!isMax) {
                        r = AHZFrame.this.getBounds();
                        AHZFrame.this.setBounds(insets.left, insets.top, d.width - insets.left - insets.right,
                                d.height - insets.top - insets.bottom);
                        titlebar.remove(1);
                        AbstractButton hyb = ButtonFactory.newInstance().getButton("huanyuanFrame");
                        hyb.addActionListener(ahzActionListen);
                        titlebar.add(hyb, 1);
                        maxButton = hyb;
                        isMax = true;
                    } else {
                        AHZFrame.this.setBounds(r);
                        titlebar.remove(1);
                        AbstractButton maxb = ButtonFactory.newInstance().getButton("maxFrame");
                        maxb.addActionListener(ahzActionListen);
                        titlebar.add(maxb, 1);
                        maxButton = maxb;
                        isMax = false;
                    }

                }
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

    private void initPanel() {
        mainpanel.add(titlebar);
        // Non-opaque so the background image painted by mainpanel shows through both panels.
        this.mainpanel.setOpaque(false);
        this.panel.setOpaque(false);
        mainpanel.add(panel);

    }

    /**
     * Components go into the content panel, laid out by whatever manager setLayoutComponent
     * installed.
     */
    public void addComponent(Component comp) {
        this.panel.add(comp);
    }

    public void addComponent(Component comp, String v) {
        this.panel.add(comp, v);
    }

    public void setLayoutComponent(LayoutManager layout) {
        this.panel.setLayout(layout);
    }

    public void setIcon(Image image) {
        this.titlebar.setIcon(image);
        this.setIconImage(image);
    }

    /**
     * Sets both the title painted in the custom bar and the frame's own title property.
     */
    public void setTitle(String title) {
        this.titlebar.setTitle(title);
        super.setTitle(title);
    }

    private void initLayoutManager(final int titleheight) {
        mainpanel.setLayout(new LayoutManager() {

            @Override
            public void removeLayoutComponent(Component comp) {
            }

            @Override
            public Dimension preferredLayoutSize(Container parent) {
                // Preferred height is the content panel's plus the title height; content
                // preferring 300x400 with a 30 px title gives 300x430.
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
                    // Title bar across the top titleheight pixels, content filling the rest; in a
                    // 400 px tall frame with titleheight 30 the content gets y 30 and height 370.
                    parent.getComponent(0).setBounds(0, 0, parent.getWidth(), titleheight);
                    parent.getComponent(1).setBounds(0, titleheight, parent.getWidth(),
                            parent.getHeight() - titleheight);
                    // The separator is optional; it starts one pixel above the title bar's bottom
                    // edge so its 2 px straddle the boundary.
                    if (parent.getComponentCount() > 2 && parent.getComponent(2).isVisible()) {
                        parent.getComponent(2).setBounds(0, titleheight - 1, parent.getWidth(), 2);
                    }
                }

            }

            @Override
            public void addLayoutComponent(String name, Component comp) {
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

        public void setIcon(Image image) {
            titlebarIcon = image;
        }

        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2d = SwingUtil.getTextGraphics2D(g);
            Composite oldComposte = g2d.getComposite();
            Color oldColor = g2d.getColor();
            // A 40 percent white wash is painted over the whole bar before the icon and title are
            // drawn.
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
            g2d.setColor(Color.WHITE);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.fillRect(0, 0, this.getWidth(), this.getHeight());
            g2d.setComposite(oldComposte);
            int iconWidth = 0;
            int iconHeight = 0;
            if (titlebarIcon != null) {
                iconWidth = titlebarIcon.getWidth(null);
                iconHeight = titlebarIcon.getHeight(null);
                // Icon drawn at its natural size 10 px from the left and centered vertically.
                g2d.drawImage(titlebarIcon, 10, (this.getHeight() - iconHeight) / 2, iconWidth, iconHeight, null);
            }
            // Title drawn twice, black one pixel up and left and then white on top, giving a drop
            // shadow. x follows the icon: with a 16 px icon the shadow lands at 30,19 and the text
            // at 31,20; with no icon at 14,19 and 15,20. The baseline is fixed and does not follow
            // the bar height.
            if (title != null) {
                g2d.setColor(Color.BLACK);
                g2d.setFont(new Font("微软雅黑", Font.BOLD, 14));
                g2d.drawString(title, 9 + iconWidth + 5, 19);
                g2d.setColor(Color.WHITE);
                g2d.setFont(new Font("微软雅黑", Font.BOLD, 14));
                g2d.drawString(title, 10 + iconWidth + 5, 20);
            }
            g2d.setColor(oldColor);
            g2d.setComposite(oldComposte);
            super.paintComponent(g2d);
        }

        public void setTitle(String title) {
            this.title = title;
            this.repaint();
        }

        private class TitleBarLayoutManager implements LayoutManager {

            @Override
            public void addLayoutComponent(String paramString, Component paramComponent) {

            }

            @Override
            public void removeLayoutComponent(Component paramComponent) {

            }

            @Override
            public Dimension preferredLayoutSize(Container container) {
                synchronized (container.getTreeLock()) {
                    Dimension dimension = new Dimension(0, 0);
                    return dimension;
                }

            }

            @Override
            public Dimension minimumLayoutSize(Container container) {
                return new Dimension();
            }

            @Override
            public void layoutContainer(Container paramContainer) {
                synchronized (paramContainer.getTreeLock()) {
                    int count = paramContainer.getComponentCount();
                    int margin = 5;
                    int width = paramContainer.getWidth();
                    int x = 0;
                    int num = 0;
                    for (int i = 0; i < count; i++) {
                        Component c = paramContainer.getComponent(i);

                        if (c.isVisible()) {
                            // Visible children are placed right to left as 24x24 squares 5 px from
                            // the right edge, the first child shifted a further 4 px in. With
                            // width 300 and all three visible: exit at x 267, maximize 247,
                            // minimize 223. Hidden children are skipped and take no slot.
                            x = width - (24 * (num + 1)) - margin - (i == 0 ? 4 : 0);
                            c.setBounds(x, -1, 24, 24);
                            num++;
                        }
                    }
                }
            }
        }
    }

    private class WindowDragListener extends MouseAdapter {

        private Point pressPoint = new Point();

        public void mousePressed(MouseEvent e) {
            // Each drag moves the frame by the offset from this press point, which keeps the
            // grabbed spot under the cursor. Example: press at 50,10 and a drag event at 60,15
            // moves the frame 10 right and 5 down.
            this.pressPoint = e.getPoint();
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            this.pressPoint = new Point();
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            // No dragging while maximized, so the window stays on the work area.
            if (!isMax) {
                Rectangle r = AHZFrame.this.getBounds();
                AHZFrame.this.setLocation(r.x + (e.getX() - pressPoint.x), r.y + (e.getY() - pressPoint.y));
            }
        }
    }

    /**
     * Shows an empty 300x400 frame with the default 30 px title bar.
     */
    public static void main(String[] args) {
        AHZFrame f = new AHZFrame();
        f.setSize(new Dimension(300, 400));
        f.setVisible(true);
    }

}
