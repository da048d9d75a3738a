/*
 * Shows the chat history between one local user and one contact, with paging and keyword search.
 * Two combo boxes pick the pair, and the string myPK + otherEmail keys both a per-pair
 * HistoryArgsBean, which holds the query state, and a cache of the last plain message list. Each
 * load runs on a single background executor that calls HistoryControl, then switches a CardLayout
 * between the text, loading, search and info cards. The overridden show method hides the pager and
 * disables the search controls to match the card. A search result node can reload the history
 * around the position of its message.
 */
package org.renleza.ui.compon;

import renravan.compon.AHZScrollPane;
import renravan.compon.AHZShadowButton;
import renravan.compon.AHZShadowComBox;
import renravan.layout.VerticalLayout;
import renravan.util.SwingUtil;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.renleza.bean.HistoryArgsBean;
import org.renleza.bean.MessageVO;
import org.renleza.bean.UserBean;
import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.MsgType;
import org.renleza.control.get.HistoryControl;
import org.renleza.ui.chat.ExpressionTextPane;
import org.renleza.ui.data.ShopData;
import org.renleza.ui.util.UIUtil;

public class UserChatHistoryPanel extends JComponent {

	private static final long serialVersionUID = 6669869536045033340L;
	
	/**
	 * Card names. The show override compares the name by identity, so callers pass these constants
	 * for its branches to match.
	 */
	private static final String PANEL_TYPE_TEXT = "Text";
	private static final String PANEL_TYPE_LOADING = "Loading";
	private static final String PANEL_TYPE_SEARCH = "Search";
	private static final String PANEL_TYPE_INFO = "Info";
	/**
	 * A single-thread executor, so loads run one at a time in the order they are submitted, off
	 * the calling thread.
	 */
	private Executor executor = Executors.newSingleThreadScheduledExecutor();
	
	/**
	 * The name of the card last passed to show, and null before the first call. Loaders read it
	 * first so a failed or out-of-range load can return to that card.
	 */
	private String showPaneName = null;
	
	// Remembers the shown card and toggles the pager and search controls to match it
	private CardLayout cardLayout= new CardLayout(){
		public void show(Container parent, String name) {
			super.show(parent, name);
			showPaneName = name;
			if(PANEL_TYPE_LOADING == name) {
				bottomPane.setVisible(false);					
				searchbutton.setEnabled(false);
				combox1.setEnabled(false);
				combox2.setEnabled(false);
			} else if(PANEL_TYPE_INFO == name) {
				bottomPane.setVisible(false);
				searchbutton.setEnabled(true);
				combox1.setEnabled(true);
				combox2.setEnabled(true);							
			} else {
				bottomPane.setVisible(true);
				searchbutton.setEnabled(true);
				combox1.setEnabled(true);
				combox2.setEnabled(true);							
			}
		}
	};
	
	private JComponent cardPane = null;
	
	/**
	 * Holds the pager buttons. It is hidden while the loading or info card is shown.
	 */
	private JComponent bottomPane = null;
	
	/**
	 * combox1 lists the contacts and sets otherEmail. combox2 lists the local users and sets myPK.
	 */
	private AHZShadowComBox combox1 = null;
	private AHZShadowComBox combox2 = null;
	
	private JButton searchbutton = null;
	
	private JLabel errorInfo = null;
	
	private ExpressionTextPane chatsTextPane = null;
	
	private SerachChatHistoryPanel searchTextPane = null;
	
	/**
	 * Both start from the first entry of each list that the constructor builds, which is also what
	 * each combo box selects at first.
	 */
	private String otherEmail = null;
	private String myPK = null;
	
	/**
	 * This field is only read and written through its accessors. The keyword that the queries use
	 * lives in HistoryArgsBean.
	 */
	private String keyword = "";
	
