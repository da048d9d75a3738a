/*
 * Declares the grab-order calls. Callers reach them through a RemoteObjectUtil proxy, so every
 * argument, the Date included, travels serialized, and a refusal surfaces as a RuntimeException.
 */
package com.renravan.itf.myou;

import java.util.Date;

/**
 * 抢单。Reached as the remote object "orderProcess"; a refused grab throws with the reason.
 */
public interface OrderProcess {

	void orderSendYes(String pkUser, String sendPkOrg, String sendOrgName, String orderNo, String pkOrg,
			String pkOrder, String floristPk, String courierPk, String floSenderMes, Date ts);

	/** 商城订单转给抢单花店 */
	void orderChangePkOrg(String pkOrder, String pkOrg, String pkUser, String ts, int isOrderCenter);
}
