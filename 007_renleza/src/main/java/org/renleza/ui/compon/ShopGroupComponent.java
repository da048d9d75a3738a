/*
 * Draws one list row as a button that shows a shared icon, the group name and the shop total from
 * its ShopUserListData. The constructor turns off the standard button painting and wires mouse
 * enter and exit to the button model's rollover flag, and paintComponent reads that flag and the
 * selected flag to pick a translucent background. The label text is laid out with
 * SwingUtilities.layoutCompoundLabel and then drawn by hand, shifted right.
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

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.renleza.ui.GroupChatFrame;
import org.renleza.ui.data.ShopUserListData;

public class ShopGroupComponent extends ButtonComponent {

	private static final long serialVersionUID = 2952255303306446227L;
	/**
	 * Built once per class, so every row paints the same 21x21 image.
	 */
	private static ImageIcon icon = new ImageIcon(SwingUtil.getRoundImage(
			SwingUtil.getImage(new File("flower/info/image/main/27.png")),
			new Dimension(21, 21), 3, 3));
	
	private ShopUserListData model;
	private String groupName;
	
	public ShopGroupComponent(ShopUserListData data) {
		super();
		setIcon(icon);
		// Asks for as much width as the layout allows, at a fixed 27-pixel height.
		setPreferredSize(new Dimension(Integer.MAX_VALUE, 27));
		this.model = data;
		// Border, fill, focus ring and opacity are all switched off because paintComponent draws
		// the whole row.
		this.setBorderPainted(false);
		this.setContentAreaFilled(false);
		this.setFocusPainted(false);
		this.setOpaque(false);
		this.setFont(new Font("微软雅黑", Font.PLAIN, 12));
		this.setMargin(new Insets(0, 0, 0, 0));
		// Keeps the model's rollover flag in step with the pointer so paintComponent can draw the
		// hover background.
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
		GroupChatFrame.bindGroupChatFrameListener(this);
	}

	public ShopUserListData getListModel() {
		return model;
	}

	public String getGroupName() {
		return this.getListModel().getGroupName();
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Translations add up: with the later shift of 30, the icon and text start 31 pixels from
		// the left edge.
		g.translate(1, 0);

		Color bg = null;
		// Selection takes priority, so a selected row keeps its colour while hovered.
		if (getModel().isSelected()) {
			bg = new Color(242, 221, 179);
		} else if (getModel().isRollover()) {
			bg = new Color(230, 230, 230);
		}

		if (bg != null) {
			Graphics2D g2d = SwingUtil.getGraphics2D(g);
			Composite oldc = g2d.getComposite();
			// At 0.7 alpha the fill blends with whatever lies beneath this non-opaque row; the old
			// composite is restored so the icon and text draw at full strength.
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					0.7f));
			g.setColor(bg);
			g.fillRect(0, 0, getWidth(), getHeight());
			g2d.setComposite(oldc);
		}

		Rectangle iconR = new Rectangle();
		Rectangle textR = new Rectangle();
		// Must be given the same string that drawString uses below, or textR will not fit the
		// drawn text; for "Roses ( 12 )" the text box is sized to that string, placed with a
		// 6-pixel gap after the icon.
		SwingUtilities
				.layoutCompoundLabel(this, g.getFontMetrics(),
						getGroupName() + " ( " + this.getListModel().getShopList().getShopTotal() + " )", getIcon(),
						getVerticalAlignment(), SwingConstants.LEFT,
						getVerticalTextPosition(), getHorizontalTextPosition(),
						new Rectangle(0, 0, getBounds().width,
								getBounds().height), iconR, textR,
						6);
		// Applied after the background fill, so only the icon and text move and the fill still
		// covers the row.
		g.translate(30, 0);

		getIcon().paintIcon(this, g, iconR.x, iconR.y);
		SwingUtil.getTextGraphics2D(g);
		g.setColor(Color.BLACK);
		// drawString takes a baseline, so the font ascent is added to the top of textR.
		g.drawString(getGroupName() + " ( " + this.getListModel().getShopList().getShopTotal() + " )", textR.x,
				textR.y + g.getFontMetrics().getAscent());
		
	}

	public static void main(String[] args) {
		ShopUserListData data = null;
		new ShopGroupComponent(data);
	}

}