	/**
	 * Query state for each pair, created lazily. The map keeps paging state when the user switches
	 * to another pair and back.
	 */
	private Map<String, HistoryArgsBean> historyvoMap = Collections.synchronizedMap(new HashMap<String, HistoryArgsBean>());
	/**
	 * The last non-search result for each pair. userCutover reuses it so that no query runs.
	 */
	private Map<String, List<MessageVO>> messageMap = Collections.synchronizedMap(new HashMap<String, List<MessageVO>>());
	/**
	 * A combo box entry. toString returns name, so the combo box shows that label, while email and
	 * pk hold the values the listeners copy into the selection fields.
	 */
	private class ComboxData {
		private String name;
		private String email;
		private String pk;
		public ComboxData(String name, String email) {
			super();
			this.name = name;
			this.email = email;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getEmail() {
			return email;
		}
		public void setEmail(String email) {
			this.email = email;
		}
		public String getPk() {
			return pk;
		}
		public void setPk(String pk) {
			this.pk = pk;
		}
		@Override
		public String toString() {
			return name;
		}
	}
	
	/**
	 * Concatenates the two ids into a key, for example myPK "u1" and otherEmail "a@x" give
	 * "u1a@x". It returns the stored bean, or creates and stores one, so repeated calls in one
	 * load all share the same instance.
	 */
	private HistoryArgsBean getHistoryArgsBean() {
		String key = myPK + otherEmail;
		HistoryArgsBean historyvo = historyvoMap.get(key);
		if(historyvo == null) {
			historyvo = new HistoryArgsBean(myPK, otherEmail);
			historyvoMap.put(key, historyvo);
		}
		return historyvo;
	}
	
	/**
	 * Runs after either combo box changes. A cached list is drawn at once on the text card.
	 * Otherwise a query runs with whatever flags the pair's bean already holds.
	 */
	private void userCutover() {
		String key = myPK + otherEmail;
		List<MessageVO> list = messageMap.get(key);
		if(list == null) {
			loadHistoryMsg();
		} else {
			cardLayout.show(cardPane, PANEL_TYPE_TEXT);
			setChatMsg(list);
		}
	}
	
	/**
	 * Builds the contact entries from the ShopData users. It builds the local entries from every
	 * logged-in user when the current user's type is "1", else from the current user alone. Users
	 * of type "1" get a fixed suffix on their label. get(0) throws if the ShopData user list is
	 * empty.
	 */
	public UserChatHistoryPanel(ShopData other, String username) {
		List<ComboxData> otheruser = new ArrayList<ComboxData>(other.getUserBeanList().size());
		for (UserBean bean : other.getUserBeanList()) {
			ComboxData combox = new ComboxData(bean.getReal_name() + ("1".equals(bean.getType()) ? "(店长)" : ""), bean.getUsername());
			combox.setPk(bean.getPk_user());
			otheruser.add(combox);
		}
		
		List<ComboxData> myuser = new ArrayList<ComboxData>();
		
		if("1".equals(Common.userinfor.getType())) {
			for (UserBean bean : Common.loginalluser) {
				ComboxData combox = new ComboxData(bean.getReal_name() + ("1".equals(bean.getType()) ? "(店长)" : ""), bean.getUsername());
				combox.setPk(bean.getPk_user());
				myuser.add(combox);
			}
		} else {
			ComboxData combox = new ComboxData(Common.userinfor.getReal_name() + ("1".equals(Common.userinfor.getType()) ? "(店长)" : ""), Common.userinfor.getUsername());
			combox.setPk(Common.userinfor.getPk_user());
			myuser.add(combox);
		}
		
		otherEmail = otheruser.get(0).getEmail();
		myPK = myuser.get(0).getPk();
		
		initComponent(otheruser, myuser);
	}

