/*
 * Keeps one shared chat window that shows one tab per shop, each tab a ShopChatPanel cached in
 * panelMap under the shop's org key. Panels are opened in three ways: a double click on a shop
 * node, incoming user messages from the message listener, and the static and initMsgPanel helpers
 * that load pending messages. Each of these looks up panelMap first, creates and caches a panel
 * only when none exists, and re-adds a cached panel whose tab was closed. Outgoing messages leave
 * through sendMsgListener, which is attached to each panel as it is added to the tabs.
 */
package org.renleza.ui;

import renravan.compon.AHZFrame;
import renravan.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jivesoftware.smack.XMPPException;
import org.renleza.bean.MessageVO;
import org.renleza.bean.UserBean;
import org.renleza.bean.enumtype.MsgFrom;
import org.renleza.bean.enumtype.MsgType;
import org.renleza.control.get.ProcessUserLineExit;
import org.renleza.control.send.SendCommMessageOrFile;
import org.renleza.smack.listener.MyouChatMessageListener;
import org.renleza.ui.chat.ExpressionTextPane;
import org.renleza.ui.chat.ShopChatPanel;
import org.renleza.ui.chat.ShopChatTabPane;
import org.renleza.ui.chat.UserChatTabPane;
import org.renleza.ui.compon.ShopNodeComponent;
import org.renleza.ui.data.ShopData;
import org.renleza.ui.data.ShopListData;
import org.renleza.ui.itf.UserInformationListen;
import org.renleza.ui.itf.UserStatusListen;
import org.renleza.ui.util.UIUtil;

public class ShopChatFrame extends AHZFrame implements WindowListener {

	private static final long serialVersionUID = -6829004940513448011L;

	static {

		// Updates the online status shown on a user's tab when it changes
		ProcessUserLineExit.addUserStatusListener(new UserStatusListen() {

			@Override
			public void hander(String username, String pkorg, MsgType status) {
				// A status change for a shop with no panel yet is dropped, since there is no tab
				// to update.
				final ShopChatPanel scp = panelMap.get(pkorg);
				if (scp == null) { return; }
				for (UserBean user : scp.getModel().getUserBeanList()) {
					if (username.equals(user.getUsername())) {
						final UserBean bean = user;
						final UserChatTabPane userTab = scp.getUserTab();
						Runnable run = new Runnable() {
							@Override
							public void run() {
								// The user's tab is found by the user's position in the model's
								// user list, so tab order must match list order; the lookup runs
								// inside invokeLater because it touches Swing components.
								UserChatTabPane.FreeTabComponent tab = (UserChatTabPane.FreeTabComponent) userTab
										.getTabComponentAt(scp.getModel().getUserBeanList().indexOf(bean));
								tab.setMsgType(status);
								userTab.resetTabIndex();
							}

						};
						SwingUtilities.invokeLater(run);
						return;
					}
				}
			}

		});

	}

