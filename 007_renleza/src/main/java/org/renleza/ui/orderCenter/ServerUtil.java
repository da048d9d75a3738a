/*
 * Hands out remote service proxies by name through RemoteObjectUtil. The static initializer first
 * points RemoteCallInfoUtils at serverlist.jsp under the configured server URL. If that fails, it
 * prints the stack trace and shows a network-error dialog. The order-query and flower proxies are
 * cached in static fields after the first lookup. The other getters look up a new proxy on every
 * call.
 */
package org.renleza.ui.orderCenter;

import com.renravan.itf.myou.OrderQuery;
import com.renravan.itf.myou.ScalpingOrder;
import com.renravan.itf.myou.User;
import com.renravan.itf.myou.UserQuery;
import com.renravan.itf.webs.flower.FlowerItf;

import java.net.URL;

import myou.ui.foundation.sm.desktop.RemoteCallInfoUtils;
import myou.ui.foundation.util.ComponentUtil;
import myou.ui.foundation.util.RemoteObjectUtil;

import org.renleza.smack.config.ReadConfig;

public class ServerUtil {
	private static OrderQuery orderQuery;
	private static FlowerItf flower;
	static {
		try {
			URL glptServer = new URL(ReadConfig.getGlptServerName());
			RemoteCallInfoUtils.setSrvdoc(new URL(glptServer + "serverlist.jsp"));
		} catch (Exception e) {
			e.printStackTrace();
			ComponentUtil.show_MSG_DLG("网络异常，请稍后重试");
		}
	}
	public static FlowerItf getFlowerBO() {
		if(flower==null)
			flower=RemoteObjectUtil.getRemoteObjec("floristPay", FlowerItf.class);
		return flower;
	}

	/**
	 * Server-side MySQL time, fetched through a new user-query lookup on each call.
	 */
	public static String getTs() {
		return getUserQuery().getMysqlTime();
	}

	public static ScalpingOrder getScalpingOrder() {
		return RemoteObjectUtil.getRemoteObjec("scalpingOrder", ScalpingOrder.class);

	}

	public static OrderQuery getOrderQuery() {
		if (orderQuery == null) {
			orderQuery = RemoteObjectUtil.getRemoteObjec("orderQuery", OrderQuery.class);
		}
		return orderQuery;
	}

	public static UserQuery getUserQuery() {
		return RemoteObjectUtil.getRemoteObjec("userQuery", UserQuery.class);
	}
	public static User getUser() {
		return RemoteObjectUtil.getRemoteObjec("user", User.class);
	}
}
