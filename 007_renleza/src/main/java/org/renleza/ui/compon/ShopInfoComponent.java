/*
 * Shows one shared always-on-top popup window, just left of the application window, with details
 * of the shop node under the pointer. A single mouse-motion listener is bound to each node; when
 * the pointer enters a node's 51x28 top-left area, it makes that node current, moves the popup
 * level with it and either loads the node's data in a SwingWorker, while a 200 ms timer animates a
 * loading label, or builds the info panel at once. A 1 s timer polls the pointer: it hides the
 * popup once the pointer is outside both the popup and the hot area, and it swaps in the info
 * panel once the current model reports it is initialised. The listener and both timers share
 * nodeCompon, the show flag and this component's children, each replacing the children in turn.
 */
package org.renleza.ui.compon;

import renravan.util.SwingUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URI;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;

import org.renleza.ui.data.ShopData;
import org.renleza.ui.util.CallFuture;
import org.renleza.ui.util.CallFutureListener;
import org.renleza.ui.util.CallThread;
import org.renleza.ui.util.UIUtil;
import org.renleza.util.AddressUtil;
import org.renleza.util.DownloadLogoUtil;
import org.renleza.util.ImagePath;
import org.renleza.util.OpenBrowserUtil;

public class ShopInfoComponent extends JComponent {

	private static final long serialVersionUID = 9050107682132552169L;

	/**
	 * Completion is not handled here; LoadShopInfoTimer notices it by polling isInit.
	 */
	class LoadShopDataSwingWorker extends SwingWorker<ShopData, Object> {
		private ShopData data;

		public LoadShopDataSwingWorker(ShopData data) {
			this.data = data;
		}

		@Override
		protected ShopData doInBackground() throws Exception {
			data.lazyInitData();
			return data;
		}

		
	}

	private static final Image initImage = SwingUtil
			.getImage(new File("flower/info/image/main/22.png"));
	private static final Image showImage = SwingUtil
			.getImage(new File("flower/info/image/main/21.png"));
	private static final ImageIcon loadImage = new ImageIcon(
			"flower/image/main/LOADING.gif");
	/**
	 * Created eagerly; the constructor is private, so getInstance returns the only instance.
	 */
	private static ShopInfoComponent shopInfo = new ShopInfoComponent();
	/**
	 * Matches the window size set in the constructor; every panel and the exception label are
	 * sized or centred against it.
	 */
	private final Dimension windowSize = new Dimension(279, 179);
	/**
	 * Measured in node coordinates: hovering the first 51x28 pixels of a node opens the popup, and
	 * keeps it open.
	 */
	private static final Rectangle showWindRect = new Rectangle(0, 0, 51, 28);
	private ShopNodeComponent nodeCompon = null;
	private JWindow showWindow = new JWindow(new JFrame());
	/**
	 * Set when the popup is shown and cleared when it is hidden; mouseMoved reads it to avoid
	 * showing the window again.
	 */
	private volatile boolean show = false;
	private LoadShopInfoTimer loadTimer = new LoadShopInfoTimer();
	private WaitingWindowTimer waittimer = new WaitingWindowTimer();
	private MouseAdapter mouseBindListener = new ShowWindowMouseListener();

	/**
	 * Null layout: every child is placed with setBounds, and this component fills the whole
	 * window.
	 */
	private ShopInfoComponent() {
		showWindow.setAlwaysOnTop(true);
		showWindow.setSize(new Dimension(279, 179));
		this.setLayout(null);
		this.setOpaque(false);
		showWindow.setLayout(null);
		this.setBounds(0, 0, windowSize.width, windowSize.height);
		showWindow.add(this);
	}
	
	/**
	 * Every node shares the same listener instance, which is what lets the unbind method remove
	 * it.
	 */
	public void shopNodeBindShowWindowListener(ShopNodeComponent nodeCompon) {
		nodeCompon.addMouseMotionListener(mouseBindListener);
	}
	
	public void shopNodeUnBindShowWindowListener(ShopNodeComponent nodeCompon) {
		nodeCompon.removeMouseMotionListener(mouseBindListener);
	}

	public static ShopInfoComponent getInstance() {
		return shopInfo;
	}

	/**
	 * Restarting the timer resets the one-second poll that later hides the popup or fills it in.
	 */
	public void showWindow() {
		showWindow.setVisible(true);
		show = true;
		loadTimer.restart();
	}

