package com.renravan.itf.ba;

/**
 * 花付保支付。Reached as the remote object "floristPay".
 */
public interface FloristPayItf {

	/** @return "true,..." when paid, else "false,reason" */
	String buyVedioService(String pkUser, String payCode, String pkVideo);
}
