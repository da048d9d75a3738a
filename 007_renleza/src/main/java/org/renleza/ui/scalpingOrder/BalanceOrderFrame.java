/*
 * Settles a scalping order in a dialog. Each shop in ScalpingOrderFrame.orgs gets a checkbox and a
 * copy button, and the user enters a payment password. On confirm, UIPanel collects the PK_ORG
 * values of the checked shops and sends them to the remote "balanceOrder" call, together with the
 * price for the units that were not assigned to a shop. endDO is a hook that runs after the
 * request is sent, and then the dialog hides. Constructing the frame shows it.
 */
package org.renleza.ui.scalpingOrder;

import renravan.compon.AHZDialog;
import renravan.compon.button.AHZTextButton;
import renravan.util.SwingUtil;

import com.renravan.vo.object.publics.DeliveryAddressVO;
import com.renravan.vo.refvo.publics.RegionRefVO;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import myou.ui.foundation.beans.my.CustomComponentCard;
import myou.ui.foundation.util.ComponentUtil;
import myou.ui.foundation.util.MyouSwingUtil;

import org.apache.commons.lang.StringUtils;
import org.renleza.bean.comm.Common;
import org.renleza.ui.orderCenter.ServerUtil;
import org.renleza.ui.util.UIUtil;

public class BalanceOrderFrame extends AHZDialog {
	private static final long serialVersionUID = -7550364233021646312L;
	/**
	 * Read when the frame is created: 30 pixels per shop on a 130 base, so 3 shops give a height
	 * of 220.
	 */
	private Dimension frameDimen = new Dimension(480, 130 + 30 * ScalpingOrderFrame.orgs.size());

	public BalanceOrderFrame(String pkScalpingOrder, BigDecimal price, final BigDecimal getPrice, final int count) {
		setTitle("结算：");
		setAlwaysOnTop(true);
		this.setSize(frameDimen);
		getPanel().setFocusable(true);

		this.setFrameBGImage(UIUtil.getStaticBGImage());
		this.setFrameBorder(UIUtil.getStaticBorder());

		SwingUtil.setWindowCenter(this);

		AHZDialog.setAHZDialogIcon(new ImageIcon("flower/info/image/system/48.png").getImage());
		this.setLayoutComponent(new BorderLayout());

		JComponent c = UIUtil.getWhiteRectPanel();
		c.setLayout(new BorderLayout());
		c.add(new UIPanel(this, pkScalpingOrder, price, getPrice, count).mainCom);
		addComponent(Box.createVerticalStrut(1), BorderLayout.NORTH);
		addComponent(c);
		setVisible(true);

	}

	class UIPanel extends CustomComponentCard {
		private static final long serialVersionUID = 1L;
		public JTextField password;

		public AbstractButton save;
		private java.util.List<JCheckBox> boxs;
		private List<String> boxPks;
		private String pkScalpingOrder;
		private BigDecimal price;
		private BigDecimal getPrice;
		private int count;
		private BalanceOrderFrame frame;

		/**
		 * boxs and boxPks are parallel lists filled in the same order, so index i links a checkbox
		 * to its PK_ORG. The set drops repeated PKs and does not keep their order.
		 */
		private String[] jisuan() {
			Set<String> pkset = new HashSet<>();
			for (int i = 0; i < boxs.size(); i++) {
				if (boxs.get(i).isSelected()) {
					pkset.add(boxPks.get(i));
				}
			}
			return pkset.toArray(new String[0]);
		}

