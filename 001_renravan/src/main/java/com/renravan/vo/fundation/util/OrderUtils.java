/*
 * Formats delivery windows for display by cutting fixed positions out of "yyyy-MM-dd HH:mm:ss"
 * strings.
 */
package com.renravan.vo.fundation.util;

/**
 * 订单工具
 */
public class OrderUtils {

	/**
	 * 配送时间段 from two "yyyy-MM-dd HH:mm:ss" times: the day, a space, then the hours, e.g.
	 * "2026-12-20 09:00-12:00", or "12-20 09:00至12-21 12:00" across days without the year.
	 * 
	 * @param showYear whether the days keep their year
	 * @param showTime whether the hours follow the day
	 */
	public static String getPostDate(boolean showYear, boolean showTime, String start, String end) {
		// Characters 0 to 10 are the full day and 5 to 10 the day without its year; a shorter
		// input throws StringIndexOutOfBoundsException.
		String startDay = showYear ? start.substring(0, 10) : start.substring(5, 10);
		String endDay = showYear ? end.substring(0, 10) : end.substring(5, 10);
		// Compares the full days, year included, even when the year is hidden.
		boolean sameDay = start.substring(0, 10).equals(end.substring(0, 10));
		if (!showTime) {
			return sameDay ? startDay : startDay + "至" + endDay;
		}
		// Characters 11 to 16 are HH:mm, so a start at 09:00:00 shows as 09:00.
		String startTime = start.substring(11, 16);
		String endTime = end.substring(11, 16);
		if (sameDay) {
			return startDay + " " + startTime + "-" + endTime;
		}
		return startDay + " " + startTime + "至" + endDay + " " + endTime;
	}
}
