/*
 * A single group chat window for the trade group, with a styled transcript, a send box, and a
 * right-hand pane that switches between group info and history. Messages from other members arrive
 * through a listener on the trade-group data and are shown with a clickable sender label. The
 * user's own messages are shown locally first and then sent. Each transcript write goes through
 * checkRightMenu, which writes the header, and then the body is appended. Every write is queued on
 * the Swing event thread.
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
import java.util.List;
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
import javax.swing.text.StyleConstants;

import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.MsgType;
import org.renleza.bean.enumtype.UserOrgArgs;
import org.renleza.control.send.GroupAction;
import org.renleza.control.send.SendGroupMessageOrFile;
import org.renleza.ui.chat.ChatSendTextComponent;
import org.renleza.ui.chat.ExpressionTextPane;
import org.renleza.ui.chat.GroupShopListPanel;
import org.renleza.ui.compon.AbstractGroupChatHistoryPanel;
import org.renleza.ui.compon.DownLoadImageComponent;
import org.renleza.ui.compon.MsgFramePane;
import org.renleza.ui.compon.ShowHandCursorMouseListener;
import org.renleza.ui.compon.TradeGroupChatHistoryPanel;
import org.renleza.ui.data.ShopListData;
import org.renleza.ui.data.ShopUserListData;
import org.renleza.ui.util.LocalPreferences;
import org.renleza.ui.util.UIUtil;
import org.renleza.util.DateUtil;
import org.renleza.util.HuaxunUtils;

public class TradeGroupChatFrame extends GroupChatFrame{
	
	private static final long serialVersionUID = 7246773051792036072L;
	
	private final SimpleAttributeSet FLOWER_CONTENT = new SimpleAttributeSet();
	private final SimpleAttributeSet DATE_CONTENT = new SimpleAttributeSet();
	private final SimpleAttributeSet ADDRESS_CONTENT = new SimpleAttributeSet();
	
	/**
	 * Gives each of the three attribute sets 14-point text in the same font family, each with its
	 * own colour. The constructor calls it first, so the sets are filled in before anything else
	 * is built.
	 */
	private void initAttributeSet(){
		StyleConstants.setFontSize(FLOWER_CONTENT, 14);
		StyleConstants.setFontFamily(FLOWER_CONTENT, "宋体");
		StyleConstants.setForeground(FLOWER_CONTENT, new Color(175, 59, 213));
		
		StyleConstants.setFontSize(DATE_CONTENT, 14);
		StyleConstants.setFontFamily(DATE_CONTENT, "宋体");
		StyleConstants.setForeground(DATE_CONTENT, new Color(6, 92, 189));
		
		StyleConstants.setFontSize(ADDRESS_CONTENT, 14);
		StyleConstants.setFontFamily(ADDRESS_CONTENT, "宋体");
		StyleConstants.setForeground(ADDRESS_CONTENT, new Color(149, 90, 26));
	}
	
	/**
	 * The shared instance. It is created lazily by getGroupChatFrame, and the message listener
	 * uses it as the window to flash.
	 */
	private static TradeGroupChatFrame ogcf = null;
	
	/**
	 * Synchronized so that two threads calling this on first use cannot each build a window.
	 */
	public static synchronized TradeGroupChatFrame getGroupChatFrame(){
		if(ogcf == null){
			ogcf = new TradeGroupChatFrame();
		}
		return ogcf;
	}
	
	/**
	 * Disposes the shared window only if one has been created. The reference stays set afterwards.
	 */
	public static void disposeGroupChatFrame(){
		if(ogcf != null){
			ogcf.dispose();
		}
	}
	
	private JComponent mainPanel = null;
	private ExpressionTextPane text = null;
	private ShopUserListData data;
	private CardLayout cardLayout = new CardLayout();
	private AbstractGroupChatHistoryPanel achp = null;
	private JComponent rightPane = null;
	private ChatSendTextComponent cstc = null;
	
	/**
	 * Builds the chat column in the centre and a card-layout pane on the east side. The east pane
	 * holds the "info" card, which is shown first because it is added first, and the "history"
	 * card. The east pane starts 167 pixels wide. The constructor then registers the listener for
	 * incoming group messages.
	 */
	protected TradeGroupChatFrame() {
		initAttributeSet();
		data = ShopUserListData.getTradeGroup();
		setLayoutComponent(new BorderLayout());
		setFrameBGImage(UIUtil.getStaticBGImage());
		setFrameBorder(UIUtil.getStaticBorder());
		setTitle(data.getGroupName());
		setSize(657, 526);
		SwingUtil.setWindowCenter(this);
		mainPanel = new JPanel();
		mainPanel.setOpaque(false);
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(Box.createVerticalStrut(5), BorderLayout.NORTH);
		mainPanel.add(createChatPanel());
		rightPane = new JPanel(cardLayout);
		rightPane.setOpaque(false);
		rightPane.add(createInfoPanel(), "info");
		JComponent rc = new JPanel(new BorderLayout());
		rc.setOpaque(false);
		rc.add(Box.createHorizontalStrut(5), BorderLayout.WEST);
		achp = new TradeGroupChatHistoryPanel();
		rc.add(achp);
		rightPane.add(rc, "history");
		rightPane.setPreferredSize(new Dimension(167, 100));
		mainPanel.add(rightPane, BorderLayout.EAST);
		addComponent(mainPanel);
		addComponent(Box.createHorizontalStrut(7), BorderLayout.WEST);
		addComponent(Box.createHorizontalStrut(7), BorderLayout.EAST);
		
		// Handles messages from other members. COMM messages become styled text and JIETU messages
		// become downloadable image components. Any other type is ignored.
		data.addGroupMsgListener(new ShopUserListData.GroupMsgListener(){
			@Override
			public void receiveMsg(ShopUserListData.GroupReceiveMsgEvent e) {
				String pkOrg = e.getMsg().getPkorg();
				String shopName = Common.local.get(pkOrg).getShopname();
				List<String> speakList = Common.getSpeakMap().get(String.valueOf(UserOrgArgs.TRADTYPE));
				String specificText = "";
				// A role tag is added only when the speaker list has exactly two codes and this
				// org is not one of them. The sender's code is checked against entry 0 for the
				// first tag and against entry 1 for the second. For example, with list [A, B], a
				// message from org B gets the second tag.
				if(speakList != null && speakList.size() == 2 && !speakList.contains(Common.orginfor.getOrg_code())){
					if(speakList.get(0).equals(Common.getLocal().get(pkOrg).getCode())){
						specificText = "(主持人)";
					}else if(speakList.get(1).equals(Common.getLocal().get(pkOrg).getCode())){
						specificText= "(演讲嘉宾)";
					}
				}
				if(MsgType.COMM.toString().equals(e.getMsg().getMsgType())){
					shopName = HuaxunUtils.checkAdmin(shopName, pkOrg, UserOrgArgs.TRADTYPE);
					//增加一个群聊消息
					SimpleAttributeSet simSet = e.getMsg().getSimpleAttributeSet();
					addChatMessage(shopName+specificText+"  "+e.getMsg().getRealname()+" "+e.getMsg().getDate(), e.getMsg().getContent(), pkOrg, false,simSet,e.getMsg().getUsername());
					// The window flashes only for the two message types that are shown.
					UIUtil.startFlashWindow(ogcf);
				}else if(MsgType.JIETU.toString().equals(e.getMsg().getMsgType())){
					shopName = HuaxunUtils.checkAdmin(shopName, pkOrg, UserOrgArgs.TRADTYPE);
					addDownloadImageChatMessage(shopName+specificText+"  "+e.getMsg().getRealname()+" "+e.getMsg().getDate(),e.getMsg().getContent(),pkOrg,false,e.getMsg().getUsername());
					UIUtil.startFlashWindow(ogcf);
				}
			}
		});
	}
	
	protected JComponent createChatPanel(){
		JComponent c = new JPanel();
		c.setOpaque(false);
		c.setLayout(new BorderLayout());
		// The transcript pane is read-only and non-opaque, so the rounded white panel behind it
		// shows through.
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
		cstc = new ChatSendTextComponent(ChatSendTextComponent.FRAME_TYPE_TRADE);
		cstc.addSendChatMsgListener(new ChatSendTextComponent.SendChatMessageListener(){
			@Override
			public void sendChatMsg(ChatSendTextComponent.SendChatMessageEvent e) {
				List<String> speakList = Common.getSpeakMap().get(String.valueOf(UserOrgArgs.TRADTYPE));
				String specificText = "";
				// For the user's own messages, the role comes from this org's own code. No check
				// is made on whether the list contains it.
				if(speakList != null && speakList.size() == 2){
					if(speakList.get(0).equals(Common.orginfor.getOrg_code())){
						specificText = "(主持人)";
					}else if(speakList.get(1).equals(Common.orginfor.getOrg_code())){
						specificText= "(演讲嘉宾)";
					}
				}
				// The message is written to this window first and then sent to the group. Both use
				// the same date string, so local and remote headers show the same time.
				if("string".equals(e.getType())){
					String date = DateUtil.getDateStr();
					String shopName = Common.orginfor.getShop_name();
					shopName = HuaxunUtils.checkAdmin(shopName, Common.orginfor.getPk_org(), UserOrgArgs.TRADTYPE);
					//注意这里，是显示在自己的窗口中，因此，数据直接去自己的数据即可
					SimpleAttributeSet simSet = LocalPreferences.getLocalPreferences().getSimpleAttributeSet();
					addChatMessage(shopName+specificText+"  "+Common.userinfor.getReal_name()+" "+date, e.getMsg(), null, true,simSet,null);
					//发送群聊消息
					SendGroupMessageOrFile.getInstance().sendTradGrouopMessage(e.getMsg(), date);
				} else if("image".equals(e.getType())){
					String date = DateUtil.getDateStr();
					String shopName = Common.orginfor.getShop_name();
					shopName = HuaxunUtils.checkAdmin(shopName, Common.orginfor.getPk_org(), UserOrgArgs.TRADTYPE);
					addChatMessage(shopName+specificText+"  "+Common.userinfor.getReal_name()+"  "+date, e.getImage(), null,true);
					SendGroupMessageOrFile.getInstance().sendTradGroupImage(e.getImage(), date);
				}
			}
		});
		cstc.getChatsButton().addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Selecting the history button shows the history card and widens the east pane
				// from 167 to 367. It also grows the window by the same 200 pixels (367 minus 167)
				// and then loads history. Deselecting reverses this, taking 200 pixels off the
				// width.
				if(e.getStateChange() == ItemEvent.SELECTED){
					cardLayout.show(rightPane, "history");
					rightPane.setPreferredSize(new Dimension(367, 300));
					Window window = SwingUtilities.windowForComponent(rightPane);
					window.setSize(window.getWidth() + 367-167, window.getHeight());
					window.doLayout();
					window.repaint();
					achp.initLoadHistoryMsg(false);
				}else{
					cardLayout.show(rightPane, "info");
					rightPane.setPreferredSize(new Dimension(167, 300));
					Window window = SwingUtilities.windowForComponent(rightPane);
					window.setSize(window.getWidth() -200, window.getHeight());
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
		JComponent nc = new JPanel(){
			private static final long serialVersionUID = 9084015782503616517L;
			// The background image is loaded once when the panel is created and is drawn before
			// the children.
			private Image image = SwingUtil.getImage(new File("flower/info/image/chat/73.png"));
			@Override
			protected void paintComponent(Graphics g) {
				g.drawImage(image, 0, 0, null);
				super.paintComponent(g);
			}
		};
		nc.setOpaque(false);
		nc.setPreferredSize(new Dimension(162, 184));
		// With no layout manager, the announcement pane is placed by its explicit bounds: 23
		// pixels down, below the header area of the background image.
		nc.setLayout(null);
		JTextPane text = new JTextPane(){
			private static final long serialVersionUID = 7244389756590944151L;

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
		c.add(nc, BorderLayout.NORTH);
		JComponent sc = new JPanel();
		GroupShopListPanel groupShopListPanel = new GroupShopListPanel(data, true);
		groupShopListPanel.addConfigButtonActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				Map<String,String> adminMap =Common.adminMap.get(UserOrgArgs.TRADTYPE);
				String groupStr = adminMap.get(Common.orginfor.getPk_org());
				// A value of "1" or "2" in the admin map for this org sets one of the two flags. A
				// missing entry clears both. For example, "2" sets only groupFu.
				boolean groupZh = groupStr==null?false:(groupStr.equals("1")?true:false);
				boolean groupFu = groupStr==null?false:(groupStr.equals("2")?true:false);
				// Access needs both checks to pass: the user type must be "1", and the org must
				// hold either admin value. Failing the type check shows one message, and failing
				// the admin check shows the other.
				if("1".equals(Common.userinfor.getType())){
					if(groupZh || groupFu){
						GroupAction.queryBanedOrg(UserOrgArgs.TRADTYPE);
					}else{
						MsgFramePane.showMessageDialog(null,"对不起你不是管理员无权进入");
					}
				}else{
					MsgFramePane.showMessageDialog(null,"对不起你不是店长无权进入");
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
		sc.add(Box.createVerticalStrut(7), BorderLayout.NORTH);
		c.add(sc);
		JComponent rc = new JPanel();
		rc.setOpaque(false);
		rc.setLayout(new BorderLayout());
		rc.add(c);
		rc.add(Box.createHorizontalStrut(5), BorderLayout.WEST);
		rc.add(Box.createVerticalStrut(7), BorderLayout.SOUTH);
		return rc;
	}
	
	/**
	 * Makes the sender header a clickable label. A click opens a popup at the pointer with one
	 * item, which opens a private shop chat for this pkorg and user name.
	 */
	private JLabel createOtherShopLabel(String data, final String pkorg, final String userName){
		final JLabel label = new JLabel(data);
		label.setFont(UIUtil.MSG_OTHER_FONT);
		label.setForeground(UIUtil.MSG_OTHER_COLOR);
		//创建弹出菜单
		final AHZPopupMenu popup = new AHZPopupMenu();
		label.addMouseListener(new ShowHandCursorMouseListener(){
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				popup.show(label, e.getX(), e.getY());
			}
		});
		
		AHZMenuItem sendmsg = new AHZMenuItem(new ImageIcon("flower/info/image/chat/sendmsg.png"), "  发送信息");
		popup.add(sendmsg);
		
		sendmsg.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				ShopChatFrame.selectedShopChatFrameByShopData(ShopListData.getShopData(pkorg),userName);
			}
		});
		return label;
	}
	
	/**
	 * Adds a leading newline only when the transcript already has text, so the first entry does
	 * not start with a blank line.
	 */
	private String headString(){
		return text.getText().equals("") ? "" : "\n";
	}
	
	/**
	 * Runs later on the event thread. It writes the header, then appends the body on its own line
	 * with the sender's style, and then moves the caret to the end so the view scrolls to the
	 * newest message.
	 */
	public void addChatMessage(final String data, final String msg, final String pkorg, final boolean ismy, final SimpleAttributeSet simSet,final String userName){
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run(){
				try {
					checkRightMenu(data,pkorg,ismy,userName);
					text.getStyledDocument().insertString(text.getStyledDocument().getLength(), "\n" + msg, simSet);
					text.setCaretPosition(text.getDocument().getLength());
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void addChatMessage(final String data, final Image msg, final String pkorg, final boolean ismy){
		UIUtil.swingRun(new Runnable(){
			@Override
			public void run() {
				try {
					checkRightMenu(data,pkorg,ismy,null);
					// A placeholder space is appended and selected, so insertIcon replaces that
					// one character with the image instead of inserting it at the current caret.
					text.getStyledDocument().insertString(text.getStyledDocument().getLength(), "\n ", UIUtil.MSG_CONTENT_IMAGE);
					text.select(text.getStyledDocument().getLength() - 1, text.getStyledDocument().getLength());
					text.insertIcon(new ImageIcon(msg));
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Works like the image variant, but puts a component that downloads the image from the given
	 * content string in place of the placeholder space.
	 */
	public void addDownloadImageChatMessage(final String data,final String msg ,final String pkorg, final boolean ismy,final String userName){
		UIUtil.swingRun(new Runnable(){
			@Override
			public void run() {
				try {
					checkRightMenu(data,pkorg,ismy,userName);
					text.getStyledDocument().insertString(text.getStyledDocument().getLength(), "\n ", UIUtil.MSG_CONTENT);
					text.select(text.getStyledDocument().getLength() - 1, text.getStyledDocument().getLength());
					text.insertComponent(new DownLoadImageComponent(msg));
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Header written for the user's own messages is plain styled text with no menu. For other
	 * senders, a placeholder space is added, selected and replaced with the clickable label, so
	 * that only other members' names offer the popup.
	 */
	private void checkRightMenu(final String data, final String pkorg, final boolean ismy,final String userName) throws BadLocationException{
		if(ismy){
			text.getStyledDocument().insertString(text.getStyledDocument().getLength(), headString()+data, ismy ? UIUtil.MSG_MY_HEADER : UIUtil.MSG_OTHER_HEADER);
		}else{
			text.getStyledDocument().insertString(text.getStyledDocument().getLength(), headString()+" ", UIUtil.MSG_CONTENT);
			text.select(text.getStyledDocument().getLength() - 1, text.getStyledDocument().getLength());
			JLabel label = createOtherShopLabel(data, pkorg,userName);
			label.setFont(UIUtil.MSG_OTHER_FONT);
			label.setForeground(UIUtil.MSG_OTHER_COLOR);
			text.insertComponent(label);
		}
	}
	
	/**
	 * Clears the transcript on close, so reopening the shared window starts empty.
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
