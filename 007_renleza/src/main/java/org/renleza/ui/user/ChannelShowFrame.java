/*
 * A single notice dialog tells the user that the current group is for industry talks and seminars,
 * and offers one text button per channel from JoinChannel.getChanel(). Clicking a button looks up
 * that channel's ShopChannelComponent, sends it a synthetic double click to enter the channel, and
 * closes the dialog.
 */
package org.renleza.ui.user;

import renravan.compon.AHZDialog;
import renravan.compon.button.AHZTextButton;
import renravan.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTextArea;

import org.renleza.control.send.JoinChannel;
import org.renleza.ui.compon.ShopChannelComponent;
import org.renleza.ui.util.UIUtil;

public class ChannelShowFrame extends AHZDialog {

	private Dimension dimenSize = new Dimension(300, 220);

	/* 设置字体 */
	private final  Font font = new Font("微软雅黑", Font.PLAIN, 12);

	private static ChannelShowFrame c = null;

	/**
	 * Only the first call uses groupName. Later calls return the existing dialog with its original
	 * text, whatever name is passed.
	 */
	public static ChannelShowFrame getChanglMessageFrame(final String groupName){
		if (c == null) {
			c = new ChannelShowFrame(groupName);
		}
		return c;
	}

	private ChannelShowFrame(final String groupName){
		// The map has to be read before the button loop below, which iterates it.
		this.map = JoinChannel.getChanel();
		this.setSize(this.dimenSize);
		this.setTitle("消息提示");
		this.setFrameBGImage(UIUtil.getStaticBGImage());
		this.setFrameBorder(UIUtil.getStaticBorder());
		SwingUtil.setWindowCenter(this);
		this.setIconImage(new ImageIcon("flower/info/image/system/48.png").getImage());
		this.setLayoutComponent(new BorderLayout());
		this.setAlwaysOnTop(true);

		final JComponent mainCompent = new JComponent(){
			@Override
			protected void paintComponent(final Graphics g) {
				final Graphics2D g2d = SwingUtil.getGraphics2D(g);
				g2d.setColor(Color.WHITE);
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				g2d.fillRoundRect(10, 7, this.getWidth() - 20, this.getHeight() - 15, 10, 10);
				SwingUtil.getTextGraphics2D(g2d);
				super.paintComponent(g);
			}
		};
		mainCompent.setOpaque(false);
		mainCompent.setLayout(new FlowLayout());

		final Box b = Box.createVerticalBox();
		final JTextArea text = new JTextArea(1, 1);
       text.setEditable(false);
       text.setOpaque(false);
       text.setBorder(null);
       text.setText("\n 您好，"+groupName+"，目前只作为行业交流、" +
	   		"\n 演讲、研讨会专用讲坛，自由聊天请到红房子" +
	   		"\n 频道，"+" 谢谢！点击进入："
	   		);
       b.add(text);

		mainCompent.add(text);
		int count = 1;
		String fStr = null;
		// Buttons follow the map's iteration order. Entries 1 to 3 are labelled 一, 二 and 三, and
		// from the fourth entry on fStr keeps the last value set, 三.
		for (final Map.Entry<String, String> entry : this.map.entrySet()) {
			if (count == 1) {
				fStr = "一";
			} else	if (count == 2) {
				fStr = "二";
			} else	if (count == 3) {
				fStr = "三";
			}
			count++;
			final AHZTextButton button = new AHZTextButton("【频道"+fStr+"，"+entry.getValue()+"】");
			mainCompent.add(button);
			button.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(final ActionEvent arg0) {
					// Finds the channel by the map value. When no component matches, nothing is
					// entered but the dialog still closes.
					final ShopChannelComponent channelbutton = ShopChannelComponent.getShopChannelComponentByChannelName(entry.getValue());
					if (channelbutton != null) {
						// 模拟双击进入频道
						channelbutton.dispatchEvent(new MouseEvent(channelbutton,
								MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
								0, 0, 0, 2,
								false, MouseEvent.BUTTON1));
					}
					ChannelShowFrame.this.dispose();
				}
			});
		}
		this.addComponent(mainCompent,BorderLayout.CENTER);
	}

	/**
	 * Only the values are used here, as button text and as the channel lookup name.
	 */
	Map<String, String> map = null;

}
