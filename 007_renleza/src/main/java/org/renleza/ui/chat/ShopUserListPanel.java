/*
 * Builds a transparent shop-chat side panel: a header label showing the member count, above a
 * scrollable vertical list with one toggle button per user from the supplied UserListData. Each
 * button paints its own translucent background for the selected or hovered state and draws its own
 * left-aligned text, without calling the look-and-feel painting. Hovering a button shows a custom
 * tooltip built from three images and placed directly to the left of the button. Tooltip
 * registration goes through an overridden setToolTipText that also sets the shared
 * ToolTipManager's initial delay to zero.
 */
package org.renleza.ui.chat;

import renravan.compon.AHZScrollPane;
import renravan.layout.VerticalLayout;
import renravan.util.SwingUtil;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import org.renleza.bean.UserVO;
import org.renleza.ui.data.UserListData;

/**
 * 商铺聊天的人员列表
 */
public class ShopUserListPanel extends JComponent {

	private static final long serialVersionUID = -5980460679957859911L;
	
	/** 列表视图 */
	private JComponent list;
	
	/**
	 * The header count and the nodes are read once here, and the panel keeps no reference to
	 * userList, so later changes to that list are not shown.
	 */
	public ShopUserListPanel(UserListData userList) {
		this.setLayout(new BorderLayout());
		this.setOpaque(false);
		
		list = new JPanel();
		list.setOpaque(false);
		list.setLayout(new VerticalLayout(27));
		
		JLabel label = new JLabel("成员列表( "+userList.getUserList().size()+" )") {
			private static final long serialVersionUID = -7211899225166385351L;

			@Override
			protected void paintComponent(java.awt.Graphics g) {
				SwingUtil.getTextGraphics2D(g);
				
				super.paintComponent(g);
			}
		};
		label.setFont(new Font("宋体", Font.PLAIN, 13));
		label.setHorizontalTextPosition(JLabel.CENTER);
		label.setHorizontalAlignment(JLabel.LEFT);
		label.setIcon(new ImageIcon(SwingUtil.getImage(new File("flower/info/image/chat/77.png"))));
		this.add(label, BorderLayout.NORTH);

		JScrollPane scroll = new AHZScrollPane(list);
		scroll.getViewport().setOpaque(false);
		scroll.setOpaque(false);
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// A fixed 100x100 preferred size stops the panel's preferred size from growing with the
		// number of nodes, so the list scrolls vertically instead, and horizontal scrolling is
		// turned off.
		scroll.setPreferredSize(new Dimension(100, 100));
		this.add(scroll);
		
		// Nodes are added in the iteration order of the user list, which becomes their
		// top-to-bottom display order.
		for(UserVO user : userList.getUserList()) {
			ShopUserNode node = new ShopUserNode(user);
			list.add(node);
		}
	}

	private class ShopUserNode extends JToggleButton {
		private static final long serialVersionUID = -5029506294605368174L;

		public ShopUserNode(UserVO user) {
			this.setBorderPainted(false);
			this.setContentAreaFilled(false);
			this.setFocusPainted(false);
			this.setOpaque(false);
			// Joins shop name and real name with two spaces; string concatenation turns a null
			// value into the text "null".
			this.setText(user.getShopname()+"  "+user.getRealname());
			this.setFont(new Font("微软雅黑", Font.PLAIN, 12));
			
			// This calls the override below, and since the old tooltip text is still null, the
			// node is registered with the ToolTipManager here.
			this.setToolTipText(this.getText());
			
			// Rollover is set from enter and exit events here, so the hover shading in
			// paintComponent does not depend on the button's own rollover handling.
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
		}