		@Override
		public void init() {
			boxs = new ArrayList<>();
			boxPks = new ArrayList<>();
			mainCom.setSize(new Dimension(800, 400));

			for (Map<String, Object> map : ScalpingOrderFrame.orgs) {
				// Moves the inherited left offset by 155 for each shop row, before that row's
				// controls are placed.
				left -= 155;
				final String orderNo = (String) map.get("TAOBAO_ORDERNO");
				String text = map.get("SHOP_NAME") + "(" + map.get("ORG_CODE") + ") 淘宝订单号："
						+ (StringUtils.isNotBlank(orderNo) ? orderNo : "");
				final JButton button = new AHZTextButton("复制");
				this.setBounds(button, 400);
				button.addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						// Copies this row's Taobao order number to the system clipboard.
						StringSelection stsel = new StringSelection(orderNo);
						Clipboard system = Toolkit.getDefaultToolkit().getSystemClipboard();
						system.setContents(stsel, stsel);
					};
				});
				JLabel label = getMyouCheckBoxs(new String[] { text }, true);
				// The cast relies on the checkbox being the label's first child.
				JCheckBox box = (JCheckBox) label.getComponent(0);
				// Shops that already have a Taobao order number start checked.
				if (StringUtils.isNotBlank(orderNo)) {
					box.setSelected(true);
				}
				boxs.add(box);
				boxPks.add((String) map.get("PK_ORG"));
			}
			// With no shops listed, the password row is moved down 25 pixels.
			if (ScalpingOrderFrame.orgs.size() == 0) {
				nowTop += 25;
			}

			mainCom.add(getMyouLableLeft(myouLableNames[3]));
			// Narrows the label width by 95 before the password field and button are placed.
			myouLableWidth -= 95;

			password = this.getPasswordField(140, 20, true);
			final JLabel buttonWrap = new JLabel();
			buttonWrap.setLayout(null);
			save = new AHZTextButton("确定");
			save.setBounds(0, 0, save.getPreferredSize().width, save.getPreferredSize().height);

			save.setCursor(new Cursor(Cursor.HAND_CURSOR));

			buttonWrap.add(save);

			buttonWrap.setBounds(left + MarginLeft + myouLableWidth, nowTop, 200, save.getPreferredSize().height);
			mainCom.add(buttonWrap);

			save.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (password.getText().trim().equals("")) {
						ComponentUtil.show_MSG_DLG("密码不能为空");
						return;
					} else {
						String[] pkOrg = jisuan();
						// If no shop is checked, any answer other than OK cancels the settlement.
						if (pkOrg.length == 0 && ComponentUtil.show_YESNO_DLG("确定一个花店都不选择？") != JOptionPane.OK_OPTION) {
							return;
						}
						// The unit price times the units not assigned to a shop: price 10,
						// getPrice 2, count 5 and 2 shops checked give 12 × 3 = 36.
						BigDecimal selfGetPrice = price.add(getPrice).multiply(new BigDecimal(count - pkOrg.length));
						// Arguments in order: org PK, user PK, password, order PK, checked shop
						// PKs, total price, unit price, remaining count.
						MyouSwingUtil.process("balanceOrder",
								new Object[] { Common.orginfor.getPk_org(), Common.userinfor.getPk_user(), password.getText(),
										pkScalpingOrder, pkOrg, selfGetPrice, price.add(getPrice), count - pkOrg.length },
								ServerUtil.getScalpingOrder(), UIPanel.this);
						// Runs right after the process call returns; the result is not checked
						// here.
						endDO();
						frame.setVisible(false);
					}
				}
			});
		}

		public void initVo() {

			DeliveryAddressVO vo = new DeliveryAddressVO();
			RegionRefVO refVO = new RegionRefVO();
			vo.setPkRegion(refVO);

		}

		public UIPanel(BalanceOrderFrame frame, String pkScalpingOrder, BigDecimal price, BigDecimal getPrice, int count) {
			this.frame = frame;
			this.pkScalpingOrder = pkScalpingOrder;
			this.price = price;
			this.getPrice = getPrice;
			this.count = count;
		}

		@Override
		public void setMyouLableNames() {
			// Index 3 of these labels, the payment-password label, is the only one init places.
			MarginLeft = 6;
			liMarginBottom = 15;
			String[] myouLableName = { "  未结算花店：", "  将结算花店：", "复制花讯编号到输入框输入：", "  支付密码：" };
			myouLableNames = myouLableName;
		}
	}

	/**
	 * Empty hook that runs after the settlement request is sent and before the dialog hides.
	 * Override it to react to a settlement.
	 */
	public void endDO() {

	}
}
