/*
 * Builds and runs the singleton chat window for the core shop group. The window shows a read-only
 * transcript on the left with a send box under it. On the right, a card panel switches between the
 * group info and the history panel. Incoming group messages from the shared ShopUserListData and
 * locally typed messages both pass through the addChatMessage methods. Each entry writes a header
 * through checkRightItem and then the body at the end of the transcript document.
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
import org.renleza.ui.compon.CoreGroupChatHistoryPanel;
import org.renleza.ui.compon.DownLoadImageComponent;
import org.renleza.ui.compon.ShowHandCursorMouseListener;
import org.renleza.ui.data.ShopListData;
import org.renleza.ui.data.ShopUserListData;
import org.renleza.ui.util.LocalPreferences;
import org.renleza.ui.util.UIUtil;
import org.renleza.util.DateUtil;

public class CoreGroupChatFrame extends GroupChatFrame {

	private static final long serialVersionUID = 7246773051792036072L;
	
	/**
	 * Text styles for flower, date and address content; initAttributeSet fills them in when the
	 * frame is built, and none of the methods shown reads them.
	 */
	private final SimpleAttributeSet FLOWER_CONTENT = new SimpleAttributeSet();
	private final SimpleAttributeSet DATE_CONTENT = new SimpleAttributeSet();
	private final SimpleAttributeSet ADDRESS_CONTENT = new SimpleAttributeSet();
	
	private void initAttributeSet () {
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
	 * Lazily created shared instance; getGroupChatFrame is synchronized so that concurrent first
	 * calls cannot build two frames.
	 */
	private static CoreGroupChatFrame ogcf = null;
	public synchronized static CoreGroupChatFrame getGroupChatFrame() {
		if(ogcf == null) {
			ogcf = new CoreGroupChatFrame();
		}
		
		return ogcf;
	}
	
	/**
	 * Disposes the window only if it was ever created, and leaves the reference in place.
	 */
	public static void disposeGroupChatFrame() {
		if(ogcf != null) {
			ogcf.dispose();
		}
	}
	
	private JComponent mainPanel = null;
	private ExpressionTextPane text = null;
	private ShopUserListData data;
	/**
	 * Shared by rightPane and the chats-button listener, which flips between the "info" and
	 * "history" cards added in the constructor.
	 */
	private CardLayout cardLayout = new CardLayout();
	private AbstractGroupChatHistoryPanel achp = null;
	private JComponent rightPane = null;
	private ChatSendTextComponent cstc = null;
	
	/**
	 * Attribute sets must be initialised first, and data must be set before createInfoPanel runs,
	 * because that method reads the announcement and builds the shop list from it.
	 */
	protected CoreGroupChatFrame() {
		initAttributeSet();
		data = ShopUserListData.getCoreGroup();
		
		setLayoutComponent(new BorderLayout());
		setFrameBGImage(UIUtil.getStaticBGImage());
		setFrameBorder(UIUtil.getStaticBorder());
		setTitle(data.getGroupName());
		
		setSize(657,526);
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
		achp = new CoreGroupChatHistoryPanel();
		rc.add(achp);
		rightPane.add(rc, "history");
		
		// The right column starts 167 wide; the chats-button listener widens it to 367 and shrinks
		// it back.
		rightPane.setPreferredSize(new Dimension(167, 100));
		mainPanel.add(rightPane, BorderLayout.EAST);
		
		addComponent(mainPanel);
		addComponent(Box.createHorizontalStrut(7), BorderLayout.WEST);
		addComponent(Box.createHorizontalStrut(7), BorderLayout.EAST);
		
		// Only COMM (styled text) and JIETU (an image that the transcript downloads) messages are
		// shown, and other message types are ignored. The header is the sender's shop name, real
		// name and date, separated by two spaces.
		data.addGroupMsgListener(new ShopUserListData.GroupMsgListener() {
			public void receiveMsg(ShopUserListData.GroupReceiveMsgEvent e) {
				if(MsgType.COMM.toString().equals(e.getMsg().getMsgType())) {
					SimpleAttributeSet simSet = e.getMsg().getSimpleAttributeSet();
					addChatMessage(Common.local.get(e.getMsg().getPkorg()).getShopname() + "  " +
							e.getMsg().getRealname() + "  " + e.getMsg().getDate(),
							e.getMsg().getContent(), e.getMsg().getPkorg(), false, simSet, e.getMsg().getUsername());
					// Flashes the window so an unread message is noticed.
					UIUtil.startFlashWindow(ogcf);
				}else if(MsgType.JIETU.toString().equals(e.getMsg().getMsgType())) { 
					addDownloadImageChatMessage(Common.local.get(e.getMsg().getPkorg()).getShopname() + "  " +
							e.getMsg().getRealname() + "  " + e.getMsg().getDate(),
							e.getMsg().getContent(), e.getMsg().getPkorg(), false, 
							e.getMsg().getUsername());
					UIUtil.startFlashWindow(ogcf);
				}
			}
		});
	}
	
	protected JComponent createChatPanel() {
		JComponent c = new JPanel();
		c.setOpaque(false);
		c.setLayout(new BorderLayout());
		
		text = new ExpressionTextPane () {
			private static final long serialVersionUID = -362606291137706913L;
			// The graphics context is passed to SwingUtil.getTextGraphics2D before the normal text
			// painting.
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
		
		// Sending echoes into the transcript first, then passes the message on. A single date
		// string is used for both, so the local header and the sent message show the same time.
		cstc = new ChatSendTextComponent(ChatSendTextComponent.FRAME_TYPE_CORE);
		cstc.addSendChatMsgListener(new ChatSendTextComponent.SendChatMessageListener() {
			public void sendChatMsg(ChatSendTextComponent.SendChatMessageEvent e) {
				if("string".equals(e.getType())) {
					String date = DateUtil.getDateStr();
					SimpleAttributeSet simSet = LocalPreferences.getLocalPreferences().getSimpleAttributeSet();
					addChatMessage(Common.orginfor.getShop_name() + "  " + Common.userinfor.getReal_name()
							+ "  " + date, e.getMsg(), null, true, simSet, null);
					SendGroupMessageOrFile.getInstance().sendCoreMessage(e.getMsg(), date);
				}else if("image".equals(e.getType())) {
					String date = DateUtil.getDateStr();
					addChatMessage(Common.orginfor.getShop_name() + "  " + Common.userinfor.getReal_name()
							+ "  " + date, e.getImage(), null, true);
					SendGroupMessageOrFile.getInstance().sendCoreImage(e.getImage(), date);
				}
			}
		});
		// Selecting the toggle widens the window by the same 200 pixels (367 - 167) that
		// deselecting removes. For example, 657 becomes 857 and then returns to 657. History is
		// loaded only when the button is selected.
		cstc.getChatsButton().addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() == ItemEvent.SELECTED) {
					cardLayout.show(rightPane, "history");
					rightPane.setPreferredSize(new Dimension(367, 300));
					Window window = SwingUtilities.windowForComponent(rightPane);
					// The window is resized directly, because changing the preferred size alone
					// does not grow an already-shown window.
					window.setSize(window.getWidth() + 367 - 167, window.getHeight());
					window.doLayout();
					window.repaint();
					achp.initLoadHistoryMsg(false);
				}else {
					cardLayout.show(rightPane, "info");
					rightPane.setPreferredSize(new Dimension(167, 300));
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
	
	protected JComponent createInfoPanel() {
		JComponent c = new JPanel();
		c.setOpaque(false);
		c.setLayout(new BorderLayout());
		
		JComponent nc = new JPanel() {
			private static final long serialVersionUID = 9084015782503616517L;
			
			// The background image is loaded once per panel, from a path relative to the working
			// directory.
			private Image image = SwingUtil.getImage(new File("flower/info/image/chat/73.png"));
			
			// The image is drawn before super.paintComponent. Since the panel is non-opaque, the
			// super call does not paint over the image.
			protected void paintComponent(Graphics g) {
				g.drawImage(image, 0, 0, null);
				super.paintComponent(g);
			}
		};
		nc.setOpaque(false);
		nc.setPreferredSize(new Dimension(162,184));
		// A null layout means the announcement pane is placed by absolute bounds: 23 pixels down
		// and 160 high inside the 184-high panel.
		nc.setLayout(null);
		JTextPane text = new JTextPane() {
			private static final long serialVersionUID = 7244389756590944151L;
			protected void paintComponent(Graphics g) {
				SwingUtil.getTextGraphics2D(g);
				super.paintComponent(g);
			}
		};
		
		text.setEditable(false);
		text.setOpaque(false);
		text.setText(data.getGroupAnnouncement());
		text.setBounds(0,23,162,160);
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
		rc.add(Box.createVerticalStrut(7), BorderLayout.SOUTH);
		
		return rc;
	}

	
	/**
	 * Builds the clickable header for another user's message. Clicking shows a popup with one
	 * "send message" item, which opens the private shop chat for that pkorg and user name.
	 */
	private JLabel createOtherShopLabel(String data, final String pkorg, final String userName) {
		JLabel label = new JLabel(data);
		label.setFont(UIUtil.MSG_OTHER_FONT);
		label.setForeground(UIUtil.MSG_OTHER_COLOR);
		
		final AHZPopupMenu popup = new AHZPopupMenu();
		label.addMouseListener(new ShowHandCursorMouseListener() {
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				
				popup.show(label, e.getX(), e.getY());
			}
		});
		AHZMenuItem sendmsg = new AHZMenuItem(new ImageIcon("flower/info/image/chat/sendmsg.png"), "  发送信息");
		popup.add(sendmsg);
		sendmsg.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ShopChatFrame.selectedShopChatFrameByShopData(ShopListData.getShopData(pkorg), userName);
			}
		});
		
		return label;
	}
	
	/**
	 * Adds a leading newline only when the transcript already has text, so the first header does
	 * not start on a blank line.
	 */
	private String headString() {
		return text.getText().equals("") ? "" : "\n";
	}
	
	/**
	 * Runs on the event thread via invokeLater. It writes the header, then the body on its own
	 * line in the sender's attributes. Moving the caret to the end scrolls the newest message into
	 * view.
	 */
	public void addChatMessage(final String data, final String msg, final String pkorg, final boolean ismy,
			final SimpleAttributeSet simSet, final String userName) {
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					checkRightItem(ismy, data, pkorg, userName);
					text.getStyledDocument().insertString(text.getStyledDocument().getLength(), 
							new StringBuilder("\n").append(msg).toString(), simSet);
					text.setCaretPosition(text.getDocument().getLength());
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Inserts "\n " and selects that trailing space. insertIcon then replaces the selection with
	 * the image, so the image sits on its own line.
	 */
	public void addChatMessage(final String data, final Image msg, final String pkorg, final boolean ismy) {
		UIUtil.swingRun(new Runnable() {
			public void run() {
				try {
					checkRightItem(ismy, data, pkorg, null);
					
					text.getStyledDocument().insertString(text.getStyledDocument().getLength(), "\n ", 
							UIUtil.MSG_CONTENT_IMAGE);
					text.select(text.getStyledDocument().getLength() - 1, 
							text.getStyledDocument().getLength());
					text.insertIcon(new ImageIcon(msg));
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Uses the same placeholder-and-replace step as the image variant, but inserts a
	 * DownLoadImageComponent built from the message content.
	 */
	public void addDownloadImageChatMessage(final String data, final String msg, final String pkorg,
			final boolean ismy, final String userName) {
		UIUtil.swingRun(new Runnable() {
			public void run() {
				try {
					checkRightItem(ismy, data, pkorg, userName);
					
					text.getStyledDocument().insertString(text.getStyledDocument().getLength(), "\n ", 
							UIUtil.MSG_CONTENT);
					text.select(text.getStyledDocument().getLength() - 1, 
							text.getStyledDocument().getLength());
					text.insertComponent(new DownLoadImageComponent(msg));
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Must run on the event thread, because it mutates the transcript and its selection. Local
	 * headers are plain styled text. For others, a space is inserted, selected and replaced by a
	 * clickable label.
	 */
	public void checkRightItem(boolean ismy, String data, final String pkorg,
			final String userName) throws BadLocationException {
		if(ismy) {
			// Inside this branch ismy is true, so the header always uses MSG_MY_HEADER.
			text.getStyledDocument().insertString(text.getStyledDocument().getLength(), 
					new StringBuilder(headString()).append(data).toString(), 
					ismy ? UIUtil.MSG_MY_HEADER : UIUtil.MSG_OTHER_HEADER);	
		}else {
			text.getStyledDocument().insertString(text.getStyledDocument().getLength(), 
					new StringBuilder(headString()).append(" ").toString(), UIUtil.MSG_CONTENT);
			
			text.select(text.getStyledDocument().getLength() - 1, 
					text.getStyledDocument().getLength());

			JLabel label = createOtherShopLabel(data, pkorg, userName);
			label.setFont(UIUtil.MSG_OTHER_FONT);
			label.setForeground(UIUtil.MSG_OTHER_COLOR);
			
			text.insertComponent(label);
		}
	}
	
	/**
	 * Closing the window clears the transcript. The singleton keeps its listeners, so new messages
	 * still append after the window is reopened.
	 */
	public void windowClosing(WindowEvent e) {
		text.setText("");
	}
	
	public void windowClosed(WindowEvent e) {
		text.setText("");
	}
	
}
