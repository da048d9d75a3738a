/*
 * Shows a modal prompt saying that only mall users may take mall orders, and offers to join or
 * decline. unMallMsgPanelShow puts this panel in a dialog and blocks until the dialog closes. Each
 * button hides the panel, and the panel's hidden event disposes the dialog, which ends the block.
 * Children use absolute bounds inside a 255x140 white panel.
 */
package org.renleza.ui.orderCenter;

import renravan.compon.button.AHZTextButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;

import myou.ui.foundation.beans.my.CustomComponent;
import myou.ui.foundation.beans.my.CustomDialog;
import myou.ui.foundation.util.MyouSwingUtil;
import myou.ui.foundation.util.SwingUtil;

public class UnMallMsgPanel extends CustomComponent {
	private static final long serialVersionUID = 399107631129087413L;

	public void unMallMsgPanelShow() {

		final CustomDialog dialog = MyouSwingUtil.getDialog(0);
		dialog.setTitle("商城温馨提示：");
		dialog.setIcon(null);
		dialog.setModal(true);
		dialog.setLayoutComponent(new BorderLayout());
		dialog.addComponent(this);
		dialog.addComponent(Box.createVerticalStrut(5), BorderLayout.SOUTH);
		dialog.addComponent(Box.createHorizontalStrut(5), BorderLayout.WEST);
		dialog.addComponent(Box.createHorizontalStrut(5), BorderLayout.EAST);

		// 设置出现位置
		SwingUtil.setWindow(dialog);
		// 面板隐藏时关闭对话框
		this.addComponentListener(new ComponentAdapter() {
			public void componentHidden(ComponentEvent e) {
				dialog.dispose();
			}
		});
		// Modal, so this call blocks until the dialog is closed; the dispose after it also covers
		// closing by other means, and a second dispose does nothing.
		dialog.setVisible(true);
		dialog.dispose();

	}

	/**
	 * Shows the prompt on its own, for running the panel directly.
	 */
	public static void main(String[] args) {
		new UnMallMsgPanel().unMallMsgPanelShow();
	}

	public UnMallMsgPanel() {
		this.setPreferredSize(new Dimension(255, 140));
		this.setBackgroundColor(Color.WHITE);
		this.setTransparencyBG(0.9f);
		this.setAngleType(1);
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		// The null layout replaces the BoxLayout set above, so every child must be placed with
		// setBounds.
		this.setLayout(null);
		init();
	}

	private void init() {
		JLabel bank = SwingUtil.getJLabel("优品商城订单只有优品商城用户可以抢，");
		bank.setBounds(10, 10, 300, 20);
		this.add(bank);

		JLabel time = SwingUtil.getJLabel("试运行期间充值50广告费即可入驻商城");
		time.setBounds(10, 35, 300, 20);
		this.add(time);

		JButton ruzhu = new AHZTextButton("我要入驻", Color.RED);
		ruzhu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// Opens the merchant page, then hides the panel, which disposes the dialog.
				MyouSwingUtil.toMyouHtml("http://merchants.example");
				UnMallMsgPanel.this.setVisible(false);

			}
		});
		JButton returnn = new AHZTextButton("谢谢，不需要");
		returnn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				UnMallMsgPanel.this.setVisible(false);

			}
		});
		ruzhu.setBounds(20, 80, ruzhu.getPreferredSize().width, 30);
		// Placed after the first button: 20 left margin plus a 20-pixel gap.
		returnn.setBounds(ruzhu.getPreferredSize().width + 20 + 20, 80, returnn.getPreferredSize().width, 30);
		this.add(ruzhu);
		this.add(returnn);
	}
}
