/*
 * Formats an order's delivery period and turns region pks into names or into ancestor pks. The
 * regions come from three class-path files that are read on first use into one shared map keyed by
 * pk. Each map entry keeps its parent pk, so both lookups walk up the tree recursively until they
 * reach the wanted level.
 */
package renravan.ui.order;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单工具: the delivery time and the region names of an order. The regions are those of the chat
 * client's region files (province.txt "pk,name", city.txt "provincePk,pk,name", region.txt
 * "cityPk,pk,name", each line URL-encoded GBK), read from the class path beside
 * org.renleza.util.AddressUtil.
 */
public class OrderUtils {

	private static final String REGION_FOLDER = "/org/renleza/util/";

	/** pk -> {parent pk, name, level 1 province / 2 city / 3 area} */
	private static Map<String, String[]> regions;

	/** 配送时间段 with the year: "2026-12-20 09:00-12:00". */
	public static String getPostDate(String start, String end) {
		// Delegates to the fundation OrderUtils, passing true for both of its flags.
		return com.renravan.vo.fundation.util.OrderUtils.getPostDate(true, true, start, end);
	}

	/**
	 * The names from the given level down to the region, joined by spaces: for an area and level
	 * 1, "province city area". An unknown pk stands for itself.
	 */
	public static String getRegionName(String pkRegion, int level) {
		// Recursion climbs through parent pks. For an area at level 2 this gives the city name, a
		// space and the area name.
		String[] region = getRegions().get(pkRegion);
		if (region == null) {
			return pkRegion;
		}
		int own = Integer.parseInt(region[2]);
		// Stops at the requested level or at a province, whose parent is null, so a level below
		// the region's own still returns just its name.
		if (own <= level || region[0] == null) {
			return region[1];
		}
		return getRegionName(region[0], level) + " " + region[1];
	}

	/** The pk of the region's ancestor (or itself) at the level, null if there is none. */
	public static String getRegionPk(String pkRegion, int level) {
		String[] region = getRegions().get(pkRegion);
		// Null when the region sits above the requested level, for example a province asked for
		// its city.
		if (region == null || Integer.parseInt(region[2]) < level) {
			return null;
		}
		return Integer.parseInt(region[2]) == level ? pkRegion : getRegionPk(region[0], level);
	}

	/**
	 * Synchronized so two threads cannot both build the map. It is filled once, so a file that was
	 * missing is never retried.
	 */
	private static synchronized Map<String, String[]> getRegions() {
		if (regions == null) {
			regions = new HashMap<String, String[]>();
			read("province.txt", 1);
			read("city.txt", 2);
			read("region.txt", 3);
		}
		return regions;
	}

	private static void read(String file, int level) {
		InputStream in = OrderUtils.class.getResourceAsStream(REGION_FOLDER + file);
		// A missing file is skipped silently, leaving that level out of the map.
		if (in == null) {
			return;
		}
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// Each line is URL-decoded as GBK before splitting, so commas encoded inside the
				// line are not taken as separators.
				String[] parts = URLDecoder.decode(line, "gbk").split(",");
				if (level == 1) {
					// A province gets a null parent, which ends the upward walks in both lookups.
					regions.put(parts[0], new String[] { null, parts[1], "1" });
				} else {
					// A pk seen again, in a later line or file, overwrites the earlier entry.
					regions.put(parts[1], new String[] { parts[0], parts[2], String.valueOf(level) });
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
