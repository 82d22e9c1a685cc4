package com.elnotro.koudai.utils;

public class UnicodetoUTF8 {

	/**
	 * Turns each backslash-u escape of four hex digits into its character; everything else,
	 * including a malformed escape, stays as it is.
	 */
	public static String decodeUnicode(String str) {
		StringBuilder sb = new StringBuilder(str.length());
		int i = 0;
		while (i < str.length()) {
			char c = str.charAt(i);
			if (c == '\\' && i + 5 < str.length() && str.charAt(i + 1) == 'u') {
				try {
					sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				} catch (NumberFormatException e) {
					// 不是转义，原样保留
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}
}
