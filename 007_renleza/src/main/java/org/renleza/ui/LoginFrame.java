/*
 * Builds an undecorated, fixed-size login window with an editable account combo box, a password
 * field, remember and auto-login check boxes, a status menu and two submit buttons, and turns a
 * submit into a LoginEvent handed to registered LoginListener objects. Saved accounts read through
 * XmlUtil are reversed into loginaccounts, whose indexes line up with the combo items, so picking
 * or typing a known account refills the password and check boxes from its bean. Editing the
 * account text first clears those fields, then reselects a matching item. Enter in either field,
 * Enter on the focused login button, and autoLogin all go through loginbutton.doClick. Adding a
 * listener while auto-login is checked fires one login at once, and only the first time.
 */
package org.renleza.ui;

import renravan.compon.AHZCheckBox;
import renravan.compon.AHZFrame;
import renravan.compon.AHZShadowComBox;
import renravan.compon.AHZShadowPasswordField;
import renravan.compon.AHZStatusPopupMenuButton;
import renravan.util.SwingUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicComboBoxEditor;

import org.renleza.bean.LoginAccountBean;
import org.renleza.bean.enumtype.MsgType;
import org.renleza.ui.compon.ShowHandCursorMouseListener;
import org.renleza.ui.kefutong.AHZ2ButtonUI;
import org.renleza.ui.util.UIUtil;
import org.renleza.util.OpenBrowserUtil;
import org.renleza.util.XmlUtil;

public class LoginFrame extends AHZFrame {

	private static final long serialVersionUID = 8444646073651065283L;
	/**
	 * Image loaded over the network by initAd into a label across the top 35 pixels of the window.
	 */
	private static final String adURL = "http://www.google.com.hk/intl/zh-CN/images/logo_cn.png";

	/**
	 * Status icon paths; the status menu below loads the same online, busy and leave files by
	 * literal path and has no offline entry.
	 */
	public static final String ONLINE_IMAGE = "flower/info/status/line.png";
	public static final String OFFLINE_IMAGE = "flower/info/status/ofline.png";
	public static final String BUSY_IMAGE = "flower/info/status/busy.png";
	public static final String LEAVE_IMAGE = "flower/info/status/leave.png";

	public static final String ONLINE = "online";
	public static final String OFFLINE = "offline";
	public static final String BUSY = "busy";
	public static final String LEAVE = "leave";

	/**
	 * Cleared the first time addLoginListener fires an automatic login, so that login happens at
	 * most once per frame.
	 */
	private boolean isFirst = true;

	private List<LoginListener> listeners = new ArrayList<LoginListener>();

	/**
	 * Saved accounts in reverse of the order readUser returned them; index i here must match item
	 * i of the account combo box, since the item listener looks beans up by selected index.
	 */
	private List<LoginAccountBean> loginaccounts = null;

