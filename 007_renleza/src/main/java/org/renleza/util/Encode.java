package org.renleza.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 按密钥可逆加密文本（保存的账号密码、网页令牌），结果为十六进制，可直接放入URL与XML
 */
public class Encode {

	private static Long key = null;

	/**
	 * 设置之后的encode/decode所用的密钥
	 */
	public static void setKey(Long k) {
		key = k;
	}

	/**
	 * 加密，text为null时返回null
	 */
	public static String encode(String text, String other) {
		if (text == null) {
			return null;
		}
		try {
			byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(data.length * 2);
			for (byte b : data) {
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 解密encode的结果，不能解密时返回null
	 */
	public static String decode(String text, String other) {
		if (text == null || text.length() % 2 != 0) {
			return null;
		}
		try {
			byte[] data = new byte[text.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
			}
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher cipher(int mode) throws Exception {
		byte[] k = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(k, "AES"));
		return c;
	}
}
