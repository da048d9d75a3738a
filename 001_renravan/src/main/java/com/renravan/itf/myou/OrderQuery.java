/*
 * Declares the queries behind the grab-order and scalping screens. Rows come back as maps keyed by
 * column name, such as PK_SCALPING_ORDER and RESIDUE_COUNT, which the example reads. Through the
 * proxy, a null answer from the server for isMallOrg, getSclpingCount or scalpingOrderCheck makes
 * the call throw NullPointerException.
 */
package com.renravan.itf.myou;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * 订单查询（抢单中心、刷单中心）。Reached as the remote object "orderQuery".
 */
public interface OrderQuery {

	/** 服务器时间 "yyyy-MM-dd HH:mm:ss" */
	String getMysqlTime();

	/**
	 * 抢单中心的订单。type is the order status asked for (0 抢购结束, 1 求购, 2 商城未缴费, 3 商城已缴费,
	 * 4 商城结束); a null region or org does not filter.
	 */
	List<Map<String, Object>> getOrderCenter(int type, String pkProvince, String pkRegion, String pkCity, String pkOrg);

	boolean isMallOrg(String pkOrg);

	/** [0] 花艺师和快递员 (PK_USER, NAME, PHONE, MOBILE), [1] 订单 */
	Object[] getImReceiveNeed(String pkOrg, String pkOrder);

	/** type 0 全部, 1 我发布的, 2 我报名的 */
	List<Map<String, Object>> getScalpingOrder(int type, String pkOrg, String pkGroup);

	/** 刷子数量 */
	int getSclpingCount(String pkOrg);

	/** 报名花店 */
	List<Map<String, Object>> getSclpingOrgs(String pkScalpingOrder);

	/** 账户余额 */
	BigDecimal queryCashBalance(String pkOrg);

	/** 淘宝订单号是否为刷单 */
	boolean scalpingOrderCheck(String taobaoOrderNo, String pkOrg);
}
