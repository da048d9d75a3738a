/*
 * Shows the remote call path end to end. It points RemoteCallInfoUtils at a server list, builds
 * proxies for the order query and scalping objects, and prints what the back end returns. Refusals
 * are caught as RuntimeException and printed, so they do not end the program.
 */
package myou.ui.foundation.example;

import java.math.BigDecimal;
import java.net.URL;
import java.util.Map;

import com.renravan.itf.myou.OrderQuery;
import com.renravan.itf.myou.ScalpingOrder;

import myou.ui.foundation.sm.desktop.RemoteCallInfoUtils;
import myou.ui.foundation.util.RemoteObjectUtil;

/**
 * README example: remote calls to the back end named by a server list.
 * RemoteCallExample [serverlist URL] tries to publish a scalping order for shop 1003 (a payment, which
 * the back end refuses), then enrols shops in 玫瑰人生鲜花's open scalping order S100001, printing what
 * the back end answers.
 */
public class RemoteCallExample {

	public static void main(String[] args) throws Exception {
		// Without an argument, a local server list is used.
		RemoteCallInfoUtils.setSrvdoc(new URL(args.length > 0 ? args[0] : "http://127.0.0.1:8800/serverlist.jsp"));
		// Building a proxy opens no connection; the list is first read by the getMysqlTime call
		// below.
		OrderQuery query = RemoteObjectUtil.getRemoteObjec("orderQuery", OrderQuery.class);
		ScalpingOrder scalping = RemoteObjectUtil.getRemoteObjec("scalpingOrder", ScalpingOrder.class);

		System.out.println("server time: " + query.getMysqlTime());
		System.out.println("1003 balance " + query.queryCashBalance("1003") + ", brushes " + query.getSclpingCount("1003"));
		try {
			// Price 20.00, getPrice 2.00 and count 2. The balance and brush count printed before
			// and after show what the attempt changed.
			scalping.publishOrder("1003", "u3001", "http://item.taobao.com/item.htm?id=9", new BigDecimal("20.00"),
					new BigDecimal("2.00"), 2, "111111", "002", "http://shop.example/1003");
		} catch (RuntimeException e) {
			System.out.println("publishing 2 x (20.00 + 2.00) refused: " + e.getMessage());
		}
		System.out.println("1003 balance after it " + query.queryCashBalance("1003") + ", brushes " + query.getSclpingCount("1003"));
		enroll(query, scalping, "1003", "u3001", "百合花坊");
		enroll(query, scalping, "1001", "u1001", "花语花店");
	}

	/** Enrols a shop in S100001 and prints 剩余 (places left) before and after, or the refusal. */
	private static void enroll(OrderQuery query, ScalpingOrder scalping, String pkOrg, String pkUser, String shopName) {
		// Read before the attempt, so a refusal can still report the count.
		Object before = residue(query);
		try {
			scalping.enrollOrder(pkOrg, pkUser, "S100001", shopName);
			System.out.println(shopName + " enrols in S100001: 剩余 " + before + " -> " + residue(query));
		} catch (RuntimeException e) {
			System.out.println(shopName + " enrolling in S100001 refused: " + e.getMessage() + " (剩余 " + before + ")");
		}
	}

	private static Object residue(OrderQuery query) {
		// Type 0 asks for all orders, with no shop filter, in group "001".
		for (Map<String, Object> row : query.getScalpingOrder(0, null, "001")) {
			if ("S100001".equals(row.get("PK_SCALPING_ORDER"))) {
				return row.get("RESIDUE_COUNT");
			}
		}
		// Returns null when S100001 is not among the rows, which then prints as "null".
		return null;
	}
}
