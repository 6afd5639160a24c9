package com.norvedor.oppostudy.util;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音: gives each Chinese character the first letter of its pinyin, which is what the
 * friend lists sort and group by. It uses the order of GB2312 level-1 characters, which are sorted
 * by pinyin: a character's letter is that of the last boundary character at or before it.
 */
public class CharacterParser {
	/** the first level-1 character of each initial, in code order */
	private static final String BOUNDARY_CHARS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
	private static final String BOUNDARY_LETTERS = "abcdefghjklmnopqrstwxyz";
	/** the last level-1 character */
	private static final int LAST_CODE = 0xD7F9;

	private static CharacterParser characterParser = new CharacterParser();
	private final int[] boundaryCodes = new int[BOUNDARY_CHARS.length()];

	private CharacterParser() {
		for (int i = 0; i < BOUNDARY_CHARS.length(); i++) {
			boundaryCodes[i] = gbCode(BOUNDARY_CHARS.charAt(i));
		}
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * Each level-1 Chinese character becomes its lower-case initial ("张三" gives "zs"); every
	 * other character is kept as it is. Null gives "".
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			char letter = 0;
			if (c > 127) {
				letter = initial(gbCode(c));
			}
			buffer.append(letter != 0 ? letter : c);
		}
		return buffer.toString();
	}

	private char initial(int code) {
		if (code < boundaryCodes[0] || code > LAST_CODE) {
			return 0;
		}
		for (int i = boundaryCodes.length - 1; i >= 0; i--) {
			if (code >= boundaryCodes[i]) {
				return BOUNDARY_LETTERS.charAt(i);
			}
		}
		return 0;
	}

	/**
	 * The two-byte GB2312 code of c, or -1 when GB2312 has no such character.
	 */
	private static int gbCode(char c) {
		try {
			byte[] bytes = String.valueOf(c).getBytes("GB2312");
			if (bytes.length < 2) {
				return -1;
			}
			return ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
		} catch (UnsupportedEncodingException e) {
			return -1;
		}
	}
}
