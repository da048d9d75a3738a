/*
 * Points the remote-call layer at a server list document once, at class load. It then hands out
 * two remote service proxies, each looked up by name on first request and cached in a static
 * field.
 */
package com.garrifen.videoplayer.util;

import com.renravan.itf.ba.FloristPayItf;
import com.renravan.itf.myou.OrderQuery;

import java.net.URL;

import myou.ui.foundation.sm.desktop.RemoteCallInfoUtils;
import myou.ui.foundation.util.ComponentUtil;
import myou.ui.foundation.util.RemoteObjectUtil;

/**
 * 远程调用工具类
 */
public class ServerUtil {
	
	private static OrderQuery orderQuery;
	private static FloristPayItf flower;
	
	static {
		try {
			String url = "http://admin.example:800/";
			URL urll = new URL(url);
			RemoteCallInfoUtils.setSrvdoc(new URL(urll  + "serverlist.jsp"));
		} catch (Exception e) {
			e.printStackTrace();
			// A failed setup is only logged and shown in a dialog, and later lookups still run.
			ComponentUtil.show_MSG_DLG("远程调用初始化失败！");
		}
	}
	
	public static FloristPayItf getFloristPayBO(){
		// Every call first makes a remote call through the order-query proxy, creating that proxy
		// if needed, and prints the result.
		System.out.println(getOrderQuery().getMysqlTime());
		if (flower == null) {
			flower = RemoteObjectUtil.getRemoteObjec("floristPay",FloristPayItf.class);
			System.out.println();
		}
		return flower;
	}
	
	public static OrderQuery getOrderQuery(){
		if(orderQuery == null){
			orderQuery = RemoteObjectUtil.getRemoteObjec("orderQuery",OrderQuery.class);
		}
		return orderQuery;
	}

}
