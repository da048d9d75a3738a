/*
 * Shows an always-on-top dialog telling the user they are inviting someone to chat, with a cancel
 * button. The constructor registers a listener with the chat message listener. When an ACCEPT
 * message arrives from the invited address, the listener replaces the text with the reply and
 * relabels the button. The cancel button and the window's exit button both dispose the dialog.
 * showSendFrame builds the dialog and makes it visible.
 */
package org.renleza.ui.user;

import renravan.compon.AHZDialog;
import renravan.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextPane;

import org.renleza.bean.MessageVO;
import org.renleza.bean.enumtype.MsgType;
import org.renleza.smack.listener.MyouChatMessageListener;
import org.renleza.ui.itf.UserInformationListen;
import org.renleza.ui.kefutong.AHZ2ButtonUI;
import org.renleza.ui.util.UIUtil;

public class ShoutSendFrame extends AHZDialog {
	private Dimension frameDimen = new Dimension(220, 150);

	public ShoutSendFrame(String sendEmail, String information) {
		setTitle("邀请喊话对话窗口");
		setAlwaysOnTop(true);
		setSize(frameDimen);
		getPanel().setFocusable(true);
		setFrameBGImage(UIUtil.getStaticBGImage());
		setFrameBorder(UIUtil.getStaticBorder());
		SwingUtil.setWindowCenter(this);
		setAHZDialogIcon(new ImageIcon("flower/info/image/system/48.png").getImage());
		setLayoutComponent(new BorderLayout());

		JComponent whitePanel = UIUtil.getWhiteRectPanel();
		whitePanel.setLayout(new BorderLayout());

		Font font = new Font("微软雅黑", Font.PLAIN, 12);
		JComponent panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);

		Box hBox = Box.createHorizontalBox();
		// Declared final, like qxButton, so the anonymous message listener below can update the
		// text and button after the constructor returns.
		final JTextPane textPane = new JTextPane();
		textPane.setOpaque(false);
		textPane.setEditable(false);
		textPane.setBorder(null);
		textPane.setFont(font);
		textPane.setForeground(Color.BLUE);
		// For example, information "Tom" gives "你正在邀请 Tom 聊天 ...".
		textPane.setText(new StringBuilder("你正在邀请 ").append(information).append(" 聊天 ...").toString());
		textPane.setPreferredSize(new Dimension(185, 35));
		hBox.add(Box.createHorizontalStrut(25));
		hBox.add(textPane);
		hBox.add(Box.createHorizontalStrut(15));

		Box xBox = Box.createHorizontalBox();

		final JButton qxButton = new JButton("取消") {
			private static final long serialVersionUID = 3650137542407744712L;

			@Override
			protected void paintComponent(Graphics g) {
				// Paints through the Graphics2D returned by the text helper so the button label is
				// drawn with the text-rendering setup it applies.
				Graphics2D g2d = SwingUtil.getTextGraphics2D(g);
				super.paintComponent(g2d);
			}
		};
		qxButton.setUI(new AHZ2ButtonUI());
		xBox.add(Box.createHorizontalStrut(2));
		xBox.add(qxButton);

		Box centerBox = Box.createVerticalBox();
		centerBox.add(hBox);
		centerBox.add(Box.createVerticalStrut(2));
		centerBox.add(xBox);

		panel.add(Box.createVerticalStrut(15), BorderLayout.NORTH);
		panel.add(Box.createVerticalStrut(30), BorderLayout.SOUTH);
		panel.add(centerBox, BorderLayout.CENTER);

		qxButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		whitePanel.add(panel);
		addComponent(Box.createVerticalStrut(1), BorderLayout.NORTH);
		addComponent(whitePanel);
		addExitButtonListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		// 增加接收消息监听事件
		MyouChatMessageListener.addUserInformationListen(new UserInformationListen() {
			@Override
			public void hander(MessageVO message) {
				if (message.getMsgType().equals(MsgType.ACCEPT.toString())) {
					String fromEmail = message.getUsername().replace("%", "@");
					if (sendEmail.equals(fromEmail)) {
						textPane.setText(new StringBuilder(String.valueOf(information)).append(message.getContent())
								.toString());
						qxButton.setText("确定");
					}
				}
			}
		});
	}

	/**
	 * Builds a new dialog on each call, shows it, and returns it so the caller can dispose it
	 * later.
	 */
	public static JDialog showSendFrame(String sendEmail, String information) {
		JDialog dialog = new ShoutSendFrame(sendEmail, information);
		dialog.setVisible(true);
		return dialog;
	}
}
