/*
 * Shows one shared chat window for the proxy group. The conversation pane sits on the left with a
 * send box below it, and the right column is a card layout holding either the group announcement
 * with the shop list or a history panel. Incoming group messages arrive through a listener on the
 * proxy group's data and are appended. Text and images typed locally are appended first and then
 * handed to SendGroupMessageOrFile. Every append calls checkRightItem, which writes the sender
 * header before the content is inserted.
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
import org.renleza.ui.compon.ProxyGroupChatHistoryPanel;
import org.renleza.ui.compon.ShowHandCursorMouseListener;
import org.renleza.ui.data.ShopListData;
import org.renleza.ui.data.ShopUserListData;
import org.renleza.ui.util.LocalPreferences;
import org.renleza.ui.util.UIUtil;
import org.renleza.util.DateUtil;

public class ProxyGroupChatFrame extends GroupChatFrame {
	
	private static final long serialVersionUID = 7246773051792036072L;
	
	private final SimpleAttributeSet FLOWER_CONTENT = new SimpleAttributeSet();
	private final SimpleAttributeSet DATE_CONTENT = new SimpleAttributeSet();
	private final SimpleAttributeSet ADDRESS_CONTENT = new SimpleAttributeSet();
	
	/**
	 * Gives each of the three attribute sets the same 14-point size and font family with its own
	 * foreground colour; the constructor calls it before building anything else.
	 */
	private void initAttributeSet(){
		StyleConstants.setFontSize(FLOWER_CONTENT, 14);
		StyleConstants.setFontFamily(FLOWER_CONTENT, "宋体");
		StyleConstants.setForeground(FLOWER_CONTENT, new Color(175,59,213));
		StyleConstants.setFontSize(DATE_CONTENT, 14);
		StyleConstants.setFontFamily(DATE_CONTENT, "宋体");
		StyleConstants.setForeground(DATE_CONTENT, new Color(6,92,189));
		StyleConstants.setFontSize(ADDRESS_CONTENT, 14);
		StyleConstants.setFontFamily(ADDRESS_CONTENT, "宋体");
		StyleConstants.setForeground(ADDRESS_CONTENT, new Color(149,90,26));
	}
	private static ProxyGroupChatFrame ogcf = null;
	
	/**
	 * Lazily creates the single frame; synchronized so concurrent first callers cannot build two
	 * frames. The message listener flashes ogcf, so it relies on this instance.
	 */
	public synchronized static ProxyGroupChatFrame getGroupChatFrame(){
		if(ogcf == null)
			ogcf = new ProxyGroupChatFrame();
		return ogcf;
	}
	/**
	 * Disposes the frame but leaves ogcf set, so a later getGroupChatFrame returns this same
	 * instance rather than building a new one.
	 */
	public static void disposeGroupChatFrame(){
		if(ogcf != null)
			ogcf.dispose();
	}
	private JComponent mainPanel = null;
	private ExpressionTextPane text = null;
	private ShopUserListData data;
	private CardLayout cardLayout = new CardLayout();
	private AbstractGroupChatHistoryPanel achp = null;
	private JComponent rightPane = null;
	private ChatSendTextComponent cstc = null;
	
	protected ProxyGroupChatFrame(){
		initAttributeSet();
		// The proxy group's data supplies the title, the announcement and the shop list, and it
		// delivers incoming messages to the listener registered below.
		data = ShopUserListData.getProxyGroup();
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
		// The "info" card is added first, so CardLayout shows it until the chats button switches
		// to "history".
		rightPane = new JPanel(cardLayout);
		rightPane.setOpaque(false);
		rightPane.add(createInfoPanel(), "info");
		JComponent rc = new JPanel(new BorderLayout());
		rc.setOpaque(false);
		rc.add(Box.createHorizontalStrut(5), BorderLayout.WEST);
		achp = new ProxyGroupChatHistoryPanel();
		rc.add(achp);
		rightPane.add(rc, "history");
		// The 167 width is the collapsed width that the chats-button listener adds to and
		// subtracts from.
		rightPane.setPreferredSize(new Dimension(167,100));
		mainPanel.add(rightPane, BorderLayout.EAST);
		
		addComponent(mainPanel);
		addComponent(Box.createHorizontalStrut(7), BorderLayout.WEST);
		addComponent(Box.createHorizontalStrut(7), BorderLayout.EAST);
		data.addGroupMsgListener(new ShopUserListData.GroupMsgListener() {
			public void receiveMsg(ShopUserListData.GroupReceiveMsgEvent e) {
				// Only COMM and JIETU messages are shown; any other type is dropped without
				// flashing. The header joins the sender's shop name (looked up by pkorg in
				// Common.local), real name and date with two spaces, and the message's own
				// attribute set styles the text.
				if(MsgType.COMM.toString().equals(e.getMsg().getMsgType())){
					SimpleAttributeSet simSet = e.getMsg().getSimpleAttributeSet();
					addChatMessage(Common.local.get(e.getMsg().getPkorg()).getShopname() +"  " +
							e.getMsg().getRealname()+"  "+e.getMsg().getDate(), 
							e.getMsg().getContent(), e.getMsg().getPkorg(),false, simSet, e.getMsg().getUsername());
					//闪动
					UIUtil.startFlashWindow(ogcf);
				}else if(MsgType.JIETU.toString().equals(e.getMsg().getMsgType())){
					addDownloadImageChatMessage(Common.local.get(e.getMsg().getPkorg()).getShopname() +"  " +
							e.getMsg().getRealname()+"  "+e.getMsg().getDate(), e.getMsg().getContent(), e.getMsg().getPkorg(),false, e.getMsg().getUsername());
					//闪动
					UIUtil.startFlashWindow(ogcf);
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
		// Outgoing messages are echoed into the local pane before sending, because no incoming
		// event is handled for the local user's own messages here.
		cstc = new ChatSendTextComponent(ChatSendTextComponent.FRAME_TYPE_PROXY);
		cstc.addSendChatMsgListener(new ChatSendTextComponent.SendChatMessageListener(){

			public void sendChatMsg(ChatSendTextComponent.SendChatMessageEvent e) {
				if("string".equals(e.getType())){
					// The same date string goes into the local header and the sent message, so
					// both carry identical timestamps.
					String date = DateUtil.getDateStr();
					SimpleAttributeSet simSet = LocalPreferences.getLocalPreferences().getSimpleAttributeSet();
					addChatMessage(Common.orginfor.getShop_name() + "  " +
							Common.userinfor.getReal_name() + "  " + date, e.getMsg(), null,true, simSet, null);
					SendGroupMessageOrFile.getInstance().sendProxyMessage(e.getMsg(), date);		
				}else if("image".equals(e.getType())){
					String date = DateUtil.getDateStr();
					addChatMessage(Common.orginfor.getShop_name() + "  " +
							Common.userinfor.getReal_name() + "  " + date, e.getImage(), null,true);
					SendGroupMessageOrFile.getInstance().sendProxyImage(e.getImage(), date);
				}
			}
		});
		// Selecting the toggle shows history and widens the window by 367 - 167 = 200 pixels;
		// deselecting shows info and narrows it by the same 200, so repeated toggling returns to
		// the original width. History is loaded only on selection.
		cstc.getChatsButton().addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() == ItemEvent.SELECTED){
					cardLayout.show(rightPane, "history");
					rightPane.setPreferredSize(new Dimension(367,300));
					Window window = SwingUtilities.windowForComponent(rightPane);
					window.setSize(window.getWidth() + (367 - 167), window.getHeight());
					window.doLayout();
					window.repaint();
					achp.initLoadHistoryMsg(false);
				}else{
					cardLayout.show(rightPane, "info");
					rightPane.setPreferredSize(new Dimension(167,300));
					Window window = SwingUtilities.windowForComponent(rightPane);
					window.setSize(window.getWidth() - (367 - 167), window.getHeight());
					window.doLayout();
					window.repaint();
				}
			}
			
		});
		c.add(cstc, BorderLayout.SOUTH);
		return c;
	}
	/**
	 * The announcement sits in a null-layout panel, so setBounds places it below the background
	 * image's top 23 pixels. The shop list fills the remaining space in a white rounded panel,
	 * with 5-pixel left and 7-pixel bottom and top gaps.
	 */
	protected JComponent createInfoPanel(){
		JComponent c = new JPanel();
		c.setOpaque(false);
		c.setLayout(new BorderLayout());
		JComponent nc = new JPanel(){
			private static final long serialVersionUID = 9084015782503616517L;
			// The background image is read once, from a path relative to the working directory,
			// when the panel is created. It is drawn at the origin before the transparent panel
			// paints its children.
			private Image image = SwingUtil.getImage(new File("flower/info/image/chat/73.png"));	
			protected void paintComponent(Graphics g){
				g.drawImage(image, 0, 0, null);
				super.paintComponent(g);
			}
		};
		nc.setOpaque(false);
		nc.setPreferredSize(new Dimension(162,184));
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
		c.add(nc, BorderLayout.NORTH);
		JComponent sc = new JPanel();
		GroupShopListPanel groupShopListPanel = new GroupShopListPanel(data);
		sc.setOpaque(false);
		sc.setLayout(new BorderLayout());
		JComponent p = UIUtil.getWhiteRoundRectPanel();
		p.setLayout(new BorderLayout());
		p.setOpaque(false);
		p.add(groupShopListPanel);
		sc.add(p);
		sc.add(Box.createVerticalStrut(7), BorderLayout.NORTH);
		
		c.add(sc);
		JComponent rc = new JPanel();
		rc.setOpaque(false);
		rc.setLayout(new BorderLayout());
		rc.add(c);
		rc.add(Box.createHorizontalStrut(5), BorderLayout.WEST);
		rc.add(Box.createVerticalStrut(7),BorderLayout.SOUTH);
		return rc;
	}
	/**
	 * Builds the clickable header for another member's message. A click opens a popup at the click
	 * point with one item, which opens the shop chat for that pkorg and user name.
	 */
	private JLabel createOtherShopLabel(String data, final String pkorg, final String userName){
		final JLabel label = new JLabel(data);
		label.setFont(UIUtil.MSG_OTHER_FONT);
		label.setForeground(UIUtil.MSG_OTHER_COLOR);
		final AHZPopupMenu popup = new AHZPopupMenu();
		label.addMouseListener(new ShowHandCursorMouseListener(){
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				popup.show(label, e.getX(), e.getY());
			}
		});
		AHZMenuItem sendmsg = new AHZMenuItem(new ImageIcon("flower/info/image/chat/sendmsg.png"), "  发送信息");
		popup.add(sendmsg);
		sendmsg.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ShopChatFrame.selectedShopChatFrameByShopData(ShopListData.getShopData(pkorg),userName);
			}
		});
		return label;
	}
	/**
	 * Returns a newline unless the pane is empty, so the first header after a clear does not start
	 * with a blank line.
	 */
	private String headString(){
		return text.getText().equals("")?"":"\n";
	}
	/**
	 * Queued with invokeLater, so the document is only touched on the event thread. The header is
	 * written, then the message on its own line in the sender's attributes. Moving the caret to
	 * the end scrolls the newest message into view.
	 */
	public void addChatMessage(final String data, final String msg, final String pkorg, final boolean ismy, final SimpleAttributeSet simSet, final String userName){
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				try {
					checkRightItem(ismy, data, pkorg, userName);
					text.getStyledDocument().insertString(text.getStyledDocument().getLength(), "\n"+ msg, simSet);
					text.setCaretPosition(text.getDocument().getLength());
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Inserts a newline and a placeholder space, selects that space, and insertIcon then replaces
	 * the selection with the image.
	 */
	public void addChatMessage(final String data, final Image msg, final String pkorg, final boolean ismy){
		UIUtil.swingRun(new Runnable(){
			public void run() {
				try {
					checkRightItem(ismy, data, pkorg, null);
					// The selection covers exactly the last character, the space just inserted:
					// for a length of 50 it selects 49 to 50.
					text.getStyledDocument().insertString(text.getStyledDocument().getLength(), "\n ", UIUtil.MSG_CONTENT_IMAGE);
					text.select(text.getStyledDocument().getLength()-1, text.getStyledDocument().getLength());
					text.insertIcon(new ImageIcon(msg));
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * Uses the same placeholder trick as the image variant, but with a DownLoadImageComponent
	 * built from the message content string.
	 */
	public void addDownloadImageChatMessage(final String data, final String msg, final String pkorg, final boolean ismy, final String userName){
		UIUtil.swingRun(new Runnable(){
			public void run() {
				try {
					checkRightItem(ismy, data, pkorg, userName);
					text.getStyledDocument().insertString(text.getStyledDocument().getLength(), "\n ",UIUtil.MSG_CONTENT);
					text.select(text.getStyledDocument().getLength()-1, text.getStyledDocument().getLength());
					text.insertComponent(new DownLoadImageComponent(msg));
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Both branches need the pane to end in committed text because they append at getLength(). The
	 * local user's header is plain styled text, while another member's header becomes an embedded
	 * JLabel that replaces a selected placeholder space.
	 */
	public void checkRightItem(boolean ismy, String data, String pkorg, String userName) throws BadLocationException{
		if(ismy){
			text.getStyledDocument().insertString(text.getStyledDocument().getLength(), headString()+ data, ismy?UIUtil.MSG_MY_HEADER:UIUtil.MSG_OTHER_HEADER);
		}else{
			text.getStyledDocument().insertString(text.getStyledDocument().getLength(), headString() + " ", UIUtil.MSG_CONTENT);
			text.select(text.getStyledDocument().getLength()-1, text.getStyledDocument().getLength());
			JLabel label = createOtherShopLabel(data, pkorg, userName);
			label.setFont(UIUtil.MSG_OTHER_FONT);
			label.setForeground(UIUtil.MSG_OTHER_COLOR);
			text.insertComponent(label);
		}
	}
	/**
	 * Clearing the pane on close means that when the shared frame is shown again it starts empty,
	 * and headString returns "" for the first header.
	 */
	@Override
	public void windowClosing(WindowEvent e) {
		text.setText("");
	}
	@Override
	public void windowClosed(WindowEvent e) {
		text.setText("");
	}
}
