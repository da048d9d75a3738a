/*
 * Builds and keeps one shared chat window for the group returned by
 * ShopUserListData.getAddressGroup(). The window holds a transcript with a send box on the left
 * and a right pane that switches between group info and chat history. Incoming group messages
 * arrive through a listener on that group data and are appended to the transcript. Messages typed
 * here are first echoed into the transcript and then passed to SendGroupMessageOrFile. Every
 * appended message starts with a header written by checkRightMenu; for other shops that header is
 * a clickable label whose popup offers a private chat and, for qualifying admins, a mute action.
 */
package org.renleza.ui;

import renravan.compon.AHZMenuItem;
import renravan.compon.AHZPopupMenu;
import renravan.compon.AHZScrollPane;
import renravan.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;

import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.MsgType;
import org.renleza.control.send.GroupAction;
import org.renleza.control.send.SendGroupMessageOrFile;
import org.renleza.ui.chat.ChatSendTextComponent;
import org.renleza.ui.chat.ExpressionTextPane;
import org.renleza.ui.chat.GroupShopListPanel;
import org.renleza.ui.compon.AbstractGroupChatHistoryPanel;
import org.renleza.ui.compon.AllGroupChatHistoryPanel;
import org.renleza.ui.compon.DownLoadImageComponent;
import org.renleza.ui.compon.MsgFramePane;
import org.renleza.ui.compon.ProvinceGroupChatHistoryPanel;
import org.renleza.ui.compon.ShowHandCursorMouseListener;
import org.renleza.ui.data.ShopListData;
import org.renleza.ui.data.ShopUserListData;
import org.renleza.ui.util.LocalPreferences;
import org.renleza.ui.util.UIUtil;
import org.renleza.util.DateUtil;
import org.renleza.util.HuaxunUtils;

public class AddressGroupChatFrame extends GroupChatFrame {
	private static final long serialVersionUID = 7246773051792036072L;
	
	/**
	 * Created on first request and reused afterwards; the incoming-message listener also flashes
	 * this instance.
	 */
	private static AddressGroupChatFrame agcf = null;
	/**
	 * Synchronized so two concurrent first calls cannot each build a frame.
	 */
	public static synchronized AddressGroupChatFrame getGroupChatFrame(){
		if(agcf == null){
			agcf = new AddressGroupChatFrame();
		}
		return agcf;
	}
	/**
	 * Disposes the window but leaves agcf set, so a later getGroupChatFrame returns this same
	 * instance instead of building a new frame.
	 */
	public static void disposeGroupChatFrame(){
		if(agcf != null){
			agcf.dispose();
		}
	}
	
	private JComponent mainPanel = null;
	
	/**
	 * Transcript pane shared by every add*Message method and checkRightMenu; headString reads its
	 * text to decide whether a header needs a leading newline.
	 */
	private ExpressionTextPane text = null;
	/**
	 * Group shown by this frame; it is compared by identity with getCommonGroup() and
	 * getAddressGroup() to choose the history panel, whether sending is allowed and whether the
	 * mute item appears.
	 */
	private ShopUserListData data;
	
	/**
	 * Switches rightPane between the "info" and "history" cards when the chats button is toggled.
	 */
	private CardLayout cardLayout = new CardLayout();
	private AbstractGroupChatHistoryPanel achp = null;
	