	public LoginFrame() {

		super.setDefaultCloseOperation(EXIT_ON_CLOSE);
		super.setUndecorated(true);
		super.setLayoutComponent(null);
		// The size is set before SwingUtil.setWindowCenter so the centering uses the final 359 by
		// 239 dimensions.
		super.setSize(new Dimension(359, 239));
		SwingUtil.setWindowCenter(this);

		super.setFrameBGImage(UIUtil.getStaticBGImage());
		super.setFrameBorder(UIUtil.getStaticBorder());
		super.setIconImage(new ImageIcon("flower/info/image/system/48.png")
				.getImage());
		super.setTitle("花讯 2012");

		// 登录板块
		initLoginPanel();

		// The window has a fixed absolute layout, so the maximize button is hidden.
		super.maxButton.setVisible(false);

		// 读取历史登录账户
		List<LoginAccountBean> templ = XmlUtil.getInstance().readUser();

		// 没有历史帐号时也要挂上下面的监听（自动登录联动记住密码、回车登录）
		if (templ == null)
			templ = new ArrayList<LoginAccountBean>();

		loginaccounts = new ArrayList<LoginAccountBean>(templ.size());

		// Copies from the end backwards, so a read list [a, b, c] becomes [c, b, a] and the last
		// saved account is listed first.
		for (int i = templ.size(); i > 0; i--) {
			loginaccounts.add(templ.get((i - 1)));
		}

		Object[] comboxObj = new Object[loginaccounts.size()];

		for (int i = 0; i < loginaccounts.size(); i++) {
			comboxObj[i] = (loginaccounts.get(i)).getAccount().replace("%", "@");
		}

		// A DefaultComboBoxModel built from a non-empty array selects its first item, which is why
		// the block after the listener can find a selection.
		setAccounts(comboxObj);

		textaccount.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Index is -1 when the typed text matches no item; returning here avoids get(-1).
				if (textaccount.getSelectedIndex() == -1)
					return;

				LoginAccountBean bean = loginaccounts
						.get(textaccount.getSelectedIndex());
				// Runs for both the deselect and select events of a change; both read the current
				// index, so both write the same bean's values.
				textpassword.setText(bean.getPassword());
				rememberpassword.setSelected(bean.isIs_rememberPass());
				autologin.setSelected(bean.isIs_autoLogin());
			}
		});

		// The item listener is attached after setAccounts, so the initial selection made by the
		// new model is copied into the fields here by hand.
		if (textaccount.getSelectedIndex() != -1) {
			LoginAccountBean bean = loginaccounts
					.get(textaccount.getSelectedIndex());
			textpassword.setText(bean.getPassword());
			rememberpassword.setSelected(bean.isIs_rememberPass());
			autologin.setSelected(bean.isIs_autoLogin());
		}

		// 联动
		autologin.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Checking auto-login forces remember-password on, since auto-login needs the
				// stored password; unchecking it leaves remember-password as it is.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					rememberpassword.setSelected(true);
				}
			}
		});

		// 帐号或者密码回车登录事件
		((JTextField) textaccount.getEditor().getEditorComponent())
				.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						loginbutton.doClick();
					}
				});
		textpassword.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				loginbutton.doClick();
			}
		});
	}

	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
		// Focus goes to the login button after showing, so Enter reaches its key listener and
		// fires a login straight away.
		loginbutton.requestFocus();
	}

	private JPasswordField textpassword = null;
	private JComboBox textaccount = null;
	private JCheckBox rememberpassword = null;
	private JCheckBox autologin = null;

	private JButton registeredjoin = null;
	private JButton getpassword = null;

	private JButton loginbutton = null;

	private AHZStatusPopupMenuButton loginstatus = null;

	private JButton loginGLPTbutton = null;

	// 初始化广告
	private void initAd() {
		JLabel ad = null;
		try {
			ad = new JLabel(new ImageIcon(new URL(adURL)));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		ad.setBounds(0, 0, 360, 35);
		addComponent(ad);
	}

	/**
	 * Creates and places every widget with absolute bounds and wires their listeners; the
	 * constructor relies on these fields being set before it reads accounts.
	 */
	private void initLoginPanel() {
		// 标题栏
		JLabel label0 = new JLabel(new ImageIcon("./flower/info/image/login/0.png"));
		label0.setBounds(2, 10, 359, 20);

		// 头像账号
		JLabel label = new JLabel(new ImageIcon(
				"./flower/info/image/login/2.png"));
		label.setBounds(13, 50, 72, 70);
		addComponent(label);

		// 帐号
		textaccount = new AHZShadowComBox() {
			// 组件序列化版本ID
			private static final long serialVersionUID = -5653089960840458821L;
			// 背景图
			private Image image = null;
			{
				try {
					image = ImageIO.read(new File(
							"./flower/info/image/login/4.png"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void setSelectedItem(Object anObject) {
				// Calling selectedItemChanged again makes item listeners run even when the chosen
				// item equals the current one, so reselecting an account still refills its
				// password.
				super.setSelectedItem(anObject);
				selectedItemChanged();
			}

			@Override
			public void setSelectedIndex(int anIndex) {
				super.setSelectedIndex(anIndex);
				selectedItemChanged();
			}

			@Override
			protected void paintComponent(Graphics g) {
				// The background image is drawn before super so the combo box paints on top of it.
				g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
				super.paintComponent(g);
			}

			public Insets getInsets() {
				return new Insets(2, 2, 2, 2);
			}
		};
		// Shared by both placeholder hints; final so the anonymous classes can capture it.
		final Font wryh = new Font("微软雅黑", Font.PLAIN, 14);

		textaccount.setEditor(new BasicComboBoxEditor.UIResource() {

			@Override
			protected JTextField createEditorComponent() {
				// The editor text field carries the font used for its empty-field hint.
				JTextField editor = new BorderlessTextField("", 9, wryh);
				editor.setBorder(null);
				return editor;
			}

			class BorderlessTextField extends JTextField {

				private static final long serialVersionUID = 1L;
				private final Font wryhFont;

				public BorderlessTextField(String value, int n, Font font) {
					super(value, n);
					wryhFont = font;
				}

				public void setText(String s) {
					// Skipping an unchanged text avoids the remove and insert document events that
					// would run the account document listener and wipe the password just loaded.
					if (getText().equals(s)) {
						return;
					}
					super.setText(s);
				}

				public void setBorder(Border b) {
					if (!(b instanceof UIResource)) {
						super.setBorder(b);
					}
				}

				protected void paintComponent(Graphics g) {
					super.paintComponent(g);
					if (this.getText().equals("")) {
						Graphics2D g2d = SwingUtil.getGraphics2D(g);
						Composite oldcomposite = g2d.getComposite();
						Font oldfont = g2d.getFont();
						// The hint is drawn in gray at 70 percent opacity only while the field is
						// empty, and font and composite are restored so later painting is
						// unaffected.
						g2d.setComposite(AlphaComposite.getInstance(
								AlphaComposite.SRC_ATOP, 0.7f));
						g2d.setColor(Color.GRAY);
						g2d.setFont(wryhFont);
						g2d.drawString("请输入注册邮箱", 3, 15);
						g2d.setFont(oldfont);
						g2d.setComposite(oldcomposite);
					}
				}

			}
		});
		// Editable so users can type an account that is not in the list; the document listener
		// below reacts to that typing.
		textaccount.setEditable(true);
		textaccount.setOpaque(false);
		textaccount.setBounds(90, 55, 190, 23);
		addComponent(textaccount);

		// 密码
		textpassword = new AHZShadowPasswordField() {

			// 组件序列化版本ID
			private static final long serialVersionUID = -5653089960840458821L;
			// 背景图
			private Image image = null;
			{
				try {
					image = ImageIO.read(new File(
							"./flower/info/image/login/4.png"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Same background-then-hint painting as the account editor, here with the captured
			// shared font.
			protected void paintComponent(Graphics g) {
				g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
				super.paintComponent(g);
				if (getText().equals("")) {
					Graphics2D g2d = SwingUtil.getGraphics2D(g);
					Composite oldcomposite = g2d.getComposite();
					Font oldfont = g2d.getFont();
					g2d.setComposite(AlphaComposite.getInstance(
							AlphaComposite.SRC_ATOP, 0.7f));
					g2d.setColor(Color.GRAY);
					g2d.setFont(wryh);
					g2d.drawString("请输入密码", 5, 17);
					g2d.setFont(oldfont);
					g2d.setComposite(oldcomposite);
				}
			}

			public Insets getInsets() {
				return new Insets(3, 2, 3, 3);
			}
		};
		textpassword.setOpaque(false);
		textpassword.setBounds(90, 93, 190, 23);
		addComponent(textpassword);

		// 账户注册
		registeredjoin = new JButton(new ImageIcon(
				"./flower/info/image/login/registeredjoin.png"));
		// Not focusable, so clicking the link buttons leaves keyboard focus where it was.
		registeredjoin.setFocusable(false);
		registeredjoin.setBorderPainted(false);
		registeredjoin.setContentAreaFilled(false);
		registeredjoin.setFocusPainted(false);
		registeredjoin.setOpaque(false);
		registeredjoin.setBounds(262, 53, 100, 24);
		registeredjoin.addMouseListener(new ShowHandCursorMouseListener());
		registeredjoin.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Opens the registration page in the browser; a bad URI is only printed and
					// nothing else happens.
					OpenBrowserUtil.open(new URI(
							"http://www.shop.example/jiameng/zhanghu"));
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
				}
			}
		});
		addComponent(registeredjoin);

		// 忘记密码
		getpassword = new JButton(new ImageIcon(
				"./flower/info/image/login/getpassword.png"));
		getpassword.setFocusable(false);
		getpassword.setBorderPainted(false);
		getpassword.setContentAreaFilled(false);
		getpassword.setFocusPainted(false);
		getpassword.setOpaque(false);
		getpassword.setBounds(262, 93, 100, 24);
		addComponent(getpassword);
		getpassword.setCursor(new Cursor(Cursor.HAND_CURSOR));
		getpassword.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Opens the password recovery page; failures are only printed.
					OpenBrowserUtil.open(new URI(
							"http://www.shop.example/zhaohuimima"));
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
				}
			}
		});

		// 记住密码
		rememberpassword = new AHZCheckBox("记住密码");
		// The check boxes also refuse focus, keeping Enter handling on the text fields and login
		// button.
		rememberpassword.setFocusable(false);
		rememberpassword.setOpaque(false);
		rememberpassword.setBounds(94, 127, 85, 25);
		addComponent(rememberpassword);
		// 自动登录
		autologin = new AHZCheckBox("自动登录");
		autologin.setFocusable(false);
		autologin.setOpaque(false);
		autologin.setBounds(199, 127, 85, 25);
		addComponent(autologin);

		// 登录状态菜单
		loginstatus = new AHZStatusPopupMenuButton();
		// Each menu entry carries a MsgType value, which the submit handlers cast from
		// getSelectedValue.
		loginstatus.addMenuItem("    我在线上", new ImageIcon(
				"flower/info/status/line.png"), MsgType.US_ONLINE);
		loginstatus.addMenuItem("    忙碌", new ImageIcon(
				"flower/info/status/busy.png"), MsgType.US_BUSY);
		loginstatus.addMenuItem("    离开", new ImageIcon(
				"flower/info/status/leave.png"), MsgType.US_LEAVE);
		loginstatus.setBounds(195, 170, 45, 23);
		addComponent(loginstatus);

		// 分隔线
		JLabel line = new JLabel(new ImageIcon(SwingUtil.getWBLineImageH(30)));
		line.setBounds(245, 166, 2, 30);
		addComponent(line);
		// 登录按钮
		loginbutton = new JButton(new ImageIcon(
				"./flower/info/image/login/loginbutton.png"));
		loginbutton.setRolloverIcon(new ImageIcon("./flower/info/image/login/loginbuttonrollover.png"));
		loginbutton.setBorderPainted(false);
		loginbutton.setContentAreaFilled(false);
		loginbutton.setFocusPainted(false);
		loginbutton.setOpaque(false);
		loginbutton.setBounds(250, 167, 74, 27);
		loginbutton.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
				// A JButton reacts to space by default; this makes Enter on the focused button log
				// in too.
				if (e.getKeyChar() == '\n') {
					loginbutton.doClick();
				}
			}
			@Override
			public void keyReleased(KeyEvent e) {
			}
			@Override
			public void keyPressed(KeyEvent e) {
			}
		});
		addComponent(loginbutton);

		// 登录按钮背景
		JLabel buttonBG = new JLabel(new ImageIcon(
				"flower/info/image/login/18.png"));
		buttonBG.setBounds(188, 164, 138, 35);
		addComponent(buttonBG);

		// 中部背景
		JPanel mbg = new JPanel() {
			// 组件序列化版本ID
			private static final long serialVersionUID = -5653089960840458821L;
			// 背景图
			private Image image = null;
			{
				try {
					image = ImageIO.read(new File(
							"./flower/info/image/login/1.png"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void paintComponent(Graphics g) {
				Graphics2D g2d = SwingUtil.getGraphics2D(g);
				g2d.drawImage(image, 0, 0, getWidth(), getHeight(), this);
				super.paintComponent(g2d);
			}

		};
		mbg.setOpaque(false);
		mbg.setBounds(0, 36, 360, 120);
		addComponent(mbg);

		// 登录事件
		loginbutton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Captures the editor's current text, a copy of the password chars, status and
				// both check boxes at click time; later edits do not change the event.
				fireLoginEvent(new LoginEvent(textaccount.getEditor().getItem()
						.toString(), new String(textpassword.getPassword()),
						(MsgType) loginstatus.getSelectedValue(), autologin
								.isSelected(), rememberpassword.isSelected()));
			}
		});
		((JTextField) textaccount.getEditor().getEditorComponent())
				.getDocument().addDocumentListener(new DocumentListener() {
					// Order matters: the fields are cleared first, then a matching item is
					// selected, whose item event refills them; typing an unknown account leaves
					// them cleared.
					private void handler() {
						// 输入帐号改变，帐号密码和登录设置全部清空
						textpassword.setText("");
						rememberpassword.setSelected(false);
						autologin.setSelected(false);
						// 循环遍历comBox帐号找到符合当前输入框字符串的条目
						for (int i = 0; i < textaccount.getItemCount(); i++) {
							Object o = textaccount.getItemAt(i);
							if (o.equals(textaccount.getEditor().getItem()
									.toString())) {
								// 将找到的帐号进行选择
								textaccount.setSelectedItem(o);
								// Stops at the first match; with duplicate displayed accounts the
								// earlier one wins.
								return;
							}
						}
					}

					@Override
					public void removeUpdate(DocumentEvent e) {
						handler();
					}

					@Override
					public void insertUpdate(DocumentEvent e) {
						handler();
					}

					@Override
					public void changedUpdate(DocumentEvent e) {
						handler();
					}
				});

		// 登入管理平台按钮
		loginGLPTbutton = new JButton("登录管理平台") {
			@Override
			protected void paintComponent(Graphics g) {
				Graphics2D g2d = SwingUtil.getTextGraphics2D(g);
				super.paintComponent(g2d);
			}
		};
		loginGLPTbutton.setOpaque(false);
		loginGLPTbutton.setUI(new AHZ2ButtonUI());
		loginGLPTbutton.setBounds(15, 168, 110, 27);
		addComponent(loginGLPTbutton);
		loginGLPTbutton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Same event data as a normal login, but delivered to loginGLPTHandler instead of
				// loginHandler.
				fireLoginGLPTEvent(new LoginEvent(textaccount.getEditor()
						.getItem().toString(), new String(
						textpassword.getPassword()),
						(MsgType) loginstatus.getSelectedValue(), autologin
								.isSelected(), rememberpassword.isSelected()));
			}
		});
	}

	public void autoLogin() {
		// Goes through the button's action listener, so it fires the same event path as a user
		// click.
		loginbutton.doClick();
	}

	public void setPassword(String pass) {
		// The password field has no document listener, so this leaves the check boxes untouched.
		textpassword.setText(pass);
	}

	public void setAccounts(Object[] os) {
		// Replaces the whole model; the array must stay index-aligned with loginaccounts or the
		// item listener will load the wrong bean.
		textaccount.setModel(new DefaultComboBoxModel<Object>(os));
	}

	/**
	 * Non-static so getFrame can return the window that raised the event.
	 */
	public class LoginEvent {
		private String account;
		private String password;
		private MsgType loginstatus;
		private boolean autonlogin;
		private boolean rememberPassword;

		public LoginEvent(String account, String password,
				MsgType loginstatus, boolean autonlogin,
				boolean rememberPassword) {
			this.account = account;
			this.password = password;
			this.loginstatus = loginstatus;
			this.autonlogin = autonlogin;
			this.rememberPassword = rememberPassword;
		}

		public LoginFrame getFrame() {
			return LoginFrame.this;
		}

		public boolean isAutonlogin() {
			return autonlogin;
		}

		public boolean isRememberPassword() {
			return rememberPassword;
		}

		public String getAccount() {
			return account;
		}

		public String getPassword() {
			return password;
		}

		public MsgType getLoginstatus() {
			return loginstatus;
		}
	}

	/**
	 * Each registered listener gets every normal login through loginHandler and every
	 * management-platform login through loginGLPTHandler.
	 */
	public interface LoginListener {
		public void loginHandler(LoginEvent event);

		public void loginGLPTHandler(LoginEvent event);
	}

	protected void fireLoginEvent(LoginEvent event) {
		// Listeners are called in the order they were added, synchronously on the calling thread.
		for (LoginListener l : listeners) {
			l.loginHandler(event);
		}
	}

	protected void fireLoginGLPTEvent(LoginEvent event) {
		for (LoginListener l : listeners) {
			l.loginGLPTHandler(event);
		}
	}

	public void addLoginListener(LoginListener listener) {
		// Null and already-registered listeners are ignored, so each listener is notified once per
		// event.
		if (listener == null)
			return;

		if (!listeners.contains(listener)) {
			listeners.add(listener);
			// Only a newly added listener can trigger this, and the event goes to every listener
			// registered so far.
			if (autologin.isSelected() && isFirst) {
				isFirst = false;
				fireLoginEvent(new LoginEvent(textaccount.getEditor().getItem()
						.toString(), new String(textpassword.getPassword()),
						(MsgType) loginstatus.getSelectedValue(), autologin
								.isSelected(), rememberpassword.isSelected()));
			}
		}
	}

	public void removeLoginListener(LoginListener listener) {
		// Removing a listener that was never added does nothing.
		listeners.remove(listener);
	}

}
