/*
 * Formats the current time, yesterday and file timestamps as strings, and converts or compares
 * date strings, all through four shared SimpleDateFormat patterns built once in the static block.
 * getLongDate and getEndDateSubStartDate expect input in the yyyy-MM-dd HH:mm:ss pattern. When
 * that input does not parse they fall back to a default value rather than throwing.
 */
package org.renleza.util;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**英文日期，年月日Month*/
	private static SimpleDateFormat ENSM = null;													
	/**英文日期，年月日秒Month 10:17:24*/											
	private static SimpleDateFormat ENSMSS = null;													
	/**中文日期，年月日Month*/													
	private static SimpleDateFormat ZHSM = null;										

	/**时间戳*/													
	private static SimpleDateFormat RANDOMSM = null;													

	static  //静态初始化块
	{
		ENSM = new SimpleDateFormat("yyyy-MM-dd");											
		ENSMSS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");											
		ZHSM = new SimpleDateFormat("yyyy年MM月dd日");											
		RANDOMSM = new SimpleDateFormat("yyyyMMddHHmmss");											
	} 																																	
	/**
	 * 取当前的系统时间
	 * @return 格式：yyyy-MM-dd HH:mm:ss
	 */
	public static String getDateStr() {				
		Date d = new Date();
		return ENSMSS.format(d);																				
	}									

	/**
	 * 取当前的系统时间
	 * @return 当前毫秒数的字符串
	 */
	public static String getRandomStr() {	
		// Milliseconds since the epoch, written as a decimal string.
		Long strDate = System.currentTimeMillis();
		return strDate.toString();																				
	}									

	/**
	 * 把 yyyy-MM-dd HH:mm:ss 格式的时间转换为数字
	 * @return long,格式：yyyyMMddHHmmss,如果有异常，则返回当前系统的时间的Long类型数据
	 */
	public static long getLongDate(String dateStr) {	
		long rs = 0;
		try {
			// Reformats the parsed time without separators, so the digits read as year, month,
			// day, hour, minute and second, and numeric order matches chronological order.
			Date d = ENSMSS.parse(dateStr);
			String str = RANDOMSM.format(d);
			rs = Long.parseLong(str);
		} catch (ParseException e) {
			// An unparsable string yields the current time in the same numeric form instead of an
			// error.
			rs = Long.parseLong(RANDOMSM.format(new Date()));
		}		
		return rs;																				
	}									

	/**
	 * 取当前的系统时间
	 * @return 年月日（中文）
	 */
	public static String getDateYear() {										
		Date d = new Date();
		return ZHSM.format(d);																					
	}									

	/**
	 * 取当前的系统时间
	 * @return format: yyyy-MM-dd
	 */
	public static String getEnglishDate() {										
		Date d = new Date();
		return ENSM.format(d);																					
	}

	/**
	 * 取当前时间的前一天时间
	 * @return 年-月-日
	 */
	public static String getYesdayDate() {	
		Calendar cal=Calendar.getInstance();
		// Calendar rolls over month and year boundaries, so on the first day of a month this gives
		// the last day of the previous month.
		cal.add(Calendar.DATE, -1);
		Date d = cal.getTime();
		return ENSM.format(d);																					
	}
	
	/**
	 * 结束时间减去开始时间，得出相差分钟
	 * @return 相差分钟数
	 */
	public static long getEndDateSubStartDate(String endDateStr,String beginDateStr) {										
		long rs = 0;
		Calendar cal= Calendar.getInstance();
		try {
			Date beginDate = ENSMSS.parse(beginDateStr);
			Date endDate = ENSMSS.parse(endDateStr);
			cal.setTime(beginDate);
			long startTime = cal.getTimeInMillis();
			
			cal.setTime(endDate);
			long endTime = cal.getTimeInMillis();
			// Integer division truncates toward zero: a 90-second gap gives 1, and an end 90
			// seconds before the start gives -1. If either string fails to parse, the result stays
			// 0.
			rs = (endTime - startTime)/(1000 * 60);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return rs;																					
	}

	
	/**
	 * 得到文件上次修改日期
	 * @param localFile
	 * @return
	 */
	public static String getFileLastDate(String localFile)
	{
		File file = new File(localFile);
		Calendar cal = Calendar.getInstance();
		// lastModified returns 0 when the file does not exist, so a missing file is reported as
		// the epoch in local time.
		long longTime = file.lastModified();
		cal.setTimeInMillis(longTime);
		return cal.getTime().toLocaleString();
	}
};
