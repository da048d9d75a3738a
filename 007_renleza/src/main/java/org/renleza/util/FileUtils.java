/*
 * Helpers for closing streams quietly, hashing a file's contents with MD5, and turning objects
 * into serialized bytes and back, with deserialization limited to an allow-list of packages.
 */
package org.renleza.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;

/**
 * 文件与流的工具类
 */
public class FileUtils {

	/**
	 * 关闭流，null与异常都忽略
	 */
	public static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// 忽略
			}
		}
	}

	/**
	 * 文件内容的MD5（小写十六进制）
	 */
	public static String getMd5Value(File file) {
		// Declared outside the try so finally can close it; if opening fails it is still null,
		// which close skips.
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			// Only the n bytes read this time are hashed, so a short last chunk adds no stale
			// buffer bytes.
			while ((n = in.read(buffer)) != -1) {
				md.update(buffer, 0, n);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				// Each byte becomes two hex digits, high nibble first; masking with 0xF stops sign
				// extension, so byte -1 gives "ff", and the 16-byte digest gives 32 characters.
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure, such as a missing file or a read error, is printed and returned as
			// null.
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 对象序列化为字节
	 */
	public static byte[] obj2Stream(Object obj) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		try {
			oos.writeObject(obj);
		} finally {
			// Closing flushes the object stream's buffered data into bos, so the bytes are read
			// only after it.
			close(oos);
		}
		return bos.toByteArray();
	}

	/**
	 * 字节反序列化为对象
	 */
	public static Object stream2Obj(byte[] bytes) throws IOException, ClassNotFoundException {
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
		// Only the history beans and the JDK types they hold are read back.
		ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("org.renleza.bean.*;java.lang.*;java.util.*;!*"));
		try {
			return ois.readObject();
		} finally {
			close(ois);
		}
	}
}
