package org.renleza.ui.orderCenter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.renleza.ui.RemoteJobs;

import stubs.http.HostServer;

/** 抢单中心 against the back end's orders (backend.txt): o1, o2 (上海), o4 (mall) are open. */
class OrderCenterTest extends RemoteJobs {

	/** Waits until the listed cards are these orders. */
	static void cards(String... pks) throws Exception {
		List<String> seen = new ArrayList<String>();
		for (int i = 0; i < 100 && !seen.equals(List.of(pks)); i++) {
			Thread.sleep(100);
			seen.clear();
			for (JPanel card : all(JPanel.class, p -> p.getName() != null && p.getName().matches("o\\d+,\\d+"))) {
				seen.add(card.getName().split(",")[0]);
			}
		}
		assertEquals(List.of(pks), seen);
	}

	@Test
	void ordersAreListedFilteredPushedShownAndTaken() throws Exception {
		loginAs("u3001", "1003", "百合花坊");
		OrderCenterFrame.orderCenterShow();
		cards("o1", "o2", "o4");
		// a mall order is only for mall shops
		click(one(JButton.class, b -> "抢单".equals(b.getToolTipText())
				&& SwingUtilities.getAncestorNamed("o4,00000000000000000000", b) != null));
		click(button("谢谢，不需要"));

		SwingUtilities.invokeAndWait(() -> OrderCenterFrame.provinceSelect.setSelectedIndex(2)); // 上海
		click(OrderCenterFrame.enter);
		cards("o2");

		// pushed by a chat message: a pop-up, and the order comes first
		OrderCenterFrame.addOne("o1〒1002〒玫瑰人生鲜花〒11枝 红玫瑰〒紫色皱纹纸，满天星搭配〒2026-12-20 09:00-12:00〒110105 建国路88号"
				+ "〒188.00〒wang@shop.com〒200001〒http://img.example/o1a.jpg");
		cards("o1", "o2");
		one(JTextPane.class, t -> t.getText().startsWith("下单花店：玫瑰人生鲜花"));

		click(one(JLabel.class, l -> "点击查看大图".equals(l.getToolTipText())));
		one(JLabel.class, l -> l.getIcon() != null && l.getIcon().getIconWidth() == 346);

		// taken through the grab dialog, by a shop whose staff has no phone stored
		new Thread(() -> new ImReceiveGoodsPanel("o1").receiveGoodsPanelShow()).start();
		click(button("确定抢单"));
		assertEquals("恭喜您抢单成功！", answer());
		// a second grab is told the order is taken, and its dialog closes
		CompletableFuture<Integer> again = new CompletableFuture<Integer>();
		SwingUtilities.invokeLater(() -> again.complete(new ImReceiveGoodsPanel("o1").receiveGoodsPanelShow()));
		assertEquals("该订单已经抢单结束！", answer());
		assertEquals(0, again.get(10, TimeUnit.SECONDS));

		// gone from the other shop's list
		loginAs("u1001", "1001", "花语花店");
		click(OrderCenterFrame.zuixin);
		cards("o2", "o4");

		// a load that fails (the back end down) leaves the next opening loading the orders again
		server.handle("127.0.0.1", ex -> HostServer.send(ex, 500, null, new byte[0]));
		click(OrderCenterFrame.zuixin);
		assertEquals("网络异常，请稍后重试", answer());
		server.handle("127.0.0.1", backEnd);
		Thread.sleep(500); // the failed load ends
		OrderCenterFrame.orderCenterShow();
		cards("o2", "o4");

		// 抢购结束 clicked while 刷新 still loads lists the ended orders
		server.handle("127.0.0.1", ex -> {
			try { Thread.sleep(1500); } catch (InterruptedException e) { }
			backEnd.handle(ex);
		});
		click(OrderCenterFrame.zuixin);
		Thread.sleep(500);
		server.handle("127.0.0.1", backEnd);
		click(OrderCenterFrame.jieshu);
		cards("o1", "o3");
	}
}
