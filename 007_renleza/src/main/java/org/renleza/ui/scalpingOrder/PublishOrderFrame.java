package org.renleza.ui.scalpingOrder;

import renravan.compon.AHZDialog;
import renravan.compon.button.AHZTextButton;
import renravan.util.SwingUtil;

import com.renravan.vo.object.publics.DeliveryAddressVO;
import com.renravan.vo.refvo.publics.RegionRefVO;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import myou.ui.foundation.beans.my.CustomComponentCard;
import myou.ui.foundation.util.ComponentUtil;
import myou.ui.foundation.util.MyouSwingUtil;

import org.apache.commons.lang.StringUtils;
import org.renleza.bean.comm.Common;
import org.renleza.ui.orderCenter.ServerUtil;
import org.renleza.ui.util.UIUtil;

public class PublishOrderFrame extends AHZDialog {

	private static final long serialVersionUID = -7550364233021646312L;

	private Dimension frameDimen = new Dimension(450, 380);

	public PublishOrderFrame() {
		this.setTitle("发布刷单：");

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

	public void endDO(int count) {

	}

	class UIPanel extends CustomComponentCard {
		private static final long serialVersionUID = 1L;
		public JTextField goods,sprendUrl, price, getPrice, count,password;
		public AbstractButton save;
		private JLabel xqzje;
		private PublishOrderFrame frame;

		private void jisuan() {
			try {
				if (StringUtils.isNotBlank(count.getText()) && StringUtils.isNotBlank(price.getText())
						&& StringUtils.isNotBlank(getPrice.getText())) {
					BigDecimal priceBig = new BigDecimal(price.getText()).setScale(2, BigDecimal.ROUND_HALF_UP);
					BigDecimal getPriceBig = new BigDecimal(getPrice.getText()).setScale(2, BigDecimal.ROUND_HALF_UP);

					BigDecimal finalPrice = priceBig.add(getPriceBig)
							.multiply(new BigDecimal(count.getText())).setScale(2, BigDecimal.ROUND_HALF_UP);
					xqzje.setText(new StringBuilder("需求总金额：（￥").append(priceBig).append("元 + ￥").append(getPriceBig).append("元）* ")
							.append(count.getText()).append(" = ￥").append(finalPrice).append("元").toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void init() {
			this.mainCom.setSize(new Dimension(800, 420));

			left += (myouLableWidth - 10);
			addJLabel("发布 ——————> 待报名 ——————> 待结算 ——————> 结束",true);

			mainCom.add(getMyouLable(myouLableNames[0]));
			goods = getTextField(280, 20, true,"^http\\://[a-zA-Z0-9\\-\\.]+\\.[a-zA-Z]{2,3}(/\\S*)?$","网址格式错误");
			goods.setText("http://");
			mainCom.add(getMyouLable("推广网址："));
			sprendUrl = getTextField(280, 20, true,"^http\\://[a-zA-Z0-9\\-\\.]+\\.[a-zA-Z]{2,3}(/\\S*)?$","网址格式错误");
			sprendUrl.setText("http://");
			mainCom.add(getMyouLable(myouLableNames[1]));
			JLabel priceUnitLabel = getSongLabel("￥");
			left += 70;
			priceUnitLabel.setBounds(left, nowTop + 2, 20, 16);
			mainCom.add(priceUnitLabel);
			left = 14;
			price = getTextField(60, 20, true, "[0-9]{1,10}\\.?[0-9]{0,2}$", "单价不能为空", "元");
			mainCom.add(getMyouLable(myouLableNames[2]));

			left += 70;
			JLabel getPriceUnitLabel = getSongLabel("￥");
			getPriceUnitLabel.setBounds(left, nowTop + 2, 20, 16);
			mainCom.add(getPriceUnitLabel);

			left = 14;
			getPrice = getTextField(60, 20, true, "[0-9]{1,10}\\.?[0-9]{0,2}$", "佣金不能为空","元/单");
			getPrice.setText("0");
			mainCom.add(getMyouLable(myouLableNames[3]));
			count = getTextField(60, 20, true, "[0-9]{0,10}", "数量格式错误", 10,
					new StringBuilder("把刷子，当前您有").append(ScalpingOrderFrame.sclpingCount).append("把刷子").toString());

			left = 36;
			xqzje = addJLabel("需求总金额：                                                      ", true);

			left = 36;
			final JLabel zhye = addJLabel("您当前账户余额：                   ", true);

			new Thread() {
				@Override
				public void run() {
					String hasMoney = ServerUtil.getOrderQuery().queryCashBalance(Common.orginfor.getPk_org())
							.toString();
					zhye.setText(new StringBuilder(zhye.getText().trim()).append("￥").append(hasMoney).append("元")
							.toString());
				}
			}.start();
			DocumentListener listener = new DocumentListener() {
				@Override
				public void changedUpdate(DocumentEvent e) {
					jisuan();
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					jisuan();
				}

				@Override
				public void removeUpdate(DocumentEvent e) {
					jisuan();
				}
			};
			price.getDocument().addDocumentListener(listener);
			count.getDocument().addDocumentListener(listener);
			getPrice.getDocument().addDocumentListener(listener);

            mainCom.add(getMyouLable(myouLableNames[4], 30));
            myouLableWidth += 30;
            password = getPasswordField(100, 20, true);  
            myouLableWidth -= 30;
            
			JLabel buttonWrap = new JLabel();
			buttonWrap.setLayout(null);
			save = new AHZTextButton("发布");
			save.setBounds(0, 0, save.getPreferredSize().width, save.getPreferredSize().height);
			save.setCursor(new Cursor(java.awt.Cursor.HAND_CURSOR));
			buttonWrap.add(save);
			buttonWrap.setBounds(left + MarginLeft + myouLableWidth, nowTop, 200,
					save.getPreferredSize().height);
			mainCom.add(buttonWrap);
			save.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					StringBuffer sb = new StringBuffer();
					JTextComponent[] fields = new JTextComponent[] { goods, price, getPrice, count, password,sprendUrl };
					String[] sfields = new String[] { "宝贝网址：", "单价：", "佣金：", "数量：", "支付密码：","推广网址："};
					for (int i = 0; i < sfields.length; i++) {
						if (StringUtils.isBlank(fields[i].getText())) {
							sb.append(sfields[i]).append("不能为空\r\n");
						}
					}

					if (!sb.toString().equals("")) {
						ComponentUtil.show_MSG_DLG(sb.toString());
						return;
					}
					String sprendUrlText = sprendUrl.getText();
					String goodsText = goods.getText();
					String msg = "";
					if(sprendUrlText.contains("tmall.com") || sprendUrlText.contains("taobao.com")){
						msg += "这里，请输入推广网址，而不是爆款宝贝网址\r\n";
					}
					if(!goodsText.contains("tmall.com") && !goodsText.contains("taobao.com")){
						msg += "宝贝网址，必须是taobao.com或者tmall.com！";
					}
					if (!msg.toString().equals("")) {
						ComponentUtil.show_MSG_DLG(msg.toString());
						return;
					}
					MyouSwingUtil.process("publishOrder", new Object[] { Common.orginfor.getPk_org(), Common.userinfor.getPk_user(),
							goods.getText(),new BigDecimal(price.getText()),new BigDecimal(getPrice.getText()),
							Integer.parseInt(count.getText()), password.getText(), ScalpingOrderFrame.pkGroup,sprendUrl.getText()}, ServerUtil.getScalpingOrder(), UIPanel.this);

					frame.setVisible(false);
					frame.endDO(Integer.parseInt(count.getText()));
					ComponentUtil.show_MSG_DLG("恭喜您，发布任务成功！");
				}
			});
		}

		public void initVo() {
			DeliveryAddressVO vo = new DeliveryAddressVO();
			RegionRefVO refVO = new RegionRefVO();
			vo.setPkRegion(refVO);
		}

		public void endDO(int count) {
		}

		public UIPanel(PublishOrderFrame frame) {
			this.frame = frame;
		}

		@Override
		public void setMyouLableNames() {
			MarginLeft = 6;
			liMarginBottom = 15;
			String[] myouLableName = new String[] { "宝贝网址：", "单价：", "佣金：", "数量：", "支付密码：" };
			this.myouLableNames = myouLableName;
		}
	}

}