		@Override
		public JToolTip createToolTip() {
			// The three images are loaded again each time a tooltip is created. A left cap is
			// drawn at natural size, the centre is stretched from x 4 to width minus 9, and a
			// 9-pixel right cap fills the rest.
			JToolTip tip = new JToolTip() {
				private static final long serialVersionUID = -676208732734485488L;
				private Image leftImage = SwingUtil.getImage(new File("flower/info/image/mf/46.png"));
				private Image centerImage = SwingUtil.getImage(new File("flower/info/image/mf/47.png"));
				private Image rightImage = SwingUtil.getImage(new File("flower/info/image/mf/48.png"));
				@Override
		            protected void paintComponent(Graphics g) {
					g.drawImage(leftImage, 0, 0, null);
					// Example: for a 120-pixel-wide tip, the centre runs from x 4 with width 107,
					// ending at 111, and the right cap covers x 111 to 120.
					g.drawImage(centerImage, 4, 0, getSize().width-4-9, getSize().height, null);
					g.drawImage(rightImage, getSize().width-9, 0,9,  getSize().height, null);
	            	
	            	Rectangle iconR = new Rectangle();
				
	            	Rectangle textR = new Rectangle();
				
	            	// The text uses the node's own text and alignments rather than the tip text,
	            	// forced left with a gap of 6, and is then drawn 30 pixels further right.
	            	SwingUtilities.layoutCompoundLabel(this, g.getFontMetrics(), ShopUserNode.this.getText(), ShopUserNode.this.getIcon(), ShopUserNode.this.getVerticalAlignment(), 
	            			SwingConstants.LEFT, 
	            			ShopUserNode.this.getVerticalTextPosition(),
	            			ShopUserNode.this.getHorizontalTextPosition(), 
	            			new Rectangle(0, 0, getBounds().width, getBounds().height), iconR,
	            			textR, 
	            			6);
	            	
				
	            	g.translate(30, 0);
	            	SwingUtil.getTextGraphics2D(g);
	            	g.setColor(Color.BLACK);
	            	g.drawString(ShopUserNode.this.getText(), textR.x, textR.y + g.getFontMetrics().getAscent());
	            }
	        };
	        
	        tip.setOpaque(false);
	        tip.setFont(new Font("微软雅黑",Font.PLAIN, 12));
	        tip.setPreferredSize(new Dimension(this.getPreferredSize().width+9, this.getPreferredSize().height));
	        tip.setComponent(this);
	        tip.setBorder(null);
	        return tip;
		}
		
		


		@Override
		public Point getToolTipLocation(MouseEvent event) {
			// The tip's width is the node's preferred width plus 9, so this offset puts the tip's
			// right edge exactly on the node's left edge, top-aligned; for a 150-wide node, a
			// 159-wide tip starts at x -159.
			return new Point(-this.getPreferredSize().width-9, 0);
		}




		@Override
		public void setToolTipText(String text) {
			// Stores the text under the same client property key that getToolTipText reads.
			// Registration happens only when the text goes from null to non-null, and null
			// unregisters. The zero delay is set on the shared manager at every call.
			String oldText = getToolTipText();
	        putClientProperty("ToolTipText", text);
	        ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
	        toolTipManager.setInitialDelay(0);
	        if (text != null) {
	            if (oldText == null) {
	                toolTipManager.registerComponent(this);
	            }
	        }  else {
	            toolTipManager.unregisterComponent(this);
	        }
		};






		@Override
		protected void paintComponent(Graphics g) {
			Color bg = null;
			
			// The selected state takes priority over hover; when neither holds, no background is
			// painted.
			if(this.getModel().isSelected()) {
				bg = new Color(242, 221, 179);
			} else if(this.getModel().isRollover()) {
				bg = new Color(230, 230, 230);
			}
			
			if(bg != null) {
				Graphics2D g2d = SwingUtil.getGraphics2D(g);
				Composite oldc = g2d.getComposite();
				// Fills at 70 percent opacity, then restores the old composite so the text is
				// drawn fully opaque.
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7F));
				g.setColor(bg);
				g.fillRect(0, 0, this.getWidth(), this.getHeight());
				g2d.setComposite(oldc);
			}
			
			Rectangle iconR = new Rectangle();
			
        	Rectangle textR = new Rectangle();
			
        	SwingUtilities.layoutCompoundLabel(this, g.getFontMetrics(), this.getText(), this.getIcon(), this.getVerticalAlignment(), 
        			SwingConstants.LEFT, 
        			this.getVerticalTextPosition(),
        			this.getHorizontalTextPosition(), 
        			new Rectangle(0, 0, getBounds().width, getBounds().height), iconR,
        			textR, 
        			6);
        	
			
        	g.translate(5, 0);
        	SwingUtil.getTextGraphics2D(g);
        	g.setColor(Color.BLACK);
        	g.drawString(this.getText(), textR.x, textR.y + g.getFontMetrics().getAscent());
		}
	
	}
}
