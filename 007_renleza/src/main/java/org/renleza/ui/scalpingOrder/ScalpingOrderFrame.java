/*
 * Builds a single static Swing window that lists scalping orders as cards in four columns, with
 * header buttons that switch between all orders, orders published by the current org and orders it
 * enrolled in. A view switch clears mainCom and datas and calls scalpingOrderShow(int, String),
 * which wraps a server query in a RunnableWithReturn and hands it to the private overload. That
 * overload runs the query on a background thread behind a spinner, then on the event thread turns
 * each returned map into a card through add and addOne, and addMain installs the scroll pane. All
 * state is static and shared: nowType decides which buttons a card gets, datas holds the keys of
 * cards already built, and sclpingCount is loaded once and lowered after publishing. OrderTable
 * places cards absolutely, stacking each card under the last one in its column.
 */
package org.renleza.ui.scalpingOrder;

import renravan.compon.AHZRotateCompont;
import renravan.compon.button.AHZTextButton;
import renravan.compon.window.AHZFrame2;
import renravan.ui.chat.BrushPanel;
import renravan.ui.chat.BrushUI;
import renravan.util.SwingUtil;
import renravan.util.WindowUtil;

import com.renravan.itf.foundation.RunnableWithReturn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import org.renleza.ui.CustomScrollPane;
import myou.ui.foundation.util.BannerDialog;
import myou.ui.foundation.util.ComponentUtil;
import myou.ui.foundation.util.CustomInputDig;
import myou.util.MyouSwingUtil;

