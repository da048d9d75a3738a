/*
 * Abstract Swing panel for browsing group chat history. It has a search row at the top, a centre
 * card area that switches between a text view, a loading indicator, a search-hit list and an error
 * label, and a bottom bar of paging and download buttons. Subclasses supply the query bean and a
 * file type. The button handlers fill in the shared historyvo, then call loadHistoryMsg or
 * loadFirstHistoryMsg. Those run the HistoryControl query on a single-thread executor, read
 * historyvo's error message, and hand results to UIUtil.swingRun to fill the right card.
 */
package org.renleza.ui.compon;

import renravan.compon.AHZScrollPane;
import renravan.compon.AHZShadowButton;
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
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;

import org.renleza.bean.HistoryArgsBean;
import org.renleza.bean.MessageVO;
import org.renleza.bean.enumtype.MsgType;
import org.renleza.bean.enumtype.UserOrgArgs;
import org.renleza.control.get.HistoryControl;
import org.renleza.ui.chat.ExpressionTextPane;
import org.renleza.ui.user.DownLoadFileFrame;
import org.renleza.ui.util.UIUtil;
import org.renleza.util.DownloadLogoUtil;

/**
 * <li>描述:群组聊天右边的面板</li>
 */
public abstract class AbstractGroupChatHistoryPanel extends JComponent {

	private static final long serialVersionUID = 6669869536045033340L;
	/**
	 * The show override tests these names with ==, so the bottom bar and search button only react
	 * when these constants themselves (or identical interned literals) are passed.
	 */
	protected static final String PANEL_TYPE_TEXT="Text";
	protected static final String PANEL_TYPE_LOADING="Loading";
	protected static final String PANEL_TYPE_SEARCH="Search";
	protected static final String PANEL_TYPE_INFO="Info";

	/**
	 * One worker thread, so history queries run one at a time in the order they were submitted,
	 * never on the calling thread.
	 */
	protected Executor executor = Executors.newSingleThreadScheduledExecutor();
	/**
	 * Name of the last card passed to show. It stays null until the first show call; the loaders
	 * capture it so they can restore that card after an END or START answer.
	 */
	private String showPaneName=null;
	/**
	 * Besides switching cards, records the name and sets the bottom bar and search button: Loading
	 * hides the bar and disables search, Info hides the bar but keeps search enabled, any other
	 * name shows the bar and enables search.
	 */
	protected CardLayout cardLayout = new CardLayout() {
		private static final long serialVersionUID = -2080066770963847911L;

		@Override
		public void show(Container parent, String name) {
			super.show(parent, name);
			showPaneName=name;
			if (PANEL_TYPE_LOADING == name) {
				bottomPane.setVisible(false);
				searchbutton.setEnabled(false);
			} else if (PANEL_TYPE_INFO == name) {
				bottomPane.setVisible(false);
				searchbutton.setEnabled(true);
			} else {
				bottomPane.setVisible(true);
				searchbutton.setEnabled(true);
			}
		}
	};
	protected JComponent cardPane = null;
	private JComponent bottomPane = null;
	private JButton searchbutton = null;
	protected JLabel errorInfo = null;
	private JTextPane chatsTextPane = null;
	protected SerachChatHistoryPanel searchTextPane = null;
	/**
	 * Only read and written through getKeyword/setKeyword; the search handler puts its keyword
	 * into historyvo instead.
	 */
	private String keyword = null;
	
	/**
	 * Shared query arguments (first/upPage flags, keyword, start/end, position list, error
	 * message), written by every button handler and read by HistoryControl and the result
	 * callbacks.
	 */
	protected HistoryArgsBean historyvo=null;
	
	/**
	 * historyvo is assigned before initComponent so the handlers built there find a bean when they
	 * fire.
	 */
	public AbstractGroupChatHistoryPanel(){
		historyvo=initHistoryArgsBean();
		initComponent();
	}
	public AbstractGroupChatHistoryPanel(String fileType){
		historyvo=initHistoryArgsBean(fileType);
		initComponent();
	}

	protected abstract HistoryArgsBean initHistoryArgsBean();
	protected abstract HistoryArgsBean initHistoryArgsBean(String fileType);
	
