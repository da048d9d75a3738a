/*
 * Asks the user to confirm a scalping-order enrollment in a dialog that shows as soon as it is
 * built. The notice says to buy and pay right after enrolling, to submit the Taobao order number
 * afterwards, and that an enrollment left unpaid costs one brush. "Confirm enrollment" calls the
 * endDO hook and then hides the dialog; "Cancel" only hides it. Layout uses absolute bounds on the
 * inherited CustomComponentCard fields.
 */
package org.renleza.ui.scalpingOrder;

import renravan.compon.AHZDialog;
import renravan.compon.button.AHZTextButton;
import renravan.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import myou.ui.foundation.beans.my.CustomComponentCard;

import org.renleza.ui.util.UIUtil;

public class EnrollOrderFrame extends AHZDialog {
	private static final long serialVersionUID = -7550364233021646312L;
	private Dimension frameDimen = new Dimension(370, 210);

	public EnrollOrderFrame() {
		setTitle("温馨提示");
		setAlwaysOnTop(true);
		this.setSize(frameDimen);
		this.getPanel().setFocusable(true);

		this.setFrameBGImage(UIUtil.getStaticBGImage());
		this.setFrameBorder(UIUtil.getStaticBorder());

		SwingUtil.setWindowCenter(this);

		AHZDialog.setAHZDialogIcon(new ImageIcon("flower/info/image/system/48.png").getImage());
		this.setLayoutComponent(new BorderLayout());

		JComponent c = UIUtil.getWhiteRectPanel();
		c.setLayout(new BorderLayout());
		c.add(new UIPanel(this).mainCom);
		addComponent(Box.createVerticalStrut(1), BorderLayout.NORTH);
		addComponent(c);
		setVisible(true);

	}

	class UIPanel extends CustomComponentCard {
		private static final long serialVersionUID = 1L;

		public AbstractButton save;
		private EnrollOrderFrame frame;

		public UIPanel(EnrollOrderFrame frame) {
			this.frame = frame;
		}

		@Override
		public void init() {
			this.mainCom.setSize(new Dimension(800, 420));
			// left is reset before every addJLabel call, so each line starts at the same x
			// whatever the previous call left in it.
			left = 20;
			this.addJLabel("报名请注意：", true);

			left = 20;
			this.addJLabel("1、报名成功之后，即刻去拍宝贝，并付款；", true);

			left = 20;
			this.addJLabel("2、付款后，回到刷单中心提交淘宝订单号；", true);

			left = 20;
			this.addJLabel("3、报名后，如果不拍宝贝不付款，将会被扣除1把刷子。", Color.RED, true);

			final JLabel buttonWrap = new JLabel();
			buttonWrap.setLayout(null);
			save = new AHZTextButton("确定报名");
			AbstractButton no = new AHZTextButton("取消");

			save.setBounds(0, 0, save.getPreferredSize().width, save.getPreferredSize().height);
			// The cancel button sits 10 pixels to the right of the confirm button.
			no.setBounds(save.getPreferredSize().width + 10, 0, no.getPreferredSize().width, no.getPreferredSize().height);

			save.setCursor(new Cursor(Cursor.HAND_CURSOR));
			no.setCursor(new Cursor(Cursor.HAND_CURSOR));

			buttonWrap.add(save);
			buttonWrap.add(no);

			// Placed at the current nowTop, below the notice lines added above.
			buttonWrap.setBounds(MarginLeft + myouLableWidth, nowTop, 200, save.getPreferredSize().height);
			mainCom.add(buttonWrap);

			save.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					// endDO runs before the dialog hides, so an override sees it still visible.
					frame.endDO();
					frame.setVisible(false);

				}
			});
			no.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					frame.setVisible(false);

				}
			});
		}

		@Override
		public void setMyouLableNames() {
			MarginLeft = 16;
			liMarginBottom = 15;
			// One empty label name, because this card shows only free text and buttons.
			String[] myouLableName = { "" };
			myouLableNames = myouLableName;
		}
	}

	/**
	 * Empty hook called when enrollment is confirmed; override it to do the enrollment.
	 */
	protected void endDO() {

	}
}
