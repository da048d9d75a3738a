/*
 * Shows the single manager group chat window: a read-only transcript on the left with a send box
 * below it, and on the right a card panel that switches between the group announcement with its
 * shop list and a history panel. Incoming group messages arrive through a listener on the manager
 * group data and are appended to the transcript. Messages typed locally are echoed into the
 * transcript first and then handed to the group sender. Each append writes a header through
 * checkRightItem and then the body at the document's end. The one instance is shared through a
 * static field.
 */
package org.renleza.ui;

import renravan.compon.AHZMenuItem;
import renravan.compon.AHZPopupMenu;
import renravan.compon.AHZScrollPane;
import renravan.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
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

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.MsgType;
import org.renleza.control.send.SendGroupMessageOrFile;
import org.renleza.ui.chat.ChatSendTextComponent;
import org.renleza.ui.chat.ExpressionTextPane;
import org.renleza.ui.chat.GroupShopListPanel;
import org.renleza.ui.compon.AbstractGroupChatHistoryPanel;
import org.renleza.ui.compon.DownLoadImageComponent;
import org.renleza.ui.compon.ManagerGroupChatHistoryPanel;
import org.renleza.ui.compon.ShowHandCursorMouseListener;
import org.renleza.ui.data.ShopListData;
import org.renleza.ui.data.ShopUserListData;
import org.renleza.ui.util.LocalPreferences;
import org.renleza.ui.util.UIUtil;
import org.renleza.util.DateUtil;

/**
 * 描述：管理群交流面板
 */
public class ManageGroupChatFrame extends GroupChatFrame {

	private static final long serialVersionUID = 7246773051792036072L;
	
	private final SimpleAttributeSet FLOWER_CONTENT = new SimpleAttributeSet();
	
	private final SimpleAttributeSet DATE_CONTENT = new SimpleAttributeSet();
	
	private final SimpleAttributeSet ADDRESS_CONTENT = new SimpleAttributeSet();
	
	/**
	 * Prepares three 14-point styles that differ only in foreground color; the constructor fills
	 * them once, before any panel is built.
	 */
	private void initAttributeSet(){
		StyleConstants.setFontSize(this.FLOWER_CONTENT, 14);
		StyleConstants.setFontFamily(this.FLOWER_CONTENT, "宋体");
		StyleConstants.setForeground(this.FLOWER_CONTENT, new Color(175,59,213));
		StyleConstants.setFontSize(this.DATE_CONTENT, 14);
		StyleConstants.setFontFamily(this.DATE_CONTENT, "宋体");
		StyleConstants.setForeground(this.DATE_CONTENT, new Color(6,92,189));
		StyleConstants.setFontSize(this.ADDRESS_CONTENT, 14);
		StyleConstants.setFontFamily(this.ADDRESS_CONTENT, "宋体");
		StyleConstants.setForeground(this.ADDRESS_CONTENT, new Color(149,90,26));
	}
	
	//窗体唯一
	private static ManageGroupChatFrame ogcf = null;
	
	/**
	 * Creates the frame on the first call and returns that same instance afterwards; synchronized
	 * so two threads cannot each build one.
	 */
	public synchronized static ManageGroupChatFrame getGroupChatFrame (){
		if(ogcf == null){
			ogcf = new ManageGroupChatFrame();
		}
		return ogcf;
	}
	
	/**
	 * Disposes the frame if one was ever created; ogcf is left set, so the next getGroupChatFrame
	 * hands back this same frame.
	 */
	public static void disposeGroupChatFrame(){
		if(ogcf != null){
			ogcf.dispose();
		}
	}
	
	/**
	 * Holds the chat panel in its centre and rightPane on its east edge, and becomes the frame's
	 * main content.
	 */
	private JComponent mainPanel = null; 
	//聊天内容面板
	private ExpressionTextPane text = null;
	//分组数据
	private ShopUserListData data;
	//卡片布局 群信息面板与历史消息面板切换
	private CardLayout cardLayout = new CardLayout();
	//历史消息面板
	private AbstractGroupChatHistoryPanel achp = null;
	//右侧边容器
	private JComponent rightPane = null;
	
	/**
	 * Send box below the transcript; besides sending text and images, its chats toggle button
	 * swaps the right-hand card.
	 */
	private ChatSendTextComponent cstc = null;
	
