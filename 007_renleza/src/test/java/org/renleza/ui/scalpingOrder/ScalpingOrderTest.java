/*
 * Runs three scalping-order flows against the shared stub back end, using helpers inherited from
 * RemoteJobs to log in, find Swing components, click them and handle messages. A card is named by
 * the order key and the publisher joined by a comma, and onCard keeps a component only when it
 * sits inside the card of that name. Two tests switch paying on with setPaying after the first
 * attempt is refused and switch it off again at the end.
 */
package org.renleza.ui.scalpingOrder;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.renleza.ui.RemoteJobs;

/**
 * 刷单 against the back end's scalping orders (backend.txt): S100001 by 1002 with one place left,
 * S100002 by 1001 waiting to be balanced. Paying answers unpaid until the test opens it.
 */
class ScalpingOrderTest extends RemoteJobs {

	/**
	 * Returns c itself or null, so it can be used inside component predicates.
	 */
	static Component onCard(String pkScalpingOrder, Component c) {
		return SwingUtilities.getAncestorNamed(pkScalpingOrder, c) != null ? c : null;
	}

	static void type(JTextField field, String text) throws Exception {
		// invokeAndWait sets the text on the event thread and returns only once it is set.
		SwingUtilities.invokeAndWait(() -> field.setText(text));
	}

	@Test
	void enrolSubmitTheTaobaoOrderAndThePublisherChecksIt() throws Exception {
		loginAs("u1001", "1001", "花语花店");
		ScalpingOrderFrame.scalpingOrderShow("001");
		// Picks the enrol button on the card of S100001 by 1002, the entry with one place left.
		click(one(JButton.class, b -> "报名".equals(b.getToolTipText()) && onCard("S100001,1002", b) != null));
		click(button("确定报名"));
		assertEquals("恭喜您，报名成功！", answer());
		click(ScalpingOrderFrame.button_0);
		// After enrolling, the card reads 0 places left of a total of 2.
		one(JTextPane.class, t -> t.getText().equals("0     总数量：2") && onCard("S100001,1002", t) != null);

		// 我报名的 clicked while 所有需求 still loads shows only the entry this shop enrolled in
		server.handle("127.0.0.1", ex -> {
			try { Thread.sleep(1500); } catch (InterruptedException e) { }
			backEnd.handle(ex);
		});
		click(ScalpingOrderFrame.button_0);
		Thread.sleep(500);
		server.handle("127.0.0.1", backEnd);
		click(ScalpingOrderFrame.button_2);
		click(button("提交淘宝单号"));
		// Exactly one card starting with S1 must be listed, so the slow load's late result has not
		// replaced the enrolled list.
		assertEquals(1, all(JPanel.class, p -> p.getName() != null && p.getName().startsWith("S1")).size());
		answer("TB77001");
		assertEquals("淘宝订单号提交成功！", answer());

		loginAs("u2001", "1002", "玫瑰人生鲜花");
		click(button("订单查询"));
		// The publisher looks the number up in the check window's text field.
		type(one(JTextField.class, f -> SwingUtilities.getWindowAncestor(f) instanceof ScalpingOrderCheckFrame), "TB77001");
		click(button("查询"));
		one(JLabel.class, l -> "淘宝订单号：TB77001，为刷单，请勿发货！".equals(l.getText()));
	}

	@Test
	void publishingIsRefusedUnpaidThenListedAndTakesBrushes() throws Exception {
		loginAs("u3001", "1003", "百合花坊");
		ScalpingOrderFrame.scalpingOrderShow("001");
		click(ScalpingOrderFrame.button_4);
		button("发布");
		// Typed into the publish window's fields in the order all returns them: item link, shop
		// link, then amounts and the payment password.
		String[] values = { "http://item.taobao.com/item.htm?id=7", "http://shop.example.com/1003", "20", "2", "2", "111111" };
		List<JTextField> fields = all(JTextField.class,
				f -> SwingUtilities.getWindowAncestor(f) instanceof PublishOrderFrame);
		for (int i = 0; i < values.length; i++) {
			type(fields.get(i), values[i]);
		}
		click(button("发布"));
		// With paying off, publishing is refused as unpaid.
		assertEquals("支付服务未开通，未付款", answer());

		backEnd.setPaying(true);
		click(button("发布"));
		assertEquals("恭喜您，发布任务成功！", answer());
		// The new order's card shows 2 of 2 places, and the record list then shows its publishing
		// entry with -2把.
		one(JTextPane.class, t -> t.getText().equals("2     总数量：2"));
		click(ScalpingOrderFrame.button_3);
		one(JLabel.class, l -> l.getText() != null && l.getText().matches(".* 发布刷单\\d+  -2把"));
		backEnd.setPaying(false);
	}

	@Test
	void balancingIsRefusedUnpaidThenPaysTheTickedShops() throws Exception {
		loginAs("u1001", "1001", "花语花店");
		ScalpingOrderFrame.scalpingOrderShow("001");
		click(ScalpingOrderFrame.button_1);
		click(button("去结算"));
		type(one(JTextField.class, f -> SwingUtilities.getWindowAncestor(f) instanceof BalanceOrderFrame), "123456");
		// The same confirm button is clicked twice: refused while paying is off, then accepted
		// once it is on.
		AbstractButton ok = one(AbstractButton.class,
				b -> "确定".equals(b.getText()) && SwingUtilities.getWindowAncestor(b) instanceof BalanceOrderFrame);
		click(ok);
		assertEquals("支付服务未开通，未付款", answer());

		backEnd.setPaying(true);
		click(ok);
		// After paying, the entry shows 已结算 to the publisher, and the enrolled shop 1002 sees
		// 结算成功.
		button("已结算");
		backEnd.setPaying(false);
		loginAs("u2001", "1002", "玫瑰人生鲜花");
		click(ScalpingOrderFrame.button_2);
		button("结算成功");
	}
}
