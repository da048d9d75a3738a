/*
 * Sends requests to the history server and returns the raw or deserialised response. getResult
 * serialises an object, posts the bytes through doPost and deserialises the reply, so both ends
 * must use the same object stream format. doPost turns every failure into a BusinessException,
 * whereas doAction only prints errors.
 */
package org.renleza.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.renleza.bean.exception.BusinessException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpClientUtil {
	private static Logger logger = LoggerFactory.getLogger(HttpClientUtil.class);
	/**
	 * Endpoint URLs are built by appending a name to ImagePath.historyWeb.
	 */
	public static final String READURL = ImagePath.historyWeb + "ReadChat";
	public static final String SAVEURL = ImagePath.historyWeb + "SaveChat";
	public static final String SAVEURL2 = ImagePath.historyWeb + "SaveTask";

	/**
	 * 根据VO 返回 对象
	 * 
	 * @param vo
	 * @param weburl
	 * @return
	 * @throws Exception
	 */
	
	public static Object getResult(Object vo, String weburl) throws Exception {
		// FileUtils turns the object into bytes, the bytes are posted, and the reply bytes are
		// turned back into an object.
		byte[] bytes = FileUtils.obj2Stream(vo);
		bytes = doPost(weburl, bytes);

		return FileUtils.stream2Obj(bytes);
	}


	/**
	 * do post  
	 * @param weburl
	 * @param bytes
	 * @return
	 */
	public static byte[] doPost(String weburl, byte[] bytes) {
		HttpURLConnection connection = null;
		OutputStream out = null;
		InputStream in = null;
		ByteArrayOutputStream bos = null;
		try {

			URL url = new URL(weburl);
			connection = (HttpURLConnection) url.openConnection();
			// The body length is declared before connecting, so bytes must not be null.
			connection.setFixedLengthStreamingMode(bytes.length);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");
			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(false);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			connection.connect();

			out = connection.getOutputStream();
			// 写入数据
			out.write(bytes);
			out.flush();

			// 接收返回信息
			in = connection.getInputStream();
			// Reads the reply in chunks of up to 1 MiB until end of stream; the
			// ByteArrayOutputStream grows to hold a reply of any size.
			byte[] buffer = new byte[1024 * 1024];

			int size = in.read(buffer);
			bos = new ByteArrayOutputStream();
			while (size != -1) {
				bos.write(buffer, 0, size);
				size = in.read(buffer);
			}
			return bos.toByteArray();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			// The original message is appended to the user-facing text so the cause stays visible.
			throw new BusinessException("服务器繁忙，请稍后重试..." + e.getMessage());

		} finally {
			// Disconnect runs on success and failure alike.
			if (connection != null) {
				connection.disconnect();
			}
			FileUtils.close(out);
			FileUtils.close(in);
			FileUtils.close(bos);
		}

	}

	/**
	 * 发送请求
	 * @param webUrl
	 */
	public static void doAction(String webUrl) {
		URL url = null;
		URLConnection con = null;

		try {

			url = new URL(webUrl);
			con = url.openConnection();
			// Asking for the content type forces the connection to open and the request to be
			// sent; the response body is never read.
			con.getContentType();
			logger.info("已经向" + webUrl + "提交请求!");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
