/*
 * Draws the user group entry as a button with a fixed rounded icon and a label made of the group
 * name followed by the member count in brackets. The member list is fetched from ShopListData on
 * the first paint or the first getListModel call, whichever comes first, and kept afterwards. The
 * constructor styles the button so that paintComponent draws everything, and binds the entry to
 * MyGroupChatFrame.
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
import java.io.File;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.renleza.bean.UserBean;
import org.renleza.ui.MyGroupChatFrame;
import org.renleza.ui.data.ShopListData;

public class ShopUserGroupComponent extends ButtonComponent {
    private static final long serialVersionUID = 2952255303306446227L;
    /**
     * Loaded and rounded to 21×21 once, and shared by all instances.
     */
    private static ImageIcon icon = new ImageIcon(SwingUtil.getRoundImage(SwingUtil.getImage(new File("flower/info/image/main/27.png")), new Dimension(21, 21),3, 3));
    private List<UserBean> model;
    private String groupName;
    
    public ShopUserGroupComponent() {
        setIcon(icon);
        // A maximum preferred width with a fixed 27 px height lets a layout that honours preferred
        // sizes stretch the entry across the available width.
        this.setPreferredSize(new Dimension(Integer.MAX_VALUE, 27));
        this.setBorderPainted(false);
        this.setContentAreaFilled(false);
        this.setFocusPainted(false);
        this.setOpaque(false);
        this.setFont(new Font("\u5fae\u8f6f\u96c5\u9ed1", Font.PLAIN, 12));
        this.setMargin(new Insets(0, 0, 0, 0));
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                getModel().setRollover(true);
            }
            @Override
            public void mouseExited(MouseEvent e) {
                getModel().setRollover(false);
            }
            
            @Override
            public void mouseClicked(MouseEvent e) {
                
            }
        });
        // shop user group bind listener
        MyGroupChatFrame.bindShowMyGroupChatFrame(this);
    }
    
    public List<UserBean> getListModel() {
        // The list is fetched once and cached; if the fetch returns null, it is tried again on the
        // next call.
        if (model == null) {
            model = ShopListData.getMyGroupShopListData();
        }
        return model;
    }
    
    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Shifts all drawing 1 px to the right, on top of the 30 px shift applied before the icon
        // is painted.
        g.translate(1, 0);
        Color bg = null;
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

        // The label is the group name plus the list size, e.g. the name Friends with 3 users gives
        // Friends ( 3 ), and a null name shows as null ( 3 ). The same string is built again for
        // drawing, so the list is read twice per paint.
        SwingUtilities.layoutCompoundLabel(this, g.getFontMetrics(), 
                getGroupName() + " ( " + getListModel().size() +" )", getIcon(), getVerticalAlignment(), SwingConstants.LEFT, 
                getVerticalTextPosition(), getHorizontalTextPosition(), new Rectangle(0, 0, getBounds().width, getBounds().height),
                iconR, textR, 6);
        g.translate(30, 0);
        getIcon().paintIcon(this, g, iconR.x, iconR.y);
        SwingUtil.getTextGraphics2D(g);
        g.setColor(Color.BLACK);
        g.drawString(getGroupName() + " ( " + getListModel().size() +" )", textR.x, textR.y + g.getFontMetrics().getAscent());
    }
}
