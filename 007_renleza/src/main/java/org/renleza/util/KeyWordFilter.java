package org.renleza.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 敏感词过滤：词表为同包下的keyword.txt（UTF-8，每行一个词），命中的词换成同样长度的*
 */
public class KeyWordFilter {

	private static KeyWordFilter instance = null;

	private List<String> words = new ArrayList<String>();

	private KeyWordFilter() {
		InputStream in = KeyWordFilter.class.getResourceAsStream("keyword.txt");
		if (in == null) {
			return;
		}
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				line = line.trim();
				if (!"".equals(line)) {
					words.add(line);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtils.close(br);
		}
		// 长词优先，避免只遮住长词的一部分
		Collections.sort(words, new Comparator<String>() {
			public int compare(String a, String b) {
				return b.length() - a.length();
			}
		});
	}

	public static synchronized KeyWordFilter getInstance() {
		if (instance == null) {
			instance = new KeyWordFilter();
		}
		return instance;
	}

	/**
	 * 把文本中的敏感词替换为*
	 */
	public String doFilter(String text) {
		if (text == null) {
			return null;
		}
		for (String word : words) {
			if (text.contains(word)) {
				StringBuilder mask = new StringBuilder();
				for (int i = 0; i < word.length(); i++) {
					mask.append('*');
				}
				text = text.replace(word, mask);
			}
		}
		return text;
	}
}
