package org.renleza.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 保存最后一次同步店铺数据的服务器日期（flower/info/data/date.properties）
 */
public class DataUtil {

	private static final String DATE_FILE = ImagePath.ALLORG + "date.properties";

	/**
	 * 读取最后同步日期，从未同步时返回空串
	 */
	public static String readDate() {
		File file = new File(DATE_FILE);
		if (!file.exists()) {
			return "";
		}
		Properties pro = new Properties();
		InputStream fis = null;
		try {
			fis = new FileInputStream(file);
			pro.load(fis);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtils.close(fis);
		}
		return pro.getProperty("date", "");
	}

	/**
	 * 保存最后同步日期
	 */
	public static void updateDate(String date) {
		if (date == null) {
			return;
		}
		Properties pro = new Properties();
		pro.setProperty("date", date);
		OutputStream fos = null;
		try {
			new File(ImagePath.ALLORG).mkdirs();
			fos = new FileOutputStream(DATE_FILE);
			pro.store(fos, "");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtils.close(fos);
		}
	}
}