	private JComponent rightPane = null;
	protected AddressGroupChatFrame() {
		data = ShopUserListData.getAddressGroup();
		
		setLayoutComponent(new BorderLayout());
		setFrameBGImage(UIUtil.getStaticBGImage());
		setFrameBorder(UIUtil.getStaticBorder());
		setTitle(data.getGroupName());
		setSize(657, 526);
		SwingUtil.setWindowCenter(this);
		
		
		mainPanel = new JPanel();
		mainPanel.setOpaque(false);
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(Box.createVerticalStrut(5),BorderLayout.NORTH);
		mainPanel.add(createChatPanel());
		
		
		// Starts 167 px wide on the info card; the chats toggle sets it to 367 px and grows the
		// window by the same 200 px.
		rightPane = new JPanel(cardLayout);
		rightPane.setOpaque(false);
		rightPane.add(createInfoPanel(),"info");
		JComponent rc = new JPanel(new BorderLayout());
		rc.setOpaque(false);
		rc.add(Box.createHorizontalStrut(5),BorderLayout.WEST);
		// Identity check: the common group gets AllGroupChatHistoryPanel, and any other group gets
		// the province variant.
		achp = (data == ShopUserListData.getCommonGroup())?new AllGroupChatHistoryPanel():new ProvinceGroupChatHistoryPanel();
		rc.add(achp);
		rightPane.add(rc,"history");
		rightPane.setPreferredSize(new Dimension(167,100));
		mainPanel.add(rightPane,BorderLayout.EAST);
		
		addComponent(mainPanel);
		addComponent(Box.createHorizontalStrut(7), BorderLayout.WEST);
		addComponent(Box.createHorizontalStrut(7), BorderLayout.EAST);
		
		data.addGroupMsgListener(new ShopUserListData.GroupMsgListener() {
			
			public void receiveMsg(ShopUserListData.GroupReceiveMsgEvent e) {
				// Header is shop name, real name and date separated by two spaces, e.g. "<shop>
				// <name>  <date>"; the shop name first passes through checkAdmin with the sender's
				// org and the local province.
				String pkOrg = e.getMsg().getPkorg();
				String shopName = Common.local.get(pkOrg).getShopname();
				// Only COMM and JIETU messages are shown and flash the window. JIETU content goes
				// to addDownloadImageChatMessage as a string instead of being inserted as text.
				// Any other type is ignored.
				if(MsgType.COMM.toString().equals(e.getMsg().getMsgType())){
					shopName = HuaxunUtils.checkAdmin(shopName, pkOrg, Common.orginfor.getPkProvince());
					SimpleAttributeSet simSet = e.getMsg().getSimpleAttributeSet();
					addChatMessage(shopName + "  " + e.getMsg().getRealname() + "  " + e.getMsg().getDate(), e.getMsg().getContent(), pkOrg , false, simSet, e.getMsg().getUsername());
					UIUtil.startFlashWindow(agcf);
				}else if(MsgType.JIETU.toString().equals(e.getMsg().getMsgType())){
					shopName = HuaxunUtils.checkAdmin(shopName, pkOrg, Common.orginfor.getPkProvince());
					addDownloadImageChatMessage(shopName + "  " + e.getMsg().getRealname() + "  " + e.getMsg().getDate(), e.getMsg().getContent(), pkOrg , false, e.getMsg().getUsername());
					UIUtil.startFlashWindow(agcf);
				}
			}
		});
	}
	
