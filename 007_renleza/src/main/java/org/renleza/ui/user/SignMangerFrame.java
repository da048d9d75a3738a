/*
 * Builds a single Swing window that lists the shops of two groups, one row per shop, each row
 * showing a logo, shop name, shortened signature and a read-only pair of signed/unsigned check
 * boxes. The two lists are vertical panels that share one CardLayout inside a scroll pane. The
 * side buttons and the update methods switch which card is visible and rewrite the heading text.
 * sortCompent replaces one shop's row with a freshly built one and moves it to the top;
 * sortNewCompent repeats that for every shop id in a map keyed by group. Callers get the window
 * through getSignMangerFrame, which builds it on first use.
 */
package org.renleza.ui.user;

import renravan.compon.AHZCheckBox;
import renravan.compon.AHZDialog;
import renravan.compon.AHZFrame;
import renravan.compon.AHZScrollPane;
import renravan.compon.button.AHZTextButton;
import renravan.layout.VerticalLayout;
import renravan.util.SwingUtil;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;

import org.renleza.bean.SynchFlowerVO;
import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.MsgFrom;
import org.renleza.ui.util.UIUtil;
import org.renleza.util.DownloadLogoUtil;
import org.renleza.util.ImagePath;

public class SignMangerFrame extends AHZFrame {

	private static final long serialVersionUID = -7874769180951094107L;
	private Dimension frameDimen = new Dimension(580, 650);
	private JComponent lianMeng = null;
	private JComponent huapu = null;
	private JPanel all = null;
	private CardLayout cardLayout = null;
	private Font font = new Font("微软雅黑", Font.PLAIN, 12);
	private JTextPane mark = null;
	/**
	 * Queue for logo downloads started by getTextDataBox; with one thread they run one after
	 * another in the order rows are built, away from the thread that builds the rows.
	 */
	private ExecutorService threadService = Executors.newFixedThreadPool(1);

