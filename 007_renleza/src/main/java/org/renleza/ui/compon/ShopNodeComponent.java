/*
 * Draws one shop in the shop list as a toggle button with a small rounded logo, the shop name and
 * its signature, and tracks whether the shop is online. The constructor wires the node to its
 * ShopData. Each online change on that data reruns initData, which refreshes the text, the online
 * flag and the icon, then queues a logo load on a single shared background thread. The icon has a
 * colour variant and a grey variant, and setIcon and setOnline choose between them by the online
 * flag. Online changes on the node are passed on to its own listeners.
 */
package org.renleza.ui.compon;

import renravan.util.SwingUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.renleza.ui.ShopChatFrame;
import org.renleza.ui.data.ShopData;
import org.renleza.util.DownloadLogoUtil;

public class ShopNodeComponent extends JToggleButton implements Comparable<ShopNodeComponent> {
    private static final long serialVersionUID = 2618070992401086769L;
    String shopName = null;
    String sign = null;
    /**
     * Starts true, so a first setOnline(true) does nothing and fires no event.
     */
    boolean online = true;
    /**
     * logo and nLogo hold the 21×21 rounded colour and grey versions of the current image, and
     * they stay null until setIcon runs.
     */
    BufferedImage logo = null;
    BufferedImage nLogo = null;

    private ShopData data = null;
    private List<ShopOnLineChangeListener> listeners = new ArrayList<ShopOnLineChangeListener>();
    /**
     * One thread is shared by all nodes, so logo loads run one after another in the order they are
     * submitted.
     */
    private static ExecutorService threadService =  Executors.newFixedThreadPool(1);
    /**
     * The default image is read once. setIcon recognises it by identity and uses the precomputed
     * rounded colour and grey versions instead of rebuilding them.
     */
    private static BufferedImage DEFAULT_NODE_ICON =  SwingUtil.getImage(new File("flower/info/image/main/imageNo.jpg"));
    private static BufferedImage DEFAULT_NODE_ROUND_ICON =  SwingUtil.getRoundImage(DEFAULT_NODE_ICON, new Dimension(21, 21), 3, 3);
    private static BufferedImage DEFAULT_NODE_N_ROUND_ICON =  SwingUtil.getRoundImage(
            SwingUtil.getGrayImage(DEFAULT_NODE_ICON), new Dimension(21, 21), 3, 3);
    
