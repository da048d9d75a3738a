/*
 * Shows one static window that lists order cards in a four-column grid, with header buttons and a
 * province/city/area filter that pick which list the server returns. The static initializer builds
 * the frame, the header and all listeners once. Every header click empties the grid and the set of
 * shown order keys before calling orderCenterShow, which swaps in a spinner and fetches on a
 * background thread, keeping only the result of the request made last. Rows become cards through
 * addOne, which skips keys already shown and places cards through OrderTable. addOne(String)
 * parses a 〒-separated push message, may pop a notice through tanchuang and puts a card first;
 * grabbing goes through orderCenterDo.
 */
package org.renleza.ui.orderCenter;

import renravan.compon.AHZRotateCompont;
import renravan.compon.AHZShadowComBox;
import renravan.compon.button.AHZTextButton;
import renravan.compon.window.AHZFrame2;
import renravan.compon.window.WindowsConfig;
import renravan.ui.order.OrderUtils;
import renravan.ui.orderui.DapicDig;
import renravan.util.SwingUtil;
import renravan.util.WindowUtil;

import com.renravan.itf.foundation.RunnableWithReturn;
import com.renravan.itf.myou.OrderProcess;
import com.renravan.vo.object.publics.OrderGoodsVO;
import com.renravan.vo.object.publics.OrderVO;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import myou.ui.foundation.beans.my.AddressComboBox;
import org.renleza.ui.CustomScrollPane;
import myou.ui.foundation.util.ComponentUtil;
import myou.ui.foundation.util.MyouSwingUtil;
import myou.ui.foundation.util.RemoteObjectUtil;
import myou.util.ImageReadUtil;

import org.renleza.bean.comm.Common;
import org.renleza.ui.MainFrame;
import org.renleza.ui.NewInfoFrame;
import org.renleza.ui.ShopChatFrame;
import org.renleza.ui.data.ShopListData;
import org.renleza.ui.util.LocalPreferences;
import org.renleza.util.Address;
import org.renleza.util.AddressUtil;
import org.renleza.util.ProcessMonitor;
import org.renleza.util.SoundUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 花讯抢单中心窗口
 *
 */
public class OrderCenterFrame {

	private static final long serialVersionUID = -6829004240513448011L;
	
	private static Logger logger = LoggerFactory.getLogger(OrderCenterFrame.class);

	/**
	 * Outline colour shared by card borders, card divider lines and the popup's button bar.
	 */
	private static Color borderColor = new Color(192, 192, 192);

	/**
	 * Fill colour for the bottom price band of a card and for the popup button bar.
	 */
	private static Color rectColor = new Color(247, 247, 247);

	/**
	 * Card width in pixels; with xMargin and lie it fixes both the frame width and each column's x
	 * position in OrderTable.add.
	 */
	private static int oneWidth = 227;

	/**
	 * Number of grid columns; OrderTable keeps one running bottom per column.
	 */
	private static int lie = 4;

	private static int xMargin = 15;

	private static int yMargin = 15;
	
	/**
	 * Default point size for text rows, also used when measuring text to estimate row height.
	 */
	private static int fontSize = 12;

	/**
	 * The five header buttons (this one, the three below and enter) sit in one ButtonGroup, and
	 * each click listener also sets its own button selected and clears the others.
	 */
	static final AHZTextButton zuixin = new AHZTextButton("刷新", Color.RED);

	static final AHZTextButton jieshu = new AHZTextButton("抢购结束");

	static final AHZTextButton publishOrder = new AHZTextButton("我发布的");

	static final AHZTextButton grabOrder = new AHZTextButton("我抢到的");
	
	/**
	 * Type codes sent to getOrderCenter and read back from IS_ORDERCENTER as a card's status;
	 * QGEND and SCQGEND mark finished cards.
	 */
	private static final int QGEND = 0;//已经完成的抢购
	
	private static final int QG = 1;//求购信息
	private static final int SCQGUNPAY = 2;//商城求购未缴费单据
	private static final int SCQGPAY = 3;//商城求购缴费单据
	private static final int SCQGEND = 4;//商城求购结束单据

	/**
	 * Filter boxes; each starts with a placeholder Address whose pk is "0", which the enter
	 * listener turns into null.
	 */
	static final AHZShadowComBox provinceSelect = new AHZShadowComBox();

	static final AHZShadowComBox citySelect = new AHZShadowComBox();

	static final AHZShadowComBox areaSelect = new AHZShadowComBox();

	static final AHZTextButton enter = new AHZTextButton("确定");
	
	/**
	 * Holds the server's mall-membership answer as the text of a boolean once fetched;
	 * orderCenterDo and addOne(String) grant mall orders only when it equals "true".
	 */
	private static String isMallOrg = "";
	
	/**
	 * Content panel: header in NORTH, and in the centre either the loading spinner or the scroll
	 * pane.
	 */
	private static JPanel wrap;

	/**
	 * The single card grid reused by every load; cleared by header clicks, filled by addOne.
	 */
	private static OrderTable mainCom = new OrderTable();
	
	/**
	 * Order keys whose cards are already in the grid; addOne ignores a key already present, and
	 * orderCenterShow starts a load only while this is empty.
	 */
	private static Set<String> datas = new HashSet<String>();
	
	/**
	 * Created when the class loads, so touching any static member builds the window and runs the
	 * initializer below.
	 */
	public static AHZFrame2 frame = WindowUtil.getFrame2(90, 30, 2);
	
	/**
	 * Notice filter level cached from local preferences; see setIsTishi for the meaning of each
	 * value.
	 */
	private static int isTishi = 0;
	
	/**
	 * False while a loader thread runs, so a second click cannot start a second thread.
	 */
	private static boolean isServerOk = true;

	/**
	 * The list asked for last; a load that ends after another list was asked for is dropped and
	 * that list is loaded instead.
	 */
	private static RunnableWithReturn lastAsked;
	