	protected JComponent createChatPanel(){
		JComponent c = new JPanel();
		c.setOpaque(false);
		c.setLayout(new BorderLayout());
		
		text = new ExpressionTextPane(){
			private static final long serialVersionUID = -362606291137706913L;

			@Override
			protected void paintComponent(Graphics g) {
				SwingUtil.getTextGraphics2D(g);
				super.paintComponent(g);
			}
		};
		text.setUrlRegex(true);
		text.setOpaque(false);
		text.setEditable(false);
		JComponent textc = UIUtil.getWhiteRoundRectPanel();
		textc.setLayout(new BorderLayout());
		textc.add(new AHZScrollPane(text));
		c.add(textc);
		
		ChatSendTextComponent cstc = new ChatSendTextComponent(ChatSendTextComponent.FRAME_TYPE_GROUP);
		cstc.addSendChatMsgListener(new ChatSendTextComponent.SendChatMessageListener() {
			
			public void sendChatMsg(ChatSendTextComponent.SendChatMessageEvent e) {
				// Sending only happens while data is the address group. The local echo uses ismy
				// true with no pkorg or userName, so checkRightMenu writes a plain header instead
				// of a menu label. The sender then gets the same date string used in that header.
				if(data == ShopUserListData.getAddressGroup()){
					// Event types other than "string" and "image" are ignored.
					if("string".equals(e.getType())){
						String date = DateUtil.getDateStr();
						String shopName = Common.orginfor.getShop_name();
						shopName = HuaxunUtils.checkAdmin(shopName, Common.orginfor.getPk_org(), Common.orginfor.getPkProvince());
						SimpleAttributeSet simSet = LocalPreferences.getLocalPreferences().getSimpleAttributeSet();
						addChatMessage(shopName + "  " + Common.userinfor.getReal_name() + "  " + date , e.getMsg(), null , true, simSet, null);
						SendGroupMessageOrFile.getInstance().sendProvinceMessage(e.getMsg(), date);
				
					}else if("image".equals(e.getType())){
						String date = DateUtil.getDateStr();
						String shopName = Common.orginfor.getShop_name();
						shopName = HuaxunUtils.checkAdmin(shopName, Common.orginfor.getPk_org(), Common.orginfor.getPkProvince());
						// Image echo uses the Image overload, which takes no caller style.
						addChatMessage(shopName + "  " + Common.userinfor.getReal_name() + "  " + date , e.getImage(), null , true);
						SendGroupMessageOrFile.getInstance().sendProvinceImage(e.getImage(), date);
					}
				}
			}
		});
		cstc.getChatsButton().addItemListener(new ItemListener() {
			
			public void itemStateChanged(ItemEvent e) {
				// Selecting widens the window by 200 px (367 - 167), e.g. 657 becomes 857;
				// deselecting subtracts 200 again, which returns it to 657 only if the user has
				// not resized it meanwhile. History loading is requested on every selection.
				if(e.getStateChange() == ItemEvent.SELECTED){
					cardLayout.show(rightPane, "history");
					rightPane.setPreferredSize(new Dimension(367,300));
					// The window is looked up from rightPane and laid out again so the new
					// preferred width takes effect at once.
					Window window = SwingUtilities.windowForComponent(rightPane);
					window.setSize(window.getWidth() + 367 - 167, window.getHeight());
					window.doLayout();
					window.repaint();
					
					achp.initLoadHistoryMsg(false);
				}else{
					cardLayout.show(rightPane, "info");
					rightPane.setPreferredSize(new Dimension(167,300));
					Window window = SwingUtilities.windowForComponent(rightPane);
					window.setSize(window.getWidth() - 200, window.getHeight());
					window.doLayout();
					window.repaint();
				}
			}
		});
		c.add(cstc, BorderLayout.SOUTH);
		return c;
	}
	
