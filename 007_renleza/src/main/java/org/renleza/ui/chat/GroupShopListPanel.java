/*
 * Shows a titled, scrollable list of the members of one shop group and keeps it in step with that
 * group's shop list. The constructor builds a header label showing the member total and an
 * optional config button. It then registers a change listener on the group's shop list and adds
 * one ListNodePanel per existing member through addNode. The listener refreshes the total on every
 * event and adds or removes rows as members come and go. Each row works out its own role icon and
 * level text from which shared group instance owns the panel, and paints its own background, icon,
 * name and signature.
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
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.UserOrgArgs;
import org.renleza.ui.compon.ShopInfoComponent;
import org.renleza.ui.compon.ShopNodeComponent;
import org.renleza.ui.data.ShopData;
import org.renleza.ui.data.ShopListData;
import org.renleza.ui.data.ShopUserListData;

public class GroupShopListPanel extends JComponent{
	private static final long serialVersionUID = -2438111362763968497L;
	
	/**
	 * Rows currently shown. addNode uses it to skip duplicates, and the change listener uses it to
	 * find the row to drop, so it must stay in step with the children of list.
	 */
	private List<ListNodePanel> nodeList = new ArrayList<ListNodePanel>();
	/**
	 * Static, so one selection group spans every panel instance: selecting a row in any group list
	 * deselects the selected row in every other list.
	 */
	private static final ButtonGroup group = new ButtonGroup();
	
	private ShopUserListData data;
	private JComponent list;
	private boolean isShowConfigButton = false;
	/**
	 * Created up front so the header label can hold it; it is hidden or shown only at the end of
	 * the constructor, from isShowConfigButton.
	 */
	private JButton configButton = new JButton(); 
	
	public GroupShopListPanel(ShopUserListData data){
		this(data, false);
	}
	
	public GroupShopListPanel(ShopUserListData data, boolean isShowConfigButton){
		this.isShowConfigButton = isShowConfigButton;
		
		setLayout(new BorderLayout());
		setOpaque(false);
		this.data = data;
		list = new JPanel();
		list.setOpaque(false);
		list.setLayout(new VerticalLayout());
		
		// Header text is the label followed by the group's member total in parentheses, so a total
		// of 12 ends the text with "( 12 )". The listener below rebuilds the same text after each
		// change.
		final JLabel label = new JLabel("成员列表"+"( "+data.getShopList().getShopTotal()+" )"){
			private static final long serialVersionUID = -7211899225166385351L;

			@Override
			protected void paintComponent(Graphics g) {
				 SwingUtil.getTextGraphics2D(g);
				 super.paintComponent(g);
			}
			
		};
		
		SwingUtil.handlrButton(configButton);
		configButton.setIcon(new ImageIcon("flower/info/image/main/12.png"));
		configButton.setRolloverIcon(new ImageIcon("flower/info/image/main/13.png"));
		
		// The right-aligned flow layout pins the config button to the label's right edge, and the
		// negative gaps pull it slightly past the label's top and right.
		label.setLayout(new FlowLayout(FlowLayout.RIGHT, -2, -2));
		label.add(configButton);
		label.setFont(new Font("宋体", Font.PLAIN, 13));
		label.setHorizontalTextPosition(SwingConstants.CENTER);
		label.setHorizontalAlignment(SwingConstants.LEFT);
		label.setIcon(new ImageIcon(SwingUtil.getImage(new File("flower/info/image/chat/77.png"))));
		
		// Registered before the initial rows are added, so later changes to the shop list reach
		// this panel through addNode and the removal loop.
		this.data.getShopList().addShopListDataChangeListener(new ShopListData.ShopListDataChangeListener() {
			@Override
			public void handler(ShopListData.ShopListDataEvent e) {
				label.setText("成员列表"+"( "+data.getShopList().getShopTotal()+" )");
				// Type 2 is handled as an added member and type 1 as a removed one; any other type
				// only refreshes the total in the header.
				if(e.getType() == 2){
					addNode(new ListNodePanel(e.getNode()));
				}else if(e.getType() == 1){
					for (ShopNodeComponent c : nodeList) {
						// Matches the row by comparing its model with the event's node using
						// equals, not by identity.
						if(c.getNodeModel().equals(e.getNode())){
							// nodes live inside the list panel, not in this component
							list.remove(c);
							nodeList.remove(c);
							// Stopping at the first match matters because this loop is iterating
							// nodeList; continuing after a remove could throw
							// ConcurrentModificationException.
							break;
						}
					}
				}
			}
		});
		
		add(label, BorderLayout.NORTH);
		
		JScrollPane scroll = new AHZScrollPane(list);
		scroll.getViewport().setOpaque(false);
		scroll.setOpaque(false);
		// The small preferred size lets the BorderLayout centre give the scroll pane whatever
		// space is left under the header; horizontal scrolling is turned off so long rows are
		// clipped.
		scroll.setPreferredSize(new Dimension(100, 100));
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		add(scroll);
		
		// Builds one row per member already in the list, in the iterator's order.
		Iterator<ShopData> iterator = data.getShopList().iteratorShopList();
		
		while(iterator.hasNext()){
			addNode(new ListNodePanel(iterator.next()));
		}
		
		configButton.setVisible(isShowConfigButton);
	}
	
	public void addConfigButtonActionListener(ActionListener l){
		configButton.addActionListener(l);
	}
	
	/**
	 * Skips a row equal to one already present. Otherwise it records the row, joins it to the
	 * shared selection group and appends it at the bottom of the vertical list.
	 */
	public void addNode(ListNodePanel node){
		if(!nodeList.contains(node)){
			handlerNodeOnline(node);
			group.add(node);
			list.add(node);
		}
	}
	
	/**
	 * Records a row once. Its own duplicate check makes a second call with the same row do
	 * nothing.
	 */
	protected void handlerNodeOnline(ListNodePanel node) {
		if(!nodeList.contains(node)){
			nodeList.add(node);
		}
	}
	
	/**
	 * Icons shared by every row. The blank 12x16 image stands in when a row has no role icon, so
	 * all names keep the same indent.
	 */
	private static Image blackpImage = SwingUtil.getImage(new File("flower/info/image/chat/1.png"));
	private static Image bluepImage = SwingUtil.getImage(new File("flower/info/image/chat/2.png"));
	private static Image stopImage = SwingUtil.getImage(new File("flower/info/image/chat/3.png"));
	private static Image blankImage = SwingUtil.createImage(12, 16);
	
	protected class ListNodePanel extends ShopNodeComponent{
		private static final long serialVersionUID = 1970137282839174853L;

		public ListNodePanel(ShopData data) {
			super(data);
			ShopInfoComponent.getInstance().shopNodeUnBindShowWindowListener(this);
		}

		@Override
		protected void initData() {
			String levelString = "";
			String pkorg = getNodeModel().getFlowerVO().getPkorg();
			// The logged-in org key is the receiver of equals, so a member with a null key simply
			// counts as not the current user.
			boolean isMe = Common.orginfor.getPk_org().equals(pkorg);
			
			// Groups are matched by identity against the shared group instances. A panel built for
			// any other instance falls through every branch and gets only the blank icon.
			if(GroupShopListPanel.this.data == ShopUserListData.getCommonGroup()){
				// 判断会员的类型
				Map<String, String> adminMap = Common.adminMap.get(UserOrgArgs.WANTYPE);
				String type = adminMap==null?null:adminMap.get(pkorg);
				
				// 加入会员图标
				if(UserOrgArgs.ZHADMIN.equals(type)){
					setIcon(new ImageIcon(blackpImage));
					levelString = "会长";
				}else if(UserOrgArgs.FUADMIN.equals(type)){
					setIcon(new ImageIcon(bluepImage));
					levelString = "副会长";
				}
				
				// 如果是自己
				if(isMe){
					String baned = Common.orginfor.getBanedType();
					// Ban types "1" and "3" mute the user in this group, and "2" and "3" mute them
					// in the address group, so "3" mutes in both. The stop icon is set after the
					// role icon and replaces it, while the level text stays.
					boolean isSendByUser = "1".equals(baned)||"3".equals(baned);
					if(isSendByUser){
						setIcon(new ImageIcon(stopImage));
					}
				}
			}else if(GroupShopListPanel.this.data == ShopUserListData.getAddressGroup()){
				// 判断会员的类型
				Map<String, String> adminMap = Common.adminMap.get(Common.orginfor.getPkProvince());
				String type = adminMap==null?null:adminMap.get(pkorg);
				
				// 加入会员图标
				if(UserOrgArgs.ZHADMIN.equals(type)){
					setIcon(new ImageIcon(blackpImage));
					levelString = "会长";
				}else if(UserOrgArgs.FUADMIN.equals(type)){
					setIcon(new ImageIcon(bluepImage));
					levelString = "副会长";
				}
				
				// 如果是自己
				if(isMe){
					String baned = Common.orginfor.getBanedType();
					boolean isSendByUser = "2".equals(baned)||"3".equals(baned);
					if(isSendByUser){
						setIcon(new ImageIcon(stopImage));
					}
				}
			}else if(GroupShopListPanel.this.data == ShopUserListData.getTradeGroup()){
				// 判断会员的类型
				Map<String, String> adminMap = Common.adminMap.get(UserOrgArgs.TRADTYPE);
				String type = adminMap==null?null:adminMap.get(pkorg);
				
				// 加入会员图标
				if(UserOrgArgs.ZHADMIN.equals(type)){
					setIcon(new ImageIcon(blackpImage));
					levelString = "会长";
				}else if(UserOrgArgs.FUADMIN.equals(type)){
					setIcon(new ImageIcon(bluepImage));
					levelString = "副会长";
				}
			}else if(GroupShopListPanel.this.data == ShopUserListData.getManagerGroup()){
				// 判断会员的类型
				Map<String, String> adminMap = Common.adminMap.get(UserOrgArgs.WANTYPE);
				// Tries the WANTYPE map, then TRADTYPE, then the member's own province map, and
				// stops at the first one that names the member ZHADMIN or FUADMIN. For example, a
				// member who is absent from WANTYPE but FUADMIN in TRADTYPE gets the blue icon.
				String type = adminMap==null?null:adminMap.get(pkorg);
				
				if(!UserOrgArgs.ZHADMIN.equals(type) && !UserOrgArgs.FUADMIN.equals(type)){
					adminMap = Common.adminMap.get(UserOrgArgs.TRADTYPE);
					type = adminMap==null?null:adminMap.get(pkorg);
					if(!UserOrgArgs.ZHADMIN.equals(type) && !UserOrgArgs.FUADMIN.equals(type)){
						adminMap = Common.adminMap.get(getNodeModel().getFlowerVO().getPkprovince());
						type = adminMap==null?null:adminMap.get(pkorg);
					}
				}
				
				// 加入会员图标
				if(UserOrgArgs.ZHADMIN.equals(type)){
					setIcon(new ImageIcon(blackpImage));
					levelString = "会长";
				}else if(UserOrgArgs.FUADMIN.equals(type)){
					setIcon(new ImageIcon(bluepImage));
					levelString = "副会长";
				}
			}
			
			// No role and no mute leaves the icon null, so the blank image keeps the text aligned
			// with the rows that have icons.
			if(getIcon()==null)
				setIcon(new ImageIcon(blankImage));
			
			// Joins level, name and signature with two spaces each; a member with no role gets a
			// tooltip that starts with two spaces.
			setToolTipText(levelString+"  "+getNodeModel().getFlowerVO().getShopname()+"  "+getNodeModel().getFlowerVO().getShopsigunate());
			// 设置在线状态
			setOnline(getNodeModel().isOnline());
			//设置个性化标记
			setSign(getNodeModel().getFlowerVO().getShopsigunate());
			//设置显示会员名称
			setShopName(getNodeModel().getFlowerVO().getShopname());
		}
		
		@Override
		protected void paintComponent(Graphics g) {
			Color bg = null;
			// Selected wins over rollover, so a hovered selected row keeps the selection colour;
			// rows in neither state get no background fill.
			if(getModel().isSelected()){
				bg = new Color(242, 221,179);
			}else if(getModel().isRollover()){
				bg = new Color(230, 230, 230);
			}
			
			if(bg != null){
				Graphics2D g2d = SwingUtil.getGraphics2D(g);
				// 保存旧模式
				Composite oldc = g2d.getComposite();
				// 透明度填充背景
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
				g.setColor(bg);
				// Fills the whole row. The saved composite is restored afterwards so the icon and
				// text are drawn at full opacity.
				g.fillRect(0, 0, getWidth(), getHeight());
				// 还原模式
				g2d.setComposite(oldc);
			}
			
			Rectangle iconR = new Rectangle();
			Rectangle textR = new Rectangle();
			// Lays out the icon and the name only, with horizontal alignment forced to LEFT and a
			// 6-pixel gap, to get iconR and textR. The signature is placed by hand after the name.
			SwingUtilities.layoutCompoundLabel(this, g.getFontMetrics(), getShopName(), getIcon(), getVerticalAlignment(), 
				SwingConstants.LEFT, getVerticalTextPosition(),  getHorizontalTextPosition(), 
				new Rectangle(0,0, getBounds().width,getBounds().height), iconR, textR, 6);

			// Shifts both icon and text 5 pixels right of the computed layout.
			g.translate(5, 0);
			
			if(getIcon() != null)
				getIcon().paintIcon(this, g, iconR.x,iconR.y);
			
			SwingUtil.getTextGraphics2D(g);
			g.setColor(Color.BLACK);
			// drawString takes a baseline, so the ascent is added to the text rectangle's top.
			g.drawString(getShopName() == null ? "" : getShopName(), textR.x, (textR.y+g.getFontMetrics().getAscent()));
			g.setColor(new Color(100, 100 ,100));
			// The signature starts 10 pixels past the right end of the name, on the same baseline.
			g.drawString(getSign() == null ? "" : getSign(), (textR.x+textR.width+10), (textR.y+g.getFontMetrics().getAscent()));
		}
	}
}
