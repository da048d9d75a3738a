/*
 * Rewrites user text before it is sent. Some ASCII punctuation is swapped for full-width or
 * Chinese forms, and the result then goes through the shared KeyWordFilter instance. filterMsg
 * handles group chat text and filterNotes swaps a wider set of characters; both build several
 * replacements with ToSBC.
 */
package org.renleza.control.send;

import org.renleza.util.KeyWordFilter;

/**
 * 特殊字符过滤
 *
 */
public class FilterCharUtils {

	/**
	 * 群聊信息过滤
	 */
	public static String filterMsg(String msg){
		// A null message is returned as null, and the keyword filter is not called.
		if(msg != null){
			msg=msg.replaceAll("<", "《");
			msg=msg.replaceAll(">", "》");
			msg=msg.replaceAll("&", FilterCharUtils.ToSBC("&"));
			msg=msg.replaceAll("\"", "“");
			KeyWordFilter filter = KeyWordFilter.getInstance();
			msg=filter.doFilter(msg);
		}
		return msg;
	}
	
	public static String filterNotes(String msg){
		if(msg != null){
			msg=msg.replaceAll("<", "《");
			msg=msg.replaceAll(">", "》");
			msg=msg.replaceAll("&", FilterCharUtils.ToSBC("&"));
			msg=msg.replaceAll("\"", "“");
			msg=msg.replaceAll("!", "！");
			msg=msg.replaceAll("@", FilterCharUtils.ToSBC("@"));
			msg=msg.replaceAll("#", FilterCharUtils.ToSBC("#"));
			msg=msg.replaceAll("%", FilterCharUtils.ToSBC("%"));
			// The asterisk and dot are escaped because replaceAll reads its first argument as a
			// regular expression, where an unescaped dot matches every character.
			msg=msg.replaceAll("\\*", FilterCharUtils.ToSBC("*"));
			msg=msg.replaceAll("\\.", FilterCharUtils.ToSBC("。"));
			KeyWordFilter filter = KeyWordFilter.getInstance();
			msg=filter.doFilter(msg);
		}
		return msg;
	}

	/**
	 * 半角转全角
	 * @param input String.
	 * @return 全角字符串.
	 */
	public static String ToSBC(String input) {
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] < '\177'&&(c[i]<'A'||c[i]>'\177') && (c[i]<'a'||c[i]>'z') &&(c[i]<'0'||c[i]>'9')) {
				// Adding 65248 (0xFEE0) moves an ASCII symbol to its full-width form, e.g. '&'
				// (0x26) becomes U+FF06 and '@' (0x40) becomes U+FF20. Digits and everything from
				// 'A' up are left unchanged.
				c[i] = (char) (c[i] + 65248);

			}
		}
		return new String(c);
	}
}
