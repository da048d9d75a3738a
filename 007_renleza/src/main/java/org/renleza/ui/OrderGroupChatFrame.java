/*
 * Builds the order group chat window: a styled message log with an order-send box on the left, and
 * a card-switched right column showing either the group announcement and shop list or the chat
 * history. One shared instance is created lazily and reused. Incoming group messages arrive
 * through a listener on the common group data, and local sends come from the send component. Both
 * paths end in addChatMessage, which appends to the log on the Swing event thread. Messages of
 * exactly three lines are shown as order details in three colours.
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
import org.renleza.ui.chat.OrderChatSendTextComponent;
import org.renleza.ui.compon.AbstractGroupChatHistoryPanel;
import org.renleza.ui.compon.AllGroupChatHistoryPanel;
import org.renleza.ui.compon.MsgFramePane;
import org.renleza.ui.compon.ProvinceGroupChatHistoryPanel;
import org.renleza.ui.compon.ShowHandCursorMouseListener;
import org.renleza.ui.data.ShopListData;
import org.renleza.ui.data.ShopUserListData;
import org.renleza.ui.util.UIUtil;
import org.renleza.util.DateUtil;
import org.renleza.util.HuaxunUtils;

public class OrderGroupChatFrame extends GroupChatFrame {

	private static final long serialVersionUID = 7246773051792036072L;

	/**
	 * Text styles for the three lines of an order message, in the order addChatMessage writes
	 * them; they are filled in by initAttributeSet before any message can arrive.
	 */
	private final SimpleAttributeSet FLOWER_CONTENT = new SimpleAttributeSet();

	private final SimpleAttributeSet DATE_CONTENT = new SimpleAttributeSet();
	private final SimpleAttributeSet ADDRESS_CONTENT = new SimpleAttributeSet();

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

	private static OrderGroupChatFrame ogcf = null;

	/**
	 * Lazily creates the one shared frame; synchronized so that concurrent first calls cannot
	 * build two frames.
	 */
	public synchronized static OrderGroupChatFrame getGroupChatFrame() {
		if (ogcf == null) {
			ogcf = new OrderGroupChatFrame();
		}
		return ogcf;
	}

	/**
	 * Disposes the shared frame if one was created, but keeps the reference, so later
	 * getGroupChatFrame calls return that same instance.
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

	private OrderChatSendTextComponent cstc = null;

	/**
	 * The styles and data must be set first, because createChatPanel, createInfoPanel and the
	 * title all read data or the styles while the layout is built.
	 */
	protected OrderGroupChatFrame() {
		initAttributeSet();
		data = ShopUserListData.getCommonGroup();
		setLayoutComponent(new BorderLayout());
		setFrameBGImage(UIUtil.getStaticBGImage());
		setFrameBorder(UIUtil.getStaticBorder());
		setTitle(data.getGroupName());
		setSize(657, 526);
		SwingUtil.setWindowCenter(this);

		mainPanel = new JPanel();
		mainPanel.setOpaque(false);
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(javax.swing.Box.createVerticalStrut(5), BorderLayout.NORTH);
		mainPanel.add(createChatPanel());
		rightPane = new JPanel(cardLayout);
		rightPane.setOpaque(false);
		rightPane.add(createInfoPanel(), "info");
		JComponent rc = new JPanel(new BorderLayout());
		rc.setOpaque(false);
		rc.add(Box.createHorizontalStrut(5), BorderLayout.WEST);
		// The history panel type follows the group: when data is the common group, the all-group
		// history panel is used, otherwise the province panel.
		achp = data == ShopUserListData.getCommonGroup() ? new AllGroupChatHistoryPanel()
				: new ProvinceGroupChatHistoryPanel();
		rc.add(achp);
		rightPane.add(rc, "history");
		// Width 167 is the collapsed info-card width; the history toggle widens it to 367 and the
		// window by the 200 difference.
		rightPane.setPreferredSize(new Dimension(167, 100));
		mainPanel.add(rightPane, BorderLayout.EAST);
		addComponent(mainPanel);
		addComponent(Box.createHorizontalStrut(7), BorderLayout.WEST);
		addComponent(Box.createHorizontalStrut(7), BorderLayout.EAST);
		data.addGroupMsgListener(new ShopUserListData.GroupMsgListener() {

			@Override
			public void receiveMsg(ShopUserListData.GroupReceiveMsgEvent e) {
				// Only messages whose type string equals MsgType.COMM are shown; other types are
				// ignored here.
				if (MsgType.COMM.toString().equals(e.getMsg().getMsgType())) {
					String pkOrg = e.getMsg().getPkorg();
					String shopName = Common.local.get(pkOrg).getShopname();
					// The sender's shop name is passed through checkAdmin with the WANTYPE role
					// before it forms the header "shop  name  date".
					shopName = HuaxunUtils.checkAdmin(shopName, pkOrg, UserOrgArgs.WANTYPE);
					addChatMessage(shopName + "  " + e.getMsg().getRealname() + "  " + e.getMsg().getDate(), e
							.getMsg().getContent(), pkOrg, false, e.getMsg().getUsername());
					// Flashes the shared frame (the static instance, not an inner reference) so a
					// new message draws attention when the window is in the background.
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

			@Override
			protected void paintComponent(Graphics g) {
				SwingUtil.getTextGraphics2D(g);
				super.paintComponent(g);
			}
		};
		// The log is read-only; addChatMessage writes into its styled document directly.
		text.setUrlRegex(true);
		text.setOpaque(false);
		text.setEditable(false);
		JComponent textc = UIUtil.getWhiteRoundRectPanel();
		textc.setLayout(new BorderLayout());
		textc.add(new AHZScrollPane(text));
		c.add(textc);
		cstc = new OrderChatSendTextComponent();
		cstc.addSendChatMsgListener(new ChatSendTextComponent.SendChatMessageListener() {

			@Override
			public void sendChatMsg(ChatSendTextComponent.SendChatMessageEvent e) {
				// Only "string" sends in the common group are echoed and sent; other event types
				// or groups do nothing here.
				if (data == ShopUserListData.getCommonGroup() && "string".equals(e.getType())) {
					String date = DateUtil.getDateStr();
					String shopName = Common.orginfor.getShop_name();
					shopName = HuaxunUtils.checkAdmin(shopName, Common.orginfor.getPk_org(), UserOrgArgs.WANTYPE);
					// The local echo passes ismy true with a null pkorg and userName, because own
					// messages get a plain header and no popup label.
					addChatMessage(shopName + "  " + Common.userinfor.getReal_name() + "  " + date, e.getMsg(), null,
							true, null);
					// The same date string shown in the local header is sent with the message, so
					// both sides show the same timestamp.
					SendGroupMessageOrFile.getInstance().sendGrouopMessage(e.getMsg(), date);
				}
			}

		});
		cstc.getChatsButton().addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// Selecting the chats button swaps to the history card and grows the window by 367
				// − 167 = 200 pixels; deselecting shrinks it by the same 200, so the width returns
				// to where it started.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					cardLayout.show(rightPane, "history");
					rightPane.setPreferredSize(new Dimension(367, 300));
					Window window = SwingUtilities.windowForComponent(rightPane);
					window.setSize(window.getWidth() + 367 - 167, window.getHeight());
					window.doLayout();
					window.repaint();
					// History is reloaded each time the history card is shown.
					achp.initLoadHistoryMsg(false);
				} else {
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

			// The header image is read from a path relative to the working directory.
			private Image image = SwingUtil.getImage(new File("flower/info/image/chat/73.png"));

			@Override
			protected void paintComponent(Graphics g) {
				g.drawImage(image, 0, 0, null);
				super.paintComponent(g);
			}

		};
		nc.setOpaque(false);
		nc.setPreferredSize(new Dimension(162, 184));
		// A null layout is needed for setBounds below, which places the announcement 23 pixels
		// down, under the top of the header image.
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
		text.setText(data.getGroupAnnouncement());
		text.setBounds(0, 23, 162, 160);
		nc.add(text);
		c.add(nc, BorderLayout.NORTH);
		JComponent sc = new JPanel();
		GroupShopListPanel groupShopListPanel = new GroupShopListPanel(data, true);
		// The config button needs the user type "1" and this org marked "1" or "2" in the WANTYPE
		// admin map; otherwise one of two refusal dialogs is shown.
		groupShopListPanel.addConfigButtonActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Map<String, String> adminMap = Common.adminMap.get(UserOrgArgs.WANTYPE);
				String groupStr = adminMap.get(Common.orginfor.getPk_org());
				boolean groupZh = groupStr != null && groupStr.equals("1");
				boolean groupFu = groupStr != null && groupStr.equals("2");
				if ("1".equals(Common.userinfor.getType())) {
					if (groupZh || groupFu) {
						GroupAction.queryBanedOrg(UserOrgArgs.WANTYPE);
					} else
						MsgFramePane.showMessageDialog(null, "对不起你不是管理员无权进入");
				} else
					MsgFramePane.showMessageDialog(null, "对不起你不是店长无权进入");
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
		rc.add(javax.swing.Box.createHorizontalStrut(5), BorderLayout.WEST);
		rc.add(Box.createVerticalStrut(7), BorderLayout.SOUTH);
		return rc;
	}

	/**
	 * The parameter data shadows the group field, so the mute action below must reach the field
	 * through OrderGroupChatFrame.this.
	 */
	private JLabel createOtherShopLabel(String data, final String pkorg, final String userName) {
		JLabel label = new JLabel(data);
		label.setFont(UIUtil.MSG_OTHER_FONT);
		label.setForeground(UIUtil.MSG_OTHER_COLOR);
		final AHZPopupMenu popup = new AHZPopupMenu();
		label.addMouseListener(new ShowHandCursorMouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				// The popup opens at the click point inside the label.
				popup.show(label, e.getX(), e.getY());
			}

		});
		AHZMenuItem sendmsg = new AHZMenuItem(new ImageIcon("flower/info/image/chat/sendmsg.png"), "  发送信息");
		popup.add(sendmsg);
		sendmsg.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens or selects a private chat with the clicked shop and user.
				ShopChatFrame.selectedShopChatFrameByShopData(ShopListData.getShopData(pkorg), userName);
			}

		});

		// The mute item is added only when the clicked shop is not an admin ("1" or "2") and this
		// user's own org is one; for example, an admin clicking another admin sees only the send
		// item.
		Map<String, String> adminMap = Common.adminMap.get(UserOrgArgs.WANTYPE);
		String type = adminMap.get(pkorg);
		boolean isAdmin = "1".equals(type) || "2".equals(type);
		type = adminMap.get(Common.orginfor.getPk_org());
		boolean ismeAdmin = "1".equals(type) || "2".equals(type);
		if (!isAdmin && ismeAdmin) {
			AHZMenuItem shutup = new AHZMenuItem(new ImageIcon("flower/info/image/chat/shutup.png"), "  禁言");
			popup.add(shutup);
			shutup.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					boolean falg = MsgFramePane.showConfigMsg(null, "确认禁言要把当前花店吗?");
					if (falg) {
						// 全局群为0，否则为本店所在省份
						int grouptype = OrderGroupChatFrame.this.data == ShopUserListData.getCommonGroup() ? 0
								: Common.orginfor.getPkProvince();
						GroupAction.sendMsgBaned(String.valueOf(grouptype), pkorg);
					}
				}

			});

		}
		return label;
	}

	/**
	 * Adds a newline before each header except the first, so the log does not start with a blank
	 * line.
	 */
	private String headString() {
		return text.getText().equals("") ? "" : "\n";
	}

	public void addChatMessage(final String data, final String msg, final String pkorg, final boolean ismy,
			final String userName) {
		// Work is deferred to the event thread, so network listeners on other threads can call
		// this method.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				try {
					if (ismy) {
						text.getStyledDocument().insertString(text.getStyledDocument().getLength(),
								headString() + data, ismy ? UIUtil.MSG_MY_HEADER : UIUtil.MSG_OTHER_HEADER);
					} else {
						// A placeholder space is inserted and selected so that insertComponent
						// replaces it with the clickable shop label at the end of the document.
						text.getStyledDocument().insertString(text.getStyledDocument().getLength(), headString() + " ",
								UIUtil.MSG_CONTENT);
						text.select(text.getStyledDocument().getLength() - 1, text.getStyledDocument().getLength());
						JLabel label = createOtherShopLabel(data, pkorg, userName);
						label.setFont(UIUtil.MSG_OTHER_FONT);
						label.setForeground(UIUtil.MSG_OTHER_COLOR);
						text.insertComponent(label);
					}
					// split drops trailing empty strings, so "a\nb\nc\n" still gives three parts
					// and is styled as an order, while "a\nb" takes the plain branch.
					String[] msgs = msg.split("\n");
					if (msgs.length == 3) {
						text.getStyledDocument().insertString(text.getStyledDocument().getLength(), "\n" + msgs[0],
								FLOWER_CONTENT);
						text.getStyledDocument().insertString(text.getStyledDocument().getLength(), "\n" + msgs[1],
								DATE_CONTENT);
						text.getStyledDocument().insertString(text.getStyledDocument().getLength(), "\n" + msgs[2],
								ADDRESS_CONTENT);
						// Only the order branch moves the caret to the end, scrolling the log to
						// the newest order.
						text.setCaretPosition(text.getDocument().getLength());
					} else {
						text.getStyledDocument().insertString(text.getStyledDocument().getLength(), "\n" + msg,
								UIUtil.MSG_CONTENT);
					}
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Acts on the shared instance rather than this, so it prefills the flower, date and address
	 * fields, restores the window from minimized, and raises it.
	 */
	public void showFrameAndSetSendMsg(String flower, String date, String address) {
		OrderGroupChatFrame frame = getGroupChatFrame();
		frame.cstc.getFlower().setText(flower);
		frame.cstc.getDate().setText(date);
		frame.cstc.getAddress().setText(address);
		frame.setState(java.awt.Frame.NORMAL);
		frame.setVisible(true);
		frame.toFront();
	}

	/**
	 * The log is cleared on closing and again on closed, so a reopened frame starts empty and the
	 * first header gets no leading newline.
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
