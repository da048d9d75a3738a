/*
 * Downloads a file from a URL connection into a local path. updateImages builds the URL from
 * ImagePath.downWeb and a file name, and testDownFile takes a full URL; both pass it to downFile,
 * which copies the response into the local file in 1 KB chunks. I/O errors are printed and logged
 * rather than thrown, but a malformed URL reaches the caller of testDownFile.
 */
package org.renleza.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateSoft {

	private static Logger logger = LoggerFactory.getLogger(UpdateSoft.class);

	/**
	 * 根据web路径，下载文件
	 * 
	 * @param fileName
	 *            服务器上的文件名
	 * @param localFilepath
	 *            文件下载的本地路径
	 */
	public static void updateImages(String fileName, String localFilepath) {
		File localFile = new File(localFilepath);
		if (localFile.exists()) {
			localFile.mkdir();
		}
		// For fileName "a.png" the URL is ImagePath.downWeb + "/a.png".
		String webPath = ImagePath.downWeb + "/" + fileName;
		try {
			downFile(webPath, localFilepath);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	public static void testDownFile(String webPath, String localFilepath)
			throws MalformedURLException {
		downFile(webPath, localFilepath);
	}

	/**
	 * 下载文件的方法
	 * 
	 * @param webPath
	 *            web路径
	 * @param localFilepath
	 *            文件下载的本地路径
	 */
	private static void downFile(String webPath, String localFilepath)
			throws MalformedURLException {
		URL url = null;
		URLConnection conn = null;
		InputStream is = null;
		BufferedOutputStream os = null;
		FileOutputStream fos = null;
		// The URL is built outside the try block, so MalformedURLException goes to the caller
		// instead of being logged.
		url = new URL(webPath);
		try {
			conn = url.openConnection();
			// The connection attempt gives up after 2000 ms; no read timeout is set.
			conn.setConnectTimeout(2000);
			is = conn.getInputStream();
			int len;
			byte[] bs = new byte[1024];
			File fileLocal = new File(localFilepath);
			fos = new FileOutputStream(fileLocal);
			os = new BufferedOutputStream(fos);
			// read returns -1 at the end of the stream, and only len bytes are written, so the
			// last partial chunk adds no padding.
			while ((len = is.read(bs)) != -1) {
				os.write(bs, 0, len);
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			logger.info(e1.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			logger.info(e.getMessage());
		} finally {
			// Closing os also closes fos through the buffered stream, and then fos is closed again
			// directly.
			FileUtils.close(is);
			FileUtils.close(os);
			FileUtils.close(fos);
		}
	}
}
