/*
 * Fetches a web page that reports the caller's public address and returns the trimmed text between
 * its first square brackets. On any failure it returns the preset server host name, so the result
 * is never null.
 */
package org.renleza.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IPUtils {
	private static Logger logger = LoggerFactory
			.getLogger(IPUtils.class);
	/**
	 * 获取本机外网IP，失败时返回默认服务器地址
	 */
	public static String getServerIp() {
		String content ="";
		String webUrl = "http://iframe.ip138.com/ic.asp";
		HttpURLConnection connection = null;
		InputStream in=null;
		InputStreamReader inputStreamReader=null;
		BufferedReader bufferReader=null;
		String ip ="server.example";
		try {
			URL url = new URL(webUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setUseCaches(false);// 设置是否使用缓存
			// Connecting and reading each give up after five seconds, which lands in the catch and
			// keeps the default.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.setInstanceFollowRedirects(false);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.connect();
			in = connection.getInputStream();
			inputStreamReader = new InputStreamReader(in);
			bufferReader = new BufferedReader(inputStreamReader);
			String line = null;
			// Lines are joined with no separator, so brackets that are split across lines still
			// match.
			while ((line = bufferReader.readLine()) != null) {
				content += line;
			}
			// For example, a body of "Your IP: [ value ] from x" yields "value". If '[' or ']' is
			// absent, substring throws and the catch keeps the default.
			ip = content.substring(content.indexOf("[")+1, content.indexOf("]")).trim();
		} catch (Exception e) {
			logger.error("获取本机外网IP地址出错!");
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();// 关闭连接
			}
			FileUtils.close(bufferReader);
			FileUtils.close(inputStreamReader);
			FileUtils.close(in);
		}
		logger.info("IP!"+ip);
		return ip;
	}
	
	public static void main(String[] args) {

		getServerIp();
	}
}