	private void initComponent(List<ComboxData> ou, List<ComboxData> mu) {
		setOpaque(false);
		
		// The path is relative, so it is resolved against the working directory.
		JLabel label = new JLabel(new ImageIcon(SwingUtil.getImage(new File("flower/info/image/chat/46 (2).png"))));
		
		combox1 = new AHZShadowComBox(ou.toArray());
		combox1.setPreferredSize(new Dimension(176, 20));
		combox1.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		combox1.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				ComboxData d = (ComboxData) combox1.getSelectedItem();
				otherEmail = d.getEmail();
				userCutover();
			}
		});
		
		combox2 = new AHZShadowComBox(mu.toArray());
		combox2.setPreferredSize(new Dimension(176, 20));
		combox2.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		combox2.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				ComboxData d = (ComboxData) combox2.getSelectedItem();
				myPK = d.getPk();
				userCutover();
			}
		});
		
		final ShadowTextField textfield = new ShadowTextField();
		textfield.setPreferredSize(new Dimension(200, 21));
		// Pressing Enter in the field runs the same search as the button.
		textfield.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				searchbutton.doClick();
			}
		});
		
		searchbutton = new AHZShadowButton(new ImageIcon(SwingUtil.getImage(new File("flower/info/image/chat/4.png"))));
		
		searchbutton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				// The trimmed text is written back to the field. Blank input becomes a null
				// keyword, which later routes the result to the plain text card instead of the
				// search card.
				String text = textfield.getText().trim();
				textfield.setText(text);
				String keyword = "".equals(text) ? null : text;
				HistoryArgsBean historyvo = getHistoryArgsBean();
				// Resets the bean to a first, upward query before the search.
				historyvo.setFirst(true);
				historyvo.setUpPage(true);
				historyvo.setKeyword(keyword);
				loadHistoryMsg();
			}
		});
				
		// The top area holds the icon, the user selectors and the search row. The cards fill the
		// center and the pager sits at the bottom.
		setLayout(new BorderLayout());
		
		JComponent box = new JPanel();
		box.setOpaque(false);
		
		box.setLayout(new BorderLayout());
		box.add(label, BorderLayout.NORTH);
		
		JComponent c1 = new JPanel();
		c1.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 2));
		c1.add(combox2);
		c1.add(combox1);
		
		JComponent c2 = new JPanel();
		c2.setLayout(new BoxLayout(c2, BoxLayout.X_AXIS));
		c2.add(Box.createHorizontalStrut(3));
		c2.add(textfield);
		c2.add(searchbutton);
		c2.add(Box.createHorizontalStrut(3));
		box.add(c1);
		box.add(c2, BorderLayout.SOUTH);
		
		add(box, BorderLayout.NORTH);
		
		// CardLayout shows the first card added, the text card, without calling show. showPaneName
		// therefore stays null until the first load.
		cardPane = new JPanel(cardLayout);
		cardPane.setOpaque(false);
		cardPane.add(createTextComponent(), PANEL_TYPE_TEXT);
		cardPane.add(createLoadingComponent(), PANEL_TYPE_LOADING);
		cardPane.add(createSearchComponent(), PANEL_TYPE_SEARCH);
		cardPane.add(createInfoComponent(), PANEL_TYPE_INFO);
		add(cardPane);
		
		bottomPane = createBottomComponent();
		add(bottomPane, BorderLayout.SOUTH);	
	}
	
	protected JComponent createInfoComponent() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		
		// Shows the error text of a failed query on the info card.
		errorInfo = new JLabel("", null, SwingConstants.CENTER) {

			private static final long serialVersionUID = -6460773389528693606L;

			protected void paintComponent(Graphics g) {
				SwingUtil.getTextGraphics2D(g);
				super.paintComponent(g);
			}
		};
		
		panel.add(errorInfo);
		return panel;
	}
	
	/**
	 * A read-only, transparent text pane in a scroll pane, with a 13 px strut below it.
	 */
	protected JComponent createTextComponent() {
		chatsTextPane = new ExpressionTextPane(){

			private static final long serialVersionUID = 568787016473295813L;
			
			protected void paintComponent(Graphics g) {
				SwingUtil.getTextGraphics2D(g);
				super.paintComponent(g);
			}
		};
		chatsTextPane.setEditable(false);
		chatsTextPane.setOpaque(false);
		
		JScrollPane scroll = new AHZScrollPane(chatsTextPane);
		scroll.setOpaque(false);
		scroll.getViewport().setOpaque(false);
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		panel.add(scroll);
		panel.add(Box.createVerticalStrut(13), BorderLayout.SOUTH);
		
		return panel;
	}
	
	/**
	 * Returns a newline before every header except the first, because the pane is empty only until
	 * the first insert.
	 */
	private String headString() {
		return "".equals(chatsTextPane.getText()) ? "" : "\n";
	}
	
	/**
	 * Clears the pane, then appends each message as a header line and a content line. The header
	 * is the name and date, styled as mine when msgFrom is "1". A BadLocationException is printed
	 * and the loop goes on with the next message.
	 */
	protected void setChatMsg(List<MessageVO> list) {
		chatsTextPane.setText("");
		
		for (MessageVO messageVO : list) {
			try {
				chatsTextPane.getStyledDocument().insertString(
						chatsTextPane.getStyledDocument().getLength(),
						headString() + messageVO.getRealname() + " " + messageVO.getDate()
						, "1".equals(messageVO.getMsgFrom()) ? 
								UIUtil.MSG_MY_HEADER : UIUtil.MSG_OTHER_HEADER);
				
				// For a JIETU message it appends "\n ", selects that trailing space, and
				// insertComponent puts a DownLoadImageComponent built from the content in place of
				// the selection.
				if(MsgType.JIETU.toString().equals(messageVO.getMsgType())) {
					chatsTextPane.getStyledDocument().insertString(
							chatsTextPane.getStyledDocument().getLength(), 
							"\n ", UIUtil.MSG_CONTENT);

					chatsTextPane.select(chatsTextPane.getStyledDocument().getLength()-1, 
							chatsTextPane.getStyledDocument().getLength());
					
					DownLoadImageComponent dlic = new DownLoadImageComponent(messageVO.getContent());
					chatsTextPane.insertComponent(dlic);
					
					chatsTextPane.getStyledDocument().insertString(
							chatsTextPane.getStyledDocument().getLength(), 
							"\n"
							, UIUtil.MSG_CONTENT);
				} else {
					chatsTextPane.getStyledDocument().insertString(
							chatsTextPane.getStyledDocument().getLength(), 
							"\n" + messageVO.getContent()
							, UIUtil.MSG_CONTENT);
				}
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}
	}
	
	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	/**
	 * Shows the loading card at once, then restores showPaneName. It clears the keyword and marks
	 * the next query as first. The "first" pager button passes true and runs the first-page query,
	 * and "last" passes false and runs the general query.
	 */
	public void initLoadHistoryMsg(boolean isFirst) {
		String prevShowName = showPaneName;
		cardLayout.show(cardPane, PANEL_TYPE_LOADING);
		// Keeps the card shown before loading as the one a failed load returns to.
		showPaneName = prevShowName;
		getHistoryArgsBean().setKeyword(null);
		getHistoryArgsBean().setFirst(true);
		if(isFirst) {
			loadFirstHistoryMsg();
		} else {
			loadHistoryMsg();
		}
	}
	
	/**
	 * Captures the current card on the calling thread before the task shows the loading card, so a
	 * failure can go back to it.
	 */
	public void loadHistoryMsg() {
		final String tempShowName = showPaneName;
		executor.execute(new Runnable() {
			
			public void run() {
				try {
					cardLayout.show(cardPane, PANEL_TYPE_LOADING);
					
					List<MessageVO> list = getResult();
					
					// The query reports problems through the bean, not by throwing. "END" and
					// "START" show a dialog and restore the previous card, and any other message
					// goes to the info card.
					String errorMsg = getHistoryArgsBean().getErrorMsg();
					if(errorMsg != null){
						if("END".equals(errorMsg)) {
							MsgFramePane.showMessageDialog(UserChatHistoryPanel.this, "对不起,没有下一页");
							cardLayout.show(cardPane, tempShowName);
						} else if("START".equals(errorMsg)) {
							MsgFramePane.showMessageDialog(UserChatHistoryPanel.this, "对不起,没有上一页");
							cardLayout.show(cardPane, tempShowName);
						} else {
							UIUtil.swingRun(new Runnable() {
								public void run() {
									errorInfo.setText(errorMsg);
									cardLayout.show(cardPane, PANEL_TYPE_INFO);
									getHistoryArgsBean().setErrorMsg(null);
								}
							});
						}
						// Cleared here and also inside the queued Swing task. Either order leaves
						// the error null.
						getHistoryArgsBean().setErrorMsg(null);
						return;
					}
					
					UIUtil.swingRun(new Runnable() {
						public void run() {
							// With a keyword, each message becomes a search node. posList is read
							// as parallel to the list, so index i gives the position of message i.
							if(getHistoryArgsBean().getKeyword() != null){								
								searchTextPane.clearNode();
								
								List<MessageVO> listm = list;
								List<Long> listpos = getHistoryArgsBean().getPosList();
								for (int i = 0; i < listm.size(); i++) {
									searchTextPane.addNode(listm.get(i), listpos.get(i));
								}
								
								cardLayout.show(cardPane, PANEL_TYPE_SEARCH);
							} else {
								// A plain result is cached for the current pair before it is
								// drawn, so userCutover can show it later without a query.
								messageMap.put(myPK + otherEmail, list);
								cardLayout.show(cardPane, PANEL_TYPE_TEXT);
								setChatMsg(list);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					String s = e.getMessage();
					MsgFramePane.showMessageDialog(UserChatHistoryPanel.this, s);
					cardLayout.show(cardPane, tempShowName);
				} finally {
					// Runs after success, error or exception, so later page requests are not
					// treated as first.
					getHistoryArgsBean().setFirst(false);
				}
			}
		});
	}
	
	/**
	 * Follows the same flow as loadHistoryMsg, but runs the first-page query instead of the
	 * general one.
	 */
	public void loadFirstHistoryMsg() {
		final String tempShowName = showPaneName;
		executor.execute(new Runnable() {
			
			public void run() {
				try {
					cardLayout.show(cardPane, PANEL_TYPE_LOADING);
					
					List<MessageVO> list = getFirstResult();
					
					String errorMsg = getHistoryArgsBean().getErrorMsg();
					if(errorMsg != null){
						if("END".equals(errorMsg)) {
							MsgFramePane.showMessageDialog(UserChatHistoryPanel.this, "对不起,没有下一页");
							cardLayout.show(cardPane, tempShowName);
						} else if("START".equals(errorMsg)) {
							MsgFramePane.showMessageDialog(UserChatHistoryPanel.this, "对不起,没有上一页");
							cardLayout.show(cardPane, tempShowName);
						} else {
							UIUtil.swingRun(new Runnable() {
								public void run() {
									errorInfo.setText(errorMsg);
									cardLayout.show(cardPane, PANEL_TYPE_INFO);
									getHistoryArgsBean().setErrorMsg(null);
								}
							});
						}
						getHistoryArgsBean().setErrorMsg(null);
						return;
					}
					
					UIUtil.swingRun(new Runnable() {
						public void run() {
							if(getHistoryArgsBean().getKeyword() != null){								
								searchTextPane.clearNode();
								
								List<MessageVO> listm = list;
								List<Long> listpos = getHistoryArgsBean().getPosList();
								for (int i = 0; i < listm.size(); i++) {
									searchTextPane.addNode(listm.get(i), listpos.get(i));
								}
								
								cardLayout.show(cardPane, PANEL_TYPE_SEARCH);
							} else {
								messageMap.put(myPK + otherEmail, list);
								cardLayout.show(cardPane, PANEL_TYPE_TEXT);
								setChatMsg(list);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					String s = e.getMessage();
					MsgFramePane.showMessageDialog(UserChatHistoryPanel.this, s);
					cardLayout.show(cardPane, tempShowName);
				} finally {
					getHistoryArgsBean().setFirst(false);
				}
			}
		});
	}
	
	/**
	 * Runs the query with the current pair's bean. The query also sets the error message and
	 * position list on that bean.
	 */
	public List<MessageVO> getResult() {
		return HistoryControl.queryHistory(getHistoryArgsBean());
	}
	
	public List<MessageVO> getFirstResult() {
		return HistoryControl.queryFirstHistory(getHistoryArgsBean());
	}
	
	/**
	 * Centers the loading animation with SpringLayout, with a 36 px strut below it.
	 */
	protected JComponent createLoadingComponent() {
		JComponent panel = new JPanel();
		SpringLayout springLayout = new SpringLayout();
		panel.setLayout(springLayout);
		
		JLabel label = new JLabel(new ImageIcon("flower/info/image/mf/loading.gif"));
		label.setOpaque(false);
		
		panel.add(label);
		
		springLayout.putConstraint(SpringLayout.HORIZONTAL_CENTER, label, 0, SpringLayout.HORIZONTAL_CENTER, panel);
		springLayout.putConstraint(SpringLayout.VERTICAL_CENTER, label, 0, SpringLayout.VERTICAL_CENTER, panel);
		
		JPanel p = new JPanel(new BorderLayout());
		p.setOpaque(false);
		
		p.add(panel);
		p.add(Box.createVerticalStrut(36), BorderLayout.SOUTH);
		
		return p;
	}
	
	protected JComponent createSearchComponent() {
		searchTextPane = new SerachChatHistoryPanel();
		return searchTextPane;
	}
	
	/**
	 * Each pager button is named, and ChatMouseListener dispatches on that name. "down" is hidden
	 * and its branch does nothing.
	 */
	protected JComponent createBottomComponent() {
		JComponent c = new JPanel(new FlowLayout(FlowLayout.RIGHT, 3, 3));
		c.setOpaque(false);
		
		JButton first = new AHZShadowButton(new ImageIcon("flower/info/image/mf/first.png"));
		first.setName("first");
		
		JButton lb = new AHZShadowButton(new ImageIcon("flower/info/image/mf/1 (2).png"));
		lb.setName("lb");
		
		JButton rb = new AHZShadowButton(new ImageIcon("flower/info/image/mf/2 (2).png"));
		rb.setName("rb");
		
		JButton last = new AHZShadowButton(new ImageIcon("flower/info/image/mf/last.png"));
		last.setName("last");
		
		JButton down = new AHZShadowButton(new ImageIcon("flower/info/image/mf/down.png"));
		down.setName("down");
		down.setVisible(false);
		
		c.add(first);
		c.add(lb);
		c.add(rb);
		c.add(last);
		c.add(down);
		
		ChatMouseListener mouse = new ChatMouseListener();
		first.addMouseListener(mouse);
		lb.addMouseListener(mouse);
		rb.addMouseListener(mouse);		
		last.addMouseListener(mouse);
		down.addMouseListener(mouse);
		
		return c;
	}
	
	/**
	 * Paints a white fill at 0.9 alpha, from y = -20 to getHeight() - 35. For a height of 400 it
	 * covers -20 to 365, so the top corners are clipped away and only the bottom corners are
	 * rounded. The previous composite is restored before the children paint.
	 */
	protected void paintComponent(Graphics g) {
		Graphics2D g2d = SwingUtil.getGraphics2D(g);
		Composite oldc = g2d.getComposite();
		g2d.setColor(Color.WHITE);
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.9f));		
		g2d.fillRoundRect(0, -20, getWidth(), getHeight() + 20 - 35, 20, 20);
		g2d.setComposite(oldc);
		super.paintComponent(g);
	}

	/**
	 * "first" and "last" start over through initLoadHistoryMsg, while "lb" and "rb" set the paging
	 * direction and request the next page.
	 */
	private class ChatMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			String name = ((Component)e.getSource()).getName();
			if(name.equals("first")) {
				initLoadHistoryMsg(true);
			} else if(name.equals("lb")) {
				getHistoryArgsBean().setUpPage(true);
				loadHistoryMsg();
			} else if(name.equals("rb")) {
				getHistoryArgsBean().setUpPage(false);
				loadHistoryMsg();
			} else if(name.equals("last")) {
				initLoadHistoryMsg(false);
			} else if(name.equals("down")) {
				
			}
		}
	}
	
	/**
	 * Lists search results stacked vertically, one node per matching message.
	 */
	private class SerachChatHistoryPanel extends JComponent {
		private static final long serialVersionUID = -5119141837569132888L;

		public SerachChatHistoryPanel() {
			setLayout(new VerticalLayout());
			setOpaque(false);
		}
				
		public void addNode(MessageVO vo, long pos) {
			SearchChatHistoryNode node = new SearchChatHistoryNode(vo, pos);
			
			add(node);
		}
		
		/**
		 * Removes every node. It runs before each new set of results is added.
		 */
		public void clearNode() {
			removeAll();
		}
		
		private class SearchChatHistoryNode extends JComponent {
			private static final long serialVersionUID = -7791832650639014784L;
			
			private ExpressionTextPane text;
			private JButton button;
			
			/**
			 * One search hit: the message text with the keyword highlighted, and a button that
			 * appears when the pointer hovers.
			 */
			public SearchChatHistoryNode(MessageVO messageVO,
					final long pos) {			
				setLayout(new SearchChatHistoryNodeLayoutManager());
				
				text = new ExpressionTextPane() {
					private static final long serialVersionUID = 7130259377595600210L;
					
					protected void paintComponent(Graphics g) {
						SwingUtil.getTextGraphics2D(g);
						super.paintComponent(g);
					}
				};
				
				button = new JButton("查看前后信息");
				SwingUtil.buttonHandler(button);
				button.addMouseListener(new MouseAdapter() {
					
					@Override
					public void mouseEntered(MouseEvent e) {
						button.setCursor(new Cursor(Cursor.HAND_CURSOR));
					}
					
					@Override
					public void mouseExited(MouseEvent e) {
						button.setCursor(null);
					}
				});
				
				button.addActionListener(new ActionListener() {
					
					public void actionPerformed(ActionEvent e) {
						// Sets start and end to this message's position and clears the keyword, so
						// the reload lands on the plain text card. It also flips the current
						// paging direction.
						getHistoryArgsBean().setStart(pos);
						getHistoryArgsBean().setEnd(pos);
						getHistoryArgsBean().setKeyword(null);
						getHistoryArgsBean().setUpPage(!getHistoryArgsBean().isUpPage());
						loadHistoryMsg();
					}
				});
				
				text.setEditable(false);
				add(button);
				add(text);
				
				try {
					text.getStyledDocument().insertString(
							text.getStyledDocument().getLength(),
							messageVO.getRealname() + " " + messageVO.getDate()
							, "1".equals(messageVO.getMsgFrom()) ? 
									UIUtil.MSG_MY_HEADER : UIUtil.MSG_OTHER_HEADER);	
					text.getStyledDocument().insertString(
							text.getStyledDocument().getLength(), 
							"\n" + messageVO.getContent() + "\n"
							, UIUtil.MSG_CONTENT);
				} catch (BadLocationException e1) {
					e1.printStackTrace();
				}
				
				// Marks occurrences of the bean's keyword in the text. The node therefore has to
				// be built while the search keyword is still set.
				UIUtil.textPaneKeyWordChanageBG(text, getHistoryArgsBean().getKeyword());
				
				// Entering the text or the button highlights the text and shows the button. Only
				// leaving the text hides them again, and not when the pointer has moved onto the
				// button, which is checked in the button's coordinates.
				MouseAdapter mouseAdapter = new MouseAdapter() {
					
					public void mouseEntered(MouseEvent e) {
						text.setBackground(new Color(220, 246, 255));
						button.setVisible(true);
					}
					
					public void mouseExited(MouseEvent e) {
						if(e.getSource() == text) {
							Point p = SwingUtilities.convertPoint((Component)e.getSource(), e.getX(), e.getY(), button);
							if(!button.contains(p)) {
								text.setBackground(Color.WHITE);
								button.setVisible(false);
							}
						}
					}
				};
				
				text.addMouseListener(mouseAdapter);
				button.addMouseListener(mouseAdapter);
			}
			
			// Text fills the node; the button sits in the top right corner over it
			private class SearchChatHistoryNodeLayoutManager implements LayoutManager {
				
				/**
				 * Child 0 is the button and child 1 is the text, following the order in which they
				 * were added.
				 */
				public void addLayoutComponent(String name, Component comp) {}

				public void removeLayoutComponent(Component comp) {}

				/**
				 * The node's preferred size is the text's preferred size, and the button adds
				 * nothing to it.
				 */
				public Dimension preferredLayoutSize(Container parent) {
					return parent.getComponent(1).getPreferredSize();
				}

				public Dimension minimumLayoutSize(Container parent) {
					return new Dimension();
				}

				/**
				 * The text fills the node. The 85x15 button sits 5 px from the top and 10 px from
				 * the right edge, so a width of 300 puts it at x = 205.
				 */
				public void layoutContainer(Container parent) {
					synchronized (parent.getTreeLock()) {
						parent.getComponent(1).setBounds(0, 0, parent.getWidth(), parent.getHeight());
						parent.getComponent(0).setBounds(parent.getWidth() - 85 - 10, 5, 85, 15);
					}
				}
			}
		}
	}
}
