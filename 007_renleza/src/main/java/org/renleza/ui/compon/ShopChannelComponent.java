/*
 * Channel entry button that shows an icon and the channel name, with a tinted background when
 * selected or hovered. Each instance registers itself in a static map under its channel name, and
 * getShopChannelComponentByChannelName looks instances up there.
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
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.renleza.ui.ChannelChatFrame;
import org.renleza.ui.data.ChannelData;

/**
 * 花店
 */
public class ShopChannelComponent extends ButtonComponent {
	private static final long serialVersionUID = 2952255303306446227L;
	/**
	 * Built once and shared by all instances.
	 */
	private static ImageIcon icon = new ImageIcon(SwingUtil.getRoundImage(SwingUtil.getImage(new File("flower/info/image/main/28.png")),new Dimension(21, 21),3,3));
	/**
	 * Keyed by channel name: a later instance with the same name replaces the earlier one, and
	 * setChannelName does not update the key.
	 */
	private static Map<String, ShopChannelComponent> map = new HashMap<String, ShopChannelComponent>();
	private String channelName;
	private ChannelData channelData;
	
	public ShopChannelComponent(ChannelData data) {
		this.channelData = data;
		setIcon(icon);
		// A preferred width of Integer.MAX_VALUE asks for as much width as the layout allows.
		setPreferredSize(new Dimension(Integer.MAX_VALUE, 27));
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setOpaque(false);
		setFont(new Font("微软雅黑", Font.PLAIN, 12));
		setMargin(new Insets(0,0,0,0));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				getModel().setRollover(true);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				getModel().setRollover(false);
			}
		});
		ChannelChatFrame.bindShowChannelChatFrame(this);
		
		// The name must be set before the map entry is made, because it serves as the key.
		setChannelName(getChannelData().getChannelName());
		map.put(getChannelName(), this);
	}
	
	
	public static ShopChannelComponent getShopChannelComponentByChannelName(String name) {
		return map.get(name);
	}


	public ChannelData getChannelData() {
		return channelData;
	}


	public String getChannelName() {
		return channelName;
	}


	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}


	@Override
	protected void paintComponent(Graphics g) {
		g.translate(1, 0);
		Color bg = null;
		// Selected takes precedence over hover. The tint is painted at 70% opacity, then the
		// previous composite is restored.
		if(getModel().isSelected()){
			bg = new Color(242, 221, 179);
		}else if(getModel().isRollover()){
			bg = new Color(230, 230, 230);
		}
		
		if(bg != null){
			Graphics2D g2d = SwingUtil.getGraphics2D(g);
			Composite oldc = g2d.getComposite();
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
			g.setColor(bg);
			g.fillRect(0, 0, getWidth(), getHeight());
			g2d.setComposite(oldc);
		}
		
		Rectangle  iconR = new Rectangle();
		Rectangle  textR = new Rectangle();
		// Lays out the icon and the name left-aligned across the full size with a 6 px gap; the
		// translate below shifts both 30 px right of the computed positions.
		SwingUtilities.layoutCompoundLabel(this, g.getFontMetrics(), getChannelName(), getIcon(), 
				getVerticalAlignment(), LEFT, 
				getVerticalTextPosition(), getHorizontalTextPosition(),
				new Rectangle(0, 0, getBounds().width, getBounds().height), iconR, textR, 6);
		g.translate(30, 0);
		
		getIcon().paintIcon(this, g, iconR.x, iconR.y);
		
		SwingUtil.getTextGraphics2D(g);
		g.setColor(Color.BLACK);
		// The name is drawn in black, with its baseline at the text rectangle's top plus the font
		// ascent.
		g.drawString(getChannelName(), textR.x, textR.y+g.getFontMetrics().getAscent());
	}
}
