/*
 * Shows the alliance group chat in one shared window: a read-only transcript on the left and, on
 * the right, a card panel that swaps between group info and chat history. Messages enter the
 * transcript along two paths, and both end in the append methods that write a header and then the
 * content at the end of the styled document. Incoming group messages arrive through the listener
 * registered on the group data, and messages the user sends are echoed locally before they go to
 * the sender. A toggle button widens or narrows the window as it switches the right-hand card, and
 * closing the window clears the transcript.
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
import org.renleza.ui.compon.LianMengGroupChatHistoryPanel;
import org.renleza.ui.compon.MsgFramePane;
import org.renleza.ui.compon.ShowHandCursorMouseListener;
import org.renleza.ui.data.ShopListData;
import org.renleza.ui.data.ShopUserListData;
import org.renleza.ui.util.LocalPreferences;
import org.renleza.ui.util.UIUtil;
import org.renleza.util.DateUtil;

public class LianMengGroupChatFrame extends GroupChatFrame {

	private static final long serialVersionUID = 7246773051792036072L;

	private final SimpleAttributeSet FLOWER_CONTENT = new SimpleAttributeSet();

	private final SimpleAttributeSet DATE_CONTENT = new SimpleAttributeSet();

	private final SimpleAttributeSet ADDRESS_CONTENT = new SimpleAttributeSet();

	/**
	 * Gives each of the three attribute sets a 14-point font in the same family but a different
	 * color; the constructor calls it first, so the sets are ready before any component is built.
	 */
	private void initAttributeSet() {
		StyleConstants.setFontSize(FLOWER_CONTENT, 14);
		StyleConstants.setFontFamily(FLOWER_CONTENT, "宋体");
		StyleConstants.setForeground(FLOWER_CONTENT, new Color(175,59, 213));

		StyleConstants.setFontSize(DATE_CONTENT, 14);
		StyleConstants.setFontFamily(DATE_CONTENT, "宋体");
		StyleConstants.setForeground(DATE_CONTENT, new Color(6,92,189));

		StyleConstants.setFontSize(ADDRESS_CONTENT, 14);
		StyleConstants.setFontFamily(ADDRESS_CONTENT, "宋体");
		StyleConstants.setForeground(ADDRESS_CONTENT, new Color(149,90,26));
	}

	private static LianMengGroupChatFrame ogcf = null;

	/**
	 * Creates the frame lazily on first call and returns that same instance afterwards; the method
	 * is synchronized, so two threads calling it at once cannot each build a frame.
	 */
	public synchronized static LianMengGroupChatFrame getGroupChatFrame() {
		if (ogcf == null) {
			ogcf = new LianMengGroupChatFrame();
		}
		return ogcf;
	}

	/**
	 * Does nothing when no frame has been created yet.
	 */
	public static void disposeGroupChatFrame() {
		if (ogcf != null) {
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

	protected LianMengGroupChatFrame() {
		initAttributeSet();
		// The group data is loaded first because the title, the announcement text in
		// createInfoPanel and the incoming-message listener all read from it.
		data = ShopUserListData.getLianMengGroup();
		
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
		// The card names "info" and "history" must match the names the toggle listener passes to
		// cardLayout.show.
		rightPane = new JPanel(cardLayout);
		rightPane.setOpaque(false);
		rightPane.add(createInfoPanel(), "info");
		JComponent rc = new JPanel(new BorderLayout());
		rc.setOpaque(false);
		rc.add(Box.createHorizontalStrut(5), BorderLayout.WEST);
		achp = new LianMengGroupChatHistoryPanel();
		rc.add(achp);
		rightPane.add(rc, "history");
		// The 167-pixel width is the narrow, info-card width; the history card widens it to 367,
		// and the toggle listener resizes the window by the 200-pixel difference.
		rightPane.setPreferredSize(new Dimension(167, 100));
		mainPanel.add(rightPane, BorderLayout.EAST);
		addComponent(mainPanel);
		addComponent(Box.createHorizontalStrut(7), BorderLayout.WEST);
		addComponent(Box.createHorizontalStrut(7), BorderLayout.EAST);
		data.addGroupMsgListener(new ShopUserListData.GroupMsgListener() {
			@Override
			public void receiveMsg(ShopUserListData.GroupReceiveMsgEvent e) {
				// Text messages and screenshot messages are handled here; messages of any other
				// type are ignored.
				if (MsgType.COMM.toString().equals(e.getMsg().getMsgType())) {
					SimpleAttributeSet simSet = e.getMsg()
							.getSimpleAttributeSet();
					// The header is built as shop name (looked up by the sender's organization
					// key), real name and date, joined by two spaces, and ismy is false, so it is
					// rendered as a clickable label.
					addChatMessage(new StringBuilder(String.valueOf(Common.local.get(
							e.getMsg().getPkorg()).getShopname()))
							.append("  ").append(e.getMsg().getRealname())
							.append("  ").append(e.getMsg().getDate())
							.toString(), e.getMsg().getContent(), e.getMsg()
							.getPkorg(), false, simSet, e.getMsg()
							.getUsername());
					UIUtil.startFlashWindow(ogcf);
				} else if (MsgType.JIETU.toString().equals(e.getMsg().getMsgType())) {
					// Screenshot content is passed on as a string and shown through a download
					// component rather than a decoded image.
					addDownloadImageChatMessage(new StringBuilder(String.valueOf(Common.local.get(
							e.getMsg().getPkorg()).getShopname()))
							.append("  ").append(e.getMsg().getRealname())
							.append("  ").append(e.getMsg().getDate())
							.toString(), e.getMsg().getContent(), e.getMsg()
							.getPkorg(), false, e.getMsg().getUsername());
					UIUtil.startFlashWindow(ogcf);

				}
			}
		});
	}

	protected JComponent createChatPanel() {
		JComponent c = new JPanel();
		c.setOpaque(false);
		c.setLayout(new BorderLayout());
		text = new ExpressionTextPane() {
			private static final long serialVersionUID = -362606291137706913L;

			protected void paintComponent(Graphics g) {
				SwingUtil.getTextGraphics2D(g);
				super.paintComponent(g);
			};
		};
		text.setUrlRegex(true);
		text.setOpaque(false);
		text.setEditable(false);
		JComponent textc = UIUtil.getWhiteRoundRectPanel();
		textc.setLayout(new BorderLayout());
		textc.add(new AHZScrollPane(text));
		c.add(textc);

		cstc = new ChatSendTextComponent(ChatSendTextComponent.FRAME_TYPE_LIANMENG);
		cstc.addSendChatMsgListener(new ChatSendTextComponent.SendChatMessageListener() {
			@Override
			public void sendChatMsg(ChatSendTextComponent.SendChatMessageEvent e) {
				// Plain text is echoed into the transcript with the user's own style preferences,
				// and then the same date string is sent, so the local timestamp and the sent
				// timestamp match.
				if ("string".equals(e.getType())) {
					String date = DateUtil.getDateStr();
					SimpleAttributeSet simSet = LocalPreferences
					.getLocalPreferences().getSimpleAttributeSet();
					addChatMessage(new StringBuilder(String.valueOf(Common.orginfor
							.getShop_name())).append("  ")
							.append(Common.userinfor.getReal_name())
							.append("  ").append(date).toString(), e.getMsg(),
							null, true,simSet,null);
					SendGroupMessageOrFile.getInstance().sendLianMengMessage(e.getMsg(), date);
				} else if ("image".equals(e.getType())) {
					String date = DateUtil.getDateStr();
					addChatMessage(new StringBuilder(String.valueOf(Common.orginfor
							.getShop_name())).append("  ")
							.append(Common.userinfor.getReal_name())
							.append("  ").append(date).toString(), e
							.getImage(), null, true);
					SendGroupMessageOrFile.getInstance().sendLianMengImage(e.getImage(), date);
				}
			}
		});
		cstc.getChatsButton().addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Selecting the button shows history: for example, a 657-pixel-wide window grows
				// by 367 - 167 = 200 to 857, and deselecting subtracts 200 to return it to 657.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					cardLayout.show(rightPane, "history");
					rightPane.setPreferredSize(new Dimension(367, 300));
					Window window = SwingUtilities
							.windowForComponent(rightPane);
					window.setSize(window.getWidth() + 367 - 167, window
							.getHeight());
					window.doLayout();
					window.repaint();
					// History is reloaded every time the history card is shown, not only the first
					// time.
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
				// The background image is drawn before super.paintComponent, so the non-opaque
				// children paint on top of it.
				g.drawImage(image, 0, 0, null);
				super.paintComponent(g);
			}
		};
		nc.setOpaque(false);
		nc.setPreferredSize(new Dimension(162, 184));
		// A null layout means the announcement pane is placed by its explicit bounds, starting 23
		// pixels down inside the 162 by 184 panel.
		nc.setLayout(null);
		JTextPane text = new JTextPane() {
			private static final long serialVersionUID = 7244389756590944151L;

			protected void paintComponent(Graphics g) {
				SwingUtil.getTextGraphics2D(g);
				super.paintComponent(g);
			};
		};
		text.setEditable(false);
		text.setOpaque(false);
		text.setText(data.getGroupAnnouncement());
		text.setBounds(0, 23, 162, 160);
		nc.add(text);
		c.add(nc, BorderLayout.NORTH);
		JComponent sc = new JPanel();
		GroupShopListPanel groupShopListPanel = new GroupShopListPanel(data,
				true);
		groupShopListPanel
				.addConfigButtonActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// only the administrating organization may open the group settings
						if(Common.orginfor.getPk_org().equals(
								"00000000000000000002")){
						String titleName = "群设置-爱花族联盟群";
						GroupSetFrame setFrame = GroupSetFrame
								.showGroupSiteFrame(UserOrgArgs.LIANMENGTYPE,
										titleName, new HashMap<String, String>());
						setFrame.setVisible(true);
						}else{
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
	 * Builds the header label for a message from another shop: clicking it opens a popup with one
	 * item, which opens a shop chat frame for that organization key and user name.
	 */
	private JLabel createOtherShopLabel(String data, String pkorg,
			String userName) {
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

	private String headString() {
		// Returns a newline only when the transcript already has text, so the first header does
		// not start with a blank line.
		return text.getText().equals("") ? "" : "\n";
	}

	public void addChatMessage(final String data, final String msg, final String pkorg,
			final boolean ismy, final SimpleAttributeSet simSet, final String userName) {
		// The append is queued on the event dispatch thread, because listeners can call this
		// method from other threads and the document must be changed on that thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					// The header is written first, and the message body then follows on its own
					// line in the caller's attribute set.
					checkRightItem(ismy, data, pkorg, userName);
					text.getStyledDocument().insertString(
							text.getStyledDocument().getLength(),
							new StringBuilder("\n").append(msg)
									.toString(), simSet);
					// Moving the caret to the end scrolls the pane to the newest message.
					text.setCaretPosition(text.getDocument().getLength());
				} catch (BadLocationException e) {
					e.printStackTrace();
				}

			}
		});
	}

	public void addChatMessage(final String data, final Image msg, final String pkorg,
			final boolean ismy) {
		UIUtil.swingRun(new Runnable() {
			@Override
			public void run() {
				try {
					checkRightItem(ismy, data, pkorg, null);
					// A newline and a placeholder space are inserted, and the space is then
					// selected; insertIcon replaces the current selection, so the icon takes the
					// space's place.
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

	public void addDownloadImageChatMessage(final String data, final String msg, final String pkorg,
			final boolean ismy, final String userName) {
		UIUtil.swingRun(new Runnable() {
			@Override
			public void run() {
				try {
					checkRightItem(ismy, data, pkorg, userName);
					text.getStyledDocument().insertString(
							text.getStyledDocument().getLength(), "\n ",
							UIUtil.MSG_CONTENT);
					// Like the icon case, the trailing placeholder space is selected so that
					// insertComponent replaces it with the download component.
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
	 * Writes the header line for a message: the user's own messages become styled text, while
	 * others become an embedded label that can be clicked.
	 */
	public void checkRightItem(boolean ismy, String data, String pkorg,
			String userName) throws BadLocationException {
		if (ismy) {
			text
					.getStyledDocument()
					.insertString(
							text.getStyledDocument().getLength(),
							new StringBuilder(String.valueOf(headString()))
									.append(data).toString(),
							ismy ? UIUtil.MSG_MY_HEADER
									: UIUtil.MSG_OTHER_HEADER);
		} else {
			// A placeholder space is appended and selected so that the label inserted below
			// replaces it inline, after the separating newline.
			text.getStyledDocument().insertString(
					text.getStyledDocument().getLength(),
					new StringBuilder(String.valueOf(headString()))
							.append(" ").toString(), UIUtil.MSG_CONTENT);
			text.select(text.getStyledDocument().getLength() - 1, text
					.getStyledDocument().getLength());
			JLabel label = createOtherShopLabel(data, pkorg, userName);
			label.setFont(UIUtil.MSG_OTHER_FONT);
			label.setForeground(UIUtil.MSG_OTHER_COLOR);
			text.insertComponent(label);
		}
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Clearing the transcript here and on close means the shared instance shows an empty chat
		// the next time it is opened.
		text.setText("");

	}

	@Override
	public void windowClosed(WindowEvent e) {
		text.setText("");

	}
}
