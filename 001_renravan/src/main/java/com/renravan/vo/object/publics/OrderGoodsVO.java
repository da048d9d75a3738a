/*
 * Carries the spec and pack texts of one order line for reading.
 */
package com.renravan.vo.object.publics;

/**
 * 订单商品：花材和包装
 */
public class OrderGoodsVO {

	private String spec;
	private String pack;

	public String getSpec() {
		return spec;
	}

	public String getPack() {
		return pack;
	}
}
