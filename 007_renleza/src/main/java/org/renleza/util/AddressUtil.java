/*
 * Loads a three-level address hierarchy of provinces, cities and regions once, when the class
 * initialises, from text resources, and serves it from memory. Provinces form one flat list, while
 * cities and regions are grouped by the parent key in the first column of their lines. Every entry
 * is also indexed by its pk. The list getters never return null, so callers can iterate the result
 * directly.
 */
package org.renleza.util;

import renravan.util.SwingUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class AddressUtil{

	/**
	 * Province entries in file order; the capacity 34 is only a sizing hint.
	 */
	private static List<Address> provinceMap = null;
	/**
	 * Maps the parent key from the first column of city.txt to the cities under it.
	 */
	private static Map<String, List<Address>> cityMap = null;
	private static Map<String, List<Address>> regionMap = null;
	/**
	 * Every province, city and region keyed by pk; a later line with the same pk replaces the
	 * earlier one.
	 */
	private static Map<Integer,Address> allByPk = null;
	static{
		allByPk = new HashMap<Integer, Address>();
		provinceMap = new ArrayList<Address>(34);
		cityMap = new HashMap<>();
		regionMap = new HashMap<String, List<Address>>();
		BufferedReader reader1 = null;
		BufferedReader reader2 = null;
		BufferedReader reader3 = null;
		try {
			String buff = null;
			reader1 = new BufferedReader(new InputStreamReader(
					SwingUtil.getFileInputStream("province.txt", AddressUtil.class)));
			while ((buff = reader1.readLine()) != null) {
				// Each line is percent-encoded, and decoding with GBK turns the escapes back into
				// characters (a '+' also becomes a space). A line with fewer than two
				// comma-separated fields throws, and since only I/O exceptions are caught, class
				// initialisation then fails.
				buff = URLDecoder.decode(buff, "gbk");
				String temp[] = buff.split(",");
				// Level 1 marks a province; cities use 2 and regions 3.
				Address address = new Address(temp[0], temp[1], 1);
				provinceMap.add(address);
				allByPk.put(Integer.valueOf(address.getPk()), address);
			}
			reader2 = new BufferedReader(
					new InputStreamReader(SwingUtil.getFileInputStream("city.txt", AddressUtil.class)));
			// City lines are all read first and parsed afterwards.
			List<String> list = new ArrayList<String>();
			while ((buff = reader2.readLine()) != null) {
				buff = URLDecoder.decode(buff, "gbk");
				list.add(buff);
			}
			ListIterator<String> iterator = list.listIterator();
			while (iterator.hasNext()) {
				String value = iterator.next();
				String[] values = value.split(",");
				Address address = new Address(values[1], values[2], 2);
				// Groups by parent key: lines "P1,C1,x" and "P1,C2,y" yield one list under "P1"
				// holding both cities in file order.
				if (!cityMap.containsKey(values[0])) {
					List<Address> citylist = new ArrayList<>();
					citylist.add(address);
					cityMap.put(values[0], citylist);
				} else {
					cityMap.get(values[0]).add(address);
				}
				allByPk.put(Integer.valueOf(address.getPk()), address);
			}

			reader3 = new BufferedReader(
					new InputStreamReader(SwingUtil.getFileInputStream("region.txt", AddressUtil.class)));
			list = new ArrayList<String>();
			while ((buff = reader3.readLine()) != null) {
				buff = URLDecoder.decode(buff, "gbk");
				list.add(buff);
			}

			iterator = list.listIterator();
			while (iterator.hasNext()) {
				String value = iterator.next();
				String[] values = value.split(",");
				Address address = new Address(values[1], values[2], 3);
				if (!regionMap.containsKey(values[0])) {
					List<Address> regionlist = new ArrayList<>();
					regionlist.add(address);
					regionMap.put(values[0], regionlist);
				} else {
					regionMap.get(values[0]).add(address);
				}
				allByPk.put(Integer.valueOf(address.getPk()), address);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Each reader is closed in its own try, so a failure closing one still lets the others
			// close.
			if (reader1 != null) {
				try {
					reader1.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (reader2 != null) {
				try {
					reader2.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (reader3 != null) {
				try {
					reader3.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns null for an unknown id; unlike the list getters there is no empty fallback.
	 */
	public static Address getAddressByID(int  id){
		return allByPk.get(id);
	}

	public static List<Address> getProvinceList() {
		return listHandler(provinceMap);
	}

	public static List<Address> getCityList(String id) {
		// An unknown parent key yields an empty list.
		return listHandler(cityMap.get(id));
	}

	public static List<Address> getRegionList(String id) {
		return listHandler(regionMap.get(id));
	}

	/**
	 * Replaces null with a new empty list. A non-null list is returned as the stored instance, so
	 * changes a caller makes to it alter the shared data.
	 */
	private static List<Address> listHandler(List<Address> list) {
		List<Address> tempList = list;
		if (tempList == null) {
			tempList = new ArrayList<Address>(0);;
		}
		return tempList;
	}
}