	protected JComponent createInfoPanel(){
		JComponent c = new JPanel();
		c.setOpaque(false);
		c.setLayout(new BorderLayout());
		
		
		
		// The background image is drawn at the origin before super paints; the panel is
		// non-opaque, so the default painting does not cover the image.
		JComponent nc = new JPanel(){
			private static final long serialVersionUID = 9084015782503616517L;
			private Image image = SwingUtil.getImage(new File("flower/info/image/chat/73.png"));
			
			@Override
			protected void paintComponent(Graphics g) {
				g.drawImage(image, 0, 0, null);
				super.paintComponent(g);
			}
		};
		nc.setOpaque(false);
		nc.setPreferredSize(new Dimension(162,184));
		// With the null layout the announcement is placed by hand at y=23 with a height of 160, so
		// the top 23 px of the 162x184 background stays visible above it.
		nc.setLayout(null);
		
		JTextPane text = new JTextPane(){
			@Override
			protected void paintComponent(Graphics g) {
				SwingUtil.getTextGraphics2D(g);
				super.paintComponent(g);
			}
		};
		text.setEditable(false);
		text.setOpaque(false);
		text.setText(data.getGroupAnnouncement());
		text.setBounds(0, 23, 162, 160);
		nc.add(text);
		
		c.add(nc,BorderLayout.NORTH);
		
		JComponent sc = new JPanel();
		GroupShopListPanel groupShopListPanel = new GroupShopListPanel(data,true);
		groupShopListPanel.addConfigButtonActionListener(new ActionListener() {
			
			// Opening the banned-org list needs a user type of "1" and an admin value of "1" or
			// "2" for the local org in its province's admin map; a missing entry counts as no
			// admin rights. The two dialogs say the user is not an admin or is not a shop manager.
			public void actionPerformed(ActionEvent e) {
				Map<String,String> adminMap = Common.adminMap.get(Common.orginfor.getPkProvince());
				String proviceStr = adminMap.get(Common.orginfor.getPk_org());
				boolean flag1 = proviceStr == null ? false : proviceStr.equals("1");
				boolean flag2 = proviceStr == null ? false : proviceStr.equals("2");
				if("1".equals(Common.userinfor.getType())){
					if(flag1 || flag2){
						GroupAction.queryBanedOrg(Common.orginfor.getPkProvince());
					}else{
						MsgFramePane.showMessageDialog(null, "对不起你不是管理员无权进入");
					}
				}else{
					MsgFramePane.showMessageDialog(null, "对不起你不是店长无权进入");
				}
			}
		});
		sc.setOpaque(false);
		sc.setLayout(new BorderLayout());
		JComponent p = UIUtil.getWhiteRoundRectPanel();
		p.setLayout(new BorderLayout());
		p.setOpaque(false);
		p.add(groupShopListPanel);
		sc.add(p);
		sc.add(Box.createVerticalStrut(7),BorderLayout.NORTH);
		
		c.add(sc);
		
		JComponent rc = new JPanel();
		rc.setOpaque(false);
		rc.setLayout(new BorderLayout());
		rc.add(c);
		rc.add(Box.createHorizontalStrut(5),BorderLayout.WEST);
		rc.add(Box.createVerticalStrut(7),BorderLayout.SOUTH);
		
		return rc;
	}
	
