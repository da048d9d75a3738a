/*
 * Turns a file's bytes into a lowercase hex string with two characters per byte, and turns such a
 * string back into bytes or into a file. image2String reads the file and passes its bytes to
 * byte2hex. hex2byte and createImageString reverse this by parsing each pair of characters with
 * Integer.decode.
 */
package org.renleza.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 作用：图片与十六进制字符串的互相转换
 * 
 */
public class TranDecoding {

	/**
	 * 将图片文件转化为十六进制字符串
	 * 
	 * @param f
	 * @return
	 */
	public static String image2String(File f) {
		BufferedInputStream fis = null;
		String imgStr = null;
		try {
			fis = new BufferedInputStream(new FileInputStream(f));
			// The array is sized by available() and filled by a single read.
			byte[] bytes = new byte[fis.available()];
			fis.read(bytes);
			fis.close();
			imgStr = byte2hex(bytes);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// This stays null if opening or reading the file failed.
		return imgStr;
	}

	/**
	 * 字节数组转十六进制字符串
	 * 
	 * @param bytes
	 * @return
	 */
	private static String byte2hex(byte[] bytes) {
		StringBuffer sb = new StringBuffer();
		String tmp = "";
		for (int n = 0; n < bytes.length; n++) {
			// Masking with 0xFF maps a negative byte into 0..255, so -1 becomes "ff"; a one-digit
			// result such as "a" for 10 is padded to "0a".
			tmp = (java.lang.Integer.toHexString(bytes[n] & 0XFF));
			if (tmp.length() == 1) {
				sb.append("0" + tmp);
			} else {
				sb.append(tmp);
			}
		}
		return sb.toString();

	}

	/**
	 * 将十六进制字符串转化为字节数组
	 * 
	 * @param textFound
	 * @return
	 */
	public static byte[] hex2byte(String textFound) {
		String hex = textFound.trim();
		int len = hex.length();

		// 如果该字符串表示的是一个字节数组,则其长度必为偶数;
		if (len == 0 || len % 2 == 1) {
			return null;
		}

		byte[] bytes = new byte[len / 2];
		try {
			for (int i = 0; i < hex.length(); i += 2) {
				// Each pair gets a "0X" prefix before decoding, so "ff" decodes to 255 and is cast
				// to the byte -1; a pair that is not hex throws and the method returns null.
				bytes[i / 2] = (byte) (java.lang.Integer.decode(
						"0X" + hex.substring(i, i + 2)).intValue());
			}
			return bytes;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * 将十六进制字符串转化为字节数组并写入文件
	 * 
	 * @param textFound
	 * @param filename
	 * @param path
	 * @return
	 */
	public static boolean createImageString(String textFound, String filename,
			String path) {

		boolean falg = false;
		BufferedOutputStream bufferout = null;
		try {
			String hex = textFound.trim();
			int len = hex.length();
			// The string is decoded the same way as in hex2byte, but without the length check.
			byte[] bytes = new byte[len / 2];
			for (int i = 0; i < hex.length(); i += 2) {
				bytes[i / 2] = (byte) (java.lang.Integer.decode(
						"0X" + hex.substring(i, i + 2)).intValue());
			}
			// The file is written at path + "/" + filename and replaces any existing file of that
			// name.
			bufferout = new BufferedOutputStream(new FileOutputStream(path
					+ "/" + filename));
			bufferout.write(bytes);
			bufferout.flush();
			bufferout.close();
			falg = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bufferout != null) {
				try {
					bufferout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// This is true only when the write, flush and close all succeeded.
		return falg;
	}
}
