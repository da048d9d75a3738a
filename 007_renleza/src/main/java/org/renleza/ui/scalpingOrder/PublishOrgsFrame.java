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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import myou.ui.foundation.beans.my.CustomComponentCard;
import myou.ui.foundation.util.MyouSwingUtil;

import org.apache.commons.lang.StringUtils;
import org.renleza.ui.ShopChatFrame;
import org.renleza.ui.data.ShopListData;
import org.renleza.ui.util.UIUtil;

public class PublishOrgsFrame extends AHZDialog {

	private static final long serialVersionUID = -7550364233021646312L;

	private Dimension frameDimen = new Dimension(480, 200 + 30 * ScalpingOrderFrame.orgs.size());

	public String orderNO,pkOrg,orgName;

	public PublishOrgsFrame(String orderNO, String orgName, String pkOrg) {
		this.orderNO = orderNO;
		this.orgName = orgName;
		this.pkOrg = pkOrg;
		this.setTitle("刷单详情：");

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
		private PublishOrgsFrame frame;

		@Override
		public void init() {
			this.mainCom.setSize(new Dimension(800, 400));
			left = 20;
			addJLabel("单号：" + PublishOrgsFrame.this.orderNO, true);

			left = 20;
			JButton button1 = MyouSwingUtil.getButton("flower/info/image/shua/chat.jpg", "点击聊天");
			setBounds(button1, 370, nowTop - 3);
			button1.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					ShopChatFrame.selectedShopChatFrameByShopData(ShopListData.getShopData(PublishOrgsFrame.this.pkOrg), null);
				}
			});
			addJLabel("发布花店：" + PublishOrgsFrame.this.orgName, true);

			left = 20;

			addJLabel("报名花店：", true);

			for (final Map<String, Object> map : ScalpingOrderFrame.orgs) {
				left = 30;
				String orderNo = (String) map.get("TAOBAO_ORDERNO");
				String text = map.get("SHOP_NAME") + "(" + map.get("ORG_CODE") + ") 淘宝订单号：" + (StringUtils.isNotBlank(orderNo) ? orderNo : "");
				JButton button = MyouSwingUtil.getButton("flower/info/image/shua/chat.jpg", "点击聊天");
				setBounds(button, 370, nowTop - 3);
				button.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						ShopChatFrame.selectedShopChatFrameByShopData(ShopListData.getShopData((String) map.get("PK_ORG")), null);
					}
				});
				if (StringUtils.isNotBlank(orderNo)) {
					addJLabel(text, Color.RED, true);
				} else {
					addJLabel(text, true);
				}
			}

			if (ScalpingOrderFrame.orgs.size() == 0) {
				nowTop += 25;
			}
			JLabel buttonWrap = new JLabel();
			buttonWrap.setLayout(null);
			save = new AHZTextButton("确定");
			save.setBounds(0, 0, save.getPreferredSize().width, save.getPreferredSize().height);
			save.setCursor(new Cursor(java.awt.Cursor.HAND_CURSOR));
			buttonWrap.add(save);
			buttonWrap.setBounds(20, nowTop, 200, save.getPreferredSize().height);
			mainCom.add(buttonWrap);
			save.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					frame.setVisible(false);
				}
			});
		}

		public UIPanel(PublishOrgsFrame frame) {
			this.frame = frame;
		}

		@Override
		public void setMyouLableNames() {
			MarginLeft = 6;
			liMarginBottom = 15;
			String[] myouLableName = new String[] { "" };
			this.myouLableNames = myouLableName;
		}
	}

}