	/**
	 * North holds the icon plus the search row, centre the card pane, south the paging bar. The
	 * text card is added first, so CardLayout shows it initially.
	 */
	private void initComponent() {
		setOpaque(false);
		JLabel label = new JLabel(new ImageIcon(SwingUtil.getImage(new File(
				"flower/info/image/chat/46 (2).png"))));
		final ShadowTextField textfield = new ShadowTextField();
		textfield.setPreferredSize(new Dimension(200, 21));

		// Enter in the field clicks the search button, so both paths share one handler.
		textfield.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				searchbutton.doClick();
			}
		});

		searchbutton = new AHZShadowButton(new ImageIcon(
				SwingUtil.getImage(new File("flower/info/image/chat/4.png"))));
		// Trims the input and writes it back, e.g. "  hi " becomes "hi". An empty result becomes a
		// null keyword, which the loaders treat as plain text view. first and upPage are set true
		// before loading.
		searchbutton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				String text = textfield.getText().trim();
				textfield.setText(text);
				String keyword = "".equals(text) ? null : text;
				historyvo.setFirst(true);
				historyvo.setUpPage(true);
				historyvo.setKeyword(keyword);
				loadHistoryMsg();
			}
		});

		setLayout(new BorderLayout());
		JComponent box = new JPanel();
		box.setOpaque(false);
		box.setLayout(new BorderLayout());
		box.add(label, BorderLayout.NORTH);
		JComponent c1 = new JPanel();
		c1.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 2));
		JComponent c2 = new JPanel();
		c2.setLayout(new BoxLayout(c2, BoxLayout.X_AXIS));
		c2.add(Box.createHorizontalStrut(3));
		c2.add(textfield);
		c2.add(searchbutton);
		c2.add(Box.createHorizontalStrut(3));
		// c1 is an empty left-aligned flow panel placed in the box's centre.
		box.add(c1);
		box.add(c2, BorderLayout.SOUTH);
		add(box, BorderLayout.NORTH);

		cardPane = new JPanel(cardLayout);
		cardPane.setOpaque(false);
		cardPane.add(createTextComponent(), PANEL_TYPE_TEXT);
		cardPane.add(createLoadingComponent(), PANEL_TYPE_LOADING);
		cardPane.add(createSearchComponent(), PANEL_TYPE_SEARCH);
		cardPane.add(createInfoComponent(), PANEL_TYPE_INFO);

		add(cardPane);
		// The show override dereferences bottomPane and searchbutton, so show must not run before
		// both are assigned.
		bottomPane = createBottomComponent();
		add(bottomPane, BorderLayout.SOUTH);

	}

	/**
	 * errorInfo is the label the loaders fill with an error message before switching to
	 * PANEL_TYPE_INFO, so any override has to still assign it.
	 */
	protected JComponent createInfoComponent() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		errorInfo = new JLabel("", null, SwingConstants.CENTER) {
			private static final long serialVersionUID = -8153388336287500836L;

			@Override
			protected void paintComponent(Graphics g) {
				SwingUtil.getTextGraphics2D(g);
				super.paintComponent(g);
			}
		};
		panel.add(errorInfo);
		return panel;
	}

	/**
	 * Read-only, transparent chat pane inside a scroll pane whose viewport is also transparent,
	 * with a 13px strut below.
	 */
	protected JComponent createTextComponent() {
		chatsTextPane = new ExpressionTextPane() {
			private static final long serialVersionUID = 568787016473295813L;

			@Override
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
	 * Returns a newline only when the pane already has text, so the first message starts without a
	 * blank line.
	 */
	private String headString() {
		return "".equals(chatsTextPane.getText()) ? "" : "\n";
	}

	/**
	 * 设置聊天消息
	 * 
	 * @param list
	 */
	protected void setChatMsg(List<MessageVO> list) {
		// Clears the pane, then appends each message as a header (shopname, realname, date; "1" in
		// msgFrom picks the own-message style) followed by its content. Two text messages give "S
		// A d1\nhi\nS B d2\nyo". A BadLocationException is printed and the loop moves on to the
		// next message.
		chatsTextPane.setText("");
		for (MessageVO messageVO : list) {
			try {
				chatsTextPane.getStyledDocument().insertString(
						chatsTextPane.getStyledDocument().getLength(),
						headString() + messageVO.getShopname() + " "
								+ messageVO.getRealname() + " "
								+ messageVO.getDate(),
						"1".equals(messageVO.getMsgFrom()) ? UIUtil.MSG_MY_HEADER
								: UIUtil.MSG_OTHER_HEADER);
				if (MsgType.JIETU.toString().equals(messageVO.getMsgType())) {
					chatsTextPane.getStyledDocument().insertString(
							chatsTextPane.getStyledDocument().getLength(),
							"\n ", UIUtil.MSG_CONTENT);
					// Selects the placeholder space just inserted so insertComponent replaces it
					// with the image component built from the message content.
					chatsTextPane.select(chatsTextPane.getStyledDocument()
							.getLength() - 1, chatsTextPane
							.getStyledDocument().getLength());
					chatsTextPane
							.insertComponent(new DownLoadImageComponent(
									messageVO.getContent()));
				} else {
					chatsTextPane.getStyledDocument().insertString(
							chatsTextPane.getStyledDocument().getLength(),
							"\n" + messageVO.getContent(), UIUtil.MSG_CONTENT);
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
	 * 
	 * @param isFirst
	 *            true 加载第一页,false 加载最后一页
	 */
	public void initLoadHistoryMsg(boolean isFirst) {
		String prevShowName=showPaneName;
		cardLayout.show(cardPane, PANEL_TYPE_LOADING);
		// Keeps the card shown before loading so the load methods can restore it.
		showPaneName=prevShowName;
		// The first flag is set for both branches; true runs loadFirstHistoryMsg, false runs
		// loadHistoryMsg. Each loader resets the flag to false in its finally block.
		historyvo.setFirst(true);
		if (isFirst) {
			loadFirstHistoryMsg();
		} else {
			loadHistoryMsg();
		}
	}

	/**
	 * On a null error message, results go to the Swing thread. With a keyword they become search
	 * hits paired by index with historyvo's position list; otherwise the text card shows and
	 * setChatMsg fills it. "END" and "START" mean no next or previous page: a dialog appears and
	 * the earlier card returns. Any other message is shown on the info card.
	 */
	public void loadHistoryMsg() {
		// Card visible before this call; restored when the query answers END or START.
		final String tempShowName=showPaneName;
		cardLayout.show(cardPane, PANEL_TYPE_LOADING);
		executor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					final List<MessageVO> list = getResult();
					final String errorMsg = historyvo.getErrorMsg();
					if (errorMsg != null) {
						if ("END".equals(errorMsg)) {
							MsgFramePane.showMessageDialog(AbstractGroupChatHistoryPanel.this,
									"对不起,没有下一页");
							cardLayout.show(cardPane,tempShowName);
						}else if("START".equals(errorMsg)){
							MsgFramePane.showMessageDialog(AbstractGroupChatHistoryPanel.this,
									"对不起,没有上一页");
							cardLayout.show(cardPane,tempShowName);
						}else{// 跳转到错误信息显示界面
							UIUtil.swingRun(new Runnable() {

								@Override
								public void run() {
									errorInfo.setText(errorMsg);
									cardLayout.show(cardPane,
											PANEL_TYPE_INFO);
									historyvo.setErrorMsg(null);
								}
							});
							
						}
						// Cleared here as well as inside the posted runnable, so the next query
						// starts without a stale message.
						historyvo.setErrorMsg(null);
						return;

					}

					UIUtil.swingRun(new Runnable() {
						@Override
						public void run() {

							// The position list needs at least as many entries as the result list;
							// message i is paired with position i.
							if (historyvo.getKeyword() != null) {// 搜索方式显示
								searchTextPane.clearNode();
								List<MessageVO> listm = list;
								List<Long> listpos = historyvo
										.getPosList();
								for (int i = 0; i < listm.size(); i++) {
									searchTextPane.addNode(
											listm.get(i),
												listpos.get(i));
								}

								cardLayout.show(cardPane,
										PANEL_TYPE_SEARCH);

							} else {
								cardLayout.show(cardPane, PANEL_TYPE_TEXT);

								setChatMsg(list);
							}
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					String s = e.getMessage();
					// An exception puts its message on the info card.
					cardLayout.show(cardPane, PANEL_TYPE_INFO);
					errorInfo.setText(s);
				} finally {
					// Runs whether the query succeeded, failed or returned early, so later paging
					// is not treated as a first load.
					historyvo.setFirst(false);
				}
			}
		});

	}

	/**
	 * Same flow as loadHistoryMsg, but the query is getFirstResult. The "first" button calls it
	 * without setting historyvo's first flag itself.
	 */
	public void loadFirstHistoryMsg() {
		final String tempShowName=showPaneName;
		cardLayout.show(cardPane, PANEL_TYPE_LOADING);
		executor.execute(new Runnable() {

			@Override
			public void run() {
				try {

					final List<MessageVO> list = getFirstResult();
					final String errorMsg = historyvo.getErrorMsg();
					if (errorMsg != null) {
						if ("END".equals(errorMsg)) {
							MsgFramePane.showMessageDialog(AbstractGroupChatHistoryPanel.this,
									"对不起,没有下一页");
							cardLayout.show(cardPane,tempShowName);
						}else if("START".equals(errorMsg)){
							MsgFramePane.showMessageDialog(AbstractGroupChatHistoryPanel.this,
									"对不起,没有上一页");
							cardLayout.show(cardPane,tempShowName);
						}else{// 跳转到错误信息显示界面
							UIUtil.swingRun(new Runnable() {

								@Override
								public void run() {
									errorInfo.setText(errorMsg);
									cardLayout.show(cardPane,
											PANEL_TYPE_INFO);
									historyvo.setErrorMsg(null);
								}
							});
							
						}
						historyvo.setErrorMsg(null);
						return;

					}

					UIUtil.swingRun(new Runnable() {
						@Override
						public void run() {

							if (historyvo.getKeyword() != null) {// 搜索方式显示
								searchTextPane.clearNode();
								List<MessageVO> listm = list;
								List<Long> listpos = historyvo
										.getPosList();
								for (int i = 0; i < listm.size(); i++) {
									searchTextPane.addNode(
											listm.get(i),
												listpos.get(i));
								}

								cardLayout.show(cardPane,
										PANEL_TYPE_SEARCH);

							} else {
								cardLayout.show(cardPane, PANEL_TYPE_TEXT);

								setChatMsg(list);
							}
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					String s = e.getMessage();
					cardLayout.show(cardPane, PANEL_TYPE_INFO);
					errorInfo.setText(s);
				} finally {
					historyvo.setFirst(false);
				}
			}
		});

	}

	/**
	 * Runs on the executor thread when called from the loaders, and passes the shared bean
	 * unchanged.
	 */
	public List<MessageVO> getResult() {

		return HistoryControl.queryHistory(historyvo);
	}

	public List<MessageVO> getFirstResult() {
		return HistoryControl.queryFirstHistory(historyvo);
	}

	/**
	 * LoadingComponent is centred both ways by SpringLayout constraints; a 36px strut sits below
	 * it.
	 */
	protected JComponent createLoadingComponent() {
		JComponent panel = new JPanel();
		SpringLayout springLayout = new SpringLayout();
		panel.setLayout(springLayout);

		LoadingComponent label=new LoadingComponent();
		label.setOpaque(false);
		panel.add(label);

		springLayout.putConstraint(SpringLayout.HORIZONTAL_CENTER, label,
				0, SpringLayout.HORIZONTAL_CENTER, panel);
		springLayout.putConstraint(SpringLayout.VERTICAL_CENTER, label,
				0, SpringLayout.VERTICAL_CENTER, panel);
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
	 * <li>描述：群组搜索,记录显示面板</li>
	 */
	class SerachChatHistoryPanel extends JComponent {

		private static final long serialVersionUID = -5119141837569132888L;

		/**
		 * Search-hit list: VerticalLayout stacks one SearchChatHistoryNode per hit, top to bottom
		 * in add order.
		 */
		public SerachChatHistoryPanel() {
			setLayout(new VerticalLayout());
			setOpaque(false);
		}

		public void addNode(MessageVO vo, long pos) {
			SearchChatHistoryNode node = new SearchChatHistoryNode(vo,
					pos);
			add(node);
		}

		/**
		 * Called before each batch of hits so the previous search's nodes do not remain.
		 */
		public void clearNode() {
			removeAll();
		}

		/**
		 * One search hit: header and content with the keyword highlighted, plus a hover button
		 * that reloads the history around this hit's position.
		 */
		private class SearchChatHistoryNode extends JComponent {
			private static final long serialVersionUID = -7791832650639014784L;
			private ExpressionTextPane text;
			private JButton button;

			public SearchChatHistoryNode(final MessageVO messageVO,
					final long pos) {

				// The layout manager addresses children by index, so the button has to be added
				// first (index 0) and the text second (index 1).
				setLayout(new SearchChatHistoryNodeLayoutManager());
				text = new ExpressionTextPane() {
					private static final long serialVersionUID = 7130259377595600210L;

					@Override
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
				// Sets start and end both to the hit's position, e.g. 120 and 120, clears the
				// keyword so the loader shows the text card, inverts upPage and drops the position
				// list before loading.
				button.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						historyvo.setStart(pos);
						historyvo.setEnd(pos);
						historyvo.setKeyword(null);
						historyvo.setUpPage(!historyvo
								.isUpPage());
						historyvo.setPosList(null);
						loadHistoryMsg();
					}
				});
				text.setEditable(false);
				add(button);
				add(text);

				try {

					// Same header styling as setChatMsg, with the content wrapped in newlines on
					// both sides.
					text.getStyledDocument().insertString(
							text.getStyledDocument().getLength(),
							messageVO.getShopname() + " "
									+ messageVO.getRealname() + " "
									+ messageVO.getDate(),
							"1".equals(messageVO.getMsgFrom()) ? UIUtil.MSG_MY_HEADER
									: UIUtil.MSG_OTHER_HEADER);
					text.getStyledDocument().insertString(
							text.getStyledDocument().getLength(),
							"\n" + messageVO.getContent() + "\n",
							UIUtil.MSG_CONTENT);

				} catch (BadLocationException e1) {
					e1.printStackTrace();
				}

				// 改变关键字背景色
				UIUtil.textPaneKeyWordChanageBG(text,
						historyvo.getKeyword());

				// Entering either the text or the button tints the text light blue and shows the
				// button. Leaving the text hides the button only if the pointer is not over it
				// (converted to button coordinates), so moving onto the overlapping button keeps
				// it. Leaving the button changes nothing. The button is visible until the first
				// exit from the text.
				MouseAdapter mouseAdapter = new MouseAdapter() {

					@Override
					public void mouseEntered(MouseEvent e) {
						text.setBackground(new Color(220, 246, 255));
						button.setVisible(true);
					}

					@Override
					public void mouseExited(MouseEvent e) {
						if (e.getSource() == text) {
							Point p = SwingUtilities.convertPoint(
									(Component) e.getSource(), e.getX(),
									e.getY(), button);
							if (!button.contains(p)) {
								text.setBackground(Color.WHITE);
								button.setVisible(false);
							}
						}

					}
				};
				text.addMouseListener(mouseAdapter);
				button.addMouseListener(mouseAdapter);
			}

			/**
			 * Preferred size is the text's. The text fills the node and the 85x15 button is placed
			 * 10px from the right edge and 5px down; at width 300 its x is 300-85-10 = 205.
			 */
			private class SearchChatHistoryNodeLayoutManager implements
					LayoutManager {

				@Override
				public void addLayoutComponent(String name, Component comp) {

				}

				@Override
				public void removeLayoutComponent(Component comp) {

				}

				@Override
				public Dimension preferredLayoutSize(Container parent) {
					return parent.getComponent(1).getPreferredSize();
				}

				@Override
				public Dimension minimumLayoutSize(Container parent) {
					return new Dimension();
				}

				@Override
				public void layoutContainer(Container parent) {
					synchronized (parent.getTreeLock()) {
						parent.getComponent(1).setBounds(0, 0,
								parent.getWidth(), parent.getHeight());
						parent.getComponent(0).setBounds(
								parent.getWidth() - 85 - 10, 5, 85, 15);

					}
				}
			}

		}
	}

	/**
	 * Five right-aligned buttons are told apart only by setName. One shared ChatMouseListener
	 * dispatches on that name, so the names here and in its branches have to match.
	 */
	protected JComponent createBottomComponent() {
		JComponent c = new JPanel(new FlowLayout(FlowLayout.RIGHT, 3, 3));
		c.setOpaque(false);
		JButton first = new AHZShadowButton(new ImageIcon(
				"flower/info/image/mf/first.png"));
		first.setName("first");
		JButton lb = new AHZShadowButton(new ImageIcon(
				"flower/info/image/mf/1 (2).png"));
		lb.setName("lb");
		JButton rb = new AHZShadowButton(new ImageIcon(
				"flower/info/image/mf/2 (2).png"));
		rb.setName("rb");
		JButton last = new AHZShadowButton(new ImageIcon(
				"flower/info/image/mf/last.png"));
		last.setName("last");
		JButton down = new AHZShadowButton(new ImageIcon(
				"flower/info/image/mf/down.png"));
		down.setName("down");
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
	 * The rectangle spans y = -20 to getHeight()-35 (e.g. -20..365 at height 400), so its top
	 * corners fall outside the panel and the bottom 35px stay unpainted. The old composite is
	 * restored before default painting.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2d = SwingUtil.getGraphics2D(g);
		Composite oldc = g2d.getComposite();
		g2d.setColor(Color.WHITE);
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				0.9f));
		g2d.fillRoundRect(0, -20, getWidth(), getHeight() + 20-35, 20, 20);
		g2d.setComposite(oldc);
		super.paintComponent(g);
	}

	/**
	 * Listens for mouseClicked rather than action events, so only mouse clicks on the bar buttons
	 * reach these branches.
	 */
	private class ChatMouseListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			String name = ((Component) e.getSource()).getName();
			if (name.equals("first")) {
				loadFirstHistoryMsg();
			} else if (name.equals("lb")) {
				// lb pages with upPage true and rb with upPage false, both with first cleared;
				// last goes through initLoadHistoryMsg(false).
				historyvo.setFirst(false);
				historyvo.setUpPage(true);
				loadHistoryMsg();
			} else if (name.equals("rb")) {
				historyvo.setFirst(false);
				historyvo.setUpPage(false);
				loadHistoryMsg();
			} else if (name.equals("last")) {
				initLoadHistoryMsg(false);
			} else if (name.equals("down")) {
				// 文件浏览器保存地址
				try {
					// Switches the application-wide look and feel to the system one, which affects
					// the chooser and every component created afterwards.
					UIManager.setLookAndFeel(UIManager
							.getSystemLookAndFeelClassName());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				JFileChooser fileChooser = new JFileChooser();
				fileChooser
						.setSelectedFile(new File(getFileType() + ".txt"));
				int rs = fileChooser
						.showSaveDialog(null);
				// 0 is JFileChooser.APPROVE_OPTION, so only a confirmed save continues.
				if (rs == 0) {
					final String localPath = fileChooser.getSelectedFile()
							.getAbsolutePath();
					final DownLoadFileFrame downFrame = new DownLoadFileFrame();
					downFrame.setVisible(true);

					// Registered before the download thread starts. It reacts only to group
					// history with isCheckDown true: a non-null obj enables the open buttons with
					// the chosen path, a null obj shows an error label.
					DownloadLogoUtil.addDownFileListen(new DownloadLogoUtil.DownFileListen() {

						@Override
						public void hander(String histroy_type, Object obj,
								boolean isCheckDown) {
							if (histroy_type.equals(UserOrgArgs.HISTORY_GROUP)) {// 群组
								if (isCheckDown) {
									if (obj != null) {
										String filePath = localPath;
										// The path up to the last separator plus "//", e.g.
										// "/home/u/T.txt" gives "/home/u//".
										String directoryStr = filePath
												.substring(0,
														filePath.lastIndexOf(File.separator))
												+ "//";
										downFrame.setFilePath(filePath);
										downFrame.setFileDirec(directoryStr);
										downFrame.openButton.setVisible(true);
										downFrame.direcButton.setVisible(true);
										downFrame.labelImage.setVisible(false);
									} else {
										downFrame.openButton.setVisible(false);
										downFrame.direcButton.setVisible(false);
										downFrame.labelImage.setVisible(false);
										downFrame.addErrorLabel("历史记录不存在");
									}
								}
							}
						}
					});

					// The request string is the file type, "#", then the chosen path, e.g.
					// "T#/home/u/T.txt", sent from a separate thread so the click handler returns
					// at once.
					new Thread() {
						@Override
						public void run() {
							DownloadLogoUtil
									.downLoadChatFile(getFileType()
											+ "#" + localPath,
											UserOrgArgs.HISTORY_GROUP, true);
						}
					}.start();
				}
			}
		}
	}

	/**
	 * Used both as the default save file name (plus ".txt") and as the prefix of the download
	 * request.
	 */
	public abstract String getFileType();

}
