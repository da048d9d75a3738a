/*
 * Builds and drives the main client window: a fixed-size, always-on-top dialog showing the user's
 * logo, name, status menu and editable signature, a row of shortcut buttons, a three-tab contact
 * area and a bottom tool row. The private constructor creates every child through the create*
 * factory methods and places them with MainFrameLayoutManager, which sets fixed pixel bounds from
 * the name each component was registered under. Several buttons share one pattern: disable the
 * button, call UserAction.queryDate, register a MsgHandler listener for message type 12, then on
 * the event thread re-enable the button and open an encoded URL. Other buttons start separate Java
 * processes built from the jars under program/myou/. The setUser* methods keep the shown values in
 * a private UserInfo holder.
 */
package org.renleza.ui;

import renravan.compon.AHZDialog;
import renravan.compon.AHZDialog2;
import renravan.compon.AHZLabelTextField;
import renravan.compon.AHZMenuItem;
import renravan.compon.AHZPopupMenu;
import renravan.compon.AHZScrollPane;
import renravan.compon.AHZShadowButton;
import renravan.compon.AHZStatusPopupMenuButton;
import renravan.compon.ImageToolTip;
import renravan.util.SwingUtil;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.renleza.bean.OrgBean;
import org.renleza.bean.SynchFlowerVO;
import org.renleza.bean.comm.ClientXmppChat;
import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.MsgType;
import org.renleza.control.send.JoinChannel;
import org.renleza.control.send.OrgAction;
import org.renleza.control.send.UserAction;
import org.renleza.smack.config.ReadConfig;
import org.renleza.ui.ad.AdWindow;
import org.renleza.ui.compon.AddressShopTreeComponent;
import org.renleza.ui.compon.LazyLoadingComponent;
import org.renleza.ui.compon.MainTabPane;
import org.renleza.ui.compon.MsgFramePane;
import org.renleza.ui.compon.OftenChatListComponent;
import org.renleza.ui.compon.ScrollHideShowComponent;
import org.renleza.ui.compon.SearchShopTextField;
import org.renleza.ui.compon.ShopChannelComponent;
import org.renleza.ui.compon.ShopGroupComponent;
import org.renleza.ui.compon.ShopListComponent;
import org.renleza.ui.compon.ShopUserGroupComponent;
import org.renleza.ui.data.MyGroupData;
import org.renleza.ui.data.ChannelData;
import org.renleza.ui.data.ShopData;
import org.renleza.ui.data.ShopListData;
import org.renleza.ui.data.ShopUserListData;
import org.renleza.ui.kefutong.KeFuTongFrame;
import org.renleza.ui.notes.NotesWindow;
import org.renleza.ui.orderCenter.OrderCenterFrame;
import org.renleza.ui.orderCenter.ServerUtil;
import org.renleza.ui.user.HistoryMangerFrame;
import org.renleza.ui.user.UserSetFrame;
import org.renleza.ui.util.LocalPreferences;
import org.renleza.ui.util.MsgHandler;
import org.renleza.ui.util.UIUtil;
import org.renleza.util.DateUtil;
import org.renleza.util.Encode;
import org.renleza.util.MapLikeFindUtil;
import org.renleza.util.OpenBrowserUtil;
import org.renleza.util.OpenGlptUtils;
import org.renleza.util.ProcessMonitor;

/**
 * Only one instance is meant to exist; it is reached through getMainFrame, and the constructor is
 * private.
 */
public class MainFrame extends AHZDialog2 {

	private static final long serialVersionUID = 8346724407509889622L;

	private JLabel userLogo = null;
	private JLabel userName = null;
	private AHZStatusPopupMenuButton userStatus = null;
	/**
	 * Toggle in the corner of the first tab's search field that swaps the contact tree for the
	 * recent-contacts list; its tooltip is an image rather than text.
	 */
	JToggleButton oftenListCutoveButton = new JToggleButton(new ImageIcon(
			"flower/info/image/main/72.png")) {
		private static final long serialVersionUID = 2379869512852065536L;
		public JToolTip createToolTip() {
			ImageToolTip tooltip = new ImageToolTip(SwingUtil
					.getImage(new File("flower/info/image/main/91.png")));
			return tooltip;
		}
	};
	private AHZLabelTextField userSign = null;

	private UserInfo info = null;
	/**
	 * Holds the single instance; disposeMainFrame does not clear it, so a later getMainFrame call
	 * returns the same, already disposed, object.
	 */
	private static MainFrame mf = null;

	/**
	 * Creates the frame lazily on first use. There is no locking, so the first call is expected to
	 * come from a single thread such as the Swing event thread.
	 */
	public static MainFrame getMainFrame() {
		if (mf == null) {
			mf = new MainFrame();
		}
		return mf;
	}

	/**
	 * Hides and releases the window but leaves mf set, so the window can be shown again from the
	 * same instance.
	 */
	public static void disposeMainFrame() {
		if (mf != null)
			mf.dispose();
	}

