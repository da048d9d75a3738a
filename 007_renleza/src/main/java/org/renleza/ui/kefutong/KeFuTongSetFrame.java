/*
 * Builds the settings dialog, reached through a static accessor, with an IP filter list in a left
 * column and sound-notification options on the right, over a row of confirm and cancel buttons.
 * The constructor reads three boolean preference keys into two check boxes and a two-choice radio
 * group. The confirm button writes those same keys back and saves them, and cancel closes the
 * dialog without writing. Private helpers assemble the left column: a scroll pane around the
 * filter component, a light-gray panel, and a title bar whose vertical gradient comes from
 * paintBackGround. LineJpanel instances separate the option groups.
 */
package org.renleza.ui.kefutong;

import renravan.compon.AHZCheckBox;
import renravan.compon.AHZDialog;
import renravan.util.SwingUtil;
import renravan.layout.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import org.renleza.ui.compon.MsgFramePane;
import org.renleza.ui.util.LocalPreferences;
import org.renleza.ui.util.UIUtil;

public class KeFuTongSetFrame extends AHZDialog {
	
	/**
	 * Sets the dialog size and also the preferred height of the left column, so the column fills
	 * the dialog's full height.
	 */
	private Dimension frameDimen = new Dimension(500, 400);
	private ButtonGroup soundGroup = null;
	/**
	 * Lazily created shared instance, handed out by getKeFuTongSetFrame, which is the only way to
	 * obtain this dialog because the constructor is private.
	 */
	private static KeFuTongSetFrame kefuFrame = null;
	
	/**
	 * 获得一个单例的客服通设置窗口
	 */
	public static KeFuTongSetFrame getKeFuTongSetFrame() {
		// The first call builds the dialog and every later call returns that same object, so
		// controls keep whatever state they last had.
		if (kefuFrame == null) {
			kefuFrame = new KeFuTongSetFrame();
		}
		return kefuFrame;
	}
	