	/**
	 * Built lazily by addMain and dropped when a load starts, so each finished load gets a fresh
	 * scroll pane.
	 */
	private static CustomScrollPane scroll;
	
	private static Address provinceAdress = new Address();

	private static Address cityAdress = new Address();

	private static Address areaAdress = new Address();

	/**
	 * Set by orderCenterShow (true only for SCQGUNPAY) and read while cards are built, to decide
	 * whether finished cards get a view button.
	 */
	private static boolean is_grap = false; //当前是否为“我抢到的”页面
	
	/**
	 * One worker thread, so card images load one at a time in the order cards were built.
	 */
	private static ExecutorService pool = null;
	
	
	static{
		// Runs once at class load: the image pool and the stored notice level are ready before any
		// card or push message is handled.
		pool = Executors.newFixedThreadPool(1);
		isTishi = getIsTishi();
		// Pk "0" marks the placeholder; the enter listener sends null instead, meaning no province
		// filter.
		provinceAdress.setPk("0");

		provinceAdress.setName("--请选择省--");

		provinceSelect.addItem(provinceAdress);

		List<Address> provinceList = AddressUtil.getProvinceList();

		for (Address address : provinceList) {

			provinceSelect.addItem(address);
			
		}

		cityAdress.setPk("0");

		cityAdress.setName("--请选择市--");

		citySelect.addItem(cityAdress);

		areaAdress.setPk("0");

		areaAdress.setName("--请选择区--");

		areaSelect.addItem(areaAdress);
		
		final JLabel guanggao = new JLabel(new ImageIcon("res/homepage/guanggao.gif"));
		
		// Clicking the banner opens an in-app web page whose path ends with the current org's
		// code.
		guanggao.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				String htmlUrl = "http://www.flower-portal.example/huayou/"+Common.orginfor.getOrg_code();
				MyouSwingUtil.toMyouHtml(htmlUrl);
			}
		});
		
		// Width fits four cards plus margins: (227 + 15) * 4 + 15 * 2 + 6 = 1004 pixels; height is
		// fixed at 620.
		frame.setSize((oneWidth + xMargin) * lie + xMargin * 2 + 6, 620);
		frame.setTitle("花讯抢单中心", 12);
		frame.setIcon("flower/info/image/orderCenter/icon.png", "flower/info/image/orderCenter/icon2.png");
		frame.setLocationRelativeTo(null);//居中
		
		final JSlider sp = new JSlider(0, 10, 0);
		sp.setOpaque(false);
		sp.setPreferredSize(new Dimension(90, 20));
		sp.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Slider value v gives opacity (10 - v) / 10, so 0 is fully opaque (1.0) and 3
				// gives 0.7; the frame is repainted to apply it.
				float i = new Double(((10-sp.getValue())/10.0)).floatValue();
				WindowsConfig.getInstance().setTransparencyBG(i);
				frame.repaint();
			}
		});
		
		//透明调节滑动块
		frame.getDec().addTop(sp, 880, 62);
		
		JButton pifu = new AHZTextButton("换", 5);
		// Sets both edge colours from SwingUtil.getColor() and repaints the frame.
		pifu.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				WindowsConfig.getInstance().setLeftColor(SwingUtil.getColor());
				WindowsConfig.getInstance().setRightColor(SwingUtil.getColor());
				frame.repaint();
			}
		});
		frame.getDec().addTop(pifu, 970, 60);//换皮肤按钮

		frame.getDec().addTop(guanggao, 258, 16);//广告

		SwingUtil.setWindowCenter(frame);//居中

		wrap = new JPanel() {

			private static final long serialVersionUID = -5998080222598546260L;

			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
			}

		};

		wrap.setBackground(Color.WHITE);

		wrap.setLayout(new BorderLayout());

		JPanel header = new JPanel();

		header.setOpaque(false);

		header.setBorder(BorderFactory.createEmptyBorder(5, 10, 0, 0));

		header.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 5));

		provinceSelect.setOpaque(false);
		
        provinceSelect.setBorder(BorderFactory.createLineBorder(Color.CYAN, 1));

		citySelect.setOpaque(false);
		
        citySelect.setBorder(BorderFactory.createLineBorder(Color.CYAN, 1));

		areaSelect.setOpaque(false);
		
        areaSelect.setBorder(BorderFactory.createLineBorder(Color.CYAN, 1));

		header.add(Box.createHorizontalStrut(25));
		
		header.add(zuixin);
		
		header.add(jieshu);
		
		header.add(Box.createHorizontalStrut(25));
		
		header.add(publishOrder);
		
		header.add(grabOrder);
		
		header.add(Box.createHorizontalStrut(25));

		header.add(provinceSelect);
			
		header.add(Box.createHorizontalStrut(5));
		
		header.add(citySelect);

		header.add(Box.createHorizontalStrut(5));
		
		header.add(areaSelect);

		header.add(Box.createHorizontalStrut(15));
		
		header.add(enter);
		
		ButtonGroup bg = new ButtonGroup();
		
		bg.add(zuixin);
		
		bg.add(jieshu);
		
		bg.add(publishOrder);
		
		bg.add(grabOrder);
		
		bg.add(enter);
		
		// The grid and key set are cleared before the call because orderCenterShow only starts a
		// load while datas is empty; this button loads QG with no filter.
		zuixin.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				mainCom.clear();
				datas.clear();
				orderCenterShow(QG,null,null,null,null);
				zuixin.setSelected(true);
				jieshu.setSelected(false);
				publishOrder.setSelected(false);
				grabOrder.setSelected(false);
				enter.setSelected(false);
			}
		});
		
		// Loads finished QGEND orders with no filter.
		jieshu.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				mainCom.clear();
				datas.clear();
				orderCenterShow(QGEND,null,null,null,null);
				jieshu.setSelected(true);
				zuixin.setSelected(false);
				publishOrder.setSelected(false);
				grabOrder.setSelected(false);
				enter.setSelected(false);

			}
		});
		
		// Loads SCQGPAY orders limited to the current org's key.
		publishOrder.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				mainCom.clear();
				datas.clear();
				orderCenterShow(SCQGPAY,null,null,null,Common.orginfor.getPk_org());
				publishOrder.setSelected(true);
				jieshu.setSelected(false);
				zuixin.setSelected(false);
				grabOrder.setSelected(false);
				enter.setSelected(false);

			}
		});
		
		// Loads SCQGUNPAY orders for the current org; that type also makes orderCenterShow set
		// is_grap, so finished cards get a view button.
		grabOrder.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				mainCom.clear();
				datas.clear();
				orderCenterShow(SCQGUNPAY,null,null,null,Common.orginfor.getPk_org());
				grabOrder.setSelected(true);
				jieshu.setSelected(false);
				zuixin.setSelected(false);
				publishOrder.setSelected(false);
				enter.setSelected(false);

			}
		});
		
		// Only SELECTED events rebuild the city list; the DESELECTED event that Swing fires for
		// the old item is ignored. The placeholder is re-added first so it stays at index 0.
		provinceSelect.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent event) {

				if (event.getStateChange() == ItemEvent.SELECTED) {

					citySelect.removeAllItems();

					citySelect.addItem(cityAdress);

					Address address = (Address) provinceSelect
							.getSelectedItem();

					List<Address> cityList = AddressUtil.getCityList(address
							.getPk());

					for (Address city : cityList) {

						citySelect.addItem(city);

					}

				}

			}

		});

		// Same cascade one level down: a chosen city refills the area box from
		// AddressUtil.getRegionList.
		citySelect.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent event) {

				if (event.getStateChange() == ItemEvent.SELECTED) {

					areaSelect.removeAllItems();

					areaSelect.addItem(areaAdress);

					Address address = (Address) citySelect.getSelectedItem();

					List<Address> areaList = AddressUtil.getRegionList(address
							.getPk());

					for (Address area : areaList) {

						areaSelect.addItem(area);

					}

				}

			}

		});

		enter.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				mainCom.clear();
				datas.clear();
				// Each box maps its placeholder pk "0" to null, so for example a chosen province
				// with no city or area sends only the province key.
				String provincePk = ((Address) provinceSelect.getSelectedItem())
						.getPk().equals("0") ? null
						: ((Address) provinceSelect.getSelectedItem()).getPk();

				String cityPk = ((Address) citySelect.getSelectedItem()).getPk()
						.equals("0") ? null : ((Address) citySelect
						.getSelectedItem()).getPk();

				String areaPk = ((Address) areaSelect.getSelectedItem()).getPk()
						.equals("0") ? null : ((Address) areaSelect
						.getSelectedItem()).getPk();

				// The area key goes into the pkRegion slot ahead of the city key, matching the
				// parameter order of orderCenterShow.
				orderCenterShow(QG, provincePk, areaPk, cityPk ,null);
				
				enter.setSelected(true);
				grabOrder.setSelected(false);
				jieshu.setSelected(false);
				zuixin.setSelected(false);
				publishOrder.setSelected(false);

			}

		});
		
		mainCom.setOpaque(false);

		wrap.add(header, BorderLayout.NORTH);

		frame.add(wrap);


	}
	
	/**
	 * Touching the class runs the static initializer, then loads the default QG list.
	 */
	public static void main(String[] args) {
		orderCenterShow();
	}

	/**
	 * 拼接聊天发送的订单消息
	 * @param vo
	 * @return
	 */
	public static String getImSendMes(OrderVO vo) {
		String split = "〒";
		StringBuffer sb = new StringBuffer();
		sb.append(vo.getPkOrder() + split);
		sb.append(vo.getPkOrg().getPk() + split);
		sb.append(vo.getPkOrg().getName() + split);
		
		String specs = "";
		String packs = "";
		String packSplit = "; ;";
		for (OrderGoodsVO ovo : vo.getOrdergoodsSet()) {
			specs += (ovo.getSpec().replaceAll(packSplit, ""))+packSplit;
			packs += (ovo.getPack().replaceAll(packSplit, ""))+packSplit;
		}
		sb.append((specs.replaceAll(split, ""))+split);
		sb.append((packs.replaceAll(split, ""))+split);

		sb.append(OrderUtils.getPostDate(vo.getPostDateStart(), vo.getPostDateEnd())+ split);
		sb.append(vo.getRegion().getPk() + " " + vo.getToAddr().replaceAll(split, "") + split);
		sb.append(vo.getGivePrice() + split);
		
		return sb.toString();
	}
	
	/**
	 * The scroll pane is made only when missing, i.e. once after each load removed it; later calls
	 * just repaint and bring the frame forward.
	 */
	public static void addMain(){
		if(scroll==null) {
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
	 * 设置是否提示，提示控制
	 * @param i 1 代表当前省，2 代表当前市，3 代表当前区， 4或者false 代表关闭提示，0或者true 代表都提示
	 */
	public static void setIsTishi(int i) {
		LocalPreferences.getLocalPreferences().setString("ORDERCENFIGTC", String.valueOf(i));
		isTishi = i;
	}
	
	/**
	 * 获取提示配置，未设置时为0
	 */
	public static int getIsTishi() {
		String config = LocalPreferences.getLocalPreferences().getString("ORDERCENFIGTC");
		if(config==null) {
			setIsTishi(0);
			return 0;
		}
		
		if("false".equals(config)) {
			setIsTishi(4);
			return 4;
		}
		
		if("true".equals(config)) {
			setIsTishi(0);
			return 0;
		}
		
		return Integer.parseInt(config);
	}
	
	/**
	 * Default entry: QG list, no region or org filter.
	 */
	public static void orderCenterShow(){
		orderCenterShow(QG,null,null,null,null);
	}
	
	/**
	 * 弹出订单信息  0代表已经完成的订单,1代表求购信息
	 */
	private static void orderCenterShow(final int type, final String province,final String pkRegion,final String pkCity,final String pkOrg){
		if(type==SCQGUNPAY){
			is_grap = true;
		}else{
			is_grap = false;
		}
		
		RunnableWithReturn runnable = new RunnableWithReturn() {
			
			public Object run() {
			
				try {
					List<Map<String, Object>> list = ServerUtil.getOrderQuery().getOrderCenter(type, province, pkRegion, pkCity, pkOrg);
					if (isMallOrg.equals("")) {
						isMallOrg = String.valueOf(ServerUtil.getOrderQuery().isMallOrg(Common.orginfor.getPk_org()));
					}
					return list;
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
					e.printStackTrace();
					ComponentUtil.show_MSG_DLG("网络异常，请稍后重试");
					frame.setVisible(false);
					frame.dispose();
				}
				
				return null;
			}
		};
		
		orderCenterShow(runnable);
	}
	
	private static void orderCenterShow(final RunnableWithReturn runnable){
		// A load starts only when no cards are listed and isServerOk shows no load in progress,
		// which then loads the list asked for last; otherwise the current cards are just shown
		// again.
		lastAsked = runnable;
		if (datas.size() == 0 && isServerOk) {
			isServerOk = false;
			final AHZRotateCompont rb = new AHZRotateCompont(200, 350, 20) {

				public void stopDo() {
					wrap.remove(this.getPanel());
				}
			};
			
			rb.add("数据加载中...", 14);
			
			// The old scroll pane is removed and nulled so the spinner takes the centre, and
			// addMain builds a new one afterwards; the stopDo override removes the spinner's panel
			// from wrap.
			if(scroll!=null){
				wrap.remove(scroll);
				scroll = null;
			}
			
			wrap.add(rb.getPanel());
			
			// The loop re-runs whatever lastAsked holds at the start of each pass, so a request
			// made while a fetch was running is fetched next and the stale result is dropped.
			Thread thread = new Thread() {
				public void run() {
					try {
						// A one-element array lets the event-thread Runnable report success back
						// to this loop.
						final boolean[] shown = { false };
						while (!shown[0]) {
							final RunnableWithReturn asked = lastAsked;
							// The unchecked cast matches what the runnables built in
							// orderCenterShow return; a null result reaches add on the event
							// thread and throws there.
							@SuppressWarnings("unchecked")
							final List<Map<String, Object>> list = (List<Map<String, Object>>) asked.run();
							// Laid out on the event thread, and only if no other list was asked for.
							SwingUtilities.invokeAndWait(new Runnable() {
								public void run() {
									// invokeAndWait blocks this thread until the check is done, so
									// shown[0] is read only after the event thread has set it.
									// Identity comparison tells whether a newer request replaced
									// this one during the fetch.
									if (asked == lastAsked) {
										rb.stop();
										add(false,list);
										addMain();
										shown[0] = true;
									}
								}
							});
						}
						// Reset on both paths so the next header click can start a new load.
						isServerOk = true;
					} catch (Exception e) {
						logger.error(e.getMessage(),e);
						isServerOk = true;
					}
				}
			};
			
			thread.start();
		}else{
			addMain();
		}
		
		toShow();
	}
	
	
	/**
	 * 弹窗显示具体信息
	 */
	public static void tanchuang(final String city, final String pkOrder, final String pkOrg,
			final String orgName, final String huacai, final String pack,
			final String date, final String address, final String price,
			final String userName, final String ts, final int isOrderCenter, final String orderNo) {
		
		// A local panel that shadows the static wrap; the grid is untouched.
		JPanel wrap = new JPanel();
		
		wrap.setLayout(new BorderLayout());
		
		wrap.setOpaque(false);
		
		JTextPane text = new JTextPane() {
			
			private static final long serialVersionUID = 6297073502026141885L;
			
			protected void paintComponent(Graphics g) {
				SwingUtil.getTextGraphics2D(g);
				super.paintComponent(g);
			}
			
		};
		
		text.setFont(new Font("宋体",Font.PLAIN,12));
		
		text.setEditable(false);
		
		text.setOpaque(false);
		
		StringBuffer sb = new StringBuffer();
		
		if(isMallOrder(pkOrg)){
			sb.append("花族商城未处理订单\n");
		}else{
			sb.append("下单花店："+orgName+"\n");
		}
		
		sb.append("日期："+date+"\n");
		
		sb.append("地址："+address+"\n");
		
		sb.append("价格：￥"+price+"元\n");
		
		text.setText(sb.toString());
		
		CustomScrollPane scroll = new CustomScrollPane(text);
		
		wrap.add(scroll, BorderLayout.CENTER);
		
		JPanel buttonWrap = new JPanel(){
			
			private static final long serialVersionUID = 1L;

			// Draws a rounded outline the width of a card, then a 60%-opaque fill inset by 2
			// pixels.
			protected void paintComponent(Graphics g) {
				
				int height = getPreferredSize().height;
				
				super.paintComponent(g);
				
				Graphics2D g2d = SwingUtil.getGraphics2D(g);
				
				RenderingHints qualityHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				
				qualityHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				
				g2d.setRenderingHints(qualityHints);
				
				g2d.setColor(borderColor);
				
				g2d.drawRoundRect(0, 0, oneWidth-1, height-1, 4, 4);
				
				g2d.setColor(rectColor);
				
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
				
				g2d.fillRect(2, 2, oneWidth-4, height-6);
				
			};
			
		};
		
		buttonWrap.setOpaque(false);
		
		AHZTextButton chakan = new AHZTextButton("详情",8);
		buttonWrap.add(chakan);
		
		AHZTextButton msq = new AHZTextButton("马上抢",8);
		buttonWrap.add(msq);
		
		final AHZTextButton liaotian = new AHZTextButton("聊天",8);
		buttonWrap.add(liaotian);
		
		liaotian.setVisible(!isMallOrder(pkOrg));
		
		AHZTextButton tishi = new AHZTextButton("不再提示",8);
		buttonWrap.add(tishi);
		
		// The bar is sized to one button's height plus 6 pixels; width 0 lets BorderLayout stretch
		// it.
		buttonWrap.setPreferredSize(new Dimension(0, chakan.getPreferredSize().height+6));
		
		wrap.add(buttonWrap, BorderLayout.SOUTH);
		
		final Window of = NewInfoFrame.showInfoFrame(wrap);
		
		chakan.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				of.dispose();
				addMain();
			}
		});
		
		msq.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				orderCenterDo(pkOrg, city, pkOrder,address,ts,isOrderCenter,null,orderNo);
			}
		});
		
		tishi.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				setIsTishi(4);
				of.dispose();
			}
		});
		
		liaotian.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				ShopChatFrame.selectedShopChatFrameByShopData(ShopListData.getShopData(pkOrg), userName);
			}
		});
		
	}
	
	/**
	 * Compares pkOrg with one fixed key; a null pkOrg throws NullPointerException.
	 */
	private static boolean isMallOrder(final String pkOrg){
		return pkOrg.equals("00000000000000000000");
	}
	
	/**
	 * After a successful grab, replaces a card's buttons with the finished-image button when a
	 * card panel is given, then always opens the order, including from the popup where buttonWap
	 * is null.
	 */
	private static void setButtontToJieshu(final JPanel buttonWap,final String orderNo){
		if(buttonWap!=null){
			buttonWap.removeAll();
			buttonWap.add(MyouSwingUtil.getButton("flower/info/image/orderCenter/jieshu.png", "结束"));
			buttonWap.repaint();
		}
		toOrder(orderNo);
	}
	
	/**
	 * Sends "0," plus the order number to the process monitor, e.g. order A1 sends "0,A1"; when
	 * the process is stopped the same message is sent and MainFrame then starts it.
	 */
	public static void toOrder(String ordernum){
		//通知管理平台打开订单，未运行时先启动
		ProcessMonitor processMonitor = ProcessMonitor.getProcessMonitorTypeGUANLIPINGTAI();
		if(processMonitor.getStatus() == ProcessMonitor.ProcessStatus.STOP){
			processMonitor.sendMsg("0,"+ordernum);
			MainFrame.getMainFrame().startupGLPT();
		}
		else{
			processMonitor.sendMsg("0,"+ordernum);
		}
	}
	
	/**
	 * Checks run in order and each failure returns after a message: own org, then a city other
	 * than the current org's. Mall orders then need isMallOrg "true"; otherwise a notice panel
	 * opens. Accepted mall orders go through the remote orderChangePkOrg call, a success message
	 * and the card swap. Other orders open ImReceiveGoodsPanel, whose endDo swaps the card.
	 */
	private static void orderCenterDo(String pkOrg, String pkCity,
			String pkOrder, String address, String ts, int isOrderCenter, final JPanel buttonWap, final String orderNo) {
		if(Common.orginfor!=null && Common.orginfor.getPk_org().equals(pkOrg)){
			ComponentUtil.show_MSG_DLG("自己的也要抢！");
			return;
		}
		
		// The message uses the first two space-separated words of the address; an address with
		// fewer than two spaces throws ArrayIndexOutOfBoundsException.
		if(Common.orginfor!=null && !pkCity.equals(String.valueOf(Common.orginfor.getPkCity()))){
			String[] addss = address.split(" ",3);
			ComponentUtil.show_MSG_DLG("只有"+addss[0]+" "+addss[1]+"的鲜花店才可以抢单！");
			return;
		}
		
		if(isMallOrder(pkOrg)){
			if(!isMallOrg.equals("true")){
				new UnMallMsgPanel().unMallMsgPanelShow();
			}else{
				OrderProcess orderProcess = RemoteObjectUtil.getRemoteObjec("orderProcess", OrderProcess.class);
				MyouSwingUtil.process("orderChangePkOrg", new Object[]{pkOrder,Common.orginfor.getPk_org(),Common.userinfor.getPk_user(),ts,isOrderCenter},orderProcess, frame);
				ComponentUtil.show_MSG_DLG("恭喜您抢单成功！");
				setButtontToJieshu(buttonWap,orderNo);
				return;
			}
		}else{
			
			new ImReceiveGoodsPanel(pkOrder){
				
				private static final long serialVersionUID = 1L;

				public void endDo() {
					setButtontToJieshu(buttonWap,orderNo);
				}
			}.receiveGoodsPanelShow();
		}
	}

	/**
	 * Index 6 holds region key, a space, then the address; the key is resolved to a region name
	 * and to city and province keys. Indexes 8 to 10 are user name, order number and images. A
	 * 13-field message also carries status at 11 and timestamp at 12; otherwise status stays 1
	 * (QG) and ts stays null. Index 6 without a space throws ArrayIndexOutOfBoundsException.
	 */
	public static void addOne(String text){
		System.err.println("后台传来订单信息："+text);
		String[] texts = text.split("〒");
		String[] addresss = texts[6].split(" ", 2);
		String address = OrderUtils.getRegionName(addresss[0], 1)+" "+addresss[1];
		String city = AddressComboBox.getCityByRegion(addresss[0]);
		String province = AddressComboBox.getProvinceByRegion(addresss[0]);
		String pkOrg = texts[1];
		String ts = null;
		int billsta = 1;
		if(texts.length==13){
			billsta = Integer.parseInt(texts[11]);
			ts = texts[12];
		}
		
		// Level 0 shows every notice; 1, 2 and 3 require a match on province, city or area key
		// with the current org; any other level shows none.
		if(isTishi==0||(isTishi==1&&province.equals(String.valueOf(Common.orginfor.getPkProvince())))||(isTishi==2&&city.equals(String.valueOf(Common.orginfor.getPkCity())))||(isTishi==3&&addresss[0].equals(String.valueOf(Common.orginfor.getPkArea())))){
			
			//判断是否是商城订单，并请求后台查询当前花店是否属于商城
			if(isMallOrder(pkOrg)&&isMallOrg.equals("")){
				// Fetched on demand so a mall order arriving before any list load can still be
				// judged.
				isMallOrg = String.valueOf(ServerUtil.getOrderQuery().isMallOrg(Common.orginfor.getPk_org()));
			}

			// The sound preference is checked only when a notice will show.
			if((!isMallOrder(pkOrg))||(isMallOrder(pkOrg)&&isMallOrg.equals("true"))){
				//如果不是商城订单或者是商城订单且如果当前花店是商城花店
				if(LocalPreferences.getLocalPreferences().getBoolean("SYSTEM_IS_PLAY_SOUND")){
					SoundUtil.playSound("system.mp3");
				}
				// Each "@" in the user name becomes "%" before it reaches the chat call.
				String userName = texts[8].replace("@", "%");//用户名字
				tanchuang(city, texts[0], texts[1], texts[2], texts[3], texts[4], 
						texts[5],address, texts[7],userName,ts,billsta,texts[9]);
			}
		}else{
			System.err.println("未弹窗，当前省为 : "+Common.orginfor.getPkProvince());
		}
		
		// The card is put first whether or not a notice appeared; a key already in datas adds
		// nothing.
		addOne(false,billsta,city,texts[0], pkOrg, texts[2], texts[3], texts[4], texts[5], address, texts[7],texts[9],texts[10],ts);
	}
	
	/**
	 * Restores a minimised frame, shows it and raises it above other windows.
	 */
	public static void toShow(){
		frame.setState(JFrame.NORMAL);
		frame.setVisible(true);
		frame.toFront();
	}

	/**
	 * Overloads fill a missing blue part with "" and a missing width with oneWidth.
	 */
	public static JComponent getTextFileld(String lableText, String blackText) {
		return getTextFileld(lableText, "", blackText);
	}
	
	public static JComponent getTextFileld(String lableText, String blackText,int width) {
		return getTextFileld(lableText, "", blackText,width);
	}

	public static JComponent getTextFileld(String lableText, String blueText, String blackText) {
		return getTextFileld(lableText, blueText, blackText, oneWidth);
	}

	/**
	 * Builds a row with a 40-pixel label column on the left and a text pane on the right holding
	 * the blue run then the black run. Height is estimated from measured text width: lines =
	 * strWidth / (width - 40) + 1, times 18, plus 3. For width 155 and text 300 pixels wide: 300 /
	 * 115 = 2, so 3 lines and 57 pixels. A width of 40 divides by zero.
	 */
	public static JComponent getTextFileld(String lableText, String blueText, String blackText, int width) {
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
			
			protected void paintComponent(Graphics g) {
				SwingUtil.getTextGraphics2D(g);
				super.paintComponent(g);
			}
			
        };
		
        Style style = new StyleContext().new NamedStyle();

		textfield.setLogicalStyle(style);
        
        textfield.setOpaque(false);
        
		textfield.setBorder(null);

		Document doc = textfield.getDocument();

		try {
			doc.insertString(doc.getLength(), blueText, blue);
			doc.insertString(doc.getLength(), blackText, black);
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
		}
		
		textfield.setDocument(doc);
		
		int strWidth = SwingUtil.getPerWidth(blueText+blackText,fontSize);
		
		wrap.setPreferredSize(new Dimension(0, (strWidth / (width-40)+1)
				* 18 + 3));
		
		JLabel laWarp = new JLabel();
		laWarp.setLayout(new BorderLayout());
		laWarp.add(label,BorderLayout.NORTH);
		// The label column is given the row's full height so the label stays at the top of a
		// multi-line row.
		laWarp.setPreferredSize(new Dimension(40, wrap.getPreferredSize().height));
		
		wrap.add(laWarp, BorderLayout.WEST);

		wrap.add(textfield, BorderLayout.CENTER);

		return wrap;
	}

	public static JTextField getTextFileld(String text) {
		return getTextFileld(text, fontSize);
	}
	
	/**
	 * Builds a borderless, transparent label-like text field. A leading space is added to the
	 * text, the preferred size is fixed at 40x18, and the given size is used as the point size.
	 */
	public static JTextField getTextFileld(String text, int size) {
		JTextField textfield = new JTextField(" " + text) {
			private static final long serialVersionUID = 3690279265103921767L;
			
			protected void paintComponent(Graphics g) {
				SwingUtil.getTextGraphics2D(g);
				super.paintComponent(g);
			}
			
		};
		
		textfield.setFont(new Font("宋体", Font.PLAIN, size));
		
		textfield.setForeground(new Color(80, 80, 80));
		
		textfield.setOpaque(false);
		
		textfield.setBorder(null);
		
		textfield.setPreferredSize(new Dimension(40, 18));
		
		return textfield;
	}

	/**
	 * Adds rows in list order; a null list throws NullPointerException.
	 */
	public static void add(Boolean isAddEnd, List<Map<String, Object>> list) {
		for (Map<String, Object> map : list) {
			addOne(isAddEnd, map);
		}
	}

	/**
	 * Reads the row's columns by key; a missing key throws on toString, and the row is logged and
	 * skipped. Always passes true for isAddEnd, so list rows are appended in server order.
	 */
	private static void addOne(Boolean isAddEnd, Map<String, Object> map) {
		try {
			//获取配时信息
			String date = com.renravan.vo.fundation.util.OrderUtils.getPostDate(false, true, map.get("POST_DATE_START").toString(), map.get("POST_DATE_END").toString());
			String address = OrderUtils.getRegionName(map.get("PK_REGION").toString(),1)+" "+ map.get("TO_ADDR").toString();
			String city = AddressComboBox.getCityByRegion(map.get("PK_REGION").toString());
			// Status 0 or 1 shows GIVE_PRICE; every other status shows FINAL_PRICE.
			String price = "";
			
			//单据状态
			int isOrderCenter = Integer.parseInt(map.get("IS_ORDERCENTER").toString());
			
			//根据单据状态取价格
			if(isOrderCenter==1||isOrderCenter==0){
				price = map.get("GIVE_PRICE").toString();
			}else{
				price = map.get("FINAL_PRICE").toString();
			}
			
			addOne(true,isOrderCenter,city,map.get("PK_ORDER").toString(),
					map.get("PK_ORG").toString(),map.get("SHOP_NAME").toString(), 
					map.get("SPEC").toString(), map.get("PACK").toString(), 
					date, address,
					price,map.get("ORDER_NO").toString(),map.get("IMAGES").toString(),(String)map.get("TS"));
			
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			e.printStackTrace();
		}
	}

	/**
	 * 添加一条订单简略信息
	 * @param isAddEnd 是否添加到末尾
	 * @param billstatus  单据状态
	 * @param pkCity	城市编号
	 * @param pkOrder	订单主键
	 * @param pkOrg		花店编号
	 * @param orgName  花店名字
	 * @param huacai	花彩信息
	 * @param pack	包装信息
	 * @param date	时间信息
	 * @param address 地址信息
	 * @param price	金额信息
	 * @param orderNum	订单号
	 * @param image	图片信息
	 * @param ts 时间戳
	 */
	private static void addOne(Boolean isAddEnd, final int billstatus, String pkCity, String pkOrder, final String pkOrg,
			String orgName, String huacai, String pack, final String date, final String address,
			final String price, final String orderNum,String image,final String ts) {
		
		if (datas.contains(pkOrder)) {
			return;
		}
		datas.add(pkOrder);

		final String[] hcs = huacai.split("; ;");

		final String[] packs = pack.split("; ;");
		
		final String[] images = image.split("; ;");

		final JPanel oneWrap = new JPanel() {
			
			private static final long serialVersionUID = 1L;

			@Override
			public void paintComponent(Graphics g) {
				// Paints the card chrome from its preferred height: outline, a divider 30 pixels
				// down under the title, and a divider 37 pixels above the bottom. The band below
				// that divider, matching the 37-pixel price bar, is filled.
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
				
				// 第一行线
				g2d.drawLine(0, 30, oneWidth, 30);
				
				//第二行线
				g2d.drawLine(0, height-37, oneWidth, height-37);
				
				g2d.setColor(rectColor);
				g2d.fillRect(1, height-36, oneWidth - 2,
						height - 16);
				
				g2d.setColor(borderColor);
				
				g2d.drawLine(0, height-1, oneWidth, height-1);
			}
		};
		
		oneWrap.setName(pkOrder+","+pkOrg);

		oneWrap.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));

		oneWrap.setBackground(Color.WHITE);
		
		oneWrap.setLayout(new BoxLayout(oneWrap,BoxLayout.Y_AXIS));

		// The title depends on status: three mall statuses get fixed titles, and all others show
		// the ordering shop's name.
		if(billstatus==SCQGEND){
			orgName = "花族商城未处理订单";
		}else if(billstatus==SCQGPAY){
			orgName = "花族商城未处理订单（已付款）";
		}else if(billstatus==SCQGUNPAY){
			orgName = "花族商城未处理订单（未付款）";
		}else{
			orgName = "下单花店："+orgName;
		}
		
		JTextField orgNameField = getTextFileld(orgName,13);
		orgNameField.setPreferredSize(new Dimension(40, 35));
		orgNameField.setForeground(Color.RED);
		orgNameField.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 0));
		orgNameField.setEditable(false);
		
		oneWrap.add(orgNameField);
		
		for (int j=0;j<hcs.length;j++) {
			
			// Splits on the first space, falling back to the first comma. When the first part ends
			// in "枝" it goes in the blue run, e.g. "12枝 X" shows blue "12枝" and black " X";
			// otherwise the whole entry is black.
			String[] hcsSplit = hcs[j].split(" ", 2);
			
			Box hBox = Box.createHorizontalBox();
			Box vBox = Box.createVerticalBox();
			
			if(hcsSplit.length != 2){
				hcsSplit = hcs[j].split(",", 2);
			}
			if (hcsSplit.length == 2 && hcsSplit[0].trim().endsWith("枝")) {
				vBox.add(getTextFileld("花材：",hcsSplit[0],
						" " + hcsSplit[1], 155));
			} else {
				vBox.add(getTextFileld("花材：", hcs[j],155));
			}

			// The full-width comma split has no limit, so an entry with two such commas fails the
			// length test and falls back to the first ASCII comma.
			String[] packSplit = packs[j].split("，");
			
			if (packSplit.length != 2) {
				// 防止有不标准数据
				packSplit = packs[j].split(",", 2);
			}
			if (packSplit.length == 2) {
				vBox.add(getTextFileld("包装：", packSplit[0],
						" " + packSplit[1], 155));
			} else {

				vBox.add(getTextFileld("包装：", packs[j], "", 155));
			}

			final String myImage = images[j];
			
			if(myImage==null){
				System.out.println(myImage);
			}

			// Shows the placeholder image at once; the pool task swaps in the loaded image only if
			// getImage returns one.
			final JLabel imgcom = new JLabel(new ImageIcon(ImageReadUtil.getNoImage()));
			
			// 后台线程加载图片，加载完成后替换默认图
			Runnable runnable = new Runnable() {
				public void run() {
					Image i = ImageReadUtil.getImage(myImage,1);
					if(i!=null){
						imgcom.setIcon(new ImageIcon(i));
					}
				}
			};
			
			pool.execute(runnable);
			
			imgcom.setCursor(new Cursor(Cursor.HAND_CURSOR));
			
			imgcom.setToolTipText("点击查看大图");
			
			imgcom.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					new DapicDig().show(myImage);
				}
			});
			
			hBox.add(imgcom);
			
			hBox.add(vBox);
			
			oneWrap.add(hBox);
		}

		// The date row is added only when the text splits into two parts on its first space.
		String[] dates = date.split(" ", 2);

		if(dates.length==2){
			oneWrap.add(getTextFileld("日期：",dates[0],
					" " + dates[1]));
		}
		
		// Splits into at most four parts: the first three (region words) are blue, the rest black.
		// An address with fewer than three spaces throws ArrayIndexOutOfBoundsException.
		String[] adds = address.split(" ", 4);

		JComponent addreCom = getTextFileld("地址：", adds[0] + " " + adds[1]
				+ " " + adds[2], " " + adds[3]);

		addreCom.setPreferredSize(new Dimension(addreCom.getPreferredSize().width, addreCom.getPreferredSize().height+5));
				
		oneWrap.add(addreCom);
		
		final JPanel buttom = new JPanel();
		
		buttom.setOpaque(false);
		
		buttom.setLayout(new BorderLayout());
		
		// The 37-pixel height matches the bottom band the card's paint code fills.
		buttom.setPreferredSize(new Dimension(oneWidth, 37));
		
		final JComponent baojia = getTextFileld(" 报价：");
		
		baojia.setForeground(new Color(170, 170, 170));
		buttom.add(baojia, BorderLayout.WEST);
		
		JTextField priceField = getTextFileld("￥" + price + "元",14);
		
		priceField.setForeground(new Color(240, 54, 103));
		
		priceField.setFont(new Font("宋体", Font.BOLD, 12));
		
		buttom.add(priceField, BorderLayout.CENTER);
		
		final JPanel buttonWap = new JPanel();
		
		buttonWap.setOpaque(false);
		
		// Finished cards get a view button that opens the order only on the grab page (is_grap);
		// elsewhere they get a finished-image button. Open cards get a grab button that passes
		// this card's button panel, so a successful grab can swap it.
		boolean isEnd = billstatus==QGEND||billstatus==SCQGEND;//订单是否已完成

		if (isEnd) {
			if(is_grap){
				AHZTextButton button = new AHZTextButton("查看");
				buttonWap.add(button);
				button.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent paramActionEvent) {
						toOrder(orderNum);
					}
				});
			}else{
				buttonWap.add(MyouSwingUtil.getButton("flower/info/image/orderCenter/jieshu.png", "结束"));
			}
		}else{
			final JButton button = MyouSwingUtil.getButton("flower/info/image/orderCenter/qiangdan.png", "抢单");	
			
			MouseAdapter ll = new MouseAdapter(){
				@Override
				public void mouseClicked(MouseEvent e) {
					orderCenterDo(pkOrg, pkCity, pkOrder, address, ts,billstatus,buttonWap,orderNum);
				}
			};
			
			button.addMouseListener(ll);
			
			buttonWap.add(button);
		}

		buttom.add(buttonWap, BorderLayout.EAST);
		
		oneWrap.add(buttom, BorderLayout.NORTH);
		
		// The grid uses no layout manager, so the card's height is the sum of its children's
		// preferred heights and OrderTable uses it for setBounds.
		int height = 0;
		
		for(int i=0;i<oneWrap.getComponentCount();i++){
			Component comp = oneWrap.getComponent(i);
			height += comp.getPreferredSize().height;
		}

		oneWrap.setPreferredSize(new Dimension(oneWidth, height));
		
		if (isAddEnd) {
			
			mainCom.add(oneWrap);
			
		} else {
			
			mainCom.addFirst(oneWrap);
		}
		
		// Re-validates the frame so the new card and any grown grid height take effect.
		frame.validate();
	}
	
	/**
	 * Grid with no layout manager. Cards go to columns round-robin by count % lie, and each card
	 * is placed yMargin below the current bottom of its column, kept in liTop. Column x is i * 242
	 * + 15, giving 15, 257, 499 and 741; the fifth card (count 4) goes back to column 0. Preferred
	 * height grows to the tallest column so the scroll pane can scroll.
	 */
	private static class OrderTable extends JPanel{

		private static final long serialVersionUID = 1829004240513448011L;
		
		private int count = 0;

		// 每列当前的纵坐标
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
		 * Calls Container.add directly, skipping the positioning override below.
		 */
		public Component oldAdd(Component comp) {
			return super.add(comp);
		}

		/**
		 * Resets the card count and every column bottom to 0 so the next card starts at column 0
		 * again.
		 */
		public void clear() {
			removeAll();

			count = 0;

			init();
			
			repaint();
		}

		/**
		 * Copies the current cards, clears, adds the new card and then re-adds the rest, so every
		 * card is repositioned and each existing card moves to the next column.
		 */
		public void addFirst(Component wrap) {
			
			List<Component> lists = new ArrayList<Component>();
			
			for(int i=0;i<getComponentCount();i++){
				lists.add(getComponent(i));
			}
			
			clear();
			
			add(wrap);
			
			for(Component comp : lists){
				add(comp);
			}
			
			repaint();
		}

		public Component add(Component comp) {
			int i = count % lie;

			for (; i > 4;) {
				i = count % lie;
			}

			// Example: column 2 with liTop 100 gives x = 2 * 242 + 15 = 499 and top = 115.
			int x = i * (oneWidth + xMargin) + xMargin;
			int nowTop = liTop.get(i) + yMargin;

			int newTop = nowTop + comp.getPreferredSize().height;

			comp.setBounds(x, nowTop, comp.getPreferredSize().width, comp
					.getPreferredSize().height);

			oldAdd(comp);

			// Height only ever grows here, to the bottom of the card just placed when that is
			// lower than the current preferred height.
			if (getPreferredSize().height < newTop) {

				setPreferredSize(new Dimension((oneWidth + xMargin) * lie,
						newTop));

			}

			count++;

			liTop.put(i, newTop);

			return comp;
		}
		
		
	}
	
}
