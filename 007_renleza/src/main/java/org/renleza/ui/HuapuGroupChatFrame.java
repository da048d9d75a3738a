/*
 * Builds one shared group-chat window with a transcript pane on the left, a send box below it, and
 * a card panel on the right that switches between group info and history. Incoming messages arrive
 * through a listener on the group's ShopUserListData. Outgoing text or images from the send box
 * are shown in the transcript first and then passed to SendGroupMessageOrFile. Each add method
 * runs its work as a single Swing task that writes a header through checkRightItem and then the
 * body, so a header and its body stay together. When the history toggle flips, the right panel's
 * width and the window's width change together.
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
import java.util.HashMap;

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
import org.renleza.control.send.SendGroupMessageOrFile;
import org.renleza.ui.chat.ChatSendTextComponent;
import org.renleza.ui.chat.ExpressionTextPane;
import org.renleza.ui.chat.GroupShopListPanel;
import org.renleza.ui.compon.AbstractGroupChatHistoryPanel;
import org.renleza.ui.compon.DownLoadImageComponent;
import org.renleza.ui.compon.HuapuGroupChatHistoryPanel;
import org.renleza.ui.compon.MsgFramePane;
import org.renleza.ui.compon.ShowHandCursorMouseListener;
import org.renleza.ui.data.ShopListData;
import org.renleza.ui.data.ShopUserListData;
import org.renleza.ui.util.LocalPreferences;
import org.renleza.ui.util.UIUtil;
import org.renleza.util.DateUtil;

public class HuapuGroupChatFrame extends GroupChatFrame {
	
	private static final long serialVersionUID = 7246773051792036072L;

	/**
	 * Three text styles, each 14 pt with its own foreground colour. They start empty and are
	 * filled by initAttributeSet in the constructor.
	 */
	private final SimpleAttributeSet FLOWER_CONTENT = new SimpleAttributeSet();
	private final SimpleAttributeSet DATE_CONTENT = new SimpleAttributeSet();
	private final SimpleAttributeSet ADDRESS_CONTENT = new SimpleAttributeSet();

	/**
	 * Sets the font size, family and colour on the three style sets. The constructor calls it
	 * first, before any other setup.
	 */
	private void initAttributeSet() {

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
	 * Lazily created shared instance. The incoming-message listener also passes it to the window
	 * flasher.
	 */
	private static HuapuGroupChatFrame ogcf = null;

	/**
	 * Synchronized so that two threads making the first call at the same time still create only
	 * one frame.
	 */
	public static synchronized HuapuGroupChatFrame getGroupChatFrame() {
		if (ogcf == null) {
			ogcf = new HuapuGroupChatFrame();
		}
		return ogcf;
	}

	/**
	 * 关闭群聊窗口.
	 */
	public static void disposeGroupChatFrame() {
		// Disposes the frame but leaves ogcf assigned, so a later getGroupChatFrame call returns
		// this same instance instead of building a new one.
		if (ogcf != null) {
			ogcf.dispose();
		}
	}

	private JComponent mainPanel = null;

	private ExpressionTextPane text = null;
	private ShopUserListData data;
	/**
	 * Layout for rightPane, with cards keyed "info" and "history"; the chats toggle in the send
	 * box switches between them.
	 */
	private CardLayout cardLayout = new CardLayout();
	/**
	 * History panel shown on the "history" card; its history loading starts each time that card is
	 * selected.
	 */
	private AbstractGroupChatHistoryPanel achp = null;

	private JComponent rightPane = null;

	private ChatSendTextComponent cstc = null;

	protected HuapuGroupChatFrame() {

		initAttributeSet();

		// data must be set before setTitle and createInfoPanel, because both read group details
		// from it.
		data = ShopUserListData.getHuapuGroup();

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

		// createChatPanel also assigns text and cstc, which the message listener and the add
		// methods depend on. rightPane is assigned only after this call, but the toggle listener
		// that uses it runs only when a user clicks.
		mainPanel.add(createChatPanel());

		// The "info" card shows first because it is added first. Its 167 px width is the base that
		// the history toggle widens by 200.
		rightPane = new JPanel(cardLayout);
		rightPane.setOpaque(false);
		rightPane.add(createInfoPanel(), "info");

		JComponent rc = new JPanel(new BorderLayout());
		rc.setOpaque(false);
		rc.add(Box.createHorizontalStrut(5), BorderLayout.WEST);

		achp = new HuapuGroupChatHistoryPanel();
		rc.add(achp);

		rightPane.add(rc, "history");

		rightPane.setPreferredSize(new Dimension(167, 100));

		mainPanel.add(rightPane, BorderLayout.EAST);

		addComponent(mainPanel);

		addComponent(Box.createHorizontalStrut(7), BorderLayout.WEST);
		addComponent(Box.createHorizontalStrut(7), BorderLayout.EAST);

		// COMM messages are added as text in the sender's own attribute set, and JIETU messages as
		// a downloadable image component; other types are ignored. Both build the header "shop
		// realname  date", looking the shop up in Common.local by the message's pkorg, and both
		// flash the window.
		data.addGroupMsgListener(new ShopUserListData.GroupMsgListener() {

			@Override
			public void receiveMsg(final ShopUserListData.GroupReceiveMsgEvent e) {

				if (MsgType.COMM.toString().equals(e.getMsg().getMsgType())) {
					SimpleAttributeSet simSet = e.getMsg()
							.getSimpleAttributeSet();
					addChatMessage(new StringBuilder(String.valueOf(Common.local.get(
							e.getMsg().getPkorg()).getShopname())).append("  ")
							.append(e.getMsg().getRealname()).append("  ")
							.append(e.getMsg().getDate()).toString(), e
							.getMsg().getContent(), e.getMsg().getPkorg(),
							false, simSet, e.getMsg().getUsername());

					UIUtil.startFlashWindow(HuapuGroupChatFrame.ogcf);
				} else if (MsgType.JIETU.toString().equals(
						e.getMsg().getMsgType())) {
					addDownloadImageChatMessage(new StringBuilder(String.valueOf(Common.local
							.get(e.getMsg().getPkorg()).getShopname())).append(
							"  ").append(e.getMsg().getRealname()).append("  ")
							.append(e.getMsg().getDate()).toString(), e
							.getMsg().getContent(), e.getMsg().getPkorg(),
							false, e.getMsg().getUsername());

					UIUtil.startFlashWindow(HuapuGroupChatFrame.ogcf);
				}
			}
		});
	}

	protected JComponent createChatPanel() {

		JComponent c = new JPanel();
		c.setOpaque(false);
		c.setLayout(new BorderLayout());

		// Read-only transcript pane with URL matching on. paintComponent hands the Graphics to
		// SwingUtil.getTextGraphics2D before normal painting.
		text = new ExpressionTextPane() {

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

		cstc = new ChatSendTextComponent(ChatSendTextComponent.FRAME_TYPE_HUAPU);
		// For "string", the date is read once and used for both the local header and the sent
		// message, so both carry the same time; "image" does the same through the image overload.
		// Local messages pass ismy as true and pkorg and userName as null, because checkRightItem
		// reads those only for other senders.
		cstc.addSendChatMsgListener(new ChatSendTextComponent.SendChatMessageListener() {

			@Override
			public void sendChatMsg(ChatSendTextComponent.SendChatMessageEvent e) {

				if ("string".equals(e.getType())) {

					String date = DateUtil.getDateStr();

					SimpleAttributeSet simSet = LocalPreferences
							.getLocalPreferences().getSimpleAttributeSet();

					addChatMessage(new StringBuilder(String.valueOf(Common.orginfor
							.getShop_name())).append("  ")
							.append(Common.userinfor.getReal_name()).append("  ")
							.append(date).toString(), e.getMsg(), null, true,
							simSet, null);

					SendGroupMessageOrFile.getInstance().sendHuapuMessage(
							e.getMsg(), date);

				} else if ("image".equals(e.getType())) {

					String date = DateUtil.getDateStr();

					addChatMessage(new StringBuilder(String.valueOf(Common.orginfor
							.getShop_name())).append("  ")
							.append(Common.userinfor.getReal_name()).append("  ")
							.append(date).toString(), e.getImage(), null, true);

					SendGroupMessageOrFile.getInstance().sendHuapuImage(
							e.getImage(), date);
				}
			}
		});

		// Selecting the toggle shows the history card and widens the window by 367 - 167 = 200 px;
		// deselecting shrinks it by 200. For example, a 657 px window grows to 857 and returns to
		// 657. History loading runs on every selection.
		cstc.getChatsButton().addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					cardLayout.show(rightPane, "history");
					rightPane.setPreferredSize(new Dimension(367, 300));
					Window window = SwingUtilities
							.windowForComponent(rightPane);
					window.setSize(window.getWidth() + 367 - 167, window
							.getHeight());
					window.doLayout();
					window.repaint();
					achp.initLoadHistoryMsg(false);
				} else {
					cardLayout.show(rightPane, "info");
					rightPane.setPreferredSize(new Dimension(167, 300));
					Window window = SwingUtilities
							.windowForComponent(rightPane);
					window.setSize(window.getWidth() - 200, window.getHeight());
					window.doLayout();
					window.repaint();
				}
			}
		});

		c.add(cstc, BorderLayout.SOUTH);

		return c;
	}

	/**
	 * Builds the info card: a 162x184 panel that draws a background image behind a read-only
	 * announcement pane, with the group's shop list in a white rounded panel below it.
	 */
	protected JComponent createInfoPanel() {

		JComponent c = new JPanel();
		c.setOpaque(false);
		c.setLayout(new BorderLayout());

		JComponent nc = new JPanel() {

			private static final long serialVersionUID = 9084015782503616517L;

			private Image image = SwingUtil.getImage(new File(
					"flower/info/image/chat/73.png"));

			@Override
			protected void paintComponent(Graphics g) {

				g.drawImage(image, 0, 0, null);

				super.paintComponent(g);
			}
		};
		nc.setOpaque(false);
		nc.setPreferredSize(new Dimension(162, 184));
		// With a null layout, children need explicit bounds. The announcement pane starts at y=23,
		// leaving the top strip of the image uncovered.
		nc.setLayout(null);

		JTextPane text = new JTextPane() {

			private static final long serialVersionUID = 7244389756590944151L;

			@Override
			protected void paintComponent(Graphics g) {

				SwingUtil.getTextGraphics2D(g);

				super.paintComponent(g);
			}

		};

		text.setEditable(false);
		text.setOpaque(false);
		// The announcement is read once, so the pane does not update later from data.
		text.setText(data.getGroupAnnouncement());

		text.setBounds(0, 23, 162, 160);
		nc.add(text);

		c.add(nc, BorderLayout.NORTH);

		JComponent sc = new JPanel();

		GroupShopListPanel groupShopListPanel = new GroupShopListPanel(data,true);
		// The config button opens group settings only when the current org id equals the fixed
		// value; any other org gets a refusal dialog.
		groupShopListPanel.addConfigButtonActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// 只有该组织的管理员可以进入群设置
				if (Common.orginfor.getPk_org().equals("00000000000000000002")) {
					String titleName = "群设置-花铺学习群";
					GroupSetFrame setFrame = GroupSetFrame.showGroupSiteFrame(UserOrgArgs.HUAPUTYPE,
							titleName,new HashMap<>());
					setFrame.setVisible(true);
				} else {
					MsgFramePane.showMessageDialog(null, "对不起你不是管理员无权进入");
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
	 * Clickable header label for another shop's message. Clicking it opens a popup whose single
	 * item opens a private chat with that shop, found by pkorg, and that user.
	 */
	private JLabel createOtherShopLabel(String data, final String pkorg,
			final String userName) {

		final JLabel label = new JLabel(data);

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

		AHZMenuItem sendmsg = new AHZMenuItem(new ImageIcon(
				"flower/info/image/chat/sendmsg.png"), "  发送信息");
		popup.add(sendmsg);

		sendmsg.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				ShopChatFrame.selectedShopChatFrameByShopData(ShopListData
						.getShopData(pkorg), userName);
			}

		});

		return label;
	}

	/**
	 * Returns a newline separator unless the transcript is empty, so the first message starts on
	 * the first line.
	 */
	private String headString() {
		return text.getText().equals("") ? "" : "\n";
	}

	/**
	 * 
	 * @param data
	 *            追加的消息头.
	 * @param msg
	 *            追加的信息内容.
	 * @param pkorg
	 *            追加的信息组织.
	 * @param ismy
	 *            是否自己说.
	 * @param simSet
	 *            信息内容的格式.
	 * @param userName
	 *            别人说的用户名称.
	 */
	public void addChatMessage(final String data, final String msg,
			final String pkorg, final boolean ismy,
			final SimpleAttributeSet simSet, final String userName) {
		// Runs later on the event thread, so listener threads never touch the document directly.
		// The header and body are inserted in one task so they cannot interleave with another
		// message. The "\n" prefix puts the body on its own line below the header.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {

					checkRightItem(ismy, data, pkorg, userName);

					text.getStyledDocument().insertString(
							text.getStyledDocument().getLength(),
							new StringBuilder("\n").append(msg).toString(),
							simSet);

					// Moving the caret to the end scrolls the view to the newest message.
					text.setCaretPosition(text.getDocument().getLength());
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
		});

	}

	public void addChatMessage(final String data, final Image msg,
			final String pkorg, final boolean ismy) {

		// Inserts a newline and a space, selects that one space, and replaces it with the icon
		// through insertIcon, so the image sits on its own line.
		UIUtil.swingRun(new Runnable() {

			@Override
			public void run() {
				try {

					checkRightItem(ismy, data, pkorg, null);

					text.getStyledDocument().insertString(
							text.getStyledDocument().getLength(), "\n ",
							UIUtil.MSG_CONTENT_IMAGE);

					text.select(text.getStyledDocument().getLength() - 1, text
							.getStyledDocument().getLength());
					text.insertIcon(new ImageIcon(msg));

				} catch (BadLocationException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Follows the image overload but inserts a DownLoadImageComponent built from msg; the
	 * incoming-JIETU path uses it.
	 */
	public void addDownloadImageChatMessage(final String data,
			final String msg, final String pkorg, final boolean ismy,
			final String userName) {

		UIUtil.swingRun(new Runnable() {

			@Override
			public void run() {
				try {

					checkRightItem(ismy, data, pkorg, userName);

					text.getStyledDocument().insertString(
							text.getStyledDocument().getLength(), "\n ",
							UIUtil.MSG_CONTENT);

					text.select(text.getStyledDocument().getLength() - 1, text
							.getStyledDocument().getLength());
					text.insertComponent(new DownLoadImageComponent(msg));

				} catch (BadLocationException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Writes the message header. Own messages get plain styled text. Other senders get a space
	 * that is then selected and replaced by a clickable label, so the label takes one character
	 * position. BadLocationException passes up to the caller's catch, which prints it.
	 */
	public void checkRightItem(boolean ismy, String data, String pkorg,
			String userName) throws BadLocationException {
		if (ismy) {
			text.getStyledDocument().insertString(
					text.getStyledDocument().getLength(),
					headString() + data,
					ismy ? UIUtil.MSG_MY_HEADER : UIUtil.MSG_OTHER_HEADER);

		} else {
			// 加个空格,使图标显示正常.
			text.getStyledDocument().insertString(
					text.getStyledDocument().getLength(),
					headString() + " ", UIUtil.MSG_CONTENT);
			text.select(text.getStyledDocument().getLength() - 1, text
					.getStyledDocument().getLength());

			JLabel label = createOtherShopLabel(data, pkorg, userName);

			label.setFont(UIUtil.MSG_OTHER_FONT);
			label.setForeground(UIUtil.MSG_OTHER_COLOR);

			text.insertComponent(label);
		}
	}

	/**
	 * Clears the transcript when the window closes. Because the frame is reused through
	 * getGroupChatFrame, reopening it shows an empty transcript.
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