	/**
	 * Styles and data are set before the panels are built because createInfoPanel reads the
	 * announcement and shop list from data, and the title comes from it too.
	 */
	protected ManageGroupChatFrame() {
		initAttributeSet();
		data = ShopUserListData.getManagerGroup();
		this.setLayoutComponent(new BorderLayout());
		this.setFrameBGImage(UIUtil.getStaticBGImage());
		this.setFrameBorder(UIUtil.getStaticBorder());
		this.setTitle(data.getGroupName());
		this.setSize(657, 526);
		SwingUtil.setWindowCenter(this);
		
		mainPanel = new JPanel();
		mainPanel.setOpaque(false); 
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(Box.createVerticalStrut(5),BorderLayout.NORTH);
		mainPanel.add(createChatPanel());
		rightPane = new JPanel(cardLayout);
		rightPane.setOpaque(false);
		
		// The info card is added first, so CardLayout shows it when the frame opens.
		rightPane.add(createInfoPanel(),"info");
		
		
		JComponent rc = new JPanel(new BorderLayout());
		rc.setOpaque(false);
		rc.add(Box.createHorizontalStrut(5),BorderLayout.WEST);
		achp = new ManagerGroupChatHistoryPanel();
		rc.add(achp);
		rightPane.add(rc,"history");
		
		// 167 is the base width that the chats toggle later widens to 367.
		rightPane.setPreferredSize(new Dimension(167, 100));
		mainPanel.add(rightPane,BorderLayout.EAST);
		
		this.addComponent(mainPanel);
		
		this.addComponent(Box.createHorizontalStrut(7), BorderLayout.WEST);
		this.addComponent(Box.createHorizontalStrut(7), BorderLayout.EAST);
		
		data.addGroupMsgListener(new ShopUserListData.GroupMsgListener() {
			
			@Override
			public void receiveMsg(ShopUserListData.GroupReceiveMsgEvent e) {
				// Only COMM and JIETU messages are shown and any other type is ignored; both build
				// a header of shop name, real name and date, with the shop name looked up in
				// Common.local by the sender's pkorg.
				if(MsgType.COMM.toString().equals(e.getMsg().getMsgType())){
					
					SimpleAttributeSet simSet = e.getMsg().getSimpleAttributeSet();
					
					ManageGroupChatFrame.this.addChatMessage(
							Common.local.get(e.getMsg().getPkorg()).getShopname() +"  " +
							e.getMsg().getRealname() + 
							"  " + e.getMsg().getDate(), 
							e.getMsg().getContent(), 
							e.getMsg().getPkorg(),
							false,
							simSet);
					// Flashes the singleton frame to draw attention to the new message.
					UIUtil.startFlashWindow(ogcf);
				}else
				if(MsgType.JIETU.toString().equals(e.getMsg().getMsgType())){
					// The content is handed on to a DownLoadImageComponent instead of being
					// inserted as text.
					ManageGroupChatFrame.this.addDownloadImageChatMessage(
							Common.local.get(e.getMsg().getPkorg()).getShopname() +"  " +
							e.getMsg().getRealname() + 
							"  " + e.getMsg().getDate(), 
							e.getMsg().getContent(), 
							e.getMsg().getPkorg(),
							false,
							e.getMsg().getUsername());
					UIUtil.startFlashWindow(ogcf);
				}
			}
		});
		
	}

