/*
 * Declares the scalping-order steps: publishing with a pay password, enrolling shops, submitting a
 * taobaoOrderNo and settling the shops in pkOrgs. Each step goes through a RemoteObjectUtil proxy,
 * so a refusal surfaces as a RuntimeException, as the example's catch blocks show.
 */
package com.renravan.itf.myou;

import java.math.BigDecimal;

/**
 * 刷单。Reached as the remote object "scalpingOrder"; a refused step throws with the reason.
 */
public interface ScalpingOrder {

	void publishOrder(String pkOrg, String pkUser, String goodsUrl, BigDecimal price, BigDecimal getPrice,
			int count, String payPassword, String pkGroup, String sprendUrl);

	void enrollOrder(String pkOrg, String pkUser, String pkScalpingOrder, String shopName);

	/** 提交淘宝订单号 */
	void endEnrollOrder(String pkScalpingOrder, String pkOrg, String taobaoOrderNo, String remark);

	/** 结算：pkOrgs 为结算成功的报名花店 */
	void balanceOrder(String pkOrg, String pkUser, String payPassword, String pkScalpingOrder, String[] pkOrgs,
			BigDecimal selfPrice, BigDecimal unitPrice, int count);
}