	private KeFuTongSetFrame() {
		this.setSize(frameDimen);
		Font font = new Font("宋体", Font.PLAIN, 12);
		this.setFrameBGImage(UIUtil.getStaticBGImage());
		this.setFrameBorder(UIUtil.getStaticBorder());
		SwingUtil.setWindowCenter(this);
		BorderLayout border = new BorderLayout();
		this.setIconImage(new ImageIcon("flower/info/image/system/48.png").getImage());
		
		/**
		 * 设置内容区域（白色圆角背景）
		 */
		JComponent centerCompent = new JPanel(){

			private static final long serialVersionUID = -5104316335166141862L;

			protected void paintComponent(Graphics g) {
				Graphics2D g2d = SwingUtil.getGraphics2D(g);
				
				g2d.setColor(Color.WHITE);
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				// Insets the white rounded area by 7 px on the left and 8 px on the right. With a
				// 500 px width it spans x=7 to x=492 and runs from y=10 to the bottom edge.
				g2d.fillRoundRect(7, 10, this.getWidth() - 15,this.getHeight() - 10, 5, 5);
				SwingUtil.getTextGraphics2D(g2d);
				// The panel is non-opaque, so the superclass paint does not fill a background over
				// the white rectangle drawn above.
				super.paintComponent(g);
			}};
		centerCompent.setOpaque(false);
		centerCompent.setLayout(new BorderLayout(10, 0));
		
		JComponent west = new JPanel(new BorderLayout());
		west.setOpaque(false);
		// Inside a BorderLayout WEST slot only the preferred width counts, so this fixes the left
		// column at 220 px.
		west.setPreferredSize(new Dimension(220,frameDimen.height));
		// The 7 px strut lines the filter list up with the 7 px left inset of the white rounded
		// background.
		west.add(Box.createHorizontalStrut(7), BorderLayout.WEST);
		west.add(createFilterIPList(), BorderLayout.CENTER);
		
		JComponent center = new JPanel(new VerticalLayout());
		center.setOpaque(false);
		center.add(Box.createVerticalStrut(5));
		JLabel ls = new JLabel("花讯通声音设置：");
		ls.setFont(font);
		center.add(ls);
		center.add(Box.createVerticalStrut(10));
		JPanel line1 = new LineJpanel();
		line1.setOpaque(false);
		center.add(line1);
		
		AHZCheckBox kefuCheck = new AHZCheckBox();
		kefuCheck.setOpaque(false);
		JLabel kefuLabel = new JLabel("花讯通用户访问时");
		kefuLabel.setFont(font);
		Box kefuBox = Box.createHorizontalBox();
		kefuBox.add(kefuCheck);
		kefuBox.add(kefuLabel);
		center.add(kefuBox);
		
		AHZCheckBox kefuChatCheck = new AHZCheckBox();
		kefuChatCheck.setOpaque(false);
		JLabel kefuChatLabel = new JLabel("花讯通用户聊天时");
		kefuChatLabel.setFont(font);
		Box kefuChatBox = Box.createHorizontalBox();
		kefuChatBox.add(kefuChatCheck);
		kefuChatBox.add(kefuChatLabel);
		center.add(kefuChatBox);
		
		JPanel line2 = new LineJpanel();
		line2.setOpaque(false);
		center.add(line2);
		
		JRadioButton radiofirstPlaySound = new JRadioButton();
		radiofirstPlaySound.setOpaque(false);
		radiofirstPlaySound.setText("第一次访问网站播放声音");
		radiofirstPlaySound.setFont(font);
		center.add(radiofirstPlaySound);
		JRadioButton radioEveryPlaySound = new JRadioButton();
		radioEveryPlaySound.setOpaque(false);
		radioEveryPlaySound.setText("每次访问网站播放声音");
		radioEveryPlaySound.setFont(font);
		center.add(radioEveryPlaySound);
		// Grouping the two radio buttons makes them mutually exclusive, so exactly one choice is
		// stored under a single boolean key.
		soundGroup = new ButtonGroup();
		soundGroup.add(radiofirstPlaySound);
		soundGroup.add(radioEveryPlaySound);

		JPanel line3 = new LineJpanel();
		line3.setOpaque(false);
		center.add(Box.createVerticalStrut(5));
		center.add(line3);
		
		// A check box is only switched on when its key reads true. Otherwise it keeps the
		// unselected state it was created with.
		if (LocalPreferences.getLocalPreferences().getBoolean("KEFU_VITOR_IS_PLAY_SOUND")) {
			kefuCheck.setSelected(true);
		}
		if (LocalPreferences.getLocalPreferences().getBoolean("KEFU_CHAT_IS_PLAY_SOUND")) {
			kefuChatCheck.setSelected(true);
		}
		// A true value selects the first-visit option and anything else selects the every-visit
		// option, so one of the two is always selected.
		if (LocalPreferences.getLocalPreferences().getBoolean("VISTOR_PLAY_SOUND")) {
			radiofirstPlaySound.setSelected(true);
		} else {
			radioEveryPlaySound.setSelected(true);
		}
		
		centerCompent.add(Box.createVerticalStrut(20), BorderLayout.NORTH);
		centerCompent.add(west, BorderLayout.WEST);
		centerCompent.add(center, BorderLayout.CENTER);
		
		/**
		 * 底部按钮
		 */
		JComponent bottomCompent = new JPanel(new FlowLayout(FlowLayout.RIGHT,15,10));
		bottomCompent.setOpaque(false);
		// The MAX_VALUE width is ignored in the SOUTH slot, where only the 45 px height is used.
		// The row's FlowLayout right-aligns the buttons with 15 px gaps.
		bottomCompent.setPreferredSize(new Dimension(Integer.MAX_VALUE,45));
		JButton enterButton = new JButton();
		SwingUtil.buttonHandler(enterButton);
		enterButton.setIcon(new ImageIcon(
				"flower/info/image/main/59.png"));
		// Swaps between two icons on hover and restores the first icon on exit.
		enterButton.addMouseListener(new MouseAdapter() {
			public void mouseExited(MouseEvent e) {
				enterButton.setIcon(new ImageIcon(
						"flower/info/image/main/59.png"));
			}

			public void mouseEntered(MouseEvent e) {
				enterButton.setIcon(new ImageIcon(
						"flower/info/image/main/60.png"));
			}
			
			// Runs on a mouse click rather than an action event. It stores both check boxes and
			// maps the radio group to true for the first-visit option, then saves before
			// confirming.
			public void mouseClicked(MouseEvent e) {
				LocalPreferences.getLocalPreferences().setBoolean("KEFU_VITOR_IS_PLAY_SOUND", kefuCheck.isSelected());
				LocalPreferences.getLocalPreferences().setBoolean("KEFU_CHAT_IS_PLAY_SOUND", kefuChatCheck.isSelected());
				LocalPreferences.getLocalPreferences().setBoolean("VISTOR_PLAY_SOUND", radiofirstPlaySound.isSelected());
				LocalPreferences.getLocalPreferences().save();
				MsgFramePane.showMessageDialog(null, "修改成功!");
			}
		});
		JButton qxButton = new JButton();
		SwingUtil.buttonHandler(qxButton);
		qxButton.setIcon(new ImageIcon(
				"flower/info/image/main/62.png"));
		qxButton.addMouseListener(new MouseAdapter() {
			public void mouseExited(MouseEvent e) {
				qxButton.setIcon(new ImageIcon(
						"flower/info/image/main/62.png"));
			}

			public void mouseEntered(MouseEvent e) {
				qxButton.setIcon(new ImageIcon(
						"flower/info/image/main/63.png"));
			}
			
			public void mouseClicked(MouseEvent e) {
				// Closes the dialog without touching preferences, so unsaved changes are not
				// written.
				dispose();
			}
		});
		bottomCompent.add(enterButton);
		bottomCompent.add(qxButton);
		
		setLayoutComponent(border);
		addComponent(centerCompent, BorderLayout.CENTER);
		addComponent(bottomCompent, BorderLayout.SOUTH);
		
		setTitle("客服通设置");
	}
	
