/*
 * Holds a delivery address's region as a RegionRefVO reference, which only its setter fills in.
 */
package com.renravan.vo.object.publics;

import com.renravan.vo.refvo.publics.RegionRefVO;

/**
 * 收货地址
 */
public class DeliveryAddressVO {

	private RegionRefVO pkRegion;

	public void setPkRegion(RegionRefVO pkRegion) {
		this.pkRegion = pkRegion;
	}
}
