package myou.ui.foundation.example;

import java.math.BigDecimal;
import java.net.URL;

import com.renravan.itf.myou.OrderQuery;
import com.renravan.itf.myou.ScalpingOrder;

import myou.ui.foundation.sm.desktop.RemoteCallInfoUtils;
import myou.ui.foundation.util.RemoteObjectUtil;

/**
 * README example: remote calls to the back end named by a server list.
 * RemoteCallExample [serverlist URL] publishes a scalping order for shop 1003 and prints what
 * the back end made of it.
 */
public class RemoteCallExample {

	public static void main(String[] args) throws Exception {
		RemoteCallInfoUtils.setSrvdoc(new URL(args.length > 0 ? args[0] : "http://127.0.0.1:8800/serverlist.jsp"));
		OrderQuery query = RemoteObjectUtil.getRemoteObjec("orderQuery", OrderQuery.class);
		ScalpingOrder scalping = RemoteObjectUtil.getRemoteObjec("scalpingOrder", ScalpingOrder.class);

		System.out.println("server time: " + query.getMysqlTime());
		System.out.println("1003 balance " + query.queryCashBalance("1003") + ", brushes " + query.getSclpingCount("1003"));
		scalping.publishOrder("1003", "u3001", "http://item.taobao.com/item.htm?id=9", new BigDecimal("20.00"),
				new BigDecimal("2.00"), 2, "111111", "002", "http://shop.example/1003");
		System.out.println("published 2 x (20.00 + 2.00): balance " + query.queryCashBalance("1003") + ", brushes "
				+ query.getSclpingCount("1003"));
		System.out.println("its scalping orders: " + query.getScalpingOrder(1, "1003", "002"));
		try {
			scalping.enrollOrder("1003", "u3001", query.getScalpingOrder(1, "1003", "002").get(0).get("PK_SCALPING_ORDER").toString(), "百合花坊");
		} catch (RuntimeException e) {
			System.out.println("enrolling in its own order: " + e.getMessage());
		}
	}
}
