package org.renleza.ui.scalpingOrder;

import renravan.compon.AHZDialog;
import renravan.compon.button.AHZTextButton;
import renravan.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import myou.ui.foundation.beans.my.CustomComponentCard;

import org.apache.commons.lang.StringUtils;
import org.renleza.bean.comm.Common;
import org.renleza.ui.orderCenter.ServerUtil;
import org.renleza.ui.util.UIUtil;

public class ScalpingOrderCheckFrame extends AHZDialog {

	private static final long serialVersionUID = -7550364233021646312L;

	private Dimension frameDimen = new Dimension(380, 210);

	public ScalpingOrderCheckFrame() {
		this.setTitle("订单查询");

		this.setAlwaysOnTop(true);
		this.setSize(frameDimen);
		this.getPanel().setFocusable(true);
		this.setFrameBGImage(UIUtil.getStaticBGImage());
		this.setFrameBorder(UIUtil.getStaticBorder());
		SwingUtil.setWindowCenter(this);

		AHZDialog.setAHZDialogIcon(new ImageIcon("flower/info/image/system/48.png").getImage());
		this.setLayoutComponent(new BorderLayout());

		JComponent whitePanel = UIUtil.getWhiteRectPanel();
		whitePanel.setLayout(new BorderLayout());
		whitePanel.add(new UIPanel(this).mainCom);

		this.addComponent(Box.createVerticalStrut(1), BorderLayout.NORTH);
		this.addComponent(whitePanel);
		this.setVisible(true);
	}

	protected void endDO() {
	}

	class UIPanel extends CustomComponentCard {
		private static final long serialVersionUID = 1L;
		public AbstractButton save;
		private ScalpingOrderCheckFrame frame;

		public UIPanel(ScalpingOrderCheckFrame frame) {
			this.frame = frame;
		}

		@Override
		public void init() {
			this.mainCom.setSize(new Dimension(800, 420));
			nowTop += 10;
			left = 10;
			addJLabel("请输入淘宝订单号：", false);
			final JTextField orderNo = getTextField(150, false, "NULL", "");
			save = new AHZTextButton("查询");
			save.setCursor(new Cursor(java.awt.Cursor.HAND_CURSOR));
			setBounds(save, 290);

			nowTop += 30;

			left = 10;
			final JLabel isShow = addJLabel("结果如下：", true);
			isShow.setVisible(false);
			left = 10;
			final JLabel returnLable = addJLabel("                                                                         ", false);
			save.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					final String orderNoText = orderNo.getText();
					if (StringUtils.isBlank(orderNoText)) {
						return;
					}
					isShow.setVisible(true);
					save.setEnabled(false);
					boolean isTrue = ServerUtil.getOrderQuery().scalpingOrderCheck(orderNoText, Common.orginfor.getPk_org());
					String text = "淘宝订单号：" + orderNoText + "，";
					if (isTrue) {
						text += "为刷单，请勿发货！";
					} else {
						text += "为真实淘宝订单，请尽快发货！";
					}
					returnLable.setText(text);
					save.setEnabled(true);
					frame.endDO();
				}
			});
		}

		@Override
		public void setMyouLableNames() {
			MarginLeft = 16;
			liMarginBottom = 15;
			String[] myouLableName = new String[] { "" };
			this.myouLableNames = myouLableName;
		}
	}

}
