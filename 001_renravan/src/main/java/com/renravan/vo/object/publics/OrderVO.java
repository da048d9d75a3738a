/*
 * Holds one order for reading: its pk, the shop reference, its goods, the two delivery window
 * strings, the region, the address and givePrice, all exposed through getters only.
 */
package com.renravan.vo.object.publics;

import java.math.BigDecimal;
import java.util.LinkedHashSet;
import java.util.Set;

import com.renravan.vo.refvo.publics.OrgRefVO;
import com.renravan.vo.refvo.publics.RegionRefVO;

/**
 * 订单
 */
public class OrderVO {

	private String pkOrder;
	private OrgRefVO pkOrg;
	/**
	 * Starts as an empty LinkedHashSet, so goods keep the order they were added in. The getter
	 * hands out this same set.
	 */
	private Set<OrderGoodsVO> ordergoodsSet = new LinkedHashSet<OrderGoodsVO>();
	private String postDateStart;
	private String postDateEnd;
	private RegionRefVO region;
	private String toAddr;
	private BigDecimal givePrice;

	public String getPkOrder() {
		return pkOrder;
	}

	public OrgRefVO getPkOrg() {
		return pkOrg;
	}

	public Set<OrderGoodsVO> getOrdergoodsSet() {
		return ordergoodsSet;
	}

	public String getPostDateStart() {
		return postDateStart;
	}

	public String getPostDateEnd() {
		return postDateEnd;
	}

	public RegionRefVO getRegion() {
		return region;
	}

	public String getToAddr() {
		return toAddr;
	}

	public BigDecimal getGivePrice() {
		return givePrice;
	}
}