import org.apache.commons.lang.StringUtils;
import org.renleza.bean.comm.Common;
import org.renleza.ui.orderCenter.ServerUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScalpingOrderFrame {
	private static final long serialVersionUID = -6829004240513448011L;
	private static Logger logger = LoggerFactory.getLogger(ScalpingOrderFrame.class);
	/**
	 * Outline and divider colour for the cards painted in addOne; rectColor fills each card's
	 * footer band.
	 */
	private static Color borderColor = new Color(192, 192, 192);

	private static Color rectColor = new Color(247, 247, 247);

	/**
	 * Card width in pixels, and also the default text width that getTextFileld uses to estimate
	 * wrapped rows.
	 */
	private static int oneWidth = 227;
	/**
	 * Number of card columns in OrderTable; liTop keeps one bottom edge per column, and the frame
	 * width is derived from it.
	 */
	private static int lie = 4;
	private static int xMargin = 15;
	private static int yMargin = 15;
	private static int fontSize = 12;

	/**
	 * button_0 to button_2 are the three view toggles and share a ButtonGroup; each handler also
	 * sets the other two unselected by hand.
	 */
	static final AHZTextButton button_0 = new AHZTextButton("所有需求",
			Color.RED);
	static final AHZTextButton button_1 = new AHZTextButton("我发布的");
	static final AHZTextButton button_2 = new AHZTextButton("我报名的");
	/**
	 * Its text holds the brush count, and "-1" is the placeholder that the first query replaces by
	 * text substitution, so the label must contain that exact substring until then.
	 */
	static final AHZTextButton button_3 = new AHZTextButton("-1", 5);
	static final AHZTextButton button_4 = new AHZTextButton("【发布需求】", 10);

	private static final int BMING = 0;

	private static JPanel wrap;
	/**
	 * Card container for the current view; it is cleared together with datas before every fresh
	 * fetch.
	 */
	static OrderTable mainCom = new OrderTable();

	/**
	 * Primary keys of the cards built for the current view; addOne skips a key already present,
	 * and an empty set tells scalpingOrderShow that a fetch is needed.
	 */
	static Set<String> datas = new HashSet<String>();
	public static AHZFrame2 frame = WindowUtil.getFrame2(35, 20, 2);

	/**
	 * Stays -1 until the first query loads it; after publishing it is lowered by the number of
	 * brushes spent.
	 */
	public static int sclpingCount = -1;

	/**
	 * False while a fetch thread runs, so a second request only updates lastAsked instead of
	 * starting another thread.
	 */
	private static boolean isServerOk = true;

	/**
	 * The view asked for last; a fetch that ends after another view was asked for is dropped and
	 * that view is fetched instead.
	 */
	private static RunnableWithReturn lastAsked;

	private static CustomScrollPane scroll;

	/**
	 * View of the cards being built: 0 for all orders, 1 for published ones, 2 for enrolled ones.
	 * addOne reads it, so it must be set before the query's cards are built.
	 */
	private static int nowType = 0;

	/**
	 * Group code passed to every order query; set by scalpingOrderShow(String).
	 */
	public static String pkGroup;

	/**
	 * Parses each card's OPERATE_TIME and formats its enrollment deadline.
	 */
	protected static SimpleDateFormat SDFOLD = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Refilled from the server just before PublishOrgsFrame or BalanceOrderFrame is created for a
	 * card.
	 */
	public static List<Map<String, Object>> orgs;

	static {
		// Width fits four cards plus margins: (227 + 15) * 4 + 15 * 2 + 6 = 1004 pixels.
		frame.setSize((oneWidth + xMargin) * lie + xMargin * 2 + 6, 620);
		frame.setIcon("flower/info/image/shua/shua2.png",
				"flower/info/image/shua/shua1.png");
		frame.setLocationRelativeTo(null);
		SwingUtil.setWindowCenter(frame);
		wrap = new JPanel();
		wrap.setBackground(Color.WHITE);
		wrap.setLayout(new BorderLayout());

		JPanel header = new JPanel();
		header.setOpaque(false);
		header.setBorder(BorderFactory.createEmptyBorder(5, 10, 0, 0));
		header.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 5));
		header.add(Box.createHorizontalStrut(25));
		header.add(button_0);
		header.add(button_1);
		header.add(button_2);
		AHZTextButton button_5 = new AHZTextButton("订单查询");
		header.add(Box.createHorizontalStrut(10));
		header.add(button_5);
		header.add(Box.createHorizontalStrut(100));
		JButton button_bangzhu = new AHZTextButton("使用帮助");
		header.add(button_bangzhu);
		header.add(Box.createHorizontalStrut(220));
		header.add(MyouSwingUtil.getSongLabel("我有"));
		header.add(button_3);
		header.add(MyouSwingUtil.getSongLabel("把刷子，"));
		header.add(button_4);
		ButtonGroup bg = new ButtonGroup();
		bg.add(button_0);
		bg.add(button_1);
		bg.add(button_2);
		button_bangzhu.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				myou.ui.foundation.util.MyouSwingUtil
						.toMyouHtml("http://www.flowershop.example/help");
			}
		});
		button_5.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				new ScalpingOrderCheckFrame();
			}

		});
		// Clearing both mainCom and datas empties datas, which makes the private scalpingOrderShow
		// start a new fetch rather than re-show the old cards.
		button_0.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				mainCom.clear();
				datas.clear();
				scalpingOrderShow(0, null);
				button_0.setSelected(true);
				button_1.setSelected(false);
				button_2.setSelected(false);
			}

		});
		button_1.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				mainCom.clear();
				datas.clear();
				scalpingOrderShow(1, Common.orginfor.getPk_org());
				button_1.setSelected(true);
				button_0.setSelected(false);
				button_2.setSelected(false);
			}
		});
		// Opens the brush record dialog for the current org.
		button_3.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				BrushUI.pkOrg = Common.orginfor.getPk_org();
				BrushPanel panel = new BrushPanel();
				myou.ui.foundation.util.MyouSwingUtil.addDialogUI("刷子记录：", panel);
			}
		});
		button_2.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				mainCom.clear();
				datas.clear();
				scalpingOrderShow(2, Common.orginfor.getPk_org());
				button_2.setSelected(true);
				button_0.setSelected(false);
				button_1.setSelected(false);
			}
		});
		// Opens the publish form; its endDO runs once publishing is done and then switches to the
		// published view.
		button_4.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				new PublishOrderFrame() {
					private static final long serialVersionUID = 5605627476100696935L;

					@Override
					public void endDO(int count) {
						// Swaps the old count for the new one inside the label, e.g. a count of 10
						// with 3 spent turns "10" into "7". The field is updated only after the
						// text, so the old value can still be found in the label.
						button_3.setText(button_3.getText().replace(
								sclpingCount + "",
								(sclpingCount - count) + ""));
						ScalpingOrderFrame.sclpingCount = sclpingCount - count;
						mainCom.clear();
						datas.clear();
						scalpingOrderShow(1, Common.orginfor.getPk_org());
						button_1.setSelected(true);
						button_0.setSelected(false);
						button_2.setSelected(false);
					}
				};
			}
		});

		mainCom.setOpaque(false);
		wrap.add(header, BorderLayout.NORTH);
		frame.add(wrap);
	}

	/**
	 * Opens the window for group "001".
	 */
	public static void main(String[] args) {
		scalpingOrderShow("001");
	}

	/**
	 * The scroll pane is only created when absent; a fetch sets scroll to null first, so after
	 * loading the pane is rebuilt around mainCom in the centre of wrap, where the spinner was.
	 */
	public static void addMain() {
		if (scroll == null) {
			scroll = new CustomScrollPane(mainCom);
			scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			wrap.add(scroll, BorderLayout.CENTER);
		}
		mainCom.repaint();
		wrap.repaint();
		frame.repaint();
		toShow();
	}

	/**
	 * Stores the group, empties the view and sets a title for the three known group codes; any
	 * other code keeps the previous title. It then shows the all-orders view.
	 */
	public static void scalpingOrderShow(String pkGroup1) {
		pkGroup = pkGroup1;
		mainCom.clear();
		datas.clear();
		if (pkGroup1.equals("001"))
			frame.setTitle("花店同行转单交易中心——淘花联-大众版", 12);
		else if (pkGroup1.equals("003"))
			frame.setTitle("花店同行转单交易中心——淘花联-入门级", 12);
		else if (pkGroup1.equals("002"))
			frame.setTitle("花店同行转单交易中心——淘花联-骨灰级", 12);
		scalpingOrderShow(0, null);
	}

	/**
	 * The runnable is run on the fetch thread. When the query fails it logs, shows a network
	 * message, hides and disposes the frame and returns null.
	 */
	static void scalpingOrderShow(final int type, final String pkOrg) {
		nowType = type;
		RunnableWithReturn runnable = new RunnableWithReturn() {
			public Object run() {
				try {
					List<Map<String, Object>> list = ServerUtil
							.getOrderQuery().getScalpingOrder(type, pkOrg,
									pkGroup);
					// the brush count is loaded once, on the first query
					if (sclpingCount == -1) {
						sclpingCount = ServerUtil
								.getOrderQuery()
								.getSclpingCount(
										Common.orginfor.getPk_org());
						// Only the first "-1" query fills the count; later queries skip this
						// block, because the field is then no longer -1.
						button_3.setText(button_3.getText().replace(
								-1 + "", sclpingCount + ""));
					}
					return list;
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
					e.printStackTrace();
					ComponentUtil.show_MSG_DLG("网络异常，请稍后重试");
					frame.setVisible(false);
					frame.dispose();
					return null;
				}
			}
		};

		scalpingOrderShow(runnable);
	}

	private static void scalpingOrderShow(final RunnableWithReturn runnable) {
		// An empty datas means the caller cleared the view and wants a fresh fetch; isServerOk
		// blocks a second fetch while one is running, which then fetches the view asked for last,
		// and is set back to true when it ends, also after an error. Otherwise the cards already
		// built are shown again.
		lastAsked = runnable;
		if (datas.size() == 0 && isServerOk) {
			isServerOk = false;

			// The spinner's stopDo removes its own panel from wrap, which rb.stop triggers before
			// the cards are added.
			final AHZRotateCompont rb = new AHZRotateCompont(200, 350, 20) {
				@SuppressWarnings("deprecation")
				public void stopDo() {
					wrap.remove(getPanel());
				}
			};
			rb.add("数据加载中...", 14);
			// The spinner is added without a constraint, so BorderLayout puts it in the centre;
			// the old scroll pane is removed first so that it does not hold that slot.
			if (scroll != null) {
				wrap.remove(scroll);
				scroll = null;
			}
			wrap.add(rb.getPanel());
			// The query runs off the event thread while the spinner shows; the list is then laid
			// out on the event thread and the scroll pane rebuilt by addMain.
			Thread thread = new Thread() {
				@SuppressWarnings("unchecked")
				public void run() {
					try {
						// A one-element array lets the event-thread Runnable set a flag that this
						// loop reads after invokeAndWait returns.
						final boolean[] shown = { false };
						// Each pass runs whichever view was asked for last. If a button click
						// replaced lastAsked while the query ran, the result is dropped and the
						// loop queries again for the new view.
						while (!shown[0]) {
							final RunnableWithReturn asked = lastAsked;
							final List<Map<String, Object>> list = (List<Map<String, Object>>) asked
									.run();
							SwingUtilities.invokeAndWait(new Runnable() {
								public void run() {
									// Identity check done on the event thread, where the button
									// handlers also set lastAsked, so the comparison and the card
									// building cannot interleave with a click.
									if (asked == lastAsked) {
										rb.stop();
										// Cards end up appended in list order, since
										// addOne(Boolean, Map) passes true on to the builder.
										ScalpingOrderFrame.add(false, list);
										ScalpingOrderFrame.addMain();
										shown[0] = true;
									}
								}
							});
						}
						isServerOk = true;
					} catch (Exception e) {
						logger.error(e.getMessage(), e);
						isServerOk = true;
					}
				}
			};
			thread.start();
		} else {
			addMain();
		}
		toShow();
	}

	/**
	 * Restores the window if it was minimized, shows it and brings it to the front; it is called
	 * on every show.
	 */
	public static void toShow() {
		frame.setState(Frame.NORMAL);
		frame.setVisible(true);
		frame.toFront();
	}

	public static JComponent getTextFileld(String lableText, String blackText) {
		return getTextFileld(lableText, "", blackText);
	}

	public static JComponent getTextFileld(String lableText, String blackText,
			int width) {
		return getTextFileld(lableText, "", blackText, width);
	}

	public static JComponent getTextFileld(String lableText, String blueText,
			String blackText) {

		return getTextFileld(lableText, blueText, blackText, oneWidth);
	}

	/**
	 * Builds a row with a 40-pixel label column on the west and a text pane with a blue run
	 * followed by a black run. The height is estimated from the text width: for example 300 pixels
	 * of text at width 227 gives 300 / 187 + 1 = 2 rows, so 2 * 18 + 3 = 39 pixels.
	 */
	public static JComponent getTextFileld(String lableText, String blueText,
			String blackText, int width) {
		JPanel wrap = new JPanel();
		wrap.setOpaque(false);
		wrap.setLayout(new BorderLayout());

		JTextField label = getTextFileld(lableText);
		label.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
		MutableAttributeSet black = new SimpleAttributeSet();
		StyleConstants.setForeground(black, new Color(80, 80, 80));
		StyleConstants.setFontSize(black, fontSize);

		MutableAttributeSet blue = new SimpleAttributeSet();
		StyleConstants.setForeground(blue, new Color(72, 173, 225));
		StyleConstants.setFontSize(blue, fontSize);
		JTextPane textfield = new JTextPane() {
			private static final long serialVersionUID = 3690279265103921767L;

			@Override
			protected void paintComponent(Graphics g) {
				SwingUtil.getTextGraphics2D(g);
				super.paintComponent(g);
			}

		};
		Style style = (new StyleContext()).new NamedStyle();
		textfield.setLogicalStyle(style);
		textfield.setOpaque(false);
		textfield.setBorder(null);

		Document doc = textfield.getDocument();

		try {
			doc.insertString(doc.getLength(), blueText, blue);
			doc.insertString(doc.getLength(), blackText, black);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		textfield.setDocument(doc);

		// height grows by one 18px line per wrapped row of text
		int strWidth = SwingUtil.getPerWidth(blueText + blackText, fontSize);
		wrap.setPreferredSize(new Dimension(0, (strWidth / (width - 40) + 1)
				* 18 + 3));

		JLabel laWarp = new JLabel();
		laWarp.setLayout(new BorderLayout());
		laWarp.add(label, BorderLayout.NORTH);
		laWarp.setPreferredSize(new Dimension(40, wrap.getPreferredSize().height));
		wrap.add(laWarp, BorderLayout.WEST);
		wrap.add(textfield, BorderLayout.CENTER);
		return wrap;
	}

	public static JComponent getTextFileld2(String lableText, String blackText) {
		return getTextFileld2(lableText, "", blackText);
	}

	public static JComponent getTextFileld2(String lableText, String blackText,
			int width) {
		return getTextFileld2(lableText, "", blackText, width);
	}

	public static JComponent getTextFileld2(String lableText, String blueText,
			String blackText) {

		return getTextFileld2(lableText, blueText, blackText, oneWidth);
	}

	/**
	 * Same row layout as getTextFileld, but with a 65-pixel label column, an underlined black run
	 * and a hand cursor for link rows. 300 pixels of text at width 227 gives 300 / 162 + 1 = 2
	 * rows, or 39 pixels.
	 */
	public static JComponent getTextFileld2(String lableText, String blueText,
			String blackText, int width) {
		JPanel wrap = new JPanel();
		wrap.setOpaque(false);
		wrap.setLayout(new BorderLayout());
		JTextField label = getTextFileld(lableText);
		label.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
		MutableAttributeSet black = new SimpleAttributeSet();
		StyleConstants.setForeground(black, new Color(80, 80, 80));
		StyleConstants.setFontSize(black, fontSize);
		StyleConstants.setUnderline(black, true);

		MutableAttributeSet blue = new SimpleAttributeSet();
		StyleConstants.setForeground(blue, new Color(72, 173, 225));
		StyleConstants.setFontSize(blue, fontSize);
		JTextPane textfield = new JTextPane() {
			private static final long serialVersionUID = 3690279265103921767L;

			@Override
			protected void paintComponent(Graphics g) {
				SwingUtil.getTextGraphics2D(g);
				super.paintComponent(g);
			}

		};
		textfield.setCursor(new Cursor(Cursor.HAND_CURSOR));

		Style style = (new StyleContext()).new NamedStyle();
		textfield.setLogicalStyle(style);
		textfield.setOpaque(false);
		textfield.setBorder(null);

		Document doc = textfield.getDocument();

		try {
			doc.insertString(doc.getLength(), blueText, blue);
			doc.insertString(doc.getLength(), blackText, black);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		textfield.setDocument(doc);

		// height grows by one 18px line per wrapped row of text
		int strWidth = SwingUtil.getPerWidth(blueText + blackText, fontSize);
		wrap.setPreferredSize(new Dimension(0, (strWidth / (width - 65) + 1)
				* 18 + 3));
		JLabel laWarp = new JLabel();
		laWarp.setLayout(new BorderLayout());
		laWarp.add(label, BorderLayout.NORTH);
		laWarp.setPreferredSize(new Dimension(65, wrap.getPreferredSize().height));
		wrap.add(laWarp, BorderLayout.WEST);
		wrap.add(textfield, BorderLayout.CENTER);
		return wrap;
	}

	/**
	 * The text gets a leading space and is drawn without a border or background, so it reads as a
	 * plain label.
	 */
	public static JTextField getTextFileld(String text) {
		return getTextFileld(text, fontSize);
	}

	public static JTextField getTextFileld(String text, int size) {
		JTextField textfield = new JTextField(" " + text) {
			private static final long serialVersionUID = 3690279265103921767L;

			@Override
			protected void paintComponent(Graphics g) {
				SwingUtil.getTextGraphics2D(g);
				super.paintComponent(g);
			}
		};
		textfield.setFont(new Font("宋体", Font.PLAIN, size));
		textfield.setForeground(new Color(80, 80, 80));
		textfield.setOpaque(false);
		textfield.setBorder(null);

		return textfield;
	}

	public static void add(Boolean isAddEnd,
			List<Map<String, Object>> list) {
		for (Map<String, Object> map : list) {
			addOne(isAddEnd, map);
		}
	}

	/**
	 * Converts one server row into card fields. A missing key or a non-numeric value throws, which
	 * is logged, and that card is skipped. ENROLLBILLSTATUS is optional and becomes -1 when
	 * absent.
	 */
	private static void addOne(Boolean isAddEnd,
			Map<String, Object> map) {
		try {
			int billstatus = Integer.parseInt(map.get("BILLSTATUS").toString());
			int count = Integer.parseInt(map.get("COUNT").toString());
			int residueCount = Integer.parseInt(map.get("RESIDUE_COUNT")
					.toString());
			int enrollBillstatus = -1;
			if (map.get("ENROLLBILLSTATUS") != null)
				enrollBillstatus = Integer.parseInt(map.get("ENROLLBILLSTATUS")
						.toString());
			BigDecimal price = new BigDecimal(map.get("PRICE").toString());
			BigDecimal getPrice = new BigDecimal(
					map.get("GET_PRICE").toString());
			String orderNO = (String) map.get("ORDER_NO");
			addOne(true, (String) map.get("PK_SCALPING_ORDER"), orderNO, map
					.get("PK_ORG").toString(), map.get("GOODS").toString(), (String) map
					.get("SPREND_URL"), billstatus, enrollBillstatus, price,
					getPrice, count, residueCount,
					map.get("SHOP_NAME").toString(), map.get("OPERATE_TIME")
							.toString(), (String) map.get("TAOBAO_ORDERNO"));
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			e.printStackTrace();
		}
	}

	/**
	 * Builds one card and adds it to mainCom. The key is recorded in datas before the card is
	 * built, so a repeated key in the same list yields one card only.
	 */
	private static void addOne(Boolean isAddEnd, final String pkScalpingOrder,
			final String orderNO, final String pkOrg, final String goods,
			final String sprendUrl, final int billstatus,
			final int enrollBillstatus, BigDecimal price,
			BigDecimal getPrice, int count, int residueCount,
			final String orgName, String date, final String taobaoOrderNO) {
		if (datas.contains(pkScalpingOrder))
			return;
		datas.add(pkScalpingOrder);
		// section 1
		JPanel oneWrap = new JPanel() {
			private static final long serialVersionUID = 1L;

			@Override
			public void paintComponent(Graphics g) {
				int height = getPreferredSize().height;
				super.paintComponent(g);
				Graphics2D g2d = SwingUtil.getGraphics2D(g);
				RenderingHints qualityHints = new RenderingHints(
						RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				qualityHints.put(RenderingHints.KEY_RENDERING,
						RenderingHints.VALUE_RENDER_QUALITY);
				g2d.setRenderingHints(qualityHints);

				g2d.setColor(borderColor);
				g2d.drawRoundRect(0, 0, oneWidth - 1, height - 1, 4, 4);
				g2d.drawLine(0, 30, oneWidth, 30);
				g2d.drawLine(0, height - 37, oneWidth, height - 37);

				g2d.setColor(rectColor);

				g2d.fillRect(1, height - 36, oneWidth - 2, height - 16);
				g2d.setColor(borderColor);
				g2d.drawLine(0, height - 1, oneWidth, height - 1);
			}
		};
		// Named by primary key and org key joined with a comma.
		oneWrap.setName(pkScalpingOrder + "," + pkOrg);
		oneWrap.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		oneWrap.setBackground(Color.WHITE);
		oneWrap.setLayout(new BoxLayout(oneWrap, BoxLayout.Y_AXIS));

		// section 2
		String neworgName = "       单号：" + orderNO;
		JTextField orgNameField = getTextFileld(neworgName, 13);
		orgNameField.setPreferredSize(new Dimension(40, 35));
		orgNameField.setForeground(Color.RED);
		orgNameField.setBorder(BorderFactory
				.createEmptyBorder(8, 10, 8, 0));
		orgNameField.setEditable(false);
		oneWrap.add(orgNameField);

		// section 3
		String[] dates = date.split(" ", 2);
		if (dates.length == 2) {
			oneWrap.add(getTextFileld2("发布日期：", dates[0] + " " + dates[1], ""));
		}

		JComponent goodsComp = ScalpingOrderFrame.getTextFileld2("宝贝网址：", "点击链接");
		// Index 1 is the text pane, because getTextFileld2 adds the label holder first and the
		// text pane second.
		final JTextPane goodsFiled = (JTextPane) goodsComp.getComponent(1);
		goodsFiled.setCursor(new Cursor(Cursor.HAND_CURSOR));
		goodsFiled.setEditable(false);
		oneWrap.add(goodsComp);
		goodsFiled.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				myou.ui.foundation.util.MyouSwingUtil.toMyouHtml(goods);
				super.mouseClicked(e);
			}
		});

		JComponent sprendUrlComp = getTextFileld2("推广网址：", "点击链接");
		final JTextPane sprendUrlFiled = (JTextPane) sprendUrlComp
				.getComponent(1);
		sprendUrlFiled.setCursor(new Cursor(Cursor.HAND_CURSOR));
		sprendUrlFiled.setEditable(false);
		oneWrap.add(sprendUrlComp);
		sprendUrlFiled.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				myou.ui.foundation.util.MyouSwingUtil.toMyouHtml(sprendUrl);
				super.mouseClicked(e);
			}
		});

		oneWrap.add(getTextFileld("单价：", "￥" + price + "元"));
		JTextField timelable = getTextFileld("报名截至时间：");
		try {
			// Any billstatus other than 0 means enrollment has ended. Otherwise the deadline is
			// the publish time plus 172,800,000 ms. If the parse fails, the label keeps its
			// initial text without a time.
			if (billstatus != 0) {
				timelable.setText(" 报名已结束");
			} else {
				// enrollment closes two days after publishing
				Date dateT = SDFOLD.parse(date);
				timelable.setText(" 报名截至时间："+ SDFOLD.format(new Date(dateT.getTime() + 2 * 24 * 60 * 60 * 1000)));
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		oneWrap.add(timelable);
		oneWrap.add(getTextFileld("剩余：", residueCount + "", "     总数量：" + count));

		JPanel buttom = new JPanel();
		buttom.setOpaque(false);
		buttom.setLayout(new BorderLayout());
		buttom.setPreferredSize(new Dimension(oneWidth, 37));
		JComponent baojia = getTextFileld(" 佣金：");
		baojia.setForeground(new Color(170, 170, 170));
		buttom.add(baojia, BorderLayout.WEST);

		JTextField priceField = getTextFileld("￥" + getPrice + "元", 14);
		priceField.setForeground(new Color(240, 54, 103));
		priceField.setFont(new Font("宋体", Font.BOLD, 12));
		buttom.add(priceField, BorderLayout.CENTER);

		// Picks the action by button text, falling back to the tooltip for the image buttons of
		// view 0. Each click runs on a new thread, so the server calls do not block the event
		// thread.
		final MouseAdapter adapter = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				final JButton button = (JButton) e.getSource();
				final String text = StringUtils.isNotBlank(button.getText()) ? button.getText()
						: button.getToolTipText();
				Thread thread = new Thread() {
					@Override
					public void run() {
						// Loads the enrolled orgs for this order before opening the details frame.
						if (text.equals("详情")) {
							orgs = ServerUtil.getOrderQuery().getSclpingOrgs(
									pkScalpingOrder);
							new PublishOrgsFrame(orderNO, orgName, pkOrg);
						} else if (text.equals("提交淘宝单号") || text.equals("修改淘宝单号")) {
							if (StringUtils.isBlank(button.getToolTipText())) {
								button.setToolTipText(taobaoOrderNO);
							}
							String input = new CustomInputDig().show(
									"请输入淘宝订单号：", button.getToolTipText());
							if (input == null)
								return;
							RunnableWithReturn run = new RunnableWithReturn() {
								public Object run() {
									ServerUtil.getScalpingOrder()
											.endEnrollOrder(pkScalpingOrder,
													Common.orginfor.getPk_org(),input,null);
									button.setToolTipText(input);
									ComponentUtil
											.show_MSG_DLG("淘宝订单号提交成功！");
									return null;
								}
							};
							BannerDialog.process(run, frame);
						} else if (text.equals("报名") && button.isEnabled()) {
							new EnrollOrderFrame() {
								private static final long serialVersionUID = 2779941671814906718L;

								@Override
								public void endDO() {
									if (pkOrg.equals(Common.orginfor.getPk_org())) {
										setVisible(false);
										ComponentUtil
												.show_MSG_DLG("自己的刷单需求不可以报名");
										return;
									}
									RunnableWithReturn run = new RunnableWithReturn() {
										public Object run() {
											ServerUtil
													.getScalpingOrder()
													.enrollOrder(
															Common.orginfor.getPk_org(),
															Common.userinfor
																	.getPk_user(),
															pkScalpingOrder,
															Common.orginfor.getShop_name());
											button.setEnabled(false);
											return null;
										}
									};
									BannerDialog.process(run, frame);
									setVisible(false);
									ComponentUtil
											.show_MSG_DLG("恭喜您，报名成功！");
									myou.ui.foundation.util.MyouSwingUtil
											.toMyouHtml(sprendUrl);
								}

							};
						} else if (text.equals("去结算")) {
							// 去结算
							orgs = ServerUtil.getOrderQuery().getSclpingOrgs(
									pkScalpingOrder);
							new BalanceOrderFrame(pkScalpingOrder, price,
									getPrice, count) {

								private static final long serialVersionUID = 6278159198993612608L;

								@Override
								public void endDO() {
									button.setText("已结算");
									button.setEnabled(false);
								}
							};
						}
					}

				};
				thread.start();
			}
		};
		JPanel buttonWap = new JPanel();
		buttonWap.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
		buttonWap.setOpaque(false);
		// Only the published and enrolled views get a details button.
		if (nowType != 0) {
			AHZTextButton yangqing = new AHZTextButton("详情", 5);
			buttonWap.add(yangqing);
			yangqing.addMouseListener(adapter);
		}
		String buttonText = "";
		boolean isEnabled = true;
		// Maps view and status to the text and state of the action button. For a status value the
		// branches do not list, the text stays empty and the button stays enabled.
		if (nowType == 0) {
			buttonText = billstatus == 0 ? "报名" : "结束";
			isEnabled = billstatus == 0;
		} else if (nowType == 1) {
			if(orderNO.equals("100005"))
				System.out.println(billstatus);
			if (billstatus == 0) {
				isEnabled = false;
				buttonText = "报名中";
			} else if (billstatus == 1) {
				buttonText = "去结算";
				isEnabled = true;
			} else if (billstatus == 2) {
				buttonText = "已结算";
				isEnabled = false;
			}
		} else if (nowType == 2) {
			if (enrollBillstatus == 0) {
				isEnabled = true;
				buttonText = StringUtils.isBlank(taobaoOrderNO) ? "提交淘宝单号" : "修改淘宝单号";
			} else if (enrollBillstatus == 1) {
				buttonText = "结算成功";
				isEnabled = false;
			} else if (enrollBillstatus == 2) {
				buttonText = "结算失败";
				isEnabled = false;
			}
		}
		JButton button = null;
		// View 0 uses image buttons whose label sits in the tooltip, which is why the adapter
		// falls back to getToolTipText; isEnabled is not applied to them.
		if (nowType == 0) {
			if (billstatus == 0) {
				button = myou.ui.foundation.util.MyouSwingUtil.getButton(
						"flower/info/image/shua/baoming.png", "报名");
				button.setToolTipText("报名");
			} else {
				button = myou.ui.foundation.util.MyouSwingUtil.getButton(
						"flower/info/image/orderCenter/jieshu.png", "结束");
				button.setToolTipText("结束");
			}
		} else {
			button = new AHZTextButton(buttonText, 5);
			if (buttonText.equals("结算失败")) {
				((AHZTextButton) button).setUnEnabledTextColor(Color.RED);
			}
			button.setEnabled(isEnabled);
		}
		buttonWap.add(button);
		button.addMouseListener(adapter);
		buttom.add(buttonWap, BorderLayout.EAST);
		oneWrap.add(buttom, BorderLayout.NORTH);

		// OrderTable has no layout manager and positions cards from their preferred size, so the
		// card height must be set here as the sum of its rows.
		int height = 0;
		for (int i = 0; i < oneWrap.getComponentCount(); i++) {
			height += oneWrap.getComponent(i).getPreferredSize().height;
		}
		oneWrap.setPreferredSize(new Dimension(oneWidth, height));
		// true appends the card to the next column; false rebuilds the table with this card first.
		if (isAddEnd) {
			mainCom.add(oneWrap);
		} else {
			mainCom.addFirst(oneWrap);
		}
		frame.validate();
	}

	/**
	 * Card table with absolute positioning. count is the number of cards added since the last
	 * clear, and liTop maps each column to the bottom edge of its last card.
	 */
	static class OrderTable extends JPanel {
		private static final long serialVersionUID = 1829004240513448011L;
		private int count = 0;
		private Map<Integer, Integer> liTop = null;

		public OrderTable() {
			setLayout(null);
			init();
		}

		private void init() {
			liTop = new HashMap<Integer, Integer>();
			for (int i = 0; i < lie; i++) {
				liTop.put(i, 0);
			}
		}

		/**
		 * Adds straight to JPanel, bypassing the placing add override.
		 */
		public Component oldAdd(Component comp) {
			return super.add(comp);
		}

		/**
		 * Also resets count and the column bottoms, so the next card starts again at column 0 and
		 * the top.
		 */
		public void clear() {
			this.removeAll();
			count = 0;
			init();
			repaint();
		}

		/**
		 * Takes a copy of the current cards, clears, then re-adds the new card followed by the old
		 * ones, so every card moves on by one column and all are placed again.
		 */
		public void addFirst(Component wrap) {
			List<Component> lists = new ArrayList<Component>();
			for (int i = 0; i < getComponentCount(); i++) {
				lists.add(getComponent(i));
			}
			clear();

			add(wrap);
			for (Component comp : lists) {
				add(comp);
			}
			repaint();
		}

		// places the component at the bottom of the next column in turn
		@Override
		public Component add(Component comp) {
			// The column is count modulo lie, e.g. the sixth card (count 5) goes to column 1 at x
			// = 1 * 242 + 15 = 257, 15 pixels below that column's last card.
			int i = 0;
			for (i = count % lie; i > 4; i = count % lie) {
			}
			int x = (i * (oneWidth + xMargin) + xMargin);
			int nowTop = liTop.get(i) + yMargin;
			int newTop = nowTop + comp.getPreferredSize().height;
			comp.setBounds(x, nowTop, comp.getPreferredSize().width,
					comp.getPreferredSize().height);

			oldAdd(comp);

			// The preferred height only grows, up to the bottom of the tallest column, so the
			// scroll pane can reach every card; clear does not shrink it.
			if (this.getPreferredSize().height < newTop) {
				this.setPreferredSize(new Dimension((oneWidth + xMargin)
						* lie, newTop));
			}
			count++;
			liTop.put(i, newTop);
			return comp;
		}
	}

}