	/**
	 * Components are built in a fixed order: UserInfo must exist before any setUser* call, and the
	 * layout manager must be installed before addComponent registers each part under its
	 * MainFrameLayoutManager key.
	 */
	private MainFrame() {
		setAlwaysOnTop(true);
		getPanel().setFocusable(true);
		setSize(new Dimension(283, 623));

		AHZDialog2.setAHZDialogIcon(SwingUtil.getImage(new File(
				"flower/info/image/system/48.png")));
		AHZDialog.setAHZDialogIcon(SwingUtil.getImage(new File(
				"flower/info/image/system/48.png")));
		// A single space is enough to register the button with Swing's tooltip manager, so the
		// overridden createToolTip image tooltips can appear; a null text would show no tooltip at
		// all.
		getExitButton().setToolTipText(" ");
		getMinButton().setToolTipText(" ");
		getMinButton().setVisible(true);
		// Close handling depends on two stored preferences. When EVERY_CLOSE is true the choice is
		// already saved: IS_SMALL true only disposes the window, false exits the JVM. Otherwise
		// the user is asked, and a true answer exits while false disposes.
		getExitButton().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean check2Bln = LocalPreferences.getLocalPreferences()
						.getBoolean("EVERY_CLOSE");
				if (check2Bln) {
					boolean radio1Bln = LocalPreferences
							.getLocalPreferences().getBoolean("IS_SMALL");
					if (radio1Bln) {
						MainFrame.disposeMainFrame();
					} else {
						System.exit(0);
					}
				} else {
					boolean config = MsgFramePane
							.showConfigMsg(null, "是否退出或是最小化");
					if (config) {
						System.exit(0);
					} else {
						MainFrame.disposeMainFrame();
					}
				}
			}
		});

		setTitle("花讯 2012");
		setFrameBGImage(UIUtil.getStaticBGImage());
		setFrameBorder(UIUtil.getStaticBorder());

		// Must exist before the setUser* methods run, because each of them writes through info
		// first.
		info = new UserInfo();

		setLayoutComponent(new MainFrameLayoutManager());
		userLogo = createUserLogo();
		userName = createUserName();
		userStatus = createUserStatus();
		userSign = createUserSign();

		// Clicking the logo hands off to OpenGlptUtils with the two fixed arguments shown.
		userLogo.setCursor(new Cursor(Cursor.HAND_CURSOR));
		userLogo.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				OpenGlptUtils.openGuanLiPingTai("6", "orginfo");
			}
		});

		JComponent buttonbar = createButtonBar();

		MainTabPane tab = createMainTabPane();
		Box xBox = Box.createHorizontalBox();

		JButton huapuButton = createHuaPuButton();
		xBox.add(huapuButton);
		xBox.add(Box.createHorizontalStrut(3));

		JButton shuaButton = createShuaButton();
		xBox.add(shuaButton);
		xBox.add(Box.createHorizontalStrut(3));

		JButton mapButton = createMapButton();
		// The button stays disabled from the click until the reply arrives, which blocks repeated
		// requests. Each click adds a new MsgHandler listener; the listener itself is never
		// removed here.
		mapButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				mapButton.setEnabled(false);
				UserAction.queryDate();
				// Whatever answers message type 12 supplies the date string in obj[0]; the handler
				// casts it directly, so the first argument must be a String.
				MsgHandler.addMsgListener(new MsgHandler.MsgListener() {
					@Override
					public short getType() {
						return 12;
					}
					@Override
					public void handler(short type, Object... obj) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								// The handler may run off the event thread, so the button and
								// browser work is posted back with invokeLater.
								mapButton.setEnabled(true);
								String date = (String) obj[0];
								// The key is set immediately before encoding because Encode keeps
								// it as shared state that other callers also set.
								Encode.setKey(Common.manger_key);
								String url = "http://www.bloomshop.example/chadan/init/"
										+ Encode.encode(
												Common.userinfor.getPk_user()
														+ "," + date, null);
								try {
									OpenBrowserUtil.open(new URI(url));
								} catch (URISyntaxException e) {
									e.printStackTrace();
								}
							}
						});
					}
				});
			}
		});
		xBox.add(mapButton);
		xBox.add(Box.createHorizontalStrut(3));
		JButton node = createNodeButton();
		node.setToolTipText(" ");
		node.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				NotesWindow nw = NotesWindow.getMainNotesWindows();
				nw.setAdList(Common.getListAdver());
				nw.setVisible(true);
			}
		});
		xBox.add(node);
		xBox.add(Box.createHorizontalStrut(3));
		JButton manger = createMangerButton();
		manger.setToolTipText(" ");
		manger.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				HistoryMangerFrame h = HistoryMangerFrame
						.getHistoryMangerFrame();
				h.setVisible(true);
			}
		});
		xBox.add(manger);
		xBox.add(Box.createHorizontalStrut(3));
		JButton config = createConfigButton();
		config.setToolTipText(" ");
		config.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				UserSetFrame userFrame = UserSetFrame.getInstance();
				userFrame.setVisible(true);
			}
		});
		xBox.add(config);
		// The string keys must match the constants tested in
		// MainFrameLayoutManager.layoutContainer; a component added under any other name is never
		// given bounds.
		addComponent(userLogo, MainFrameLayoutManager.LOGO);
		addComponent(userName, MainFrameLayoutManager.NAME);
		addComponent(userStatus, MainFrameLayoutManager.STATUS);
		addComponent(userSign, MainFrameLayoutManager.SIGN);
		addComponent(buttonbar, MainFrameLayoutManager.BUTTONBAR);
		addComponent(tab, MainFrameLayoutManager.MAIN);
		addComponent(xBox, MainFrameLayoutManager.CONFIG);
	}

	/**
	 * Replaces the base dialog's minimize button with an image-tooltip button; the rollover and
	 * pressed icons are loaded from the classpath.
	 */
	protected AbstractButton createMinButton() {
		AbstractButton button = new JButton() {
			private static final long serialVersionUID = -3542288282475618893L;

			@Override
			public JToolTip createToolTip() {
				ImageToolTip imageTooltip = new ImageToolTip(SwingUtil
						.getImage(new File("flower/info/image/main/8.png")));
				return imageTooltip;
			}
		};
		// SwingUtil.buttonHandler is applied before the icons are set, so the icons assigned below
		// are the final ones.
		SwingUtil.buttonHandler(button);
		button.setIcon(new ImageIcon(SwingUtil
				.getImage("/res/FrameImage/Minimize.png")));
		button.setRolloverIcon(new ImageIcon(SwingUtil
				.getImage("/res/FrameImage/Minimize1.png")));
		button.setPressedIcon(new ImageIcon(SwingUtil
				.getImage("/res/FrameImage/Minimize2.png")));
		return button;
	}

	protected AbstractButton createExitButton() {
		AbstractButton button = new JButton() {
			private static final long serialVersionUID = -3542288282475618893L;

			@Override
			public JToolTip createToolTip() {
				ImageToolTip imageTooltip = new ImageToolTip(SwingUtil
						.getImage(new File("flower/info/image/main/11.png")));
				return imageTooltip;
			}
		};
		SwingUtil.buttonHandler(button);
		button.setIcon(new ImageIcon(SwingUtil
				.getImage("/res/FrameImage/Exit.png")));
		button.setRolloverIcon(new ImageIcon(SwingUtil
				.getImage("/res/FrameImage/Exit1.png")));
		button.setPressedIcon(new ImageIcon(SwingUtil
				.getImage("/res/FrameImage/Exit2.png")));
		return button;
	}

	protected JLabel createUserLogo() {
		return new JLabel();
	}

	/**
	 * The label uses a bold 15-point font, and painting goes through SwingUtil's text-graphics
	 * setup before the normal label painting.
	 */
	protected JLabel createUserName() {
		JLabel l = new JLabel() {
			private static final long serialVersionUID = -3921156033047215618L;

			@Override
			protected void paintComponent(Graphics g) {
				g.setColor(Color.BLACK);
				Graphics2D g2d = SwingUtil.getGraphics2D(g);
				g2d = SwingUtil.getTextGraphics2D(g2d);
				super.paintComponent(g2d);
				super.paintComponent(g2d);
			}
		};
		l.setFont(new Font("宋体", Font.BOLD, 15));
		return l;
	}

	/**
	 * The three menu items map one-to-one onto MsgType.US_ONLINE, US_BUSY and US_LEAVE; a single
	 * shared listener works out which item fired by comparing the event source with it1, it2 and
	 * it3.
	 */
	protected AHZStatusPopupMenuButton createUserStatus() {
		AHZStatusPopupMenuButton p = new AHZStatusPopupMenuButton();

		final JMenuItem it1 = p.addMenuItem("    我在线上",
				new ImageIcon("flower/info/status/line.png"),
				MsgType.US_ONLINE);
		final JMenuItem it2 = p.addMenuItem("    忙碌",
				new ImageIcon("flower/info/status/busy.png"),
				MsgType.US_BUSY);
		final JMenuItem it3 = p.addMenuItem("    离开",
				new ImageIcon("flower/info/status/leave.png"),
				MsgType.US_LEAVE);
		// Selecting an item only sends the request through UserAction. The button's selected item
		// is changed through setUserStatus, not here.
		ActionListener l = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == it1) {
					UserAction.modifyUserStatus(Common.userinfor.getUsername(),
							MsgType.US_ONLINE);
				} else if (e.getSource() == it2) {
					UserAction.modifyUserStatus(Common.userinfor.getUsername(),
							MsgType.US_BUSY);
				} else if (e.getSource() == it3) {
					UserAction.modifyUserStatus(Common.userinfor.getUsername(),
							MsgType.US_LEAVE);
				}
			}
		};
		it1.addActionListener(l);
		it2.addActionListener(l);
		it3.addActionListener(l);
		p.setShowArrow(false);
		return p;
	}

	/**
	 * Users whose type is not "1" get a field with show mode turned off, and clicking it only pops
	 * up a help image. Every user gets the edit-done listener that saves the signature.
	 */
	protected AHZLabelTextField createUserSign() {
		final AHZLabelTextField t = new AHZLabelTextField();
		if (!"1".equals(Common.userinfor.getType())) {
			t.setShowMode(false);
			t.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent e) {
					JPopupMenu popup = new JPopupMenu();
					popup.setOpaque(false);
					BufferedImage image = SwingUtil
							.getImage(new File(
									"flower/info/image/main/71.png"));
					popup.setLayout(new BorderLayout());
					popup.add(new JLabel(new ImageIcon(image)));
					popup.setBorder(BorderFactory.createEmptyBorder());
					popup.pack();
					// The popup opens below the field and is shifted left by half its image width.
					// For example, a 200-pixel-wide image opens at x = -100 relative to t.
					popup.show(t, -(image.getWidth() / 2), image.getHeight());
				}
			});
		}

		t.setHorizontalAlignment(SwingConstants.LEFT);
		t.setFont(new Font("微软雅黑", Font.PLAIN, 12));
		// When editing finishes, the signature is sent as an OrgBean that carries only pk_org and
		// the new text, so the update is keyed by the current organisation.
		t.addTextEditDoneListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				OrgBean bean = new OrgBean();
				bean.setPk_org(Common.orginfor.getPk_org());
				bean.setShop_signature(t.getText());
				OrgAction.modifyOrgByPkorg(bean);
				return;
			}
		});
		return t;
	}

	/**
	 * Builds the shortcut bar as a horizontal BoxLayout. The leading glue pushes all buttons to
	 * the right edge, and a separator line image is drawn 2 pixels above the bottom of the panel.
	 */
	protected JComponent createButtonBar() {
		JPanel p = new JPanel() {
			private static final long serialVersionUID = -3192603817359040392L;

			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				// The line image is requested at the panel's current width on every paint, so it
				// follows resizes.
				g.drawImage(SwingUtil.getWBLineImageW(getWidth()), 0,
						getHeight() - 2, null);
			}
		};
		p.setOpaque(false);
		p.setBorder(BorderFactory.createEmptyBorder(1, 1, 0, 1));
		BoxLayout bl = new BoxLayout(p, BoxLayout.X_AXIS);
		p.setLayout(bl);
		p.add(Box.createHorizontalGlue());
		final AHZShadowButton serviceButton = new AHZShadowButton(
				new ImageIcon("flower/info/image/main/buttonbar/service.png"));
		p.add(serviceButton); // 客服
		AHZShadowButton huafubaobutton = new AHZShadowButton(new ImageIcon(
				"flower/info/image/main/buttonbar/xiao2.png")) {
			private static final long serialVersionUID = 730588928655497460L;

			public JToolTip createToolTip() {
				ImageToolTip tooltip = new ImageToolTip(SwingUtil
						.getImage(new File("flower/info/image/main/7.png")));
				return tooltip;
			}
		};
		p.add(huafubaobutton); // 花付保
		// Most buttons set a one-space tooltip text only to enable their overridden image
		// tooltips.
		huafubaobutton.setToolTipText(" ");
		AHZShadowButton xinwenbutton = new AHZShadowButton(new ImageIcon(
				"flower/info/image/main/buttonbar/xiao6.png")) {
			private static final long serialVersionUID = -1941286979358113337L;

			public JToolTip createToolTip() {
				ImageToolTip tooltip = new ImageToolTip(SwingUtil
						.getImage(new File("flower/info/image/main/14.png")));
				return tooltip;
			}
		};
		xinwenbutton.setToolTipText(" ");
		p.add(xinwenbutton); // 花讯资讯
		AHZShadowButton qiangdanbutton = new AHZShadowButton(new ImageIcon(
				"flower/info/image/main/buttonbar/xiao8.png")) {
			private static final long serialVersionUID = -1941286979358113337L;

			public JToolTip createToolTip() {
				ImageToolTip tooltip = new ImageToolTip(SwingUtil
						.getImage(new File("flower/info/image/main/15.png")));
				return tooltip;
			}
		};
		qiangdanbutton.setToolTipText(" ");
		p.add(qiangdanbutton); // 抢单
		AHZShadowButton luntanbutton = new AHZShadowButton(new ImageIcon(
				"flower/info/image/main/buttonbar/xiao7.png")) {
			private static final long serialVersionUID = -1941286979358113337L;

			public JToolTip createToolTip() {
				ImageToolTip tooltip = new ImageToolTip(SwingUtil
						.getImage(new File("flower/info/image/main/16.png")));
				return tooltip;
			}
		};
		luntanbutton.setToolTipText(" ");
		p.add(luntanbutton); // 花友论坛
		AHZShadowButton huaxunluntanbutton = new AHZShadowButton(new ImageIcon(
				"flower/info/image/main/buttonbar/huaxunluntan.png")) {
			private static final long serialVersionUID = -1941286979358113337L;

			public JToolTip createToolTip() {
				ImageToolTip tooltip = new ImageToolTip(
						SwingUtil
								.getImage(new File(
										"flower/info/image/main/huaxunluntanTooltip.png")));
				return tooltip;
			}
		};
		huaxunluntanbutton.setToolTipText(" ");
		p.add(huaxunluntanbutton); // 花讯论坛
		AHZShadowButton huaxuntongbutton = new AHZShadowButton(new ImageIcon(
				"flower/info/image/main/buttonbar/huaxuntongbuttonbar.png")) {
			private static final long serialVersionUID = -1941286979358113337L;

			public JToolTip createToolTip() {
				ImageToolTip tooltip = new ImageToolTip(
						SwingUtil
								.getImage(new File(
										"flower/info/image/main/huaxuntongToolTip.png")));
				return tooltip;
			}
		};
		huaxuntongbutton.setToolTipText(" ");
		p.add(huaxuntongbutton); // 花讯通
		AHZShadowButton shipinbutton = new AHZShadowButton(new ImageIcon(
				"flower/info/image/main/buttonbar/shipinbuttonbar.png")) {
			private static final long serialVersionUID = -1941286979358113337L;

			public JToolTip createToolTip() {
				ImageToolTip tooltip = new ImageToolTip(SwingUtil
						.getImage(new File(
								"flower/info/image/main/shipinTooltip.png")));
				return tooltip;
			}
		};
		shipinbutton.setToolTipText(" ");
		p.add(shipinbutton); // 花艺视频

		// The service button follows the same type-12 round trip as the map button, but opens the
		// service path with the encoded "pk_user,date" value.
		final ActionListener servicel = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				serviceButton.setEnabled(false);
				UserAction.queryDate();
				MsgHandler.addMsgListener(new MsgHandler.MsgListener() {
					@Override
					public short getType() {
						return 12;
					}

					@Override
					public void handler(short type, Object... obj) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								serviceButton.setEnabled(true);
								String date = (String) obj[0];
								Encode.setKey(Common.manger_key);
								String url = "http://www.bloomshop.example/service/init/"
										+ Encode.encode(
												Common.userinfor.getPk_user()
														+ "," + date, null);
								try {
									OpenBrowserUtil.open(new URI(url));
								} catch (URISyntaxException e) {
									e.printStackTrace();
								}
							}
						});
					}
				});
			}
		};
		serviceButton.addActionListener(servicel);
		// Unlike the other web buttons, this one takes its timestamp synchronously from
		// ServerUtil.getTs, so the URL is built and opened within the click with no message round
		// trip. The encoded "pk_user,date" value is placed in the middle of the path.
		final ActionListener huafubaol = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				huafubaobutton.setEnabled(false);
				huafubaobutton.setEnabled(true);
				String date = ServerUtil.getTs();
				Encode.setKey(Common.manger_key);
				String url = "http://zhifu.bloomshop.example/"
						+ Encode.encode(Common.userinfor.getPk_user() + "," + date, null)
						+ "/index/init.html";
				try {
					OpenBrowserUtil.open(new URI(url));
				} catch (URISyntaxException ue) {
					ue.printStackTrace();
				}
			}
		};
		huafubaobutton.addActionListener(huafubaol);
		// The news window is created once, when the bar is built, so its URL holds the org and
		// user keys and the Common.local size as they are at that moment. Later clicks only reset
		// its status and show it again.
		final AdWindow adw = new AdWindow(
				"http://www.bloomshop.example/huaxunzixun/"
						+ Common.orginfor.getPk_org() + "/"
						+ Common.userinfor.getPk_user() + "/"
						+ (Common.local.size() - 4));
		adw.setTitle("今日关注");
		adw.setSize(618, 459);
		adw.setLocationRelativeTo(null);
		final ActionListener xinwenl = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				adw.setStatus(0);
				adw.setVisible(true);
			}
		};
		xinwenbutton.addActionListener(xinwenl);
		final ActionListener qiangdanl = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				OrderCenterFrame.orderCenterShow();
			}
		};
		qiangdanbutton.addActionListener(qiangdanl);
		// Opens a fixed forum address; any exception is printed and the click does nothing more.
		final ActionListener luntanl = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					OpenBrowserUtil.open(new URI(
							"http://bbs.petalforum.example/forum.php"));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		};
		luntanbutton.addActionListener(luntanl);
		// Forum sign-in takes the same type-12 date round trip. The user name and date are joined
		// with "&,&" and encoded, and every query value is then URL-encoded as UTF-8. For example,
		// a shop name and real name are joined with one space before encoding.
		final ActionListener huaxunluntanl = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				huaxunluntanbutton.setEnabled(false);
				UserAction.queryDate();
				MsgHandler.addMsgListener(new MsgHandler.MsgListener() {
					@Override
					public short getType() {
						return 12;
					}

					@Override
					public void handler(short type, Object... obj) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								huaxunluntanbutton.setEnabled(true);
								String date = (String) obj[0];
								Encode.setKey(Common.manger_key);
								String email = Encode.encode(Common.userinfor
										.getUsername() + "&,&" + date, null);
								String url;
								try {
									// Any failure while building the URL or opening the browser,
									// including a null field passed to URLEncoder, ends in the
									// "启动失败!" dialog.
									url = "http://bbs.bloomshop.example/ssoLogin?name="
											+ URLEncoder.encode(
													Common.orginfor
															.getShop_name()
															+ " "
															+ Common.userinfor
																	.getReal_name(),
													"utf-8")
											+ "&email="
											+ URLEncoder.encode(email, "utf-8")
											+ "&logopath="
											+ URLEncoder.encode(
													Common.getLogo_path(),
													"utf-8")
											+ "&isnursery="
											+ URLEncoder.encode(
													Common.orginfor
															.getIsnursery(),
													"utf-8");

									OpenBrowserUtil.open(new URI(url));
								} catch (Exception e) {
									MsgFramePane.showMessageDialog(null, "启动失败!");
									e.printStackTrace();
								}
							}
						});

					}
				});
			}
		};
		huaxunluntanbutton.addActionListener(huaxunluntanl);

		// Reuses the single frame from KeFuTongFrame.getFrame, resetting its status to 0 before
		// showing it.
		final ActionListener huaxuntongl = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				KeFuTongFrame frame = KeFuTongFrame.getFrame();
				frame.setStatus(0);
				frame.setVisible(true);
			}
		};
		huaxuntongbutton.addActionListener(huaxuntongl);

		// The process and its stdin stream are fields of this listener, so every click shares
		// them; they are volatile because the watcher thread clears them while the event thread
		// reads them.
		final ActionListener shipinl = new ActionListener() {
			volatile Process process;
			volatile PrintStream print;

			public void actionPerformed(final ActionEvent e) {

				try {
					// A null process means no player is running, so a new JVM is launched.
					// Otherwise the running player is sent a text command on its standard input.
					if (process == null) {
						String jarPath = getJarPath("program/myou/");
						String curPath = System.getProperty("user.dir");

						StringBuilder jar = new StringBuilder();
						String ja = jar.append(curPath)
								.append("/jre6/bin/java -splash:flower/info/image/splash/shipinsplash.gif -Xms112m -Xmx256m -cp \"")
								.append(jarPath.toString()).append("\" com.garrifen.videoplayer.luancher.Startup -resetOut")
								.toString();
						// The fixed part of the command is split on single spaces, so no piece of
						// it may contain a space. The org and user keys are appended afterwards
						// through appendArgs, so they stay single arguments even if they contain
						// spaces.
						process = Runtime.getRuntime().exec(
								appendArgs(ja.split(" "),
										Common.orginfor.getPk_org(),
										Common.userinfor.getPk_user()));
						// clear the handles once the player exits so the next click starts it again
						new Thread() {
							@Override
							public void run() {

								try {
									process.waitFor();
								} catch (InterruptedException e) {
									e.printStackTrace();
								} finally {
									process = null;
									print = null;
								}
							}

						}.start();
					} else {
						// The PrintStream is created once per running process and reused for every
						// later click until the watcher thread resets it.
						if (print == null) {
							OutputStream out = process.getOutputStream();
							print = new PrintStream(out);
						}
						// Flushing is needed so the command line reaches the child process
						// immediately rather than sitting in the buffer.
						print.println("MyouVideoPlayer.ToFront");
						print.flush();
					}
				} catch (IOException e1) {
					MsgFramePane.showMessageDialog(null, "启动花艺视频失败!");
					e1.printStackTrace();

				}
			}
		};
		shipinbutton.addActionListener(shipinl);

		return p;
	}

	/**
	 * Returns a new array made of base followed by args. For example, ["java","-cp"] plus
	 * ("A","B") gives ["java","-cp","A","B"].
	 */
	private static String[] appendArgs(String[] base, String... args) {
		String[] cmd = Arrays.copyOf(base, base.length + args.length);
		System.arraycopy(args, 0, cmd, base.length, args.length);
		return cmd;
	}

	/**
	 * Builds a classpath from the directory's files whose names end in "jar" or "zip", as absolute
	 * paths each followed by ";". For example, a.jar and b.zip give ".../a.jar;.../b.zip;", with a
	 * trailing separator.
	 */
	public static String getJarPath(String path) {
		File[] listFile = new File(path).listFiles();
		StringBuilder fileJar = new StringBuilder();
		// Files come in listFiles order, which is not sorted, so the classpath order can vary. If
		// path is not a readable directory, listFiles returns null.
		for (File file : listFile) {
			String fileName = file.getName();
			if (fileName.endsWith("jar") || fileName.endsWith("zip")) {
				fileJar.append(file.getAbsolutePath());
				fileJar.append(";");
			}
		}
		return fileJar.toString();
	}

	private Process process;

	public Process getProcess() {
		return process;
	}

	/**
	 * Builds the tab pane from the three panel factories. The fourth tab button starts the
	 * external platform program, and choosing tab one clears the recent-contacts toggle so that
	 * tab opens on the contact tree.
	 */
	public MainTabPane createMainTabPane() {
		MainTabPane tab = new MainTabPane();
		tab.setOnePanel(createOnePanel());
		tab.setTwoPanel(createTwoPanel());
		tab.setThreePanel(createThreePanel());
		tab.setFourButtonListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				startupGLPT();
			}
		});
		tab.test();
		tab.getOne().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				oftenListCutoveButton.setSelected(false);
			}
		});
		return tab;
	}

	/**
	 * Starts the external platform program through the shared ProcessMonitor. If that monitor is
	 * in any state other than STOP, it only sends " ," to the running instance and returns, so a
	 * second copy is never started from here.
	 */
	public void startupGLPT() {
		try {
			if (ProcessMonitor.getProcessMonitorTypeGUANLIPINGTAI().getStatus() != ProcessMonitor.ProcessStatus.STOP) {
				ProcessMonitor.getProcessMonitorTypeGUANLIPINGTAI().sendMsg(" ,");
				return;
			}
			// The stored username has "%" where the program expects "@", so it is converted back
			// before use.
			String email = Common.userinfor.getUsername().replace("%", "@");
			String lastTime = Common.userinfor.getLast_login_time();
			// An empty or null last-login time falls back to the current date string from
			// DateUtil. The empty check comes first, so a null value is also caught.
			if ("".equals(lastTime) || lastTime == null) {
				lastTime = DateUtil.getDateStr();
			}
			// Spaces become commas because the whole command is later split on spaces. A value
			// such as "A B" would otherwise turn into two arguments; as "A,B" it stays one.
			lastTime = lastTime.replace(" ", ",");
			String u = email + "&,&" + ClientXmppChat.passWords;

			// Unlike getJarPath, every file in the directory is added, using relative
			// "program/myou/" paths, each followed by ";".
			File[] listFile = new File("program/myou/").listFiles();
			StringBuilder fileJar = new StringBuilder();
			for (File file : listFile) {
				fileJar.append(new StringBuilder("program/myou/").append(
						file.getName()));
				fileJar.append(";");
			}

			String curPath = System.getProperty("user.dir");

			StringBuilder jar = new StringBuilder();
			// The argument order is fixed: credentials, server name, last login time, login count,
			// then the key. All of them are joined into one string that is later split on spaces,
			// so none of them may contain a space.
			String ja = jar.append(curPath)
					.append("/jre6/bin/java -splash:flower/info/image/splash/splash.gif -Xms112m -Xmx256m -cp \"")
					.append(fileJar.toString()).append("\" demo.Main ").append(u)
					.append(" ").append(ReadConfig.getGlptServerName())
					.append(" ").append(lastTime).append(" ")
					.append(Common.userinfor.getLogin_num()).append(" ")
					.append(Common.manger_key).toString();

			// Launching through the monitor rather than Runtime.exec is what lets the status check
			// above see this process on later clicks.
			ProcessMonitor.getProcessMonitorTypeGUANLIPINGTAI().exec(
					ja.split(" "));
		} catch (Exception e1) {
			MsgFramePane.showMessageDialog(null, "登录失败!");
			e1.printStackTrace();
		}
	}

	/**
	 * Builds the first tab: a search field with a mode toggle, over a card area that shows either
	 * the scrollable friend sections (traded, chatted, nationwide) or the recent-contacts list.
	 */
	protected JComponent createOnePanel() {
		JComponent panel = createPanel();
		panel.setLayout(new BorderLayout());
		final Image textimage = SwingUtil.getImage(new File(
				"flower/info/image/main/74.png"));
		final SearchShopTextField text = new SearchShopTextField() {

			private static final long serialVersionUID = 817156645103960863L;

			@Override
			protected void paintComponent(Graphics g) {
				// The background image is drawn before the text field paints, so the typed text
				// appears on top of it.
				g.drawImage(textimage, 0, 0, null);
				SwingUtil.getTextGraphics2D(g);
				Rectangle textR = new Rectangle();
				super.paintComponent(g);
				// The placeholder is drawn only while the field is empty (ignoring spaces) and
				// unfocused. The +33 offset matches the 33-pixel left inset, which leaves room for
				// the toggle button placed at x 4.
				if (!isFocusOwner() && "".equals(getText().trim())) {
					Font oldfont = g.getFont();
					SwingUtilities.layoutCompoundLabel(g.getFontMetrics(),
							"搜索花友", null, 0, SwingUtilities.LEFT, 0, 0,
							getBounds(), new Rectangle(), textR, 0);
					g.drawString("搜索花友", textR.x + 33, textR.y
							+ g.getFontMetrics().getAscent() + 2);
					g.setFont(oldfont);
				}
			}

			@Override
			protected void paintBefore(Graphics g) {
			}

			@Override
			protected void paintAfter(Graphics g) {
			}
		};
		text.setBorder(BorderFactory.createEmptyBorder(4, 33, 0, 33));
		// Search turns each match returned by MapLikeFindUtil.likeString into ShopData through its
		// pkorg. A null result gives an empty list rather than null, and the order follows the
		// returned map's iteration.
		text.addSerchShopListener(new SearchShopTextField.SearchShopListener() {

			@Override
			public List<ShopData> search(String keyword) { // 实现搜索功能
				Map<String, SynchFlowerVO> sm = MapLikeFindUtil
						.likeString(keyword);
				List<ShopData> list = new ArrayList<ShopData>();
				if (sm == null)
					return list;
				for (Map.Entry<String, SynchFlowerVO> entry : sm.entrySet())
					list.add(ShopListData.getShopData(entry.getValue().getPkorg()));
				return list;
			}
		});
		final JPanel list = new JPanel();
		list.setOpaque(false);
		list.setLayout(new AddressShopTreeComponent.AddressShopTreeComponentLayoutManager());
		ScrollHideShowComponent traded = new ScrollHideShowComponent();
		// Section headers show "online/total" from the list model. For example, 3 online out of 10
		// gives "交易过的花友 ( 3/10 )". The change listener rebuilds the header each time the model
		// fires.
		final ShopListComponent tradedList = new ShopListComponent(
				ShopListData.getDealsShopListData());
		traded.setButtonText(
				new StringBuilder("交易过的花友 ( ")
				.append(tradedList.getModel().getOnlineTotal())
						.append("/")
						.append(tradedList.getModel().getShopTotal())
						.append(" )").toString());
		tradedList.getModel().addShopListDataChangeListener(
				new ShopListData.ShopListDataChangeListener() {

					@Override
					public void handler(ShopListData.ShopListDataEvent e) {
						traded.setButtonText(new StringBuilder("交易过的花友 ( ")
								.append(e.getSource().getOnlineTotal())
								.append("/")
								.append(e.getSource().getShopTotal())
								.append(" )").toString());

					}
				});
		traded.setShowHidePanel(tradedList);

		ScrollHideShowComponent talk = new ScrollHideShowComponent();
		talk.setButtonText("聊过天的花友");

		final ShopListComponent talkList = new ShopListComponent(
				ShopListData.getTalkShopListData());
		talk.setButtonText(new StringBuilder("聊过天的花友 ( ")
				.append(talkList.getModel().getOnlineTotal()).append("/")
				.append(talkList.getModel().getShopTotal()).append(" )")
				.toString());

		talkList.getModel().addShopListDataChangeListener(
				new ShopListData.ShopListDataChangeListener() {
					@Override
					public void handler(ShopListData.ShopListDataEvent e) {
						talk.setButtonText(new StringBuilder("聊过天的花友 ( ")
								.append(e.getSource().getOnlineTotal())
								.append("/")
								.append(e.getSource().getShopTotal())
								.append(" )").toString());
					}
				});
		talk.setShowHidePanel(talkList);
		ScrollHideShowComponent all = new ScrollHideShowComponent();

		// The nationwide count is Common.local minus Common.systemorg. For example, 120 local
		// entries and 5 system orgs show "( 115 )".
		all.setButtonText("全国花友 ( " + (Common.local.size() - Common.systemorg.size())
				+ " )");
		// The address tree is built only when the section is first toggled. Until then a
		// 27-pixel-high placeholder stands in, and once loading finishes fireLazyLoadingDone
		// replaces it with the loaded component.
		LazyLoadingComponent lazyLoadAddressTree = new LazyLoadingComponent(
				AddressShopTreeComponent.class, null) {

			private static final long serialVersionUID = 6098022421937415614L;

			// removeAll clears the placeholder's own children before the loaded component takes
			// its place, and both are revalidated so the new height reaches the scroll pane.
			@Override
			public void fireLazyLoadingDone(Component c) {
				removeAll();
				all.setShowHidePanel((JComponent) c);
				((JComponent) c).revalidate();
				all.revalidate();
			}
		};
		// start is called on every show or hide event, whatever isshow is, so repeat calls depend
		// on LazyLoadingComponent handling being started more than once.
		all.addShowHideListener(new ScrollHideShowComponent.ComponentShowListener() {
			@Override
			public void handler(Object source, boolean isshow) {
				lazyLoadAddressTree.start();
			}
		});
		lazyLoadAddressTree.setFont(new Font("微软雅黑", Font.PLAIN, 12));
		lazyLoadAddressTree.setPreferredSize(new Dimension(Integer.MAX_VALUE,
				27));
		all.setShowHidePanel(lazyLoadAddressTree);
		list.add(traded);
		list.add(talk);
		list.add(all);
		list.add(Box.createVerticalGlue());
		final AHZScrollPane scroll = new AHZScrollPane(list);
		scroll.getHorizontalScrollBar().setBorder(null);
		scroll.setOpaque(false);
		scroll.getViewport().setOpaque(false);
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		// When a section is expanded or collapsed its size changes, and this forces the list and
		// the scroll pane to lay out again, so the scroll extent follows.
		ComponentAdapter coml = new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				list.doLayout();
				list.validate();
				scroll.doLayout();
				scroll.validate();
			}
		};
		traded.addComponentListener(coml);
		talk.addComponentListener(coml);
		all.addComponentListener(coml);

		// The card area starts on the friend-tree scroll; the toggle's item listener later
		// switches between that scroll and the recent-contacts scroll.
		final MainTabPane.CutoverPanel cutoverPane = new MainTabPane.CutoverPanel();

		oftenListCutoveButton.setToolTipText(" ");
		oftenListCutoveButton.setSelectedIcon(new ImageIcon(
				"flower/info/image/main/73.png"));
		oftenListCutoveButton.setMargin(new Insets(3, 3, 3, 3));
		SwingUtil.handlrButton(oftenListCutoveButton);
		cutoverPane.setNowPanel(scroll);

		JPanel textpanel = new JPanel();
		textpanel.setLayout(new BorderLayout());
		textpanel.setOpaque(false);
		// A null layout lets the toggle button sit at the fixed 22x22 bounds inside the text
		// field, over the left inset.
		text.setLayout(null);
		text.add(oftenListCutoveButton);
		// The default cursor is set so the button does not show the text field's text cursor.
		oftenListCutoveButton.setBounds(4, 4, 22, 22);
		oftenListCutoveButton.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		textpanel.add(text);
		textpanel.add(Box.createHorizontalStrut(1), BorderLayout.EAST);
		panel.add(textpanel, BorderLayout.NORTH);
		panel.add(cutoverPane);
		panel.add(Box.createVerticalStrut(4), BorderLayout.SOUTH);
		panel.add(Box.createHorizontalStrut(1), BorderLayout.EAST);
		OftenChatListComponent oftenlist = new OftenChatListComponent(
				ShopListData.getoftenGroupShopListData());
		ScrollHideShowComponent hsc = new ScrollHideShowComponent();
		hsc.setButtonText("最近联系花友");
		hsc.setShowHidePanel(oftenlist);
		JScrollPane oftenscroll = new AHZScrollPane(
				hsc);
		// Selected shows the recent-contacts scroll and deselected returns to the friend tree; the
		// extra false argument is passed only when switching to the recent list.
		oftenListCutoveButton.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					cutoverPane.cutoverPanel(oftenscroll, false);
				} else {
					cutoverPane.cutoverPanel(scroll);
				}
			}
		});

		return panel;
	}

	/**
	 * Builds the second tab: group sections whose entries depend on the current organisation's
	 * roles, the user's own team, and the nationwide group. Group contents load lazily when a
	 * section is opened.
	 */
	protected JComponent createTwoPanel() {
		JComponent panel = createPanel();
		panel.setLayout(new BorderLayout());
		final SearchShopTextField text = new SearchShopTextField();
		text.addSerchShopListener(new SearchShopTextField.SearchShopListener() {

			@Override
			public List<ShopData> search(String keyword) { // 实现搜索功能
				Map<String, SynchFlowerVO> sm = MapLikeFindUtil
						.likeString(keyword);
				List<ShopData> list = new ArrayList<ShopData>();
				if (sm == null)
					return list;
				for (Map.Entry<String, SynchFlowerVO> entry : sm.entrySet())
					list.add(ShopListData.getShopData(entry.getValue().getPkorg()));
				return list;
			}
		});
		final JPanel list = new JPanel();
		list.setOpaque(false);
		list.setLayout(new AddressShopTreeComponent.AddressShopTreeComponentLayoutManager());
		ScrollHideShowComponent commonGroup = new ScrollHideShowComponent();
		final LazyLoadingComponent lazycommonGroupNode = new LazyLoadingComponent(
				ShopGroupComponent.class,
				ShopUserListData.getCommonGroup());
		final LazyLoadingComponent lazytradeGroupNode = new LazyLoadingComponent(
				ShopGroupComponent.class,
				ShopUserListData.getTradeGroup());

		final LazyLoadingComponent lazymanagerGroupNode = new LazyLoadingComponent(
				ShopGroupComponent.class,
				ShopUserListData.getManagerGroup());

		final LazyLoadingComponent lazylianMengGroupNode = new LazyLoadingComponent(
				ShopGroupComponent.class,
				ShopUserListData.getLianMengGroup());

		final LazyLoadingComponent lazyHuapuGroupNode = new LazyLoadingComponent(
				ShopGroupComponent.class,
				ShopUserListData.getHuapuGroup());

		final LazyLoadingComponent lazyCoreGroupNode = new LazyLoadingComponent(
				ShopGroupComponent.class,
				ShopUserListData.getCoreGroup());

		final LazyLoadingComponent lazyProxyGroupNode = new LazyLoadingComponent(
				ShopGroupComponent.class,
				ShopUserListData.getProxyGroup());

		JPanel commonGroupList = new JPanel();
		commonGroupList.setOpaque(false);
		commonGroupList.setLayout(new AddressShopTreeComponent.AddressShopTreeComponentLayoutManager());
		commonGroupList.add(lazycommonGroupNode);
		commonGroupList.add(lazytradeGroupNode);
		// The manager group is added once if the organisation's pk_org is a key in any inner map
		// of Common.adminMap; break stops after the first match.
		String mypkorg = Common.orginfor.getPk_org();
		Map<Integer, Map<String, String>> map = Common.adminMap;
		for (Map.Entry<Integer, Map<String, String>> entry : map.entrySet()) {
			Map<String, String> value = entry.getValue();
			if (value.containsKey(mypkorg)) {
				commonGroupList.add(lazymanagerGroupNode);
				break;
			}
		}

		// An isnursery value of "2" or "3" adds the alliance group and "1" or "3" adds the nursery
		// group, so "3" gets both.
		String nursery = Common.orginfor.getIsnursery();
		if ("2".equals(nursery) || "3".equals(nursery)) {
			commonGroupList.add(lazylianMengGroupNode);
		}

		String huapu = Common.orginfor.getIsnursery();
		if ("1".equals(huapu) || "3".equals(huapu)) {
			commonGroupList.add(lazyHuapuGroupNode);
		}
		// Core and proxy groups are added only when the organisation's pk_org is in
		// Common.bossList or in the proxy list.
		if (Common.bossList.contains(Common.orginfor.getPk_org())) {
			commonGroupList.add(lazyCoreGroupNode);
		}
		if (Common.getProxyList().contains(Common.orginfor.getPk_org())) {
			commonGroupList.add(lazyProxyGroupNode);
		}

		lazycommonGroupNode.setFont(new Font("微软雅黑", Font.PLAIN, 12));
		lazycommonGroupNode.setPreferredSize(new Dimension(Integer.MAX_VALUE,
				27));
		lazytradeGroupNode.setFont(new Font("微软雅黑", Font.PLAIN, 12));
		lazytradeGroupNode.setPreferredSize(new Dimension(Integer.MAX_VALUE,
				27));
		lazymanagerGroupNode.setFont(new Font("微软雅黑", Font.PLAIN, 12));
		lazymanagerGroupNode.setPreferredSize(new Dimension(Integer.MAX_VALUE,
				27));
		lazylianMengGroupNode.setFont(new Font("微软雅黑", Font.PLAIN, 12));
		lazylianMengGroupNode
				.setPreferredSize(new Dimension(Integer.MAX_VALUE, 27));
		lazyHuapuGroupNode.setFont(new Font("微软雅黑", Font.PLAIN, 12));
		lazyHuapuGroupNode
				.setPreferredSize(new Dimension(Integer.MAX_VALUE, 27));
		lazyCoreGroupNode.setFont(new Font("微软雅黑", Font.PLAIN, 12));
		lazyCoreGroupNode.setPreferredSize(new Dimension(Integer.MAX_VALUE, 27));
		lazyProxyGroupNode.setFont(new Font("微软雅黑", Font.PLAIN, 12));
		lazyProxyGroupNode
				.setPreferredSize(new Dimension(Integer.MAX_VALUE, 27));
		commonGroup.setButtonText("花讯公共群");
		commonGroup.setShowHidePanel(commonGroupList);
		// Opening the section starts all seven lazy loaders, including those for groups that were
		// not added to the list.
		commonGroup.addShowHideListener(new ScrollHideShowComponent.ComponentShowListener() {
			@Override
			public void handler(Object source, boolean isshow) {
				if (isshow) {
					lazycommonGroupNode.start();
					lazytradeGroupNode.start();
					lazymanagerGroupNode.start();
					lazylianMengGroupNode.start();
					lazyHuapuGroupNode.start();
					lazyCoreGroupNode.start();
					lazyProxyGroupNode.start();
				}
			}
		});

		ScrollHideShowComponent myGroup = new ScrollHideShowComponent();
		ShopUserGroupComponent myGroupList = new ShopUserGroupComponent();
		myGroup.setButtonText("我们的团队");
		myGroupList.setGroupName(Common.orginfor.getShop_name());
		myGroup.setShowHidePanel(myGroupList);
		// 我们的团队的消息在窗口打开之前就要收下
		MyGroupData.getMyGroupData();
		// The nationwide group loads only when its section is shown; hiding it does nothing.
		ScrollHideShowComponent all = new ScrollHideShowComponent();
		all.setButtonText("全国花友会");
		final LazyLoadingComponent lazyaddressGroup = new LazyLoadingComponent(
				ShopGroupComponent.class,
				ShopUserListData.getAddressGroup());
		lazyaddressGroup.setFont(new Font("微软雅黑", Font.PLAIN, 12));
		lazyaddressGroup
				.setPreferredSize(new Dimension(Integer.MAX_VALUE, 27));
		all.setShowHidePanel(lazyaddressGroup);
		all.addShowHideListener(new ScrollHideShowComponent.ComponentShowListener() {
			@Override
			public void handler(Object source, boolean isshow) {
				if (isshow)
					lazyaddressGroup.start();
			}
		});

		list.add(commonGroup);
		list.add(myGroup);
		list.add(all);
		list.add(Box.createVerticalGlue());
		final AHZScrollPane scroll = new AHZScrollPane(list);
		scroll.getHorizontalScrollBar().setBorder(null);
		scroll.setOpaque(false);
		scroll.getViewport().setOpaque(false);
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		ComponentAdapter coml = new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				list.doLayout();
				list.validate();
				scroll.doLayout();
				scroll.validate();
			}
		};
		commonGroup.addComponentListener(coml);
		myGroup.addComponentListener(coml);
		all.addComponentListener(coml);

		JPanel textpanel = new JPanel();
		textpanel.setLayout(new BorderLayout());
		textpanel.setOpaque(false);
		textpanel.add(text);
		textpanel.add(Box.createHorizontalStrut(1), BorderLayout.EAST);
		panel.add(textpanel, BorderLayout.NORTH);
		panel.add(scroll);
		panel.add(Box.createVerticalStrut(4), BorderLayout.SOUTH);
		panel.add(Box.createHorizontalStrut(1), BorderLayout.EAST);
		return panel;
	}

	/**
	 * Returns a two-item popup for choosing between the two modes. groupstatus true marks the
	 * free-mode item as chosen and false marks the meeting-mode item. The caller's listeners are
	 * attached to the matching items.
	 */
	protected JPopupMenu groupControlPopup(ActionListener kaihuil,
			ActionListener ziyoul, boolean groupstatus) {
		JPopupMenu popup = new AHZPopupMenu();
		// The blank 14x10 icon keeps the unchosen item's text in line with the chosen item, which
		// carries the check image.
		final ImageIcon blackImage = new ImageIcon(
				SwingUtil.createImage(14, 10));
		final ImageIcon selectedImage = new ImageIcon(
				SwingUtil.getImage(new File("flower/info/image/chat/41.png")));

		final AHZMenuItem kaihui = new AHZMenuItem(blackImage, "  开会模式");
		final AHZMenuItem ziyou = new AHZMenuItem(blackImage, "  自由模式");
		if (groupstatus) {
			ziyou.setIcon(selectedImage);
		} else {
			kaihui.setIcon(selectedImage);
		}

		// Moves the check image to whichever item was clicked; the popup keeps no other record of
		// the choice.
		ActionListener l = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == kaihui) {
					kaihui.setIcon(selectedImage);
					ziyou.setIcon(blackImage);
				} else {
					kaihui.setIcon(blackImage);
					ziyou.setIcon(selectedImage);
				}
			}
		};
		kaihui.addActionListener(l);
		ziyou.addActionListener(l);
		kaihui.addActionListener(kaihuil);
		ziyou.addActionListener(ziyoul);

		popup.add(kaihui);
		popup.add(ziyou);
		return popup;
	}

	/**
	 * Builds the third tab: one section listing a ShopChannelComponent for each channel that
	 * JoinChannel reports.
	 */
	protected JComponent createThreePanel() {
		JComponent panel = createPanel();
		panel.setLayout(new BorderLayout());
		final SearchShopTextField text = new SearchShopTextField();
		text.addSerchShopListener(new SearchShopTextField.SearchShopListener() {

			@Override
			public List<ShopData> search(String keyword) { // 实现搜索功能
				Map<String, SynchFlowerVO> sm = MapLikeFindUtil
						.likeString(keyword);
				List<ShopData> list = new ArrayList<ShopData>();
				if (sm == null)
					return list;
				for (Map.Entry<String, SynchFlowerVO> entry : sm.entrySet())
					list.add(ShopListData.getShopData(entry.getValue().getPkorg()));
				return list;
			}
		});
		final JPanel list = new JPanel();
		list.setOpaque(false);
		list.setLayout(new AddressShopTreeComponent.AddressShopTreeComponentLayoutManager());
		ScrollHideShowComponent channel = new ScrollHideShowComponent();

		channel.setButtonText("花讯公共频道");
		JPanel channellist = new JPanel();
		channellist.setOpaque(false);
		channellist.setLayout(new AddressShopTreeComponent.AddressShopTreeComponentLayoutManager());
		// Each map entry is key = channel id and value = display name; components are added in the
		// map's iteration order.
		Iterator<Map.Entry<String, String>> iterator = JoinChannel.getChanel()
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			ShopChannelComponent chpanel = new ShopChannelComponent(
					new ChannelData(entry.getValue(), entry.getKey()));
			chpanel.setChannelName(entry.getValue());
			channellist.add(chpanel);
		}
		channel.setShowHidePanel(channellist);
		list.add(channel);
		list.add(Box.createVerticalGlue());
		final AHZScrollPane scroll = new AHZScrollPane(list);

		scroll.getHorizontalScrollBar().setBorder(null);
		scroll.setOpaque(false);
		scroll.getViewport().setOpaque(false);
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		ComponentAdapter coml = new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				list.doLayout();
				list.validate();
				scroll.doLayout();
				scroll.validate();
			}
		};
		channel.addComponentListener(coml);

		JPanel textpanel = new JPanel();
		textpanel.setLayout(new BorderLayout());
		textpanel.setOpaque(false);
		textpanel.add(text);
		textpanel.add(Box.createHorizontalStrut(1), BorderLayout.EAST);
		panel.add(textpanel, BorderLayout.NORTH);
		panel.add(scroll);
		panel.add(Box.createVerticalStrut(4), BorderLayout.SOUTH);
		panel.add(Box.createHorizontalStrut(1), BorderLayout.EAST);
		return panel;
	}

	/**
	 * Produces the rounded, translucent card behind each tab's content. The panel is non-opaque,
	 * so the call to super paints no background over the custom drawing.
	 */
	private JComponent createPanel() {
		JPanel panel = new JPanel() {
			private static final long serialVersionUID = 485505670754695083L;

			@Override
			protected void paintComponent(Graphics g) {
				// The outline is drawn 4 pixels short of the bottom and the fill 5 pixels short,
				// leaving the lowest rows for the separator line drawn at height - 3.
				g.setColor(new Color(0x83796f));
				g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 4, 15, 15);
				Graphics2D g2d = SwingUtil.getGraphics2D(g);
				Composite oldc = g2d.getComposite();
				// The white fill is drawn at 90% alpha; the previous composite is restored before
				// the line image is drawn, so the line stays fully opaque.
				g2d.setComposite(AlphaComposite.getInstance(
						AlphaComposite.SRC_OVER, 0.9F));
				g.setColor(Color.WHITE);
				g.fillRoundRect(1, 1, getWidth() - 2, getHeight() - 5, 15, 15);
				g2d.setComposite(oldc);
				g2d.drawImage(SwingUtil.getBWLineImageW(getWidth()), 0,
						getHeight() - 3, null);
				super.paintComponent(g);
			}
		};
		panel.setOpaque(false);
		return panel;
	}

	protected JButton createConfigButton() {
		JButton button = new AHZShadowButton() {
			private static final long serialVersionUID = 730588928655497460L;

			public JToolTip createToolTip() {
				ImageToolTip tooltip = new ImageToolTip(SwingUtil
						.getImage(new File("flower/info/image/set/15.png")));
				return tooltip;
			}
		};
		button.setIcon(new ImageIcon("flower/info/image/set/5.png"));
		return button;
	}

	protected JButton createMangerButton() {
		JButton button = new AHZShadowButton() {
			private static final long serialVersionUID = 730588928655497460L;

			public JToolTip createToolTip() {
				ImageToolTip tooltip = new ImageToolTip(
						SwingUtil.getImage(new File(
								"flower/info/image/set/tipmanger.png")));
				return tooltip;
			}
		};
		button.setIcon(new ImageIcon("flower/info/image/set/manger.png"));
		return button;
	}

	protected JButton createMapButton() {
		JButton button = new AHZShadowButton();
		button.setIcon(new ImageIcon("flower/info/image/set/map.png"));
		return button;
	}

	/**
	 * Members whose isnursery is "1" or "3" open their own shop page after the type-12 date round
	 * trip. Everyone else opens one fixed page at once. Both cases show the page in a separate JVM
	 * running HPWebBrowserFrame.
	 */
	protected JButton createHuaPuButton() {
		AHZShadowButton huapubutton = new AHZShadowButton(new ImageIcon(
				"flower/info/image/main/buttonbar/xiao3.png")) {
			private static final long serialVersionUID = 7326076763223454396L;

			public JToolTip createToolTip() {
				ImageToolTip tooltip = new ImageToolTip(SwingUtil
						.getImage(new File("flower/info/image/main/6.png")));
				return tooltip;
			}
		};
		huapubutton.setToolTipText(" ");
		ActionListener huapul = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if ("1".equals(Common.orginfor.getIsnursery())
						|| "3".equals(Common.orginfor.getIsnursery())) {
					huapubutton.setEnabled(false);
					UserAction.queryDate();
					MsgHandler.addMsgListener(new MsgHandler.MsgListener() {
						@Override
						public short getType() {
							return 12;
						}

						@Override
						public void handler(short type, Object... obj) {
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									huapubutton.setEnabled(true);
									String date = (String) obj[0];
									Encode.setKey(Common.manger_key);
									String shopWeb = Common.orginfor
											.getShop_web();
									if (!shopWeb.contains("http://")) {
										shopWeb = "http://" + shopWeb;
									}
									// This encoded value joins pk_org and the date with "." rather
									// than the "," used by the other buttons.
									String url = shopWeb
											+ "/zhuangban/"
											+ Encode.encode(
													Common.userinfor.getPk_org()
															+ "." + date, null);
									try {
										String jarPath = getJarPath("program/myou/");
										String curPath = System
												.getProperty("user.dir");

										StringBuilder jar = new StringBuilder();
										String ja = jar
												.append(curPath)
												.append("/jre6/bin/java -cp \"")
												.append(jarPath.toString())
												.append("\" org.renleza.ui.webbrowser.HPWebBrowserFrame")
												.toString();
										// The URL is passed through appendArgs as its own
										// argument, so it is not split on spaces like the rest of
										// the command.
										Runtime.getRuntime().exec(
												appendArgs(ja.split(" "), url));
									} catch (IOException e1) {
										MsgFramePane.showMessageDialog(null, "启动失败!");
										e1.printStackTrace();
									}
								}
							});

						}
					});

				} else {
					// Here the fixed URL sits inside the space-split string and becomes the last
					// argument.
					try {
						String jarPath = getJarPath("program/myou/");
						String curPath = System.getProperty("user.dir");

						StringBuilder jar = new StringBuilder();
						String ja = jar
								.append(curPath)
								.append("/jre6/bin/java -cp \"")
								.append(jarPath.toString())
								.append("\" org.renleza.ui.webbrowser.HPWebBrowserFrame http://www.bloomshop.example/huapu")
								.toString();
						Runtime.getRuntime().exec(ja.split(" "));
					} catch (IOException e1) {
						MsgFramePane.showMessageDialog(null, "启动失败!");
						e1.printStackTrace();
					}
				}
			}
		};
		huapubutton.addActionListener(huapul);
		return huapubutton;
	}

	/**
	 * Opens a web page in the browser with the organisation key sent as the pkOrg query parameter;
	 * a malformed URI is only printed.
	 */
	protected JButton createShuaButton() {
		JButton button = new AHZShadowButton();
		button.setIcon(new ImageIcon(
				"flower/info/image/main/buttonbar/taobaodao.png"));
		button.setToolTipText("淘宝商品导入");
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					String htmlUrl = "http://zhifu.bloomshop.example/public/tb/open.html?pkOrg="
							+ Common.userinfor.getPk_org();
					OpenBrowserUtil.open(new URI(htmlUrl));
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
				}
			}
		});
		return button;
	}

	protected JButton createNodeButton() {
		JButton button = new AHZShadowButton() {
			private static final long serialVersionUID = 730588928655497460L;

			public JToolTip createToolTip() {
				ImageToolTip tooltip = new ImageToolTip(
						SwingUtil.getImage(new File(
								"flower/info/image/set/notestitle.png")));
				return tooltip;
			}
		};
		button.setIcon(new ImageIcon("flower/info/image/set/notes.png"));
		return button;
	}

	/**
	 * UserInfo first turns the logo path into a framed composite image; the label then shows that
	 * stored image, not the raw file.
	 */
	public void setUserLogo(String logo) {
		info.setLogo(logo);
		userLogo.setIcon(new ImageIcon(info.getLogo()));
	}

	/**
	 * The status is stored and then passed to the popup button as its selected item, which changes
	 * what the button shows without sending anything.
	 */
	public void setUserStatus(MsgType status) {
		info.setStatus(status);
		userStatus.setSelectedItem(info.getStatus());
	}

	public void setUserName(String name) {
		info.setName(name);
		userName.setText(info.getName());
	}

	public void setUserSign(String sign) {
		info.setSign(sign);
		userSign.setText(sign);
	}

	/**
	 * Positions the parts at fixed pixel offsets, with only widths and heights following the
	 * parent's size. For a 283x623 parent, MAIN gets (7, 90, 269, 501) and CONFIG gets (138, 596,
	 * 145, 20).
	 */
	class MainFrameLayoutManager implements LayoutManager {
		public static final String LOGO = "logo";
		public static final String STATUS = "status";
		public static final String NAME = "name";
		public static final String SIGN = "sign";
		public static final String BUTTONBAR = "buttonbar";
		public static final String MAIN = "main";
		public static final String CONFIG = "config";

		/**
		 * Maps each component to the name it was added under; a component added twice keeps only
		 * its last name.
		 */
		private Map<Component, String> comMap = new HashMap<Component, String>();

		public void addLayoutComponent(String name, Component comp) {
			comMap.put(comp, name);
		}

		public void removeLayoutComponent(Component comp) {
			comMap.remove(comp);
		}

		/**
		 * Both sizes return the parent's current size, so this layout never asks for a size of its
		 * own; the frame's size comes from setSize in the constructor.
		 */
		public Dimension preferredLayoutSize(Container parent) {
			return parent.getSize();
		}

		public Dimension minimumLayoutSize(Container parent) {
			return parent.getSize();
		}

		/**
		 * Runs under the AWT tree lock so the child list and their bounds cannot change
		 * mid-layout.
		 */
		public void layoutContainer(Container parent) {
			synchronized (parent.getTreeLock()) {
				int width = parent.getWidth(), height = parent.getHeight();

				// Each component is checked against every name, and one with no recorded name
				// keeps its existing bounds.
				for (Component comp : parent.getComponents()) {
					String location = comMap.get(comp);
					if (LOGO.equals(location)) {
						comp.setBounds(15, 11, 73, 72);
					}
					if (STATUS.equals(location)) {
						comp.setBounds(93, 11, 20, 18);
					}
					if (NAME.equals(location)) {
						comp.setBounds(120, 11, width - 120, 17);
					}
					if (SIGN.equals(location)) {
						comp.setBounds(113, 28, (width - 15) - 115, 24);
					}
					if (BUTTONBAR.equals(location)) {
						comp.setBounds(15, 62, (width - 15) - 15, 27);
					}
					if (MAIN.equals(location)) {
						// The main area leaves 95 pixels above the bottom row and 27 pixels for
						// the bottom row; its width has a 7-pixel margin on each side.
						comp.setBounds(7, 90, (width - 7) - 7, height - 27 - 95);
					}
					if (CONFIG.equals(location)) {
						// The tool row is anchored to the bottom-right corner: 145 pixels wide,
						// ending at the right edge, and starting 27 pixels above the bottom.
						comp.setBounds(width - 145, height - 27, 145, 20);
					}
				}
			}
		}
	};

	/**
	 * The frame image for the logo. It is loaded when the class is initialised, so it is ready
	 * before any UserInfo.setLogo call.
	 */
	public static final Image LOGO_BG = SwingUtil.getImage(new File(
			"flower/info/image/main/20.png"));

	/**
	 * Holds the values last set through the setUser* methods. Only the logo is transformed; the
	 * other fields are stored as given.
	 */
	private class UserInfo {
		private Image logo;
		private MsgType status;
		private String name;
		private String sign;

		public Image getLogo() {
			return logo;
		}

		/**
		 * If loading the file throws, a fallback image is used instead, so setLogo still produces
		 * a framed logo.
		 */
		public void setLogo(String logo) {
			Image temp = null;
			try {
				temp = SwingUtil.getImage(new File(logo));
			} catch (Exception e) {
				e.printStackTrace();
				temp = SwingUtil.getImage(new File(
						"flower/info/image/main/imageNo.jpg"));
			}
			// The canvas takes LOGO_BG's size, and the picture is scaled to 55x54 and drawn at
			// (10, 10) over the frame image, so it lies inside the frame.
			BufferedImage image = new BufferedImage(LOGO_BG.getWidth(null),
					LOGO_BG.getHeight(null), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2d = image.createGraphics();
			// The cast assumes SwingUtil.getImage returned a BufferedImage.
			temp = SwingUtil.zoom((BufferedImage) temp, 55, 54);
			g2d.drawImage(LOGO_BG, 0, 0, null);
			g2d.drawImage(temp, 10, 10, null);
			g2d.dispose();
			this.logo = image;
		}

		public MsgType getStatus() {
			return status;
		}

		public void setStatus(MsgType status) {
			this.status = status;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getSign() {
			return sign;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}
	}
}
