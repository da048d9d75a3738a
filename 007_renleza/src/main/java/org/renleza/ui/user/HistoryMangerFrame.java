/*
 * Provides a single history window for browsing stored chat records page by page and searching
 * them by keyword and date range. The left panel lists group channels built by initData, one entry
 * for the KFEMAIL history and a friend list. Selecting any entry starts a thread that uses the
 * local history text file when it exists and is recent enough, or else registers a
 * DownloadLogoUtil listener and starts a download. Either path ends by building argsVo and
 * rendering. The right panel then shows either a plain page through addMessageText or search hits
 * through loadingSearchData, both read through getResult. argsVo, totalSize and the visibility of
 * the main and loading panels are shared by all these paths, and an entry must be selected before
 * paging or searching can work.
 */
package org.renleza.ui.user;

import renravan.compon.AHZFrame;
import renravan.compon.AHZScrollPane;
import renravan.compon.AHZShadowButton;
import renravan.compon.button.AHZTextButton;
import renravan.layout.VerticalLayout;
import renravan.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;

import myou.ui.foundation.beans.calendar.UICalendar;

import org.renleza.bean.HistoryLocalArgsBean;
import org.renleza.bean.MessageVO;
import org.renleza.bean.comm.ClientXmppChat;
import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.MsgFrom;
import org.renleza.bean.enumtype.MsgType;
import org.renleza.bean.enumtype.UserOrgArgs;
import org.renleza.control.get.HistoryControl;
import org.renleza.control.send.JoinChannel;
import org.renleza.ui.chat.ExpressionTextPane;
import org.renleza.ui.compon.DownLoadImageComponent;
import org.renleza.ui.compon.MsgFramePane;
import org.renleza.ui.util.UIUtil;
import org.renleza.util.Address;
import org.renleza.util.AddressUtil;
import org.renleza.util.DateUtil;
import org.renleza.util.DownloadLogoUtil;
import org.renleza.util.FileUtils;
import org.renleza.util.UserConfingUtil;

/**
 * 消息管理器 消息记录显示的具体实现类
 */
public class HistoryMangerFrame extends AHZFrame {
	/**
	 * 聊天记录对话框的Dimension
	 */
	private Dimension frameDimen = new Dimension(945, 510);

	/* 模块类型 */
	private LeftJcompent leftJcompent = null;
	private RightJcompent rightCompent = null;
	/**
	 * Loading animation that checkDownUserName shows in place of mainLeftBox while the friend list
	 * is being read or downloaded.
	 */
	private JComponent loadingComp = null;

	/* 左边框的组件 */
	private Box mainLeftBox = null;
	/* 右边框的组件 */
	private JComponent mainRightComp = null;
	/**
	 * Shown instead of mainRightComp while a page, search or download is in progress; each loading
	 * path hides mainRightComp first and shows it again when rendering is done.
	 */
	private JComponent loadingRightComp = null;

	/** 右边框的组件属性 */
	/** 开始日期 */
	private JTextField startDate = null;
	/** 结束日期 */
	private JTextField endDate = null;
	/**
	 * Keyword field for searchHistory; pressing Enter runs the same search as the search button.
	 */
	private JTextField serchTextField = null;
	/** 搜索按钮 */
	private AHZTextButton searchButton = null;
	/** 显示消息的面板 */
	private ExpressionTextPane msgText = null;

	/** 分页的页数和总页数 */
	private JTextField pageText = null;
	/**
	 * Read-only label of the form "共 N 页", rewritten from argsVo's total page count whenever a
	 * page or search result is rendered.
	 */
	private JTextField numText = null;

	/** 存储所有的好友信息的集合 */
	public Map<String, String> userHistoryMap = new HashMap<String, String>();
	/** 聊天好友列表显示的容器 */
	public Box friendDataBox = null;
	/** 好友列表的按钮组 */
	public ButtonGroup buttonGroup = null;
	/*** 搜索框 */
	public JTextField searchText = null;
	/** 分类的团队名 */
	private Map<String, String> groupMap = new LinkedHashMap<String, String>();
	/** 基本数据的包装类 */
	protected HistoryLocalArgsBean argsVo = null;
	// 聊天记录的总条数
	private int totalSize = 1;
	/**
	 * Plain page view. Loading paths show either this pane or searchScroll, depending on whether
	 * the current argsVo carries a keyword.
	 */
	private AHZScrollPane textScroll = null;
	private AHZScrollPane searchScroll = null;
	/**
	 * Holds one text pane per search hit; loadingSearchData empties and refills it for each search
	 * page.
	 */
	private JComponent searchCompent = null;
	/**
	 * Title line above the messages; the left-panel listeners set it to the selected entry's
	 * display name.
	 */
	private JTextField textChat = null;
	// 微软雅黑
	private final Font font = new Font("微软雅黑", Font.PLAIN, 12);

	/**
	 * Passes the whole argsVo (file name, current page and any search positions) to
	 * HistoryControl. Callers read the ERROR and MSG keys of the returned map, and argsVo must
	 * already be set.
	 */
	public Map<String, Object> getResult() {
		return HistoryControl.readLineNumberChat(argsVo);
	}

	private static HistoryMangerFrame historyMangerFrame = null;

	/**
	 * Creates the frame on the first call and returns the same instance afterwards, so its loaded
	 * lists and argsVo persist between openings.
	 */
	public static HistoryMangerFrame getHistoryMangerFrame() {
		if (historyMangerFrame == null) {
			historyMangerFrame = new HistoryMangerFrame();
		}
		return historyMangerFrame;
	}