	/**
	 * 
	 * 描述:创建聊天消息面板
	 */
	protected JComponent createChatPanel(){
		JComponent c = new JPanel();
		c.setOpaque(false);
		c.setLayout(new BorderLayout());
		
		// The transcript is read-only and transparent, so the white rounded panel behind it shows
		// through.
		text = new ExpressionTextPane(){

			private static final long serialVersionUID = -362606291137706913L;
			
	         protected void paintComponent(Graphics g){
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
		//发送消息面板
		cstc = new ChatSendTextComponent(ChatSendTextComponent.FRAME_TYPE_MANAGER);
		// Local messages are echoed into the transcript before they are sent; event types other
		// than string and image are ignored.
		cstc.addSendChatMsgListener(new ChatSendTextComponent.SendChatMessageListener() {
			
			@Override
			public void sendChatMsg(ChatSendTextComponent.SendChatMessageEvent e) {
				if(("string").equals(e.getType())){
					
				// The same date string goes into the echoed header and the outgoing message, so
				// both carry the same time.
				String date = DateUtil.getDateStr();
				// Own text uses the attribute set saved in LocalPreferences, while received text
				// uses the set carried by each message.
				SimpleAttributeSet simSet = LocalPreferences.getLocalPreferences().getSimpleAttributeSet();
				ManageGroupChatFrame.this.addChatMessage(
						Common.orginfor.getShop_name() +"  " +
						Common.userinfor.getReal_name() + 
						"  " + date, 
						e.getMsg(),null,
						true,
						simSet);
				SendGroupMessageOrFile.getInstance().sendMangerMessage(
						e.getMsg(),
						date);
					
				}else
					if(("image").equals(e.getType())){
						String date = DateUtil.getDateStr();
						ManageGroupChatFrame.this.addChatMessage(
								Common.orginfor.getShop_name() +"  " +
								Common.userinfor.getReal_name() + 
								"  " + date, 
								e.getImage(),
								null,
								true);
						SendGroupMessageOrFile.getInstance().sendMangerImage(e.getImage(), date);
					}
			}
		});
		// Selecting shows the history card and grows the right pane and window by 367 - 167 = 200
		// px, so a 657 px window becomes 857. Deselecting shows the info card and shrinks the
		// window by the same 200 px, so the two branches must stay symmetric or the width drifts.
		cstc.getChatsButton().addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() == ItemEvent.SELECTED){
					ManageGroupChatFrame.this.cardLayout.show(rightPane, "history");
					ManageGroupChatFrame.this.rightPane.setPreferredSize(new Dimension(367, 300));
					Window window = SwingUtilities.windowForComponent(rightPane);
					window.setSize(window.getWidth()+367-167, window.getHeight());
					window.doLayout();
					window.repaint();
					
					// History is reloaded on every selection, after the window has been resized.
					achp.initLoadHistoryMsg(false);
				}else{
					ManageGroupChatFrame.this.cardLayout.show(rightPane, "info");
					ManageGroupChatFrame.this.rightPane.setPreferredSize(new Dimension(167, 300));
					Window window = SwingUtilities.windowForComponent(rightPane);
					window.setSize(window.getWidth()-(367-167), window.getHeight());
					window.doLayout();
					window.repaint();
				}
				
			}
		});
		c.add(cstc,BorderLayout.SOUTH);
		return c;
	}
	
	protected JComponent createInfoPanel(){
		JComponent c = new JPanel();
		c.setOpaque(false);
		c.setLayout(new BorderLayout());
		//群公告面板
		//北边面板添加背景
		JComponent nc = new JPanel () { 

			private static final long serialVersionUID = 9084015782503616517L;
			
			private Image image = SwingUtil.getImage(new File("flower/info/image/chat/73.png"));
			
			protected void paintComponent(Graphics g) {
				
				g.drawImage(image, 0, 0, null);
				super.paintComponent(g);
			}
			
		};
		nc.setOpaque(false);
		nc.setPreferredSize(new Dimension(162, 184));
		// With a null layout the announcement is placed by explicit bounds: 162 wide and 160 high,
		// starting 23 px down inside the 162 x 184 panel.
		nc.setLayout(null);
		JTextPane text = new JTextPane(){

			private static final long serialVersionUID = 7244389756590944151L;
			
			protected void paintComponent(Graphics g){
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
		// Shop list of the manager group, shown in a white rounded panel under the announcement
		// with a 7 px gap above it.
		GroupShopListPanel groupShopListPanel = new GroupShopListPanel(
				data);
		sc.setOpaque(false);
		sc.setLayout(new BorderLayout());
		
		JComponent p = UIUtil.getWhiteRoundRectPanel();
		p.setLayout(new BorderLayout());
		p.setOpaque(false);
		p.add(groupShopListPanel);
		sc.add(p);
		sc.add(Box.createVerticalStrut(7),BorderLayout.NORTH);
		c.add(sc);
	
		// Wraps the info content with a 5 px gap on the left and 7 px below.
		JComponent rc = new JPanel();
		rc.setOpaque(false);
		rc.setLayout(new BorderLayout());
		rc.add(c);
		rc.add(Box.createHorizontalStrut(5),BorderLayout.WEST);
		rc.add(Box.createVerticalStrut(7),BorderLayout.SOUTH);
		return rc;
	}
	
	/**
	 * Builds the clickable sender label for messages from others. A click opens a popup at the
	 * click point, and its single item opens the shop chat for pkorg, found through ShopListData.
	 */
	private JLabel createOtherShopLabel(String data,String pkorg){
		JLabel label = new JLabel(data);
		label.setFont(UIUtil.MSG_OTHER_FONT);
		label.setForeground(UIUtil.MSG_OTHER_COLOR);
		final AHZPopupMenu popup = new AHZPopupMenu();
		label.addMouseListener(new ShowHandCursorMouseListener() {
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				popup.show(label, e.getX(), e.getY());
			}
		});
		AHZMenuItem sendmsg = new AHZMenuItem(new ImageIcon("flower/info/image/chat/sendmsg.png"),"  发送信息");
		popup.add(sendmsg);
		sendmsg.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				ShopChatFrame.selectedShopChatFrameByShopData(ShopListData.getShopData(pkorg),null);
			}
		});
		
		return label;
	}
	
	/**
	 * Returns a newline only when the transcript already holds text, so the first header does not
	 * start with a blank line.
	 */
	private String headString(){
		return text.getText().equals("") ? "" : "\n";
	}
	
	/**
	 * 
	 * 描述:添加聊天消息
	 * @param data 数据
	 * @param msg 消息
	 * @param ismy 是否为我发送的消息
	 */
	public void addChatMessage(final String data,final String msg,final String pkorg,final boolean ismy,final SimpleAttributeSet simSet){
		// Header and body are written in one queued task, so they stay together in the document.
		// The body always starts on a new line, and moving the caret to the end scrolls to the
		// newest message.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					checkRightItem(ismy, data, pkorg,null);
					text.getStyledDocument().insertString(text.getStyledDocument().getLength(), 
							"\n" + msg, 
							simSet);
					text.setCaretPosition(text.getDocument().getLength());
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 
	 * 描述:聊天截图
	 * @param data
	 * @param msg
	 * @param ismy
	 */
	public void addChatMessage(final String data,final Image msg,final String pkorg,final boolean ismy){
		UIUtil.swingRun(new Runnable() {
			public void run() {
				try {
					checkRightItem(ismy, data, pkorg,null);
					// A newline and a space are inserted, then the space is selected and replaced
					// by the icon, because insertIcon replaces the current selection.
					text.getStyledDocument().insertString(text.getStyledDocument().getLength(), "\n ", UIUtil.MSG_CONTENT_IMAGE);
					text.select(text.getStyledDocument().getLength()-1, text.getStyledDocument().getLength());
					text.insertIcon(new ImageIcon(msg));
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void addDownloadImageChatMessage(final String data,final String msg,final String pkorg,final boolean ismy,final String userName){
		UIUtil.swingRun(new Runnable() {
			public void run() {
				try {
					checkRightItem(ismy, data, pkorg,userName);
					text.getStyledDocument().insertString(text.getStyledDocument().getLength(), "\n ", UIUtil.MSG_CONTENT);
					text.select(text.getStyledDocument().getLength()-1, text.getStyledDocument().getLength());
					// Uses the same placeholder-and-replace step as for icons, but the space
					// becomes a DownLoadImageComponent built from msg.
					text.insertComponent(new DownLoadImageComponent(msg));
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Writes the message header at the document end. Own messages get a styled text header. For
	 * other senders a single space is inserted, selected and replaced by the label from
	 * createOtherShopLabel, so the sender name can open a popup.
	 */
	public void checkRightItem(boolean ismy, String data,String pkorg,String userName) throws BadLocationException{
		
		if(ismy){
			text.getStyledDocument().insertString(text.getStyledDocument().getLength(), headString() + data, ismy ? 
					UIUtil.MSG_MY_HEADER:UIUtil.MSG_OTHER_HEADER);
		}else{
			text.getStyledDocument().insertString(text.getStyledDocument().getLength(), headString() + " ", 
					UIUtil.MSG_CONTENT);
			text.select(text.getStyledDocument().getLength()-1, text.getStyledDocument().getLength());
			JLabel label = createOtherShopLabel(data, pkorg);
			label.setFont(UIUtil.MSG_OTHER_FONT);
			label.setForeground(UIUtil.MSG_OTHER_COLOR);
			text.insertComponent(label);
			
		}
	}
	
	@Override
	public void windowClosing(WindowEvent e) {
		// Clearing the transcript on close means the reopened singleton frame starts empty;
		// windowClosed clears it again.
		text.setText("");
	}
	
	@Override
	public void windowClosed(WindowEvent e) {
		text.setText("");
	}
}