	/**
	 * x is the window's left edge minus the popup width, so a window at x=900 puts the popup at
	 * 621; y is the node's top edge in screen coordinates.
	 */
	private Point getShopShowPoint(Component c) {
		Point showP = new Point();
		Window fwin = SwingUtilities.windowForComponent(c);
		Point fwinP = fwin.getLocation();
		showP.setLocation(fwinP.x - windowSize.width, 0);
		Point nodeP = new Point();
		SwingUtilities.convertPointToScreen(nodeP, c);
		showP.setLocation(showP.x, nodeP.y);
		return showP;
	}

	/**
	 * Reads the node set in mouseMoved, which runs before the window is first shown.
	 */
	public ShopData getModel() {
		return nodeCompon.getNodeModel();
	}

	public ShopNodeComponent getNodeComponent() {
		return nodeCompon;
	}

	@Override
	protected void paintComponent(Graphics g) {

		// The finished background appears only when loading has stopped and no exception was
		// recorded.
		if (!waittimer.isRunning() && getModel().getException() == null) {
			g.drawImage(showImage, 0, 0, null);
		} else {
			g.drawImage(initImage, 0, 0, null);
		}
		super.paintComponent(g);
	}

	/**
	 * initData remembers which model the current info panel was built for, so each model's panel
	 * is built once.
	 */
	class LoadShopInfoTimer extends Timer {
		private static final long serialVersionUID = -4689031296761227615L;
		private ShopData initData = null;