	/**
	 * 消息管理器的构造器
	 */
	@SuppressWarnings("deprecation")
	private HistoryMangerFrame() {
		this.setSize(frameDimen);
		this.setTitle("消息管理器");
		this.setFrameBGImage(UIUtil.getStaticBGImage());
		this.setFrameBorder(UIUtil.getStaticBorder());
		SwingUtil.setWindowCenter(this);
		/*** 获取图标的标示 */
		this.setIconImage(new ImageIcon("flower/info/image/system/48.png").getImage());
		this.setLayoutComponent(new BorderLayout());

		// initData must run before LeftJcompent is built, because the left panel creates one
		// toggle per groupMap entry in its constructor and never reads the map again.
		initData();

		// 1.聊天面板显示的组件
		rightCompent = new RightJcompent();
		// 2.聊天组件之间时间分组的显示
		leftJcompent = new LeftJcompent();

		// 控制面板
		this.addComponent(new AHZScrollPane(leftJcompent), BorderLayout.WEST);
		// 右边的显示
		this.addComponent(rightCompent, BorderLayout.CENTER);
		this.addComponent(Box.createHorizontalStrut(5), BorderLayout.EAST);

		// 退出按钮的监听
		this.getExitButton().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only disposes the window; the static instance is kept, so the next
				// getHistoryMangerFrame call shows this same frame with its state.
				HistoryMangerFrame.this.dispose();
			}
		});
	}

	/**
	 * Fills groupMap in insertion order, which is the order the group toggles appear in. Each key
	 * later serves as the history file name when that group is selected (see checkDownLoadData),
	 * and each value is the label. Calling this again overwrites existing keys in place.
	 */
	public void initData() {
		// 团队群自己所在的团队
		groupMap.put(MsgFrom.GROUP.toString(), "花讯万人转单群");
		groupMap.put(MsgFrom.TRADGROUP.toString(), "花讯万人大讲坛");
		// The isnursery value picks the extra groups: "2" or "3" adds LIANMENG and "1" or "3" adds
		// HUAPU, so "3" gets both.
		if (Common.orginfor.getIsnursery().equals("2") || Common.orginfor.getIsnursery().equals("3")) {
			groupMap.put(MsgFrom.LIANMENG.toString(), "爱花族品牌联盟");
		}
		if (Common.orginfor.getIsnursery().equals("1") || Common.orginfor.getIsnursery().equals("3")) {
			groupMap.put(MsgFrom.HUAPU.toString(), "花铺花店学习群");
		}
		// 管理员团队群的判断
		Set<Map.Entry<Integer, Map<String, String>>> set = Common.adminMap
				.entrySet();
		// MANGER is added once if any admin map contains this org's key; break stops after the
		// first match.
		for (Map.Entry<Integer, Map<String, String>> entry : set) {
			if (entry.getValue().containsKey(Common.orginfor.getPk_org())) {
				groupMap.put(MsgFrom.MANGER.toString(), "花讯花友会团队");
				break;
			}
		}

		// 核心商家团队群
		if (Common.bossList.contains(Common.orginfor.getPk_org())) {
			groupMap.put(MsgFrom.CORE.toString(), "花讯核心团队群");
		}
		// 省代表群
		if (Common.getProxyList().contains(Common.orginfor.getPk_org())) {
			groupMap.put(MsgFrom.PROXY.toString(), "爱花族省代表群");
		}
		groupMap.put(Common.orginfor.getPk_org(), "我们的团队");

		// 省份花友群的判断
		Address address = AddressUtil.getAddressByID(Common.orginfor.getPkProvince());
		// Keyed by the province id turned into a string; getAddressByID must return an address
		// here, since its name is used without a check.
		groupMap.put(String.valueOf(Common.orginfor.getPkProvince()), address.getName() + "花友会");

		// 加入的群列表
		if (ClientXmppChat.getClientXmppChat().xmpConnection != null) {
			// 所在的聊天频道，包括花闲聊天群，花艺兴趣等
			Map<String, String> resMap = JoinChannel.getChanel();
			// With an XMPP connection the joined channels come from JoinChannel and may add to or
			// replace earlier keys; without one, three fixed channel entries are used instead.
			Set<Map.Entry<String, String>> sets = resMap.entrySet();
			for (Map.Entry<String, String> entry : sets) {
				groupMap.put(entry.getKey(), entry.getValue());
			}
		} else {
			groupMap.put("xianliao@conference.im.example", "闲聊休闲区");
			groupMap.put("bangzhu@conference.im.example", "花讯花族网");
			groupMap.put("huayi@conference.im.example", "花艺探讨区");
		}
	}

	/** 左边的显示按钮的组件实现 */
	private class LeftJcompent extends JComponent {
		public LeftJcompent() {
			// buttonGroup is shared by the group toggles, the KFEMAIL toggle and the friend
			// toggles that addItemData adds later, so selecting one deselects the previous one and
			// fires its DESELECTED branch.
			buttonGroup = new ButtonGroup();
			JComponent topCompent = new JPanel(new BorderLayout(10, 5));
			topCompent.setOpaque(false);

			JComponent labelTextComp = new JPanel(new BorderLayout());
			labelTextComp.setOpaque(false);

			JLabel msgLabel = new JLabel("消息分组 ");
			msgLabel.setFont(font);
			labelTextComp.add(msgLabel, BorderLayout.NORTH);
			labelTextComp.add(Box.createVerticalStrut(10), BorderLayout.CENTER);
			/** 搜索框 */
			searchText = new JTextField();
			// Searching the friend list is possible only while the friend list is expanded; the
			// friend and KFEMAIL section handlers switch this flag.
			searchText.setEditable(false);
			// Each key release schedules a new Timer. After one second it rebuilds friendDataBox
			// from userHistoryMap, keeping names that contain the typed text (an empty text keeps
			// all), and the task cancels its own timer after that first run, so the period
			// argument does not repeat it.
			searchText.addKeyListener(new KeyAdapter() {
				/** 按键释放的时候触发事件 */
				@Override
				public void keyReleased(KeyEvent event) {
					Timer t = new Timer();
					t.schedule(new TimerTask() {
						@Override
						public void run() {
							// 清空面板当中的元素
							friendDataBox.invalidate();
							friendDataBox.removeAll();
							String search = searchText.getText();
							Set<Map.Entry<String, String>> sets = userHistoryMap
									.entrySet();
							for (Map.Entry<String, String> entry : sets) {
								// The KFEMAIL entry is skipped because it has its own toggle in
								// the middle section.
								if (entry.getValue() == null && search == null
										|| UserOrgArgs.KFEMAIL.equals(entry
												.getKey())) {
									continue;
								}
								if (search == "") {
									addItemData(entry.getKey(), entry.getValue());
								} else {
									if (entry.getValue().indexOf(search) != -1) {
										addItemData(entry.getKey(),
												entry.getValue());
									}
								}
							}
							friendDataBox.validate();
							friendDataBox.revalidate();
							t.cancel();
						}
					}, 1000, 1000);
				}
			});

			searchText.setBorder(null);
			Box boxText = Box.createHorizontalBox();
			boxText.setBorder(BorderFactory.createLineBorder(Color.CYAN));
			boxText.add(new JLabel(new ImageIcon("flower/info/image/set/big.png")));
			boxText.add(searchText);
			labelTextComp.add(boxText, BorderLayout.SOUTH);
			topCompent.add(labelTextComp, BorderLayout.NORTH);

			/** 群列表的显示 */
			final JRadioButton groupListButton = new JRadioButton("群列表",new ImageIcon("flower/info/image/kefutong/kftshow.png"));
			groupListButton.setFont(font);
			groupListButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
			SwingUtil.handlrButton(groupListButton);
			topCompent.add(groupListButton, BorderLayout.CENTER);

			final Box groupDataBox = Box.createVerticalBox();
			Set<Map.Entry<String, String>> sets = groupMap.entrySet();
			// Each group toggle carries its groupMap key as its component name. Selecting it
			// highlights it, sets the title and loads that key's group history on a new thread;
			// deselection only restores the white background.
			for (final Map.Entry<String, String> entry : sets) {
				final JToggleButton group = new JToggleButton(entry.getValue());
				SwingUtil.handlrButton(group);
				group.setFont(font);
				group.setOpaque(true);
				group.setName(entry.getKey());
				groupDataBox.add(group);
				group.setBackground(Color.WHITE);
				buttonGroup.add(group);
				group.addItemListener(new ItemListener() {
					@Override
					public void itemStateChanged(ItemEvent e) {
						if (e.getStateChange() == ItemEvent.SELECTED) {
							group.setBackground(new Color(243, 236, 220));
							textChat.setText(entry.getValue() + "的聊天记录");
							new Thread() {
								@Override
								public void run() {
									checkDownLoadData(entry.getKey(),
											UserOrgArgs.HISTORY_GROUP);
								}
							}.start();
						} else if (e.getStateChange() == ItemEvent.DESELECTED) {
							group.setBackground(Color.WHITE);
						}
					}
				});
				// Visibility repeats the initData conditions: LIANMENG shows only for isnursery
				// "2" or "3", MANGER only when some admin map holds this org, and CORE only when
				// bossList holds it. continue skips the later key checks.
				if (entry.getKey().equals(MsgFrom.LIANMENG.toString())) {
					group.setVisible(false);
					// 判断联盟商家添加联盟群
					if ("2".equals(Common.orginfor.getIsnursery()) || "3".equals(Common.orginfor.getIsnursery())) {
						group.setVisible(true);
					}
					continue;
				}
				if (entry.getKey().equals(MsgFrom.MANGER.toString())) {
					group.setVisible(false);
					String mypkorg = Common.orginfor.getPk_org();
					Map<Integer, Map<String, String>> map = Common.adminMap;
					Set<Map.Entry<Integer, Map<String, String>>> sets2 = map.entrySet();
					for(Map.Entry<Integer, Map<String, String>> adminMaps :sets2){
						if (adminMaps.getValue().containsKey(mypkorg)) {
							group.setVisible(true);
						}
					}
					continue;
				}
				if (entry.getKey().equals(MsgFrom.CORE.toString())) {
					group.setVisible(false);
					if (Common.bossList.contains(Common.orginfor.getPk_org())) {
						group.setVisible(true);
					}
				}
			}
			// The group list starts collapsed; groupListButton expands and collapses it and swaps
			// the arrow icon to match.
			groupDataBox.setVisible(false);
			groupListButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					if (groupListButton.isSelected()) {
						groupListButton.setSelectedIcon(new ImageIcon("flower/info/image/kefutong/kfthide.png"));
						groupDataBox.setVisible(true);
					} else {
						groupListButton.setSelectedIcon(new ImageIcon("flower/info/image/kefutong/kftshow.png"));
						groupDataBox.setVisible(false);
					}
				}
			});
			topCompent.add(groupDataBox, BorderLayout.SOUTH);

			// 2.核心结点显示组件
			JComponent centerCompent = new JPanel(new BorderLayout(10, 0));
			centerCompent.setOpaque(false);
			// 标题栏显示
			final JRadioButton huaxunRadio = new JRadioButton("花讯通记录", new ImageIcon("flower/info/image/kefutong/kftshow.png"));

			huaxunRadio.setFont(font);
			huaxunRadio.setCursor(new Cursor(Cursor.HAND_CURSOR));
			SwingUtil.handlrButton(huaxunRadio);

			centerCompent.add(huaxunRadio, BorderLayout.NORTH);

			final Box huaxunBox = Box.createVerticalBox();
			// Single toggle for the KFEMAIL history. Its listener loads through
			// checkHuaxunTongData rather than checkDownLoadData.
			final JToggleButton huaxunt = new JToggleButton("花讯通记录");
			SwingUtil.handlrButton(huaxunt);
			huaxunt.setFont(font);
			huaxunt.setOpaque(true);
			huaxunt.setName(UserOrgArgs.KFEMAIL);
			huaxunBox.setVisible(false);
			huaxunt.setBackground(Color.WHITE);
			buttonGroup.add(huaxunt);
			huaxunt.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						huaxunt.setBackground(new Color(243, 236, 220));
						textChat.setText("花讯通的聊天记录");
						new Thread() {
							@Override
							public void run() {
								checkHuaxunTongData(UserOrgArgs.HISORY_USER);
							}
						}.start();
					} else if (e.getStateChange() == ItemEvent.DESELECTED) {
						huaxunt.setBackground(Color.WHITE);
					}
				}
			});
			huaxunBox.add(huaxunt);
			huaxunRadio.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					// Expanding this section keeps the friend search disabled; collapsing it also
					// clears the search text.
					if (huaxunRadio.isSelected()) {
						huaxunRadio.setSelectedIcon(new ImageIcon("flower/info/image/kefutong/kfthide.png"));
						searchText.setEditable(false);
						huaxunBox.setVisible(true);
					} else {
						huaxunRadio.setSelectedIcon(new ImageIcon("flower/info/image/kefutong/kftshow.png"));
						huaxunBox.setVisible(false);
						searchText.setText("");
						searchText.setEditable(false);
					}
				}
			});
			centerCompent.add(huaxunBox, BorderLayout.CENTER);
			// 3.客户列表显示
			JComponent bottomCompent = new JPanel(new BorderLayout(10, 5));
			bottomCompent.setOpaque(false);
			final JRadioButton friendListButton = new JRadioButton("花讯好友列表",new ImageIcon("flower/info/image/kefutong/kftshow.png"));
			friendListButton.setFont(font);
			friendListButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
			SwingUtil.handlrButton(friendListButton);
			bottomCompent.add(friendListButton, BorderLayout.NORTH);
			// 初始化容器对象
			friendDataBox = Box.createVerticalBox();
			bottomCompent.add(friendDataBox, BorderLayout.CENTER);

			friendListButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					// Each expansion calls checkDownUserName with the current user's key, which
					// hides the left panel behind the loading animation until the list is ready.
					if (friendListButton.isSelected()) {
						friendListButton.setSelectedIcon(new ImageIcon("flower/info/image/kefutong/kfthide.png"));
						checkDownUserName(Common.userinfor.getPk_user());
						friendDataBox.setVisible(true);
						searchText.setEditable(true);
					} else {
						friendListButton.setSelectedIcon(new ImageIcon("flower/info/image/kefutong/kftshow.png"));
						friendDataBox.setVisible(false);
						searchText.setText("");
						searchText.setEditable(false);
					}
				}
			});
			bottomCompent.add(Box.createVerticalStrut(25), BorderLayout.SOUTH);

			mainLeftBox = Box.createVerticalBox();
			mainLeftBox.add(Box.createVerticalStrut(10));
			mainLeftBox.add(topCompent);
			mainLeftBox.add(centerCompent);
			mainLeftBox.add(bottomCompent);

			// loadingComp and mainLeftBox share this FlowLayout; checkDownUserName shows one and
			// hides the other.
			this.setLayout(new FlowLayout(FlowLayout.LEFT, 20, 10));
			loadingComp = new JPanel(new BorderLayout());
			loadingComp.setOpaque(false);
			JLabel loadingImage = new JLabel(new ImageIcon(
					"flower/info/image/mf/loading.gif"));
			loadingComp.add(Box.createHorizontalStrut(40), BorderLayout.WEST);
			loadingComp.add(Box.createHorizontalStrut(20), BorderLayout.EAST);
			loadingComp.add(Box.createVerticalStrut(180), BorderLayout.NORTH);
			loadingComp.add(loadingImage, BorderLayout.CENTER);
			loadingComp.setVisible(false);
			this.add(loadingComp);
			this.add(mainLeftBox);
		}

		/**
		 * 重写绘图的效果 .
		 * 
		 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
		 * @category JComponent Painted effect
		 */
		@Override
		protected void paintComponent(Graphics g) {
			Graphics2D g2d = SwingUtil.getGraphics2D(g);
			g2d.setColor(Color.WHITE);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
			// Paints a white rounded card inset 10 px from the left and 7 px from the top,
			// stopping 40 px above the bottom, before the children paint over it.
			g2d.fillRoundRect(10, 7, getWidth() - 5, getHeight() - 40, 10, 10);
			SwingUtil.getTextGraphics2D(g2d);
			super.paintComponent(g);
		}
	}

	/** 右边的聊天内容的组件实现 */
	private class RightJcompent extends JComponent {
		/**
		 * Builds three rows: the date range and keyword search header, the message view (plain and
		 * search panes side by side, one hidden), and the paging bar.
		 */
		public RightJcompent() {
			// 1.设置头部显示部分**********************************************节点一
			Box headBox = Box.createVerticalBox();
			JComponent headComp = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));
			headComp.setOpaque(false);
			JLabel labelText = new JLabel("查找范围：");
			labelText.setFont(font);
			headComp.add(Box.createHorizontalStrut(10));
			headComp.add(labelText);

			startDate = new JTextField(6);
			startDate.setFont(font);
			startDate.setName("startDate");
			startDate.setOpaque(false);
			// Not typed into; a click opens a calendar popup through ButtonMouseListener, which
			// writes the chosen date back. The start defaults to DateUtil's yesterday string.
			startDate.setEditable(false);
			startDate.setText(DateUtil.getYesdayDate());
			headComp.add(startDate);

			JLabel line = new JLabel("-");
			line.setFont(font);
			headComp.add(line);
			endDate = new JTextField(6);
			endDate.setFont(font);
			endDate.setName("endDate");
			endDate.setOpaque(false);
			endDate.setEditable(false);
			endDate.setText(DateUtil.getEnglishDate());
			headComp.add(endDate);

			JLabel labelText2 = new JLabel("查找范围：");
			labelText2.setFont(font);
			headComp.add(labelText2);

			serchTextField = new JTextField(10);
			serchTextField.setFont(font);
			serchTextField.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					// 开始投入搜索
					searchHistory();
				}
			});
			headComp.add(serchTextField);

			searchButton = new AHZTextButton("搜索");
			searchButton.setName("searchButton");
			headComp.add(searchButton);

			// 绘制聊天标题栏的背景。
			JComponent colorComp = new JComponent() {
				private static final long serialVersionUID = -5104316335166141862L;

				@Override
				protected void paintComponent(Graphics g) {
					Graphics2D g2d = SwingUtil.getGraphics2D(g);
					g2d.setColor(new Color(237, 242, 235));
					g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
					// Fills a 35 px high band starting 7 px down, 5 px in from each side, behind
					// the title line.
					g2d.fillRoundRect(5, 7, getWidth() - 10, 35, 0, 0);
					SwingUtil.getTextGraphics2D(g2d);
					super.paintComponent(g);
				}
			};
			colorComp.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 7));
			textChat = new JTextField(35);
			textChat.setFont(font);
			textChat.setEditable(false);
			textChat.setOpaque(false);
			textChat.setBorder(null);
			textChat.setText("用户的聊天记录");
			colorComp.add(Box.createHorizontalStrut(25));
			colorComp.add(textChat);

			headBox.add(Box.createVerticalStrut(15));
			headBox.add(headComp);
			headBox.add(colorComp);
			// 要显示的内容的面板**********************************************节点二
			Box centerBox = Box.createHorizontalBox();
			msgText = new ExpressionTextPane() {
				private static final long serialVersionUID = -362606291137706913L;

				@Override
				protected void paintComponent(Graphics g) {
					SwingUtil.getTextGraphics2D(g);
					super.paintComponent(g);
				}
			};
			// Read-only pane; ExpressionTextPane is given URL matching, and it is transparent so
			// the card painted by RightJcompent shows through.
			msgText.setUrlRegex(true);
			msgText.setOpaque(false);
			msgText.setEditable(false);
			textScroll = new AHZScrollPane(msgText);
			centerBox.add(textScroll);

			searchCompent = new JPanel(new VerticalLayout());
			searchCompent.setOpaque(false);

			searchScroll = new AHZScrollPane(searchCompent);
			centerBox.add(searchScroll);
			// Hidden until a keyword search runs; searchHistory and showLoadingCompent switch
			// between this and textScroll.
			searchScroll.setVisible(false);
			// 3.设置底部显示部分*********************************************节点三
			// 分页的显示组件，靠右排列 FlowLayout.RIGHT
			JComponent bottomComp = new JPanel(new FlowLayout(FlowLayout.RIGHT,5, 5));
			bottomComp.setOpaque(false);
			// 首页显示的按钮
			JButton first = new AHZShadowButton(new ImageIcon("flower/info/image/mf/first.png"));
			first.setName("first");
			// 上一页显示的按钮
			JButton lb = new AHZShadowButton(new ImageIcon("flower/info/image/mf/1 (2).png"));
			lb.setName("lb");
			// 字
			JLabel font1 = new JLabel("第");
			font1.setFont(font);
			// 分页的中数字
			pageText = new JTextField(4);
			pageText.setName("pageText");
			pageText.setText("1");
			// Accepts only a non-empty run of digits other than "0" that does not exceed the total
			// page count. With 7 pages, "3" loads page 3, while "8" or "a" restores the current
			// page number and shows a message.
			pageText.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					if (argsVo == null) {
						MsgFramePane.showMessageDialog(HistoryMangerFrame.this,"对不起请在左边选择聊天对象");
						return;
					}
					final String pageTextStr = pageText.getText().trim();
					Pattern pattern = Pattern.compile("[0-9]*");
					Matcher match = pattern.matcher(pageTextStr);
					if (!match.matches() || pageTextStr.equals("0")
							|| "".equals(pageTextStr)) {
						pageText.setText(String.valueOf(argsVo.getCurrentPage()));
						MsgFramePane.showMessageDialog(HistoryMangerFrame.this,"对不起请输入合法页数");
						return;
					}
					if (Integer.parseInt(pageTextStr) > argsVo.getTotalPage()) {
						pageText.setText(String.valueOf(argsVo.getCurrentPage()));
						MsgFramePane.showMessageDialog(HistoryMangerFrame.this,"对不起没有下一页");
						return;
					}
					// The loading panel is shown on the event thread; the page change and reload
					// run on a new thread, which calls hiddenLoadingCompent to render and swap the
					// panels back.
					showLoadingCompent();
					new Thread() {
						@Override
						public void run() {
							argsVo.setCurrentPage(Integer.parseInt(pageTextStr));
							hiddenLoadingCompent();
						}
					}.start();
				}
			});
			// 字
			JLabel font2 = new JLabel("页，");
			font2.setFont(font);
			// 本页数和总页数
			numText = new JTextField(7);
			numText.setEditable(false);
			numText.setOpaque(false);
			numText.setBorder(null);
			numText.setText("共 1 页");
			// 下一页
			JButton rb = new AHZShadowButton(new ImageIcon("flower/info/image/mf/2 (2).png"));
			rb.setName("rb");
			// 最后一页
			JButton last = new AHZShadowButton(new ImageIcon("flower/info/image/mf/last.png"));
			last.setName("last");

			// One listener serves all these controls and dispatches on component name, so the
			// setName values given above must match the names it tests.
			ButtonMouseListener buttonListen = new ButtonMouseListener();
			// 添加按钮事件
			startDate.addMouseListener(buttonListen);
			endDate.addMouseListener(buttonListen);
			searchButton.addMouseListener(buttonListen);
			first.addMouseListener(buttonListen);
			lb.addMouseListener(buttonListen);
			rb.addMouseListener(buttonListen);
			last.addMouseListener(buttonListen);

			// 添加控件
			bottomComp.add(first);
			bottomComp.add(lb);
			bottomComp.add(font1);
			bottomComp.add(pageText);
			bottomComp.add(font2);
			bottomComp.add(numText);
			bottomComp.add(rb);
			bottomComp.add(last);
			bottomComp.add(Box.createHorizontalStrut(15));

			// 添加到底面当中
			this.setLayout(new BorderLayout(5, 5));
			Box vbox = Box.createVerticalBox();
			mainRightComp = new JComponent() {
			};
			mainRightComp.setLayout(new BorderLayout(5, 5));
			mainRightComp.add(headBox, BorderLayout.NORTH);
			mainRightComp.add(centerBox, BorderLayout.CENTER);
			mainRightComp.add(bottomComp, BorderLayout.SOUTH);
			mainRightComp.add(Box.createHorizontalStrut(10), BorderLayout.WEST);
			mainRightComp.add(Box.createHorizontalStrut(10), BorderLayout.EAST);

			// 聊天记录加载过程中的显示
			JLabel loadingImage = new JLabel(new ImageIcon("flower/info/image/mf/loading.gif"));
			// Stacked with mainRightComp in vbox; every loading path makes exactly one of the two
			// visible at a time.
			loadingRightComp = new JComponent() {
			};
			loadingRightComp.setLayout(new BorderLayout());
			loadingRightComp.add(loadingImage, BorderLayout.CENTER);
			loadingRightComp.setVisible(false);

			vbox.add(mainRightComp);
			vbox.add(loadingRightComp);

			this.add(vbox, BorderLayout.CENTER);
		}

		/**
		 * 重写绘图的效果 .
		 * 
		 * @category JComponent Painted effect
		 */
		@Override
		protected void paintComponent(Graphics g) {
			Graphics2D g2d = SwingUtil.getGraphics2D(g);
			g2d.setColor(Color.WHITE);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.fillRoundRect(5, 7, getWidth() - 10, getHeight() - 40, 10, 10);
			SwingUtil.getTextGraphics2D(g2d);
			super.paintComponent(g);
		}
	}

	/****
	 * 加载左边消息分组当中的好友列表，本地文件足够新时直接读取，否则下载
	 */
	public void checkDownUserName(final String fileType) {
		mainLeftBox.setVisible(false);
		loadingComp.setVisible(true);
		// 判断用户关联的客服邮箱
		String localFilePath = UserConfingUtil.getUserHistoryPath() + UserOrgArgs.KFEMAIL + ".txt";
		File file = new File(localFilePath);
		if (file.exists()) {
			// 本地文件足够新时直接使用
			String modifyDate = DateUtil.getFileLastDate(localFilePath);
			String nowDate = DateUtil.getDateStr();
			long minent = DateUtil.getEndDateSubStartDate(nowDate, modifyDate);
			if (minent <= 5) {
				// 第一个文件需要判断历史是否有信息
				if (userHistoryMap.isEmpty()) {
					new Thread(){
						@Override
						public void run() {
							// 清空面板当中的元素
							friendDataBox.invalidate();
							friendDataBox.removeAll();
							readUserNameStr();
							Set<Map.Entry<String, String>> sets1 = userHistoryMap.entrySet();
							for (Map.Entry<String, String> entry : sets1) {
								// 跳过关联客服邮箱
								if (UserOrgArgs.KFEMAIL.equals(entry.getKey())) {
									continue;
								}
								addItemData(entry.getKey(), entry.getValue());
							}
							friendDataBox.validate();
							friendDataBox.revalidate();
						};
					}.start();
				}
				friendDataBox.setVisible(true);
				searchText.setEditable(true);
				loadingComp.setVisible(false);
				mainLeftBox.setVisible(true);
				leftJcompent.revalidate();
				return;
			}
		}
		// Reacts only to HISORY_USER completions with isCheckDown false. A null result keeps the
		// previous userHistoryMap, which is then shown again.
		DownloadLogoUtil.addDownFileListen(new DownloadLogoUtil.DownFileListen() {
			@Override
			public void hander(String histroy_type, Object obj, boolean isCheckDown) {
				// 客户列表信息下载完成后的处理
				if (histroy_type.equals(UserOrgArgs.HISORY_USER) && !isCheckDown) {
					if (obj != null) {
						userHistoryMap =(Map<String, String>) obj;
					}
					// 清空面板当中的元素
					friendDataBox.invalidate();
					friendDataBox.removeAll();
					Set<Map.Entry<String, String>> sets1 = userHistoryMap.entrySet();
					for (Map.Entry<String, String> entry : sets1) {
						// 跳过关联客服邮箱
						if (UserOrgArgs.KFEMAIL.equals(entry.getKey())) {
							continue;
						}
						addItemData(entry.getKey(), entry.getValue());
					}
					friendDataBox.validate();
					friendDataBox.revalidate();
					loadingComp.setVisible(false);
					mainLeftBox.setVisible(true);
					leftJcompent.revalidate();
				}
			}
		});

		// The download runs on its own thread; the listener registered above rebuilds the list and
		// restores the left panel when it reports.
		new Thread() {
			@Override
			public void run() {
				// 下载此用户的客户列表信息
				DownloadLogoUtil.downLoadChatFile(fileType,
						UserOrgArgs.HISORY_USER, false);
			}
		}.start();

	}

	/** 导入花讯通的聊天数据，本地文件足够新时直接读取，否则下载 */
	@SuppressWarnings("deprecation")
	private void checkHuaxunTongData(final String history_type) {
		// Uses the same freshness rule as checkDownUserName on the KFEMAIL file. When the file is
		// fresh, it counts the records, builds argsVo for KFEMAIL and renders at once; otherwise
		// it waits for a download.
		mainRightComp.setVisible(false);
		loadingRightComp.setVisible(true);
		searchScroll.setVisible(false);
		textScroll.setVisible(true);
		// 判断用户关联的客服邮箱
		String localFilePath = UserConfingUtil.getUserHistoryPath()
				+ UserOrgArgs.KFEMAIL + ".txt";
		File file = new File(localFilePath);
		if (file.exists()) {
			// 本地文件足够新时直接使用
			String modifyDate = DateUtil.getFileLastDate(localFilePath);
			String nowDate = DateUtil.getDateStr();
			long minent = DateUtil.getEndDateSubStartDate(nowDate, modifyDate);
			if (minent <= 5) {
				// With a null keyword, HistoryControl.getTotalPage returns the record count as an
				// Integer; 0 is raised to 1 so the page math yields one page.
				totalSize = (Integer) HistoryControl.getTotalPage(UserOrgArgs.KFEMAIL, 1L, 1L, null);
				if (totalSize == 0) {
					totalSize = 1;
				}
				// The third constructor argument is the page count, the same slot that the search
				// "view context" handler fills with a hit's page number.
				argsVo = new HistoryLocalArgsBean(UserOrgArgs.KFEMAIL, totalSize,getTotalPage(totalSize), null);
				addMessageText();
				// 对控件的操作
				loadingRightComp.setVisible(false);
				mainRightComp.setVisible(true);
				return;
			}
		}
		// 添加下载文件监听
		DownloadLogoUtil.addDownFileListen(new DownloadLogoUtil.DownFileListen() {
			@Override
			public void hander(String histroy_type, Object obj, boolean isCheckDown) {
				// 聊天记录下载完成后的处理
				if (histroy_type.equals(UserOrgArgs.HISORY_USER) && !isCheckDown) {
					totalSize = (Integer) HistoryControl.getTotalPage(UserOrgArgs.KFEMAIL, 1L, 1L, null);
					if (totalSize == 0) {
						totalSize = 1;
					}
					argsVo = new HistoryLocalArgsBean(UserOrgArgs.KFEMAIL,totalSize,getTotalPage(totalSize), null);

					if (obj != null) {
						addMessageText();
					} else {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								msgText.setText("");
							}
						});
					}
					loadingRightComp.setVisible(false);
					mainRightComp.setVisible(true);
				}
			}
		});
		new Thread() {
			@Override
			public void run() {
				// 获取用户花讯通的聊天记录信息
				DownloadLogoUtil.downLoadChatFile(Common.userinfor.getPk_user(),history_type, false);
			}
		}.start();
	}

	/** 判断所导入的客户记录是否下载到本地，下载了就不用再下载了 */
	@SuppressWarnings("deprecation")
	private void checkDownLoadData(final String fileType, final String history_type) {
		// Resolves the local file: HISORY_USER uses the KFEMAIL file and HISTORY_GROUP uses the
		// file named by fileType. User history is used whenever that file exists; group history
		// must also pass the age check, otherwise the download path runs.
		mainRightComp.setVisible(false);
		loadingRightComp.setVisible(true);
		searchScroll.setVisible(false);
		textScroll.setVisible(true);
		String localFilePath = null;
		if (history_type.equals(UserOrgArgs.HISORY_USER)) {
			localFilePath = UserConfingUtil.getUserHistoryPath() + UserOrgArgs.KFEMAIL + ".txt";
		} else if (history_type.equals(UserOrgArgs.HISTORY_GROUP)) {
			// 本地的文件路径,所有的信息都是导入本地，然后拿本地的数据来使用
			localFilePath = UserConfingUtil.getUserHistoryPath() + fileType + ".txt";
		}
		File file = new File(localFilePath);
		// 判断如果本地文件存在的话就不用再次下载
		if (file.exists()) {
			// User histories skip the age check and count and render records under fileType
			// straight away.
			if (history_type.equals(UserOrgArgs.HISORY_USER)) {
				// 获取总条数
				totalSize = (Integer) HistoryControl.getTotalPage(fileType, 1L, 1L, null);
				if (totalSize == 0) {
					totalSize = 1;
				}
				argsVo = new HistoryLocalArgsBean(fileType, totalSize,getTotalPage(totalSize), null);
				addMessageText();
				// 对控件的操作
				loadingRightComp.setVisible(false);
				mainRightComp.setVisible(true);
				return;
			}
			// 本地文件足够新时直接使用
			String modifyDate = DateUtil.getFileLastDate(localFilePath);
			String nowDate = DateUtil.getDateStr();
			long minent = DateUtil.getEndDateSubStartDate(nowDate, modifyDate);
			if (minent <= 5) {
				// 获取总条数
				totalSize = (Integer) HistoryControl.getTotalPage(fileType, 1L, 1L, null);
				if (totalSize == 0) {
					totalSize = 1;
				}
				argsVo = new HistoryLocalArgsBean(fileType, totalSize,getTotalPage(totalSize), null);
				addMessageText();
				// 对控件的操作
				loadingRightComp.setVisible(false);
				mainRightComp.setVisible(true);
				return;
			}
		}
		// 添加下载文件监听
		DownloadLogoUtil.addDownFileListen(new DownloadLogoUtil.DownFileListen() {
			@Override
			public void hander(String histroy_type, Object obj, boolean isCheckDown) {
				// 聊天记录下载完成后的处理
				if (histroy_type.equals(history_type)	&& !isCheckDown) {
					// 获取总条数
					totalSize = (Integer) HistoryControl.getTotalPage(fileType,1L, 1L, null);
					if (totalSize == 0) {
						totalSize = 1;
					}
					argsVo = new HistoryLocalArgsBean(fileType, totalSize,getTotalPage(totalSize), null);
					if (obj != null) {
						addMessageText();
					} else {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								msgText.setText("");
							}
						});
					}
					loadingRightComp.setVisible(false);
					mainRightComp.setVisible(true);
				}
			}
		});
		new Thread() {
			@Override
			public void run() {
				// 下载聊天记录信息到本地
				DownloadLogoUtil.downLoadChatFile(fileType, history_type, false);
			}
		}.start();
	}

	/**
	 * 获取总页数
	 * 
	 * @param totalSize
	 *            总行数 实现原理: 1.首先拿总行数除以10 测试样例： （1） 69/10=6.9 ===== 6 ( 2) 60/10 = 6
	 *            ===== 6 归类: 本身是整数和无法整除 2.然后拿取总行数除以10进行判断 (1) 总行数除10取余大于0，总数就加一 （2）
	 *            总行数除10取余等于0，总数不变
	 */
	public int getTotalPage(int totalSize) {
		// Ten records per page, rounded up, with a minimum of one page: 15 gives 1 plus 1 for the
		// remainder, so 2; 20 gives exactly 2; 5 gives 0, which becomes 1.
		int totalPage = totalSize / 10;
		if (totalPage == 0) {
			totalPage = 1;
		} else if (totalSize % 10 != 0) {
			totalPage += 1;
		}
		return totalPage;
	}

	/**
	 * 添加信息显示：读取当前页的聊天记录并显示到消息面板当中
	 */
	private void addMessageText() {
		// Clears msgText and appends each message of the current page: a header of shop name, real
		// name and date, then the content. msgFrom "1" styles the header as own, "0" as other, and
		// any other value uses a fresh empty attribute set. An ERROR entry in the result leaves
		// the pane unchanged.
		Map<String, Object> resMap = getResult();
		Object error = resMap.get(HistoryLocalArgsBean.ERROR);
		if (error == null) {
			// Locks on msgText so that concurrent calls to addMessageText from loader threads do
			// not interleave their inserts into the same document.
			synchronized (msgText) {
				// 当前页的数据信息
				List<MessageVO> listMsg = (List<MessageVO>) resMap.get(HistoryLocalArgsBean.MSG);
				msgText.setText("");
				pageText.setText(String.valueOf(argsVo.getCurrentPage()));
				numText.setText("共 " + String.valueOf(argsVo.getTotalPage()) + " 页");
				for (MessageVO mvo : listMsg) {
					try {
						SimpleAttributeSet simpAttribute = new SimpleAttributeSet();
						if (mvo.getMsgFrom() != null
								&& mvo.getMsgFrom().equals("1")) {
							simpAttribute = UIUtil.MSG_MY_HEADER;
						} else if (mvo.getMsgFrom() != null
								&& mvo.getMsgFrom().equals("0")) {
							simpAttribute = UIUtil.MSG_OTHER_HEADER;
						}
						// 插入文本显示
						msgText.getStyledDocument().insertString(msgText.getStyledDocument().getLength(),headString(msgText)
										+ mvo.getShopname() + " "+ mvo.getRealname() + " "+ mvo.getDate(), simpAttribute);
						if (mvo.getMsgType() != null&& mvo.getMsgType().equals(MsgType.JIETU.toString())) {
							// 首先判断聊天信息是不是为截图聊天记录信息
							msgText.getStyledDocument().insertString(msgText.getStyledDocument().getLength(),"\n ", UIUtil.MSG_CONTENT);
							// Selecting the space just inserted and calling insertComponent
							// replaces it with the image component, so a screenshot sits on its
							// own line under its header.
							msgText.select(msgText.getStyledDocument().getLength() - 1,msgText.getStyledDocument().getLength());
							msgText.insertComponent(new DownLoadImageComponent(mvo.getContent()));
						} else {
							msgText.getStyledDocument().insertString(msgText.getStyledDocument().getLength(),"\n" + mvo.getContent(), UIUtil.MSG_CONTENT);

						}
					} catch (BadLocationException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 添加好友按钮 主要是点击上的时候有阴影实现
	 * 
	 * @param key
	 * @param value
	 */
	private void addItemData(String key, final String value) {
		// Creates a friend toggle named by key and labelled with value, then adds it to
		// friendDataBox and buttonGroup. Selecting it loads that friend's user history on a new
		// thread through checkDownLoadData.
		final JToggleButton friend = new JToggleButton(value);
		SwingUtil.handlrButton(friend);
		friend.setFont(font);
		friend.setOpaque(true);
		friend.setBackground(Color.WHITE);
		friend.setName(key);
		friendDataBox.add(friend);
		friend.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					friend.setBackground(new Color(243, 236, 220));
					textChat.setText("与" + value + "的聊天记录");
					new Thread() {
						public void run() {
							// 加载客户列表好友信息
							checkDownLoadData(key, UserOrgArgs.HISORY_USER);
						}
					}.start();
				} else if (e.getStateChange() == ItemEvent.DESELECTED) {
					friend.setBackground(Color.WHITE);
				}
			}
		});
		buttonGroup.add(friend);
	}

	/** 读取历史的用户聊天记录信息 */
	private void readUserNameStr() {
		// Each non-empty line of fileName.txt has the form key#name; a line "k1#Ann" puts k1 → Ann
		// into userHistoryMap, and a later duplicate key overwrites the earlier name. A missing
		// file leaves the map untouched, and both readers are closed in finally.
		File file = new File(UserConfingUtil.getUserHistoryPath()+ "fileName.txt");
		FileReader fileRead = null;
		BufferedReader BufferRead = null;
		if (!file.exists()) {
			return;
		}
		try {
			fileRead = new FileReader(file);
			BufferRead = new BufferedReader(fileRead);
			String str = null;
			while ((str = BufferRead.readLine()) != null) {
				if (!"".equals(str)) {
					String[] info = str.split("#");
					userHistoryMap.put(info[0], info[1]);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtils.close(fileRead);
			FileUtils.close(BufferRead);
		}
	}

	/** 判断是否是第一行显示 */
	private String headString(ExpressionTextPane textPanel) {
		// Returns an empty string for an empty pane and a newline otherwise, so each header after
		// the first starts on a new line.
		return "".equals(textPanel.getText()) ? "": "\n";
	}

	/** 搜索界面的显示 */
	private void loadingSearchData() {
		// Builds one read-only pane per hit on the current search page and highlights argsVo's
		// keyword in each. A result carrying an ERROR shows it in a dialog and leaves the previous
		// hits in place.
		Map<String, Object> resMap = getResult();
		Object error = resMap.get(HistoryLocalArgsBean.ERROR);
		if (error == null) {
			// 清空面板当中的元素
			searchCompent.invalidate();
			searchCompent.removeAll();
			// 查询到的数据
			List<MessageVO> listMsg = (List<MessageVO>) resMap.get(HistoryLocalArgsBean.MSG);
			pageText.setText(String.valueOf(argsVo.getCurrentPage()));
			numText.setText("共 " + String.valueOf(argsVo.getTotalPage()) + " 页");
			SimpleAttributeSet simpAttribute = new SimpleAttributeSet();
			for (int i = 0; i < listMsg.size(); i++) {
				final MessageVO mvo = listMsg.get(i);
				final ExpressionTextPane serachTextPanel = new ExpressionTextPane() {
					private static final long serialVersionUID = -362606291137706913L;
					@Override
					protected void paintComponent(Graphics g) {
						SwingUtil.getTextGraphics2D(g);
						super.paintComponent(g);
					}
				};
				serachTextPanel.setUrlRegex(true);
				serachTextPanel.setOpaque(true);
				serachTextPanel.setEditable(false);
				final JLabel label = new JLabel("查看前后");
				try {
					/*
					 * 1是发出去的，0收到的信息
					 */
					if (mvo.getMsgFrom() != null&& mvo.getMsgFrom().equals("1")) {
						simpAttribute = UIUtil.MSG_MY_HEADER;
					} else if (mvo.getMsgFrom() != null&& mvo.getMsgFrom().equals("0")) {
						simpAttribute = UIUtil.MSG_OTHER_HEADER;
					}
					// 插入文本显示
					serachTextPanel.getStyledDocument().insertString(serachTextPanel.getStyledDocument().getLength(),headString(serachTextPanel)
									+ mvo.getShopname() + " "+ mvo.getRealname() + " "+ mvo.getDate() + "\t\t\t",simpAttribute);
					label.setFont(font);
					label.setCursor(new Cursor(Cursor.HAND_CURSOR));
					label.setVisible(false);
					// Selecting the trailing tab and calling insertComponent replaces it with the
					// hidden label, which puts the label at the end of the header line.
					serachTextPanel.select(serachTextPanel.getStyledDocument().getLength() - 1,
							serachTextPanel.getStyledDocument().getLength());
					serachTextPanel.insertComponent(label);

					if (mvo.getMsgType() != null&& mvo.getMsgType().equals(MsgType.JIETU.toString())) {
						// 首先判断聊天信息是不是为截图聊天记录信息
						serachTextPanel.getStyledDocument().insertString(serachTextPanel.getStyledDocument().getLength(),
										"\n ",	UIUtil.MSG_CONTENT);
						serachTextPanel.select(serachTextPanel.getStyledDocument().getLength() - 1,
								serachTextPanel.getStyledDocument().getLength());
						serachTextPanel.insertComponent(new DownLoadImageComponent(mvo.getContent()));
					} else {
						serachTextPanel.getStyledDocument().insertString(serachTextPanel.getStyledDocument().getLength(),
										"\n" + mvo.getContent(), UIUtil.MSG_CONTENT);
					}
					// 将搜索的关键字添加背景
					UIUtil.textPaneKeyWordChanageBG(serachTextPanel,argsVo.getKeyword());
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
				// 设置背景
				serachTextPanel.setBackground(Color.WHITE);
				// Hovering a hit highlights it and reveals its label; leaving hides the label
				// again.
				serachTextPanel.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseExited(MouseEvent event) {
						label.setVisible(false);
						serachTextPanel.setBackground(Color.WHITE);
					}

					@Override
					public void mouseEntered(MouseEvent event) {
						label.setVisible(true);
						serachTextPanel.setBackground(new Color(243, 236, 220));
					}
				});
				// Moving onto the label fires mouseExited on the pane, so the label re-applies the
				// highlight and stays visible while under the pointer.
				label.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseEntered(MouseEvent event) {
						label.setVisible(true);
						serachTextPanel.setBackground(new Color(243, 236, 220));
					}
					@Override
					public void mouseClicked(MouseEvent event) {
						// Switches to the plain view. The new argsVo keeps the same file, has no
						// keyword or positions and opens at mvo.getCurrentPage(), so later paging
						// walks the full history around that hit.
						mainRightComp.setVisible(false);
						loadingRightComp.setVisible(true);
						searchScroll.setVisible(false);
						textScroll.setVisible(true);
						new Thread() {
							@Override
							public void run() {
								// 获取总条数
								totalSize = (Integer) HistoryControl.getTotalPage(argsVo.getFileType(), 1L, 1L, null);
								if (totalSize == 0) {
									totalSize = 1;
								}
								argsVo = new HistoryLocalArgsBean(argsVo.getFileType(), totalSize, mvo.getCurrentPage(), null);
								addMessageText();
								// 对控件的操作
								loadingRightComp.setVisible(false);
								mainRightComp.setVisible(true);
							};
						}.start();
					}
				});
				searchCompent.add(serachTextPanel);
			}
			searchScroll.revalidate();
			searchCompent.invalidate();
		} else {
			MsgFramePane.showMessageDialog(this, error.toString());
		}
	}

	/** 鼠标点击事件的显示监听 */
	private class ButtonMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			// Dispatches on the component name set in RightJcompent. Calendar popups open 15 px
			// below the pointer, and the chosen string is read once show() returns and written
			// only when it is non-null.
			String name = ((Component) e.getSource()).getName();
			// 开始日期的点击事件
			if ("startDate".equals(name)) {
				UICalendar c = new UICalendar(startDate);
				Point p = MouseInfo.getPointerInfo().getLocation();
				c.setLocation(p.x, p.y + 15);
				c.show();
				if (c.getCalendarString() != null) {
					startDate.setText(c.getCalendarString());
				}
			}
			// 结束日期的点击事件
			else if ("endDate".equals(name)) {
				UICalendar c = new UICalendar(endDate);
				Point p = MouseInfo.getPointerInfo().getLocation();
				c.setLocation(p.x, p.y + 15);
				c.show();
				if (c.getCalendarString() != null) {
					endDate.setText(c.getCalendarString());
				}
			}
			// 搜索按钮的事件
			else if ("searchButton".equals(name)) {
				searchHistory();
			}
			// 首界面按钮
			else if ("first".equals(name)) {
				if (argsVo == null) {
					MsgFramePane.showMessageDialog(HistoryMangerFrame.this,"对不起请在左边选择聊天对象");
					return;
				}
				// Each paging branch shows the loading panel, then on a new thread sets the page
				// in argsVo and calls hiddenLoadingCompent, which re-renders in the current mode.
				showLoadingCompent();
				new Thread() {
					@Override
					public void run() {
						argsVo.setCurrentPage(1);
						hiddenLoadingCompent();
					}
				}.start();
			}
			// 上一页按钮
			else if ("lb".equals(name)) {
				if (argsVo == null) {
					MsgFramePane.showMessageDialog(HistoryMangerFrame.this,"对不起请在左边选择聊天对象");
					return;
				}
				// Previous page: on page 1 the target 0 is rejected, the field is reset to 1 and a
				// message is shown.
				final int currentPage = argsVo.getCurrentPage() - 1;
				if (currentPage < 1) {
					pageText.setText(String.valueOf(argsVo.getCurrentPage()));
					MsgFramePane.showMessageDialog(HistoryMangerFrame.this,"对不起没有上一页");
					return;
				}
				showLoadingCompent();
				new Thread() {
					@Override
					public void run() {
						argsVo.setCurrentPage(currentPage);
						hiddenLoadingCompent();
					}
				}.start();
			}
			// 下一页按钮
			else if ("rb".equals(name)) {
				if (argsVo == null) {
					MsgFramePane.showMessageDialog(HistoryMangerFrame.this,"对不起请在左边选择聊天对象");
					return;
				}
				// Next page: on page 7 of 7 the target 8 exceeds the total and is rejected in the
				// same way.
				final int currentPage = argsVo.getCurrentPage() + 1;
				if (currentPage > argsVo.getTotalPage()) {
					pageText.setText(String.valueOf(argsVo.getCurrentPage()));
					MsgFramePane.showMessageDialog(HistoryMangerFrame.this,"对不起没有下一页");
					return;
				}
				showLoadingCompent();
				new Thread() {
					@Override
					public void run() {
						argsVo.setCurrentPage(currentPage);
						hiddenLoadingCompent();
					}
				}.start();
			}
			// 末尾页按钮
			else if ("last".equals(name)) {

				if (argsVo == null) {
					MsgFramePane.showMessageDialog(HistoryMangerFrame.this,"对不起请在左边选择聊天对象");
					return;
				}
				showLoadingCompent();
				new Thread() {
					@Override
					public void run() {
						// Jumps to the total page count stored in argsVo, which for a search is
						// the hit-based count.
						argsVo.setCurrentPage(argsVo.getTotalPage());
						hiddenLoadingCompent();
					}
				}.start();
			}
		}
	}

	/** 具体的查询代码 */
	private void searchHistory() {
		// Requires a selected source and a non-empty keyword; the search always runs on the file
		// of the current argsVo.
		if (argsVo == null) {
			MsgFramePane.showMessageDialog(HistoryMangerFrame.this,"对不起请在左边选择聊天对象");
			return;
		}
		String keyWord = serchTextField.getText().trim();
		if ("".equals(keyWord)) {
			MsgFramePane.showMessageDialog(HistoryMangerFrame.this, "请输入搜索内容");
			return;
		}
		// The start bound is the beginning of its day and the end bound the end of its day, so the
		// comparison below orders the two calendar dates only.
		final String start = startDate.getText() + " 00:00:00";
		final String end = endDate.getText() + " 23:59:59";
		final long startInt = DateUtil.getLongDate(start);
		final long endInt = DateUtil.getLongDate(end);
		if (startInt > endInt) {
			MsgFramePane.showMessageDialog(HistoryMangerFrame.this, "对不起日期选择有误!前日期一定要小于后面日期");
			return;
		}
		// Shows the search pane in place of the plain pane before the worker starts, so the
		// results appear there when loading ends.
		mainRightComp.setVisible(false);
		loadingRightComp.setVisible(true);
		textScroll.setVisible(false);
		searchScroll.setVisible(true);
		// 开始进行文件查找了
		new Thread() {
			@Override
			public void run() {
				// 获取匹配的记录位置
				List<Integer> pointList = (List<Integer>) HistoryControl.getTotalPage(argsVo.getFileType(), startInt, endInt, keyWord);
				totalSize = pointList.size();
				if (totalSize == 0) {
					totalSize = 1;
				}
				// The new argsVo keeps the previous file name and stores the hit positions, dates
				// and keyword. Having a keyword is what sends later paging to loadingSearchData
				// instead of addMessageText.
				argsVo = new HistoryLocalArgsBean(argsVo.getFileType(),totalSize, getTotalPage(totalSize), pointList);
				argsVo.setStartDate(startInt);
				argsVo.setEndDate(endInt);
				argsVo.setKeyword(keyWord);

				// 默认获取最后一页的数据信息
				argsVo.setCurrentPage(getTotalPage(totalSize));
				loadingSearchData();
				// 对控件的操作
				loadingRightComp.setVisible(false);
				mainRightComp.setVisible(true);
			}
		}.start();
	}

	/**
	 * 封装页面的加载中的显示控件事件
	 */
	private void showLoadingCompent() {
		// Needs argsVo set. It picks the scroll pane by whether argsVo has a keyword, so paging
		// after a search stays in the search view.
		mainRightComp.setVisible(false);
		loadingRightComp.setVisible(true);
		if (argsVo.getKeyword() == null) {
			searchScroll.setVisible(false);
			textScroll.setVisible(true);
		} else {
			textScroll.setVisible(false);
			searchScroll.setVisible(true);
		}
	}

	/**
	 * 封装页面的加载完成的显示控件事件
	 */
	private void hiddenLoadingCompent() {
		// Called from worker threads after the page has been updated. It renders in the mode that
		// matches argsVo's keyword, then swaps the loading panel back out.
		if (argsVo.getKeyword() == null) {
			addMessageText();
		} else {
			loadingSearchData();
		}
		loadingRightComp.setVisible(false);
		mainRightComp.setVisible(true);
	}

	/**
	 * 获取关键字在内容当中出现的所有索引
	 * 
	 * @param content
	 * @param keyWord
	 * @return
	 */
	@SuppressWarnings("unused")
	private List<Integer> getStrIndex(String content, String keyWord) {
		// Collects every start index of keyWord in content, with overlapping matches included
		// because the search resumes one past each hit: "aa" in "aaa" gives 0 and 1. An empty
		// content yields an empty list.
		int i = 0;
		int iIndex = 0;
		List<Integer> list = new ArrayList<Integer>();
		while (i < content.length()) {
			iIndex = content.indexOf(keyWord, i);
			if (iIndex < 0) {
				break;
			}
			list.add(iIndex);
			i = iIndex + 1;
		}
		return list;
	}
}
