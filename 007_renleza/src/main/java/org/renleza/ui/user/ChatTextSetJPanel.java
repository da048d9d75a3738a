/*
 * A toolbar panel for chat text style: font and size combo boxes, bold, italic and underline
 * toggles, and a colour button. Every control starts from LocalPreferences (CHAT_FONT, CHAT_SIZE,
 * IS_CURD, IS_TILT, IS_UNDERSCORE). Each user change is written back and saved at once. One shared
 * mouse listener tells the buttons apart by their component names, and the colour button opens
 * ColorFrame.
 */
package org.renleza.ui.user;

import renravan.compon.AHZShadowButton;
import renravan.compon.AHZShadowComBox;
import renravan.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.renleza.ui.util.LocalPreferences;

public class ChatTextSetJPanel extends JPanel {

	private Dimension dimesion = new Dimension(465, 85);

	public AHZShadowComBox fontBox = null;

	public AHZShadowComBox sizeBox = null;

	public JToggleButton crudeButton = null;

	public JToggleButton tiltButton = null;

	public JToggleButton uderscoreButton = null;

	private AHZShadowButton colorButton = null;

	/**
	 * Static choice lists, filled once by the static blocks and shared by every instance.
	 */
	private static List<String> listFont = new ArrayList<String>();

	private static List<String> listSize = new ArrayList<String>();

	static {
		listFont.add("黑体");
		listFont.add("隶书");
		listFont.add("楷体");
		listFont.add("新宋体");
		listFont.add("微软雅黑");
		listFont.add("华文细黑");
		listFont.add("华文琥珀");		
		listFont.add("仿宋体");
	}

	static {
		listSize.add("8");
		listSize.add("10");
		listSize.add("12");
		listSize.add("14");
		listSize.add("16");
		listSize.add("18");
		listSize.add("20");
		listSize.add("22");
	}

	public ChatTextSetJPanel() {
		this.setOpaque(false);
		this.setLayout(new BorderLayout());

		JComponent jcompent = new JComponent() {

		};
		jcompent.setOpaque(false);

		FlowLayout flowerLayout = new FlowLayout(FlowLayout.LEFT, 5, 2);
		jcompent.setLayout(flowerLayout);

		/* 字体的选择框 */
		this.fontBox = new AHZShadowComBox();
		this.fontBox.setBorder(BorderFactory.createLineBorder(Color.CYAN));

		// Fonts are added in reverse list order, so 仿宋体 comes first and 黑体 last.
		for (int i = listFont.size() - 1; i >= 0; i--) {
			this.fontBox.addItem(listFont.get(i));
		}
		
		this.fontBox.setSelectedItem(LocalPreferences.getLocalPreferences().getString("CHAT_FONT"));
		jcompent.add(this.fontBox);
		
		this.sizeBox = new AHZShadowComBox();
		this.sizeBox.setBorder(BorderFactory.createLineBorder(Color.CYAN));
		for (String size : listSize) {
			this.sizeBox.addItem(size);	
		}		
		this.sizeBox.setSelectedItem(LocalPreferences.getLocalPreferences().getString("CHAT_SIZE"));
		jcompent.add(this.sizeBox);
		// Adding the listeners later on the event thread keeps the setSelectedItem calls above
		// from firing them and re-saving the values just loaded.
		SwingUtilities.invokeLater(new Runnable() {			
			@Override
			public void run() {
				ChatTextSetJPanel.this.fontBox.addActionListener(new  ActionListener(){				   
					@Override
					public void actionPerformed(ActionEvent e) {
						Object obj = ChatTextSetJPanel.this.fontBox.getSelectedItem();
					    // Stores the selection's string form and saves at once; the size box below
					    // follows the same rule.
					    LocalPreferences.getLocalPreferences().setString("CHAT_FONT", obj.toString());
					    LocalPreferences.getLocalPreferences().save();
					}
				});
				ChatTextSetJPanel.this.sizeBox.addActionListener(new  ActionListener(){					
					@Override
					public void actionPerformed(ActionEvent e) {
						Object obj = ChatTextSetJPanel.this.sizeBox.getSelectedItem();
						LocalPreferences.getLocalPreferences().setString("CHAT_SIZE", obj.toString());
						LocalPreferences.getLocalPreferences().save();
					}
				});
			}
		});

		/* 字体加粗 */
		this.crudeButton = new JToggleButton(new ImageIcon("flower/info/image/set/curd.png"));
		SwingUtil.handlrButton(this.crudeButton);
		this.crudeButton.setMargin(new Insets(0, 0, 0, 0));
		// The name is the key RadioMouseListener matches on; it must stay equal to the string
		// checked there.
		this.crudeButton.setName("curd");
		jcompent.add(this.crudeButton);
		// A saved true starts the toggle selected, showing the alternate icon.
		boolean is_curs = LocalPreferences.getLocalPreferences().getBoolean("IS_CURD");
		if (is_curs) {
			this.crudeButton.setSelected(true);
			this.crudeButton.setSelectedIcon(new ImageIcon("flower/info/image/set/curd1.png"));
		}
		/* 字体倾斜 */
		this.tiltButton = new JToggleButton(new ImageIcon("flower/info/image/set/tilt.png"));
		SwingUtil.handlrButton(this.tiltButton);
		this.tiltButton.setMargin(new Insets(0, 0, 0, 0));
		this.tiltButton.setName("tilt");
		
		jcompent.add(this.tiltButton);
		boolean is_tilt = LocalPreferences.getLocalPreferences().getBoolean("IS_TILT");
		if (is_tilt) {
			this.tiltButton.setSelected(true);
			this.tiltButton.setSelectedIcon(new ImageIcon("flower/info/image/set/tilt1.png"));
		}

		/* 下划线 */
		this.uderscoreButton = new JToggleButton(new ImageIcon("flower/info/image/set/line.png"));
		SwingUtil.handlrButton(this.uderscoreButton);
		this.uderscoreButton.setMargin(new Insets(0, 0, 0, 0));
		this.uderscoreButton.setName("understore");
	
		jcompent.add(this.uderscoreButton);
		boolean is_uderscore = LocalPreferences.getLocalPreferences().getBoolean("IS_UNDERSCORE");
		if (is_uderscore) {
			this.uderscoreButton.setSelected(true);
			this.uderscoreButton.setSelectedIcon(new ImageIcon("flower/info/image/set/line1.png"));
		}
		

		this.colorButton = new AHZShadowButton(new ImageIcon("flower/info/image/set/color.png"));
		this.colorButton.setMargin(new Insets(0, 0, 0, 0));
		this.colorButton.setName("color");
		jcompent.add(this.colorButton);

		// One listener instance serves all four buttons. Only the name of the event source decides
		// what a click does.
		RadioMouseListener radioMouseListener = new RadioMouseListener();
		this.crudeButton.addMouseListener(radioMouseListener);
		this.tiltButton.addMouseListener(radioMouseListener);
		this.uderscoreButton.addMouseListener(radioMouseListener);
		this.colorButton.addMouseListener(radioMouseListener);
		jcompent.setBackground(this.getBackground());
		this.add(jcompent);
	}

