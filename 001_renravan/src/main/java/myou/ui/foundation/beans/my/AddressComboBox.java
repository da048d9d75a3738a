/*
 * Looks up the province or city of a region by passing the region pk and a level to
 * OrderUtils.getRegionPk: 1 for the province, 2 for the city.
 */
package myou.ui.foundation.beans.my;

import renravan.ui.order.OrderUtils;

/**
 * Province and city of a region, from the region data OrderUtils reads.
 */
public class AddressComboBox {

	/** The city pk of an area (or the city itself), null if unknown. */
	public static String getCityByRegion(String pkRegion) {
		return OrderUtils.getRegionPk(pkRegion, 2);
	}

	/** The province pk of a region, null if unknown. */
	public static String getProvinceByRegion(String pkRegion) {
		return OrderUtils.getRegionPk(pkRegion, 1);
	}
}
