/*
 * Builds and shows small undecorated modal message dialogs whose content is a MsgFramePane drawn
 * as a grey framed box with a white rounded inner panel. Both static methods use a null layout
 * with absolute bounds computed from the message label's preferred size. They pick an owner window
 * from the given component and block in setVisible until a button disposes the dialog.
 * showConfigMsg reports the choice through the shared static falg field, which its button
 * listeners write just before disposing and which is read after setVisible returns.
 */
package org.renleza.ui.compon;

import renravan.util.SwingUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * 自定义带边框的弹出框
 */
public class MsgFramePane extends JComponent {
	private static final long serialVersionUID = -1865192277077509790L;

	/**
	 * 提示对话框(仅确定按钮)
	 * 
	 * @param c
	 * @param msg
	 */
	public static void showMessageDialog(Component c, String msg) {
		final MsgFramePane msgPane = new MsgFramePane();
		msgPane.setOpaque(false);
		msgPane.setLayout(null);
		msgPane.setBackground(new Color(222, 222, 222));
		msgPane.setForeground(new Color(156, 156, 156));
		// A Frame or Dialog ancestor becomes the dialog's owner; with a null component or no such
		// window, a new JFrame carrying the application icon serves as owner instead.
		Window w = c != null ? SwingUtilities.windowForComponent(c) : null;
		JDialog temp = null;
		if (w instanceof Frame) {
			temp = new JDialog((Frame) w);
		} else if (w instanceof Dialog) {
			temp = new JDialog((Dialog) w);
		} else {
			JFrame frame = new JFrame();
			frame.setIconImage(new ImageIcon("flower/info/image/system/48.png").getImage());
			temp = new JDialog(frame);
		}
		final JDialog dialog = temp;
		JLabel title = new JLabel("消息");
		title.setFont(new Font("微软雅黑", Font.PLAIN, 16));
		Dimension titleDim = title.getPreferredSize();
		title.setBounds(10, 6, titleDim.width, titleDim.height);
		msgPane.add(title);
		JLabel text = new JLabel(msg);
		text.setFont(new Font("宋体", Font.PLAIN, 14));
		Dimension textDim = text.getPreferredSize();
		text.setBounds(20, 45, textDim.width, textDim.height + 5);
		msgPane.add(text);
		JButton button = new JButton(new ImageIcon(
				"flower/info/image/main/59.png"));
		SwingUtil.handlrButton(button);
		button.setRolloverIcon(new ImageIcon("flower/info/image/main/60.png"));
		Dimension buttonDim = new Dimension(62, 23);
		// The button is centred in the dialog width and placed 10 pixels below the text; e.g. a
		// 200x17 text gives dialog width 235, button x (235-62)/2 = 86 and y 55+17 = 72.
		button.setBounds((textDim.width + 35 - buttonDim.width) / 2, 55
				+ textDim.height, buttonDim.width, buttonDim.height);
		msgPane.add(button);
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		dialog.add(msgPane);
		dialog.setUndecorated(true);
		// DOCUMENT_MODAL blocks input to the owner's window hierarchy, and setVisible below does
		// not return until the button disposes the dialog.
		dialog.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		// Width is the text width plus 35; height stacks 45 above the text, the text, a 5 gap and
		// 45 for the button area, so a text height of 17 gives 112.
		dialog.setSize(textDim.width + 35, 45 + textDim.height + 5 + 45);
		dialog.setAlwaysOnTop(true);
		dialog.setLocationRelativeTo(c);
		dialog.setVisible(true);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2d = SwingUtil.getGraphics2D(g);
		g2d.setColor(getBackground());
		g2d.fillRect(0, 0, getWidth(), getHeight());
		g2d.setColor(getForeground());
		g2d.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		g2d.setColor(getForeground());
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.drawRoundRect(8, 25, getWidth() - 8 - 9, getHeight() - 25 - 10, 15,
				15);
		g2d.setColor(Color.WHITE);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.fillRoundRect(10, 27, getWidth() - 10 - 10, getHeight() - 27 - 11,
				15, 15);
		SwingUtil.getTextGraphics2D(g2d);
		super.paintComponent(g);
	}

	/**
	 * Answer of the most recent showConfigMsg call: true only after its confirm button was
	 * pressed; shared by every call.
	 */
	public static boolean falg = false;

	/**
	 * 有条件对话框(带取消)
	 * 
	 * @param c
	 * @param msg
	 */
	public static boolean showConfigMsg(Component c, String msg) {
		// Reset so that a dialog closed without either button reports false rather than an earlier
		// answer.
		falg = false;
		final MsgFramePane msgPane = new MsgFramePane();
		msgPane.setOpaque(false);
		msgPane.setLayout(null);
		msgPane.setBackground(new Color(222, 222, 222));
		msgPane.setForeground(new Color(156, 156, 156));
		Window w = c != null ? SwingUtilities.windowForComponent(c) : null;
		JDialog temp = null;
		if (w instanceof Frame) {
			temp = new JDialog((Frame) w);
		} else if (w instanceof Dialog) {
			temp = new JDialog((Dialog) w);
		} else {
			JFrame frame = new JFrame();
			frame.setIconImage(new ImageIcon("flower/info/image/system/48.png").getImage());
			temp = new JDialog(frame);
		}
		final JDialog dialog = temp;
		JLabel title = new JLabel("消息");
		title.setFont(new Font("微软雅黑", Font.PLAIN, 16));
		Dimension titleDim = title.getPreferredSize();
		title.setBounds(10, 6, titleDim.width, titleDim.height);
		msgPane.add(title);
		JLabel text = new JLabel(msg);
		text.setFont(new Font("宋体", Font.PLAIN, 14));
		Dimension textDim = text.getPreferredSize();
		text.setBounds(20, 45, textDim.width, textDim.height);
		msgPane.add(text);
		JButton button = new JButton(new ImageIcon(
				"flower/info/image/main/59.png"));
		SwingUtil.handlrButton(button);
		button.setRolloverIcon(new ImageIcon("flower/info/image/main/60.png"));
		Dimension buttonDim = new Dimension(62, 23);
		// Fixed positions: confirm at x 30 and cancel at x 95, both at y 75 in a 125-pixel-high
		// dialog, whatever the message height.
		button.setBounds(30, 75, buttonDim.width, buttonDim.height);
		msgPane.add(button);
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				falg = true;
				dialog.dispose();
			}
		});

		JButton button2 = new JButton(new ImageIcon(
				"flower/info/image/main/62.png"));
		SwingUtil.handlrButton(button2);
		button2.setRolloverIcon(new ImageIcon("flower/info/image/main/63.png"));
		button2.setBounds(95, 75, buttonDim.width, buttonDim.height);
		msgPane.add(button2);
		button2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				falg = false;
				dialog.dispose();
			}
		});
		dialog.add(msgPane);
		dialog.setUndecorated(true);
		dialog.setSize(textDim.width + 35, 125);
		// Modal, so setVisible blocks until a listener sets falg and disposes the dialog; only
		// then is falg returned.
		dialog.setModal(true);
		dialog.setLocationRelativeTo(c);
		dialog.setVisible(true);
		return falg;
	}
}