	@Override
	protected void paintComponent(final Graphics g) {
		// Draws a full-width line image on the bottom pixel row before the children are painted.
		g.drawImage(SwingUtil.getWBLineImageW(this.getWidth()), 0, this.getHeight() - 1, this);
		super.paintComponent(g);
	}

	private class RadioMouseListener extends MouseAdapter {

		@Override
		public void mouseClicked(final MouseEvent e) {

			// By mouseClicked the toggle has already flipped on release, so isSelected gives the
			// new state. For example, clicking an unselected bold button reads true and saves
			// IS_CURD as true.
			String name = ((Component) e.getSource()).getName();

			if (name.equals("curd")) {
				if (ChatTextSetJPanel.this.crudeButton.isSelected()) {
					
					// Selected sets the highlighted icon, deselected resets the plain icon; either
					// way the preference is saved right after.
					ChatTextSetJPanel.this.crudeButton.setSelectedIcon(
							new ImageIcon("flower/info/image/set/curd1.png"));
					LocalPreferences.getLocalPreferences().setBoolean("IS_CURD", true);
				} else {
					ChatTextSetJPanel.this.crudeButton.setIcon(
							new ImageIcon("flower/info/image/set/curd.png"));
					LocalPreferences.getLocalPreferences().setBoolean("IS_CURD", false);
				}
				LocalPreferences.getLocalPreferences().save();
			} else if (name.equals("tilt")) {
				if (ChatTextSetJPanel.this.tiltButton.isSelected()) {
					
					ChatTextSetJPanel.this.tiltButton.setSelectedIcon(
							new ImageIcon("flower/info/image/set/tilt1.png"));
					LocalPreferences.getLocalPreferences().setBoolean("IS_TILT", true);
				} else {
					ChatTextSetJPanel.this.tiltButton.setIcon(
							new ImageIcon("flower/info/image/set/tilt.png"));
					LocalPreferences.getLocalPreferences().setBoolean("IS_TILT", false);
				}
				LocalPreferences.getLocalPreferences().save();
			} else if (name.equals("understore")) {
				if (ChatTextSetJPanel.this.uderscoreButton.isSelected()) {
					
					ChatTextSetJPanel.this.uderscoreButton.setSelectedIcon(
							new ImageIcon("flower/info/image/set/line1.png"));
					LocalPreferences.getLocalPreferences().setBoolean("IS_UNDERSCORE", true);
				} else {
					ChatTextSetJPanel.this.uderscoreButton.setIcon(
							new ImageIcon("flower/info/image/set/line.png"));
					LocalPreferences.getLocalPreferences().setBoolean("IS_UNDERSCORE", false);
				}
				LocalPreferences.getLocalPreferences().save();
			} else {
				// Every name not matched above opens ColorFrame, passing yellow (255, 255, 0) each
				// time.
				Color color = new Color(255, 255, 0);
				ColorFrame colorFrame = ColorFrame.getColorFrame(color);
				colorFrame.setVisible(true);
			}

		}
	}
}