	/**
	 * Shared by every panel. The message's type tag chooses the send call: "string" sends text,
	 * "image" sends the image, and "flash" sends a flash with no body. Image send failures are
	 * only printed, so the user gets no notice.
	 */
	private ShopChatPanel.SendShopChatMessageListener sendMsgListener = new ShopChatPanel.SendShopChatMessageListener() {

		@Override
		public void sendChatMsg(ShopChatPanel.SendShopChatMessageEvent e) {
			if (e.getMsg().getType() == "string") {
				SendCommMessageOrFile.sendMessage(e.getUserbean().getUsername(), e.getUserbean().getPk_org(),
						e.getDate(), e.getMsg().getMsg());
			} else if (e.getMsg().getType() == "image") {
				try {
					SendCommMessageOrFile.sendPic(e.getUserbean().getUsername(), e.getUserbean().getPk_org(),
							e.getDate(), e.getMsg().getImage());
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (XMPPException e1) {
					e1.printStackTrace();
				}
			} else if (e.getMsg().getType() == "flash") {
				SendCommMessageOrFile.sendShan(e.getUserbean().getUsername(), e.getUserbean().getPk_org(), e.getDate());
			}
		}

	};

	/**
	 * Cache of panels by shop org key. Entries are never removed, so a closed tab's panel and its
	 * state are reused when the shop is opened again.
	 */
	static Map<String, ShopChatPanel> panelMap = new HashMap<String, ShopChatPanel>();

	/**
	 * The single window, created when the class loads. panelMap is declared above it and so is
	 * already set when listeners reach it through this frame.
	 */
	static ShopChatFrame chatFrame = new ShopChatFrame();

	static {

		// Shows incoming user messages in the matching shop panel
		MyouChatMessageListener.addUserInformationListen(new UserInformationListen() {

			@Override
			public void hander(final MessageVO e) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// Only messages that came from a user and are of type COMM, JIETU or SHAN
						// are shown; anything else is ignored.
						if (!MsgFrom.USER.toString().equals(e.getMsgFrom())) { return; }
						String msgType = e.getMsgType();
						boolean b = MsgType.COMM.toString().equals(msgType) || MsgType.JIETU.toString().equals(msgType)
								|| MsgType.SHAN.toString().equals(msgType);
						if (!b) { return; }
						ShopData data = ShopListData.getShopData(e.getPkorg());
						// The shop data is told about the message before the panel is found or
						// created.
						data.firereceiveMsg(e);
						if (panelMap.containsKey(data.getOrgPK())) {
							ShopChatPanel scp = panelMap.get(data.getOrgPK());
							if (chatFrame.hasChatPanel(scp) == false) {
								chatFrame.addChatPanel(scp, data.getFlowerVO().getShopname());
							}
							chatFrame.tab.setTabMsgReceive(scp);
						} else {
							ShopChatPanel scp = new ShopChatPanel(data);
							panelMap.put(data.getOrgPK(), scp);
							chatFrame.addChatPanel(scp, data.getFlowerVO().getShopname());
							chatFrame.tab.setTabMsgReceive(scp);
						}
						chatFrame.tab.repaint();
						UIUtil.startFlashWindow(chatFrame);
						// A SHAN message also restores, raises and shakes the window on top of the
						// flash that every shown message triggers.
						if (MsgType.SHAN.toString().equals(e.getMsgType())) {
							chatFrame.setState(JFrame.NORMAL);
							chatFrame.setVisible(true);
							chatFrame.toFront();
							UIUtil.startShakeWindow(chatFrame);
						}
					}
				});
			}

		});

	}

	ShopChatTabPane tab;

	static private class NodeOpenFrameListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			// Shared by all bound nodes; any source other than a ShopNodeComponent is ignored.
			if (e.getSource() instanceof ShopNodeComponent == false) { return; }
			ShopNodeComponent node = (ShopNodeComponent) e.getSource();
			// Only a double click opens the chat. Unlike the incoming-message path, it selects the
			// shop's tab and brings the window forward.
			if (e.getClickCount() == 2) {
				if (panelMap.containsKey(node.getNodeModel().getOrgPK())) {
					ShopChatPanel scp = panelMap.get(node.getNodeModel().getOrgPK());
					if (chatFrame.hasChatPanel(scp) == false) {
						chatFrame.addChatPanel(scp, node.getNodeModel().getFlowerVO().getShopname());
					}
					chatFrame.setSelectedChatPanel(scp);
				} else {
					ShopChatPanel scp = new ShopChatPanel(node.getNodeModel());
					panelMap.put(node.getNodeModel().getOrgPK(), scp);
					chatFrame.addChatPanel(scp, node.getNodeModel().getFlowerVO().getShopname());
					chatFrame.setSelectedChatPanel(scp);
				}
				chatFrame.setState(JFrame.NORMAL);
				chatFrame.setVisible(true);
				chatFrame.toFront();
			}
		}
	}

	static private MouseAdapter nodelistener = new NodeOpenFrameListener();

	static public void bindShopChatFrame(ShopNodeComponent node) {
		node.addMouseListener(nodelistener);
	}

	/**
	 * Makes sure the shop has a tab and marks it as having received messages, without selecting it
	 * or showing the window.
	 */
	static public void addShopChatFrameByShopData(ShopData data) {

		if (panelMap.containsKey(data.getOrgPK())) {
			ShopChatPanel scp = panelMap.get(data.getOrgPK());
			if (chatFrame.hasChatPanel(scp) == false) {
				chatFrame.addChatPanel(scp, data.getFlowerVO().getShopname());
			}
			chatFrame.tab.setTabMsgReceive(scp);
		} else {
			ShopChatPanel scp = new ShopChatPanel(data);
			panelMap.put(data.getOrgPK(), scp);
			chatFrame.addChatPanel(scp, data.getFlowerVO().getShopname());
			chatFrame.tab.setTabMsgReceive(scp);
		}
		chatFrame.tab.repaint();
	}

	/**
	 * Opens and selects the shop's tab, then selects the tab for userName inside it. A null
	 * userName leaves that inner selection as it is.
	 */
	static public void selectedShopChatFrameByShopData(ShopData data, String userName) {
		ShopChatPanel scp = null;
		if (panelMap.containsKey(data.getOrgPK())) {
			scp = panelMap.get(data.getOrgPK());
			if (chatFrame.hasChatPanel(scp) == false) {
				chatFrame.addChatPanel(scp, data.getFlowerVO().getShopname());
			}
			chatFrame.setSelectedChatPanel(scp);
		} else {
			scp = new ShopChatPanel(data);
			panelMap.put(data.getOrgPK(), scp);
			chatFrame.addChatPanel(scp, data.getFlowerVO().getShopname());
			chatFrame.setSelectedChatPanel(scp);
		}
		if (scp != null && userName != null) {
			scp.setSelectedUserBean(userName);
		}
		chatFrame.tab.repaint();
		chatFrame.setState(JFrame.NORMAL);
		chatFrame.setVisible(true);
		chatFrame.toFront();
	}

	public static ShopChatFrame getShopChatFrame() {
		return chatFrame;
	}

	static public void disposeShopChatFrame() {
		chatFrame.dispose();
	}

	/**
	 * Private, so chatFrame is the only instance. The window is 657 by 526 and centred, with the
	 * tab pane in the centre between 8-pixel struts on the west and east sides.
	 */
	private ShopChatFrame() {
		this.setFrameBGImage(UIUtil.getStaticBGImage());
		this.setFrameBorder(UIUtil.getStaticBorder());
		this.setIcon(SwingUtil.getImage(new File("flower/info/image/chat/26.png")));
		this.setTitle("花讯好友聊天");
		this.setSize(657, 526);
		SwingUtil.setWindowCenter(this);
		this.setLayoutComponent(new BorderLayout());
		this.tab = new ShopChatTabPane() {

			private static final long serialVersionUID = 2669359792937613927L;

			@Override
			public void removeTabAfter(ShopChatPanel pane) {
				UserChatTabPane userChattab = pane.getUserTab();
				if (userChattab == null) {
					System.err.println("ShopChatTabPane removeTabAfter userChattab is null");
					return;
				}
				Map<UserBean, ExpressionTextPane> map = userChattab.getChatTextAreaMap();
				if (map == null) {
					System.err.println("ShopChatTabPane removeTabAfter map is null");
					return;
				}
				for (Map.Entry<UserBean, ExpressionTextPane> textEntry : map.entrySet()) {
					ExpressionTextPane textpane = textEntry.getValue();
					if (textpane != null) {
						textpane.setText("");
					} else {
						System.err.println("ShopChatTabPane removeTabAfter Map Value ExpressionTextPane is null");
					}
				}
			}

		};
		this.addComponent(tab);
		this.addComponent(Box.createHorizontalStrut(8), BorderLayout.WEST);
		this.addComponent(Box.createHorizontalStrut(8), BorderLayout.EAST);
		this.tab.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Hides the frame once no tab rows remain and the tab pane reports isRemoveHidden,
				// so closing the last tab also hides the window.
				if (tab.getTabRunCount() == 0 && tab.isRemoveHidden()) {
					ShopChatFrame.this.setVisible(false);
				}
			}

		});
		this.addWindowListener(this);
	}

	/**
	 * Queued onto the event thread. The message list is replayed only when the panel is new. For a
	 * shop that already has a panel, the tab is re-added if needed and marked, and the list is not
	 * replayed.
	 */
	public void initMsgPanel(final String pkorg, final List<MessageVO> list) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				ShopData data = ShopListData.getShopData(pkorg);
				if (panelMap.containsKey(data.getOrgPK()) == false) {
					ShopChatPanel scp = new ShopChatPanel(data);
					panelMap.put(data.getOrgPK(), scp);
					chatFrame.addChatPanel(scp, data.getFlowerVO().getShopname());
					ShopChatFrame.this.tab.setTabMsgReceive(scp);
					for (MessageVO messageVO : list) {
						data.firereceiveMsg(messageVO);
					}
				} else {
					ShopChatPanel scp = panelMap.get(data.getOrgPK());
					if (chatFrame.hasChatPanel(scp) == false) {
						chatFrame.addChatPanel(scp, data.getFlowerVO().getShopname());
					}
					ShopChatFrame.this.tab.setTabMsgReceive(scp);
				}
				ShopChatFrame.this.tab.repaint();
			}
		});	
	}

	/**
	 * Wraps one message in a one-element list so it takes the same path as a batch.
	 */
	public void initMsgPanel(String pkorg, MessageVO vo) {
		List<MessageVO> list = new ArrayList<MessageVO>(1);
		list.add(vo);
		initMsgPanel(pkorg, list);
	}

	/**
	 * Each map entry queues its own event-thread task, so a map with two shop keys gives two
	 * separate panel updates.
	 */
	public void initMsgPanel(Map<String, List<MessageVO>> map) {
		for (Map.Entry<String, List<MessageVO>> entry : map.entrySet()) {
			initMsgPanel(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * True once a panel has been cached for the key, even if its tab is closed now.
	 */
	public boolean hasInitShopChatPanel(String pkorg) {
		return panelMap.containsKey(pkorg);
	}

	public void setSelectedChatPanel(ShopChatPanel p) {
		tab.setSelectedComponent(p);
	}

	public void addChatPanel(ShopChatPanel p, String tabname) {
		// The send listener is added each time a panel is added. A cached panel that is re-added
		// after its tab was closed gets it again.
		p.addSendChatMsgListener(sendMsgListener);
		tab.addTab(tabname, p);
	}

	public boolean hasChatPanel(ShopChatPanel p) {
		// indexOfComponent returns -1 when the panel is not currently a tab.
		if (tab.indexOfComponent(p) != -1) { return true; }
		return false;
	}

	/**
	 * Blanks the chat text of every cached panel, whether or not it has an open tab. Panels and
	 * tabs stay in place.
	 */
	private void clearChatFrameMsg() {
		for (Map.Entry<String, ShopChatPanel> entry : panelMap.entrySet()) {
			ShopChatPanel pane = entry.getValue();
			if (pane != null) {
				UserChatTabPane userChattab = pane.getUserTab();
				if (userChattab == null) {
					System.err.println("ShopChatTabPane clearChatFrameMsg userChattab is null");
					return;
				}
				Map<UserBean, ExpressionTextPane> map = userChattab.getChatTextAreaMap();
				if (map == null) {
					System.err.println("ShopChatTabPane clearChatFrameMsg map is null");
					return;
				}
				for (Map.Entry<UserBean, ExpressionTextPane> textEntry : map.entrySet()) {
					ExpressionTextPane textpane = textEntry.getValue();
					if (textpane != null) {
						textpane.setText("");
					} else {
						System.err.println("ShopChatTabPane removeTabAfter Map Value ExpressionTextPane is null");
					}
				}
			
			}
		}
	}

	@Override
	public void windowOpened(WindowEvent e) {

	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Text is cleared both on closing and on closed. Setting empty text a second time changes
		// nothing.
		clearChatFrameMsg();
	}

	@Override
	public void windowClosed(WindowEvent e) {
		clearChatFrameMsg();
	}

	@Override
	public void windowIconified(WindowEvent e) {

	}

	@Override
	public void windowDeiconified(WindowEvent e) {

	}

	@Override
	public void windowActivated(WindowEvent e) {

	}

	@Override
	public void windowDeactivated(WindowEvent e) {

	}

}