	/**
	 * Lays out a fixed-width left column holding the two group buttons, and a centre area with the
	 * heading, a separator image and the scrolling card panel. Every row starts as not signed.
	 */
	private SignMangerFrame() {
		super();
		setSize(frameDimen);
		setIconImage(new ImageIcon("flower/info/image/system/48.png").getImage());
		setFrameBGImage(UIUtil.getStaticBGImage());
		setFrameBorder(UIUtil.getStaticBorder());
		AHZDialog.setAHZDialogIcon(new ImageIcon("flower/info/image/system/48.png").getImage());
		SwingUtil.setWindowCenter(this);
		getMinButton().setVisible(true);
		JComponent mainCompent = new JPanel() {
			private static final long serialVersionUID = -4062355310157839372L;

			@Override
			protected void paintComponent(Graphics g) {
				Graphics2D g2d = SwingUtil.getGraphics2D(g);
				g2d.setColor(Color.WHITE);
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				// White rounded background starting 7 px down, leaving 10 px at the right and
				// ending 13 px above the bottom edge.
				g2d.fillRoundRect(0, 7, getWidth() - 10, getHeight() - 20, 10, 10);
				SwingUtil.getTextGraphics2D(g2d);
				// The panel is non-opaque, so the superclass paint does not fill over the rounded
				// shape drawn above.
				super.paintComponent(g);
			}
		};
		mainCompent.setOpaque(false);
		mainCompent.setLayout(new BorderLayout(10, 10));

		mark = new JTextPane();
		mark.setEditable(false);
		mark.setEnabled(true);
		mark.setForeground(Color.BLUE);
		mark.setOpaque(false);
		mark.setText("爱花族联盟花店所有花店签到列表：");
		LineJpanel line = new LineJpanel();
		line.setOpaque(false);
		Box topBox = Box.createVerticalBox();
		topBox.add(Box.createVerticalStrut(15));
		topBox.add(mark);
		topBox.add(Box.createVerticalStrut(5));
		topBox.add(line);
		mainCompent.add(topBox, BorderLayout.NORTH);

		lianMeng = new JPanel(new VerticalLayout());
		lianMeng.setOpaque(false);
		// One row per shop id from the group list, each marked not signed until an update arrives.
		for (String pkOrg : Common.getLianMengList()) {
			lianMeng.add(getTextDataBox(pkOrg, false));
		}
		cardLayout = new CardLayout();
		cardLayout.addLayoutComponent(lianMeng, "lianMeng");
		huapu = new JPanel(new VerticalLayout());
		huapu.setOpaque(false);
		for (String pkOrg : Common.getHuapuList()) {
			huapu.add(getTextDataBox(pkOrg, false));
		}
		cardLayout.addLayoutComponent(huapu, "huapu");
		all = new JPanel(cardLayout);
		all.setOpaque(false);
		// These card names must match the strings passed to cardLayout.show in the button
		// handlers, sortCompent and sortNewCompent.
		all.add(lianMeng, "lianMeng");
		all.add(huapu, "huapu");
		AHZScrollPane scroll = new AHZScrollPane(all);

		mainCompent.add(Box.createHorizontalStrut(2), BorderLayout.WEST);
		mainCompent.add(scroll, BorderLayout.CENTER);
		mainCompent.add(Box.createHorizontalStrut(1), BorderLayout.EAST);
		mainCompent.add(Box.createVerticalStrut(5), BorderLayout.SOUTH);

		JComponent leftCompent = new JPanel() {
			private static final long serialVersionUID = -4062355310157839372L;

			@Override
			protected void paintComponent(Graphics g) {
				Graphics2D g2d = SwingUtil.getGraphics2D(g);
				g2d.setColor(Color.WHITE);
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				// Same shape as the centre panel but shifted 7 px right, so the two white areas
				// leave a gap between them.
				g2d.fillRoundRect(7, 7, getWidth() - 10, getHeight() - 20, 10, 10);
				SwingUtil.getTextGraphics2D(g2d);
				super.paintComponent(g);
			}
		};
		leftCompent.setOpaque(false);
		leftCompent.setLayout(new FlowLayout());
		leftCompent.setPreferredSize(new Dimension(134, frameDimen.height));
		AHZTextButton buton1 = new AHZTextButton("爱花族品牌联盟");
		buton1.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				mark.setText("爱花族联盟群所有花店签到列表：");
				cardLayout.show(all, "lianMeng");
			}
		});
		AHZTextButton buton2 = new AHZTextButton("花铺花店学习群");
		buton2.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				mark.setText("花铺花店群所有花店签到列表：");
				cardLayout.show(all, "huapu");
			}
		});
		// Three equal rows: the strut in the first cell pushes both buttons down by one cell
		// height.
		JComponent top = new JPanel(new GridLayout(3, 1, 5, 5));
		top.setOpaque(false);
		top.add(Box.createVerticalStrut(30));
		top.add(buton1);
		top.add(buton2);
		leftCompent.add(Box.createHorizontalStrut(1));
		leftCompent.add(top);
		setLayoutComponent(new BorderLayout());
		addComponent(leftCompent, BorderLayout.WEST);
		addComponent(mainCompent, BorderLayout.CENTER);
		setTitle("花店签到管理窗口");
	}

	private class LineJpanel extends JPanel {

		private static final long serialVersionUID = 2005018326492695908L;

		@Override
		protected void paintComponent(Graphics g) {
			// Separator image sized to the panel width less 10 px, drawn at the top-left corner.
			g.drawImage(SwingUtil.getWBLineImageW(getWidth() - 10), 0, 0, SignMangerFrame.this);
			super.paintComponent(g);
		}

	}

	private class DottedJpanel extends JPanel {

		private static final long serialVersionUID = 7787351302362069015L;

		@Override
		protected void paintComponent(Graphics g) {
			Graphics2D g2d = (Graphics2D) g;
			Stroke st = g2d.getStroke();
			// One-pixel dashed stroke: 2 px drawn, 1 px skipped.
			Stroke bs = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[] { 2, 1 }, 0);
			g2d.setStroke(bs);
			g2d.setColor(Color.CYAN);
			g2d.drawLine(0, 0, getWidth(), 2);
			// Restores the previous stroke so later painting through the same Graphics is not
			// dashed.
			g2d.setStroke(st);
			super.paintComponent(g);
		}
	}

	/**
	 * Builds one shop row. Its component name is set to pkOrg, which is how sortCompent finds it
	 * later. When Common.getLocal() has no entry for the id, the placeholder name, placeholder
	 * signature and default logo stay in the row. isSign only chooses which of the two check boxes
	 * starts selected.
	 */
	public JComponent getTextDataBox(final String pkOrg, boolean isSign) {
		final JComponent compent = new JPanel(new VerticalLayout());
		compent.setOpaque(true);
		compent.setBackground(Color.WHITE);
		compent.setName(pkOrg);
		SynchFlowerVO svo = Common.getLocal().get(pkOrg);
		String shopname = "杭州小太阳开花店";
		String sigin = "马上修改一下你的签名吧";
		// Default logo path is ImagePath.FLOWER followed by ImagePath.morenLogo, scaled to 25×25
		// so every row's icon has the same size.
		final String logo = new StringBuilder(ImagePath.FLOWER).append(ImagePath.morenLogo).toString();
		BufferedImage image = SwingUtil.zoom(SwingUtil.getImage(new File(logo)), 25, 25);
		final JLabel labelImg = new JLabel(new ImageIcon(image));
		if (svo != null) {
			shopname = svo.getShopname();
			sigin = svo.getShopsigunate();
			// Replace the default logo with the shop's own once it is downloaded
			Runnable r = new Runnable() {

				@Override
				public void run() {
					// checkDownloadLogo returns a local file path, which is scaled to the same
					// 25×25 as the default before the icon is swapped.
					String newLogo = DownloadLogoUtil
							.checkDownloadLogo(svo.getLogo());
					BufferedImage image = SwingUtil.zoom(SwingUtil.getImage(new File(newLogo)), 25, 25);
					labelImg.setIcon(new ImageIcon(image));
				}
			};
			threadService.submit(r);
		}
		// Signatures of 20 or more characters are cut to their first 20 plus "..."; a 25-character
		// signature becomes 23 characters, and one of exactly 20 also gets "..." appended.
		if (sigin.length() >= 20) {
			sigin = new StringBuilder(sigin.substring(0, 20)).append("...")
					.toString();
		}
		Box box = Box.createHorizontalBox();
		box.add(labelImg);
		JLabel label = new JLabel(new StringBuilder(shopname).append("  ").append(sigin).append("  ").toString());
		label.setFont(font);
		box.add(label);

		// The group makes the two boxes exclusive, and disabling them keeps the state
		// display-only; the selection is set before the boxes join the group.
		final ButtonGroup buttonGroup = new ButtonGroup();
		final AHZCheckBox signCheck = new AHZCheckBox();
		signCheck.setOpaque(false);
		signCheck.setEnabled(false);
		JLabel sign = new JLabel("已签到");
		sign.setFont(font);
		final AHZCheckBox noCheck = new AHZCheckBox();
		noCheck.setOpaque(false);
		noCheck.setEnabled(false);
		JLabel noSign = new JLabel("未签到");
		noSign.setFont(font);
		Box labelBox = Box.createHorizontalBox();
		labelBox.add(signCheck);
		labelBox.add(sign);
		labelBox.add(noCheck);
		labelBox.add(noSign);
		labelBox.add(Box.createHorizontalStrut(15));
		if (isSign) {
			signCheck.setSelected(true);
		} else {
			noCheck.setSelected(true);
		}
		buttonGroup.add(signCheck);
		buttonGroup.add(noCheck);

		DottedJpanel myline = new DottedJpanel();
		myline.setOpaque(false);

		JComponent comp = new JPanel(new BorderLayout());
		comp.setOpaque(false);
		comp.add(Box.createHorizontalStrut(10), BorderLayout.WEST);
		comp.add(box, BorderLayout.CENTER);
		comp.add(labelBox, BorderLayout.EAST);
		compent.add(comp);
		compent.add(Box.createVerticalStrut(5));
		compent.add(myline);

		// Hover highlight; it shows because the row panel is opaque, and leaving the row restores
		// white.
		compent.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseEntered(MouseEvent e) {
				compent.setBackground(new Color(243, 236, 220));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				compent.setBackground(Color.WHITE);
			}
		});
		return compent;
	}

	/**
	 * Chooses the panel and card from msgFrom, then updates the heading text and shows that card.
	 * It replaces the first child whose name equals pkOrg with a new row carrying isSign and
	 * inserts that row at index 0. For example, rows [A, B, C] with C updated become [C', A, B].
	 * If no row has that name, the panel is left unchanged.
	 */
	public void sortCompent(String msgFrom, String pkOrg, boolean isSign) {
		Component[] compent = null;
		JComponent panel = lianMeng;
		if (msgFrom.equals(MsgFrom.LIANMENG.toString())) {
			compent = lianMeng.getComponents();
			panel = lianMeng;
			mark.setText("爱花族联盟群所有花店签到列表：");
			cardLayout.show(all, "lianMeng");
		} else if (msgFrom.equals(MsgFrom.HUAPU.toString())) {
			compent = huapu.getComponents();
			panel = huapu;
			mark.setText("花铺花店群所有花店签到列表：");
			cardLayout.show(all, "huapu");
		}
		for (int i = 0; i < compent.length; i++) {
			JComponent comp = (JComponent) compent[i];
			// Every child of lianMeng and huapu comes from getTextDataBox, so each has a name to
			// compare.
			if (comp.getName().equals(pkOrg)) {
				panel.invalidate();
				panel.remove(comp);
				panel.add(getTextDataBox(pkOrg, isSign), 0);
				panel.revalidate();
				panel.validate();
				break;
			}
		}
	}

	/**
	 * Applies a batch of signed shops: each map key picks the group and each listed id is moved to
	 * the top as signed. A null map does nothing. The heading text follows msgFrom, but each entry
	 * shows its own card, so the last entry processed decides which card stays visible.
	 */
	public void sortNewCompent(String msgFrom, Map<String, List<String>> signOrg) {
		if (signOrg == null) {
			return;
		}
		if (msgFrom.equals(MsgFrom.LIANMENG.toString())) {
			mark.setText("爱花族联盟群所有花店签到列表：");
		} else if (msgFrom.equals(MsgFrom.HUAPU.toString())) {
			mark.setText("花铺花店群所有花店签到列表：");
		}
		for (Map.Entry<String, List<String>> entry : signOrg.entrySet()) {
			if (entry.getKey().equals(MsgFrom.LIANMENG.toString())) {
				lianMeng.invalidate();
				// Each shop's row moves to index 0 as signed, so the last pkOrg in the list ends up
				// at the top.
				for (String pkOrg : entry.getValue()) {
					sortCompent(entry.getKey(), pkOrg, true);
				}
				lianMeng.revalidate();
				lianMeng.validate();
				cardLayout.show(all, "lianMeng");
			} else if (entry.getKey().equals(MsgFrom.HUAPU.toString())) {
				huapu.invalidate();
				for (String pkOrg : entry.getValue()) {
					sortCompent(entry.getKey(), pkOrg, true);
				}
				huapu.revalidate();
				huapu.validate();
				cardLayout.show(all, "huapu");
			}
		}
	}

	/**
	 * Holds the one shared instance; the field shares its name with the class.
	 */
	private static SignMangerFrame SignMangerFrame = null;

	/**
	 * Builds the frame on the first call and returns that same instance on every later call.
	 */
	public static SignMangerFrame getSignMangerFrame() {
		if (SignMangerFrame == null) {
			SignMangerFrame = new SignMangerFrame();
		}
		return SignMangerFrame;
	}
}