		public LoadShopInfoTimer() {
			super(1000, null);
			addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The pointer is tested twice: in screen coordinates against the popup bounds,
					// and in node coordinates against the hot area.
					Point mousePoint = MouseInfo.getPointerInfo().getLocation();
					Point swPoint = new Point(mousePoint);
					SwingUtilities.convertPointFromScreen(swPoint,
							getNodeComponent());
					// Hiding stops both timers, including this one, so polling ends until
					// showWindow restarts it.
					if (!showWindow.getBounds().contains(mousePoint)
							&& !showWindRect.contains(swPoint)) {
						showWindow.setVisible(false);
						waittimer.stop();
						LoadShopInfoTimer.this.stop();
						show = false;
						repaint();
					}
					// Not an else branch: once the data is ready and differs from the model the
					// panel was last built for, the loading label is removed and the info panel
					// replaces it.
					if (getModel().isInit()
							&& initData != ShopInfoComponent.this.getModel()) {
						waittimer.stop();
						removeAll();
						repaint();
						initData = ShopInfoComponent.this.getModel();
						ShopInfoComponent.this.add(getInfoPanel());
						repaint();
					}
				}
			});
		}
	}

	/**
	 * Clears this component's children as a side effect; a 120x16 label is placed at ((279-120)/2,
	 * (179-16)/2) = (79, 81).
	 */
	protected JComponent getExceptionPanel() {
		JPanel panel = new JPanel();
		panel.setBounds(0, 0, windowSize.width, windowSize.height);
		panel.setOpaque(false);
		panel.setLayout(null);
		this.removeAll();
		this.repaint();
		JLabel label = new JLabel(getModel().getException().getMessage());
		Dimension labelDim = label.getPreferredSize();
		label.setName("exception");
		label.setFont(new Font("微软雅黑", Font.PLAIN, 12));
		label.setBounds((windowSize.width - labelDim.width) / 2,
				(windowSize.height - labelDim.height) / 2, labelDim.width,
				labelDim.height);
		panel.add(label);
		return panel;
	}

	protected JComponent getInfoPanel() {
		JPanel panel = new JPanel();
		panel.setBounds(0, 0, windowSize.width, windowSize.height);
		panel.setOpaque(false);
		panel.setLayout(null);
		// An exception on the model returns the exception panel in place of the one just created.
		if (getModel().getException() != null) {
			return getExceptionPanel();
		}

		JLabel logo = new JLabel();
		// A non-null path means a local logo file exists; otherwise the default logo shows while a
		// background call fetches the logo.
		String filePath = DownloadLogoUtil.checkLogoExits(getModel()
				.getFlowerVO().getLogo());
		if (filePath != null) {
			logo.setIcon(new ImageIcon(SwingUtil.zoom(SwingUtil
					.getImage(new File(filePath)), 78, 78)));
		} else {
			logo.setIcon(new ImageIcon(SwingUtil.zoom(SwingUtil
					.getImage(new File(ImagePath.FLOWER + ImagePath.morenLogo)),
					78, 78)));
			CallThread<String> thread = new CallThread<String>(new Callable<String>() {

				@Override
				public String call() throws Exception {
					String path = DownloadLogoUtil.checkDownloadLogo(getModel().getFlowerVO()
							.getLogo());
					return path;
				}
			});
			final CallFuture<String> future = thread.startAsFuture();
			// Replaces the placeholder only when the call ended without a cause and returned a
			// path.
			future.addCallFutureListener(new CallFutureListener<String>() {
				
				@Override
				public void operationComplete(String o) {
					if (future.getCause() == null) {
						if (o != null) {
							logo.setIcon(new ImageIcon(SwingUtil.zoom(SwingUtil
									.getImage(new File(o)), 78, 78)));
							logo.repaint();
						}
					}
				}
			});
		}

		logo.setBounds(8, 8, 78, 78);
		panel.add(logo);

		JLabel name = createLable(getModel().getOrgBean().getShop_name());
		name.setForeground(Color.BLUE);
		name.setBounds(93, 8, 110, 16);
		panel.add(name);

		// Only a business flag of "1" selects the first status text.
		JLabel istrade = createLable("1".equals(getModel().getOrgBean()
				.getIs_business()) ? "正常营业中" : "暂停营业");
		istrade.setForeground(Color.RED);
		istrade.setBounds(205, 8, 65, 16);
		panel.add(istrade);

		JLabel number = createLable(getModel().getOrgBean().getOrg_code());
		number.setHorizontalTextPosition(SwingConstants.LEFT);
		// Nursery values "1" and "3" add an icon and make the code label open the shop's web
		// address on click, with a message dialog if that fails.
		boolean isHuaPu = "1".equals(getModel().getOrgBean().getIsnursery())
				|| "3".equals(getModel().getOrgBean().getIsnursery());
		number.setIcon(isHuaPu ? new ImageIcon(
				"flower/info/image/main/31.png") : null);
		
		if (isHuaPu) {
			number.addMouseListener(new ShowHandCursorMouseListener() {

				@Override
				public void mouseClicked(MouseEvent e) {
					String web = ShopInfoComponent.this.getModel().getOrgBean().getShop_web();
					try {
						OpenBrowserUtil.open(new URI(web));
					} catch (Exception e1) {
						e1.printStackTrace();
						MsgFramePane.showMessageDialog(null, "花友花铺无法打开");
					}
				}
				
			});
		}
		number.setIconTextGap(9);
		
		number.setBounds(130, 29, 145, 19);
		panel.add(number);
		
		// The level is shown in parentheses beside its credit-level icon.
		JLabel level = createLable(" (" + getModel().getOrgBean().getLevel() + ") ");
		level.setIcon(new ImageIcon(UIUtil.getCreditLevelImage(getModel().getOrgBean().getLevel())));
		level.setBounds(130, 47, 145, 28);
		panel.add(level);

		String province = AddressUtil.getAddressByID(
				getModel().getOrgBean().getPkProvince()).getName();
		String city = AddressUtil.getAddressByID(
				getModel().getOrgBean().getPkCity()).getName();
		String area = AddressUtil.getAddressByID(
				getModel().getOrgBean().getPkArea()).getName();
		// Joined without separators, in province, city, area order.
		String address = province + city + area;
		JLabel add1 = createLable(address);
		add1.setBounds(93, 77, 185, 16);
		panel.add(add1);
		JLabel add2 = createLable(getModel().getOrgBean().getAddress());
		add2.setBounds(93, 97, 185, 16);
		panel.add(add2);
		JLabel phone = createLable(getModel().getOrgBean().getPhone());
		phone.setBounds(93, 114, 145, 16);
		panel.add(phone);
		JLabel tel = createLable(getModel().getOrgBean().getMobile());
		tel.setBounds(93, 132, 145, 16);
		panel.add(tel);

		JPanel iconPanel = new JPanel();
		iconPanel.setOpaque(false);
		iconPanel.setLayout(new BoxLayout(iconPanel, BoxLayout.X_AXIS));
		iconPanel.setBounds(1, 154, 277, 25);
		iconPanel.add(Box.createHorizontalStrut(10));
		// Each approval and service adds one icon followed by a 5-pixel strut; a null list adds
		// nothing, and the panel's tooltip ends up as the last entry's name.
		List<String> appList = getModel().getOrgBean().getApprove();
		List<String> serList = getModel().getOrgBean().getServer();
		String logoWeb = ImagePath.logoWeb + "/skins/chat/services/";
		
		if (appList != null) {
			for (String approveBean : appList) {
				iconPanel.add(new JLabel(new ImageIcon(ImagePath.APPROVE
						+ approveBean + ".png")));
				iconPanel.setToolTipText(approveBean);
				iconPanel.add(Box.createHorizontalStrut(5));
			}
		}
		
		if (serList != null) {
			for (String serviceBean : serList) {
				iconPanel.add(new JLabel(new ImageIcon(ImagePath.SERVICES + 
						serviceBean + ".png")));
				iconPanel.setToolTipText(serviceBean);
				iconPanel.add(Box.createHorizontalStrut(5));
			}
		}

		iconPanel.doLayout();
		panel.add(iconPanel);

		panel.validate();
		panel.repaint();
		return panel;
	}

	/**
	 * Runs SwingUtil's text setup on the graphics before the normal label painting.
	 */
	private class InfoLabel extends JLabel {

		private static final long serialVersionUID = 9107255274991440071L;

		public InfoLabel() {
			super();
		}

		public InfoLabel(String s) {
			super(s);
		}

		@Override
		protected void paintComponent(Graphics g) {
			SwingUtil.getTextGraphics2D(g);
			super.paintComponent(g);
		}
	}

	/**
	 * A null string gives an empty label, so missing fields still get a placeholder label.
	 */
	private JLabel createLable(String s) {
		JLabel label = null;
		if (s == null) {
			label = new InfoLabel();
		} else {
			label = new InfoLabel(s);
		}
		label.setFont(new Font("微软雅黑", Font.PLAIN, 12));
		return label;
	}

	/**
	 * Ticks every 200 ms; i indexes the suffix array, so four ticks show the text with zero, one,
	 * two and three dots, then it wraps to zero.
	 */
	class WaitingWindowTimer extends Timer {
		private static final long serialVersionUID = 882566953984039298L;
		private int i = 0;
		private String[] s = { "", ".", "..", "..." };
		private JLabel label = null;

		public WaitingWindowTimer() {
			super(200, null);
			addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// The first tick after a start clears the component and adds the label, so the
					// loading text appears about 200 ms after restart.
					if (label == null) {
						ShopInfoComponent.this.removeAll();
						ShopInfoComponent.this.repaint();
						label = new JLabel("加载中");
						label.setName("loading");
						label.setFont(new Font("微软雅黑", Font.PLAIN, 12));
						label.setBounds(100, 120, 100, 20);
						ShopInfoComponent.this.add(label);
					}
					label.setText("加载中" + s[i]);
					i++;
					if (i == s.length) {
						i = 0;
					}
				}
				
			});
		}

		/**
		 * Removing and nulling the label makes the next start add a fresh one; i is kept, so the
		 * dots resume mid-cycle.
		 */
		@Override
		public void stop() {
			if (label != null) {
				ShopInfoComponent.this.remove(label);
			}
			label = null;
			super.stop();
		}
	}
	
	/**
	 * Only mouseMoved acts; the enter and exit handlers just pass through.
	 */
	class ShowWindowMouseListener extends MouseAdapter {
		@Override
		public void mouseEntered(MouseEvent e) {
			super.mouseEntered(e);
		}

		@Override
		public void mouseExited(MouseEvent e) {
			super.mouseExited(e);
		}

		@Override
		public void mouseMoved(MouseEvent e) {
			// A new node is handled once, when the pointer first enters its hot area: the popup
			// moves, nodeCompon changes, and the data is either loaded in the background or shown
			// at once.
			if (showWindRect.contains(e.getPoint())) {
				if (nodeCompon != (ShopNodeComponent) e.getSource()) {
					showWindow.setLocation(getShopShowPoint((ShopNodeComponent) e
							.getSource()));
					nodeCompon = (ShopNodeComponent) e.getSource();
					if (!((ShopNodeComponent) e.getSource()).getNodeModel()
							.isInit()) {
						LoadShopDataSwingWorker worker = new LoadShopDataSwingWorker(
								((ShopNodeComponent) e.getSource())
										.getNodeModel());
						worker.execute();
						// Old children are cleared right away; the loading label follows on the
						// wait timer's first tick.
						ShopInfoComponent.this.removeAll();
						waittimer.restart();
					} else {
						ShopInfoComponent.this.removeAll();
						ShopInfoComponent.this.add(getInfoPanel());
					}
					repaint();
				}
				nodeCompon = (ShopNodeComponent) e.getSource();
				// Guards against restarting the poll timer on every move while the popup is
				// already up.
				if (!show) {
					showWindow.setLocation(getShopShowPoint((ShopNodeComponent) e
							.getSource()));
					showWindow();
				}
			}
		}
	}
	
}
