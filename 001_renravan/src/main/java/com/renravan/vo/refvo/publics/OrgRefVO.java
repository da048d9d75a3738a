/*
 * Points to a shop by its pk and carries the shop's name for display.
 */
package com.renravan.vo.refvo.publics;

/**
 * 花店参照
 */
public class OrgRefVO {

	private String pk;
	private String name;

	public String getPk() {
		return pk;
	}

	public String getName() {
		return name;
	}
}
