/*
 * Points to a region by its pk alone, as orders and addresses hold it.
 */
package com.renravan.vo.refvo.publics;

/**
 * 地区参照
 */
public class RegionRefVO {

	private String pk;

	public String getPk() {
		return pk;
	}
}