    public ShopNodeComponent(ShopData data) {
        this.data = data;
        // Without data or its FlowerVO, the node is hidden and left unwired: it gets no styling,
        // listeners, icon or bindings.
        if (data == null || data.getFlowerVO() == null) {
            this.setVisible(false);
            return;
        }
        // The button paints none of its own border, fill or focus, so paintComponent draws
        // everything.
        this.setBorderPainted(false);
        this.setContentAreaFilled(false);
        this.setFocusPainted(false);
        this.setOpaque(false);
        this.setFont(new Font("\u5fae\u8f6f\u96c5\u9ed1", Font.PLAIN, 12));
        this.setMargin(new Insets(0, 0, 0, 0));
        // Rollover is set by hand from enter and exit events, and paintComponent reads it to pick
        // the hover colour.
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                getModel().setRollover(true);
            }
            @Override
            public void mouseExited(MouseEvent e) {
                getModel().setRollover(false);
            }
        });
        // Each online change on the shop data reruns initData in full, including a fresh
        // background logo load.
        this.data.addOnlineChangeListener(new ShopData.ShopOnlineChangeListener() {
            @Override
            public void onlineChange(ShopData.OnlineChangeEvent e) {
                initData();
            }
        });
        initData();
        // shop info window bind listener
        ShopInfoComponent.getInstance().shopNodeBindShowWindowListener(this);
        // shop chat frame bind listener
        ShopChatFrame.bindShopChatFrame(this);
    }
    
    protected void initData() {
        // String.valueOf and StringBuilder.append turn a null name or signature into the text null
        // in the tooltip.
        this.setToolTipText(new StringBuilder(String.valueOf(data.getFlowerVO().getShopname())).append("  ").append(data.getFlowerVO().getShopsigunate()).toString());
        // setOnline runs before the default icon is set, so setIcon picks the colour or grey
        // default from the updated flag.
        this.setOnline(data.isOnline());
        this.setSign(data.getFlowerVO().getShopsigunate());
        this.setShopName(data.getFlowerVO().getShopname());
        this.setIcon(DEFAULT_NODE_ICON);
        // load the shop logo in the background, falling back to the default icon
        Runnable runable = new Runnable() {
            @Override
            public void run() {
                BufferedImage image = null;
                // Any exception from the download or the read falls back to the default image. The
                // result is set and repainted from the worker thread, not the event thread.
                try {
                    String path = DownloadLogoUtil.checkDownloadLogo(data.getFlowerVO().getLogo());
                    image = SwingUtil.getImage(new File(path));
                } catch (Exception e) {
                    image = DEFAULT_NODE_ICON;
                }
                setIcon(image);
                
                repaint();
            }
        };
        threadService.submit(runable);
    }

    public void setIcon(BufferedImage image) {
        try {
            // The comparison is by identity, so only the exact default image object takes the
            // precomputed path.
            if (image == DEFAULT_NODE_ICON) {
                logo = DEFAULT_NODE_ROUND_ICON;
                nLogo = DEFAULT_NODE_N_ROUND_ICON;
            } else {
                logo =  SwingUtil.getRoundImage(image, new Dimension(21, 21), 3, 3);
                nLogo = SwingUtil.getRoundImage(SwingUtil.getGrayImage(image), new Dimension(21, 21), 3, 3);
            }
        } catch (Exception e) {
            // If rounding or greying fails, both variants fall back to the defaults.
            image = DEFAULT_NODE_ICON;
            logo = DEFAULT_NODE_ROUND_ICON;
            nLogo = DEFAULT_NODE_N_ROUND_ICON;
        }
        // The online flag chooses which variant becomes the button icon.
        super.setIcon(online ?  new ImageIcon(logo) : new ImageIcon(nLogo));
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        // Returns early when the value is unchanged, so listeners hear only real transitions.
        if (this.isOnline() == online) {
            return;
        }
        // logo is null until the first setIcon, so at that point only the flag changes and setIcon
        // chooses the icon later. Listeners are fired only after the field is updated.
        if (logo != null) {
            super.setIcon(online ?  new ImageIcon(logo) : new ImageIcon(nLogo));
        }
        this.online = online;
        fireOnLineChange();
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String name) {
        this.shopName = name;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
    
    public ShopData getNodeModel() {
        return data;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Color bg = null;
        // Selected takes priority over rollover. The fill is drawn at 70% opacity, and the
        // previous composite is restored so that the icon and text draw opaque.
        if (getModel().isSelected()) {
            bg = new Color(242,221,179);
        } else if (getModel().isRollover()) {
            bg = new Color(230, 230, 230);
        }
        if (bg != null) {
            Graphics2D g2d = SwingUtil.getGraphics2D(g);
            Composite oldc = g2d.getComposite();
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
            g.setColor(bg);
            g.fillRect(0, 0, getWidth(), getHeight());
            g2d.setComposite(oldc);
        }
        Rectangle iconR = new Rectangle();
        Rectangle textR = new Rectangle();
        // Lays out the icon and the name left-aligned, with a 6 px gap, inside the node's bounds;
        // the translate that follows shifts both 30 px to the right.
        SwingUtilities.layoutCompoundLabel(this, g.getFontMetrics(), 
                getShopName(), getIcon(), getVerticalAlignment(), SwingConstants.LEFT, 
                getVerticalTextPosition(), getHorizontalTextPosition(), 
                new Rectangle(0, 0, getBounds().width, getBounds().height), 
                iconR, textR, 6);
        g.translate(30, 0);
        getIcon().paintIcon(this, g, iconR.x, iconR.y);
        SwingUtil.getTextGraphics2D(g);
        g.setColor(Color.BLACK);
        // The baseline is the text's top edge plus the font ascent. The grey signature starts 10
        // px after the measured width of the name, and a null name or signature is drawn as empty.
        g.drawString(getShopName() == null ? "" : getShopName(), textR.x, textR.y + g.getFontMetrics().getAscent());
        g.setColor(new Color(100, 100, 100));
        g.drawString(getSign() == null ? "" : getSign(), textR.x + textR.width + 10, textR.y + g.getFontMetrics().getAscent());
    }

    protected void fireOnLineChange() {
        // A new event object is built for each listener.
        for (ShopOnLineChangeListener l : listeners) {
            l.onLineChange(new ShopOnLineChangeEvent(this));
        }
    }

    public void addOnlineChangeListener(ShopOnLineChangeListener l) {
        // Null listeners and listeners that are already registered are ignored.
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public static interface ShopOnLineChangeListener {
        public void onLineChange(ShopOnLineChangeEvent e);
    }

    public class ShopOnLineChangeEvent {
        private ShopNodeComponent source;

        public ShopOnLineChangeEvent(ShopNodeComponent source) {
            this.source = source;
        }

        public ShopNodeComponent getSource() {
            return source;
        }
        
        public void setSource(ShopNodeComponent source) {
            this.source = source;
        }
    }

    @Override
    public int compareTo(ShopNodeComponent shopnode) {
        return 0;
    }
    
}