	/**
	 * Returns a newline only when the transcript already has text, so the first header in an empty
	 * or cleared pane starts on the first line.
	 */
	private String headString(){
		return text.getText().equals("")?"":"\n";
	}
	/**
	 * Writes the header via checkRightMenu, then the body on a new line in the caller's style,
	 * then moves the caret to the end so the scroll pane follows. The work is queued with
	 * invokeLater so the document is only changed on the event thread.
	 */
	public void addChatMessage(final String data,final String msg,final String pkorg,final boolean ismy,final SimpleAttributeSet simSet,final String userName){
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					checkRightMenu(ismy, data, pkorg,userName);
					text.getStyledDocument().insertString(text.getStyledDocument().getLength(),"\n"+msg,simSet);
					text.setCaretPosition(text.getDocument().getLength());
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * A "\n " placeholder is inserted and its trailing space selected; JTextPane.insertIcon
	 * replaces the selection, so the image sits on its own line after the header.
	 */
	public void addChatMessage(final String data,final Image msg,final String pkorg,final boolean ismy){
		UIUtil.swingRun(new Runnable() {
			public void run() {
				try {
					checkRightMenu(ismy, data, pkorg,null);
					text.getStyledDocument().insertString(text.getStyledDocument().getLength(),"\n ",UIUtil.MSG_CONTENT_IMAGE);
					text.select(text.getStyledDocument().getLength() - 1, text.getStyledDocument().getLength());
					text.insertIcon(new ImageIcon(msg));
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	/**
	 * Uses the same placeholder-and-select step as the image overload, but inserts a
	 * DownLoadImageComponent built from the message string.
	 */
	public void addDownloadImageChatMessage(final String data,final String msg,final String pkorg,final boolean ismy,final String userName){
		UIUtil.swingRun(new Runnable() {
			public void run() {
				try {
					checkRightMenu(ismy, data, pkorg,userName);
					text.getStyledDocument().insertString(text.getStyledDocument().getLength(),"\n ",UIUtil.MSG_CONTENT);
					text.select(text.getStyledDocument().getLength() - 1, text.getStyledDocument().getLength());
					text.insertComponent(new DownLoadImageComponent(msg));
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	/** Writes the message header; for other shops it is a label with a context menu. */
	public void checkRightMenu(boolean ismy, String data, final String pkorg,final String userName)
			throws BadLocationException {
		// Own messages are written as plain text in the MSG_MY_HEADER style, with no label or
		// popup.
		if(ismy){
			text.getStyledDocument().insertString(text.getStyledDocument().getLength(),headString() + data,ismy?UIUtil.MSG_MY_HEADER:UIUtil.MSG_OTHER_HEADER);
		}else{
			// For other shops a placeholder space is inserted and selected, and insertComponent
			// replaces it with a label that carries the header text. Mouse clicks are handled on
			// the label itself.
			text.getStyledDocument().insertString(text.getStyledDocument().getLength(),headString() + " ", UIUtil.MSG_CONTENT);
			text.select(text.getStyledDocument().getLength() - 1, text.getStyledDocument().getLength());
			final JLabel label = new JLabel(data);
			label.setFont(UIUtil.MSG_OTHER_FONT);
			label.setForeground(UIUtil.MSG_OTHER_COLOR);
			text.insertComponent(label);
			final AHZPopupMenu popup = new AHZPopupMenu();
			// A click anywhere on the label opens the popup at the click point.
			label.addMouseListener(new ShowHandCursorMouseListener(){
				public void mouseClicked(MouseEvent e) {
					super.mouseClicked(e);
					popup.show(label, e.getX(), e.getY());
				}
			});
			
			AHZMenuItem sendmsg = new AHZMenuItem(new ImageIcon("flower/info/image/chat/sendmsg.png"),"  发送信息");
	        popup.add(sendmsg);
	        sendmsg.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent arg0) {
					// Opens the private chat with the sender's shop, looked up by pkorg, and
					// passes the sender's userName.
					ShopChatFrame.selectedShopChatFrameByShopData(ShopListData.getShopData(pkorg),userName);
				}
	        	
	        });
	        
	        // Mute is offered only when three things hold: the local org has admin type "1" or "2"
	        // in its province's map, this frame's group is the common group, and the sender's org
	        // is not "1" or "2". For example, local "2" with an unmapped sender shows the item; a
	        // sender of "1" does not.
	        Map<String,String> adminMap = Common.adminMap.get(Common.orginfor.getPkProvince());
	        String type = adminMap.get(Common.orginfor.getPk_org());
	        String othertype = adminMap.get(pkorg);
	        boolean address = "1".equals(type) || "2".equals(type);
	        boolean addressgroup = this.data == ShopUserListData.getCommonGroup();
	        
	        boolean othershopaddress = "1".equals(othertype) || "2".equals(othertype);
	        
	        boolean addressadmin = address && addressgroup && ! othershopaddress;
	        
	        if(addressadmin){
	        	AHZMenuItem shutup = new AHZMenuItem(new ImageIcon("flower/info/image/chat/shutup.png"),"  禁言");
		        popup.add(shutup);
		        shutup.addActionListener(new ActionListener(){
	
					@Override
					public void actionPerformed(ActionEvent arg0) {
						// The ban is sent only after the user confirms the dialog.
						boolean falg = MsgFramePane.showConfigMsg(null, "确认禁言要把当前花店吗?");
						if(falg){
							// Group key sent with the ban: 0 for the common group, otherwise the
							// local province key, converted to a string.
							int grouptype = AddressGroupChatFrame.this.data == ShopUserListData.getCommonGroup()? 0:Common.orginfor.getPkProvince();
							GroupAction.sendMsgBaned(String.valueOf(grouptype), pkorg);
						}
					}
		        });
	        }
		}
	}

	/**
	 * Clearing on close means the first message after reopening has no leading newline (see
	 * headString).
	 */
	public void windowClosing(WindowEvent e) {
		text.setText("");
	}
	
	/**
	 * Clears the transcript again once the window has closed.
	 */
	public void windowClosed(WindowEvent e) {
		text.setText("");
	}
}