	/**
	 * 左边的自定义过滤IP列表
	 */
	private JComponent createFilterIPList() {
		KeFuTongIPFilterComponent filterComp = new KeFuTongIPFilterComponent();
		JScrollPane scroll = createScrollPane(filterComp);
		JComponent panel = createTransparentPanel();
		// Without a constraint, the scroll pane goes to the CENTER of the BorderLayout created by
		// createTransparentPanel.
		panel.add(scroll);
		panel.setOpaque(true);
		// Turned opaque again after the transparent helper so the list area shows a light-gray
		// fill against the white content.
		panel.setBackground(new Color(248,248,248));
		
		JComponent titlebg = createTitleBackGroundComponent();
		JLabel title = new JLabel("IP过滤列表",JLabel.CENTER);
		title.setFont(new Font("宋体", Font.PLAIN, 12));
		titlebg.add(title);
		// The title bar takes the NORTH slot and the filter list fills the rest.
		panel.add(titlebg, BorderLayout.NORTH);
		return panel;
	}
	
	/**
	 * 创建一个JScrollPane
	 * @param c
	 */
	private JScrollPane createScrollPane(JComponent c) {
		JScrollPane scroll = new JScrollPane(c);
		scroll.setOpaque(false);
		scroll.getViewport().setOpaque(false);
		scroll.setBorder(BorderFactory.createEmptyBorder());
		
		JScrollBar bar = new JScrollBar();
		// Replaces the vertical scroll bar with one that uses a custom UI. The unit increment
		// below then makes each arrow or wheel step move 10 px, and horizontal scrolling is
		// switched off so content wraps to the column width.
		bar.setUI(new AHZ2BasicScrollBarUI());
		scroll.setVerticalScrollBar(bar);
		scroll.getVerticalScrollBar().setUnitIncrement(10);
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		return scroll;
	}
	
	/**
	 * 创建一个透明的组件
	 */
	private JComponent createTransparentPanel() {
		return createTransparentPanel(new BorderLayout());
	}
	
	/**
	 * 创建一个透明的组件
	 */
	private JComponent createTransparentPanel(LayoutManager layout) {
		JPanel pane = new JPanel(layout);
		pane.setOpaque(false);
		return pane;
	}
	
	/**
	 * 建一个通用的带渐变背景的标题
	 */
	private JComponent createTitleBackGroundComponent() {
		JComponent bg = new JComponent() {

			private static final long serialVersionUID = 2993854081939005143L;
			// Top and bottom colours of the title bar's vertical gradient.
			private Color one = new Color(250, 250, 250);
			private Color two = new Color(235, 235, 235);

			protected void paintComponent(Graphics g) {
				paintBackGround(g, this, one, two);
				super.paintComponent(g);
			}

		};

		// Two 1 px bottom lines, gray outside and white inside, give the title bar a two-tone
		// lower edge.
		bg.setBorder(BorderFactory
				.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1,
						0, new Color(224, 224, 224)), BorderFactory
						.createMatteBorder(0, 0, 1, 0, Color.WHITE)));
		bg.setOpaque(false);
		bg.setLayout(new BorderLayout());
		// As with the button row, only the 30 px height is used once the bar sits in a NORTH slot.
		bg.setPreferredSize(new Dimension(Integer.MAX_VALUE, 30));
		return bg;
	}
	
	/**
	 * 画背景的（上下渐变）
	 * 
	 * @param g
	 * @param c
	 * @param colorOne
	 * @param colorTwo
	 */
	private void paintBackGround(Graphics g, JComponent c, Color colorOne,
			Color colorTwo) {
		Dimension size = c.getSize();
		Graphics2D g2d = SwingUtil.getGraphics2D(g);
		// Both gradient points share x = width/2, so the colour changes only from top (y=0) to
		// bottom (y=height-1) and is uniform across each row.
		java.awt.GradientPaint paint = new java.awt.GradientPaint(new Point(
				size.width / 2, 0), colorOne, new Point(size.width / 2,
				size.height - 1), colorTwo);
		g2d.setPaint(paint);
		g.fillRect(0, 0, size.width, size.height);
	}
	
	
	/**
	 * 选项目之间的分隔行
	 */
	private class LineJpanel extends JPanel{
		
		private static final long serialVersionUID = 2005018326492695908L;

		protected void paintComponent(Graphics g) {
			// Draws the separator image at the origin, with the enclosing dialog acting as the
			// image observer.
			g.drawImage(SwingUtil.getWBLineImageW(249), 0, 0, KeFuTongSetFrame.this);
			super.paintComponent(g);
		}
	}
}
