/*
 * Maps each Chinese character to the first letter of its pinyin through its two-byte GB2312 code,
 * with one shared instance.
 */
package com.auto.fabestcare.views;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母（按GB2312一级汉字的读音区段），用于按字母排序和检索
 */
public class CharacterParser {
	private static final int[] SEC_POS_VALUE = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
			3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	private static final char[] FIRST_LETTER = "abcdefghjklmnopqrstwxyz".toCharArray();
	private static CharacterParser characterParser = new CharacterParser();

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 每个汉字换成它拼音的首字母，其他字符不变，如"北京市"得"bjs"
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			buffer.append(getFirstLetter(chs.charAt(i)));
		}
		return buffer.toString();
	}

	private char getFirstLetter(char ch) {
		// ASCII passes through; characters not encodable as two bytes, or outside 1601 to 5589,
		// are returned unchanged.
		if (ch < 128) {
			return ch;
		}
		try {
			byte[] bytes = String.valueOf(ch).getBytes("GB2312");
			if (bytes.length == 2) {
				// Row and column are each a byte minus 160: bytes 0xB1 0xB1 give 17*100+17 = 1717,
				// inside 1637..1832, so index 1, "b".
				int secPos = ((bytes[0] & 0xff) - 160) * 100 + (bytes[1] & 0xff) - 160;
				for (int i = 0; i < FIRST_LETTER.length; i++) {
					if (secPos >= SEC_POS_VALUE[i] && secPos < SEC_POS_VALUE[i + 1]) {
						return FIRST_LETTER[i];
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ch;
	}
}
