/*
 * Helpers for hex conversion, truncation and a one-pass multi-search replaceAll, which also backs
 * singleQuotes and HTMLUtil.escape; parseKeyValues splits delimited key=value text into an ordered
 * map.
 */
package com.miveza.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public final class StringUtil {

	/** 十六进制数字 */
	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	/** SQL字符串字面值待转义字符集 */
	private static final String[] QUOTES_OLD = { "", "'", "" };
	/** SQL字符串字面值转义后字符集 */
	private static final String[] QUOTES_NEW = { "'", "''", "'" };

	private StringUtil() {
	}

	/**
	 * 字节数组转换为十六进制字符串
	 * @param bytes 字节数组
	 * @return 小写十六进制字符串，每字节两位
	 */
	public static String toHexString(byte[] bytes) {
		char[] chars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// Shifting and then masking drops the sign extension of a negative byte, so (byte)
			// 0xFF gives 'f','f'.
			chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
			chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
		}
		return new String(chars);
	}

	/**
	 * 十六进制字符串转换为字节数组
	 * @param hex 十六进制字符串（大小写均可）
	 * @return 字节数组
	 * @throws UtilException 长度为奇数或含有非十六进制字符
	 */
	public static byte[] fromHexString(String hex) {
		int len = hex.length();
		// An odd length would leave half a byte, so it fails before anything is allocated.
		if (len % 2 != 0)
			throw new UtilException("十六进制字符串长度不是偶数：" + len);
		byte[] bytes = new byte[len / 2];
		for (int i = 0; i < bytes.length; i++) {
			int high = hexDigit(hex.charAt(i * 2));
			int low = hexDigit(hex.charAt(i * 2 + 1));
			// For "0A": high is 0, low is 10, and the byte is 0x0A.
			bytes[i] = (byte) ((high << 4) | low);
		}
		return bytes;
	}

	/**
	 * 十六进制字符的值
	 * @param c 十六进制字符
	 * @return 0到15
	 */
	private static int hexDigit(char c) {
		if (c >= '0' && c <= '9')
			return c - '0';
		if (c >= 'A' && c <= 'F')
			return c - 'A' + 10;
		if (c >= 'a' && c <= 'f')
			return c - 'a' + 10;
		throw new UtilException("非法的十六进制字符：" + c);
	}

	/**
	 * 对象转换为字符串
	 * @param value 对象
	 * @return null返回空字符串，否则返回toString()
	 */
	public static String valueOf(Object value) {
		// null yields an empty string, so valueOf(Object, int) never sees null.
		return value == null ? "" : value.toString();
	}

	/**
	 * 对象转换为字符串，超长部分截断（用于日志）
	 * @param value 对象
	 * @param maxLength 最大字符数
	 * @return 超过maxLength时截取前maxLength个字符并追加"..."
	 */
	public static String valueOf(Object value, int maxLength) {
		String text = valueOf(value);
		// Once the ellipsis is added, the result can run to maxLength plus three characters.
		if (text.length() > maxLength)
			return text.substring(0, maxLength) + "...";
		return text;
	}

	/**
	 * 批量替换字符串
	 * <p>
	 * 从左到右扫描一遍，每个位置用第一个匹配的查找串替换，替换结果不再扫描。
	 * 空查找串只匹配两端：作为第一项时把替换串加在开头，作为最后一项时加在末尾。
	 * 
	 * @param text 原始字符串
	 * @param searches 查找串
	 * @param replacements 对应的替换串
	 * @return 替换结果，text为null返回null
	 */
	public static String replaceAll(String text, String[] searches, String[] replacements) {
		if (text == null)
			return null;
		int count = searches.length;
		StringBuilder sb = new StringBuilder(text.length() + 16);
		// An empty first search string emits its replacement once, before scanning.
		if (count > 0 && searches[0].length() == 0)
			sb.append(replacements[0]);
		int len = text.length();
		int i = 0;
		while (i < len) {
			int j = 0;
			// Empty search strings are skipped here so they never match mid-text, where a
			// zero-length step would stall the loop; when several apply, the first listed match
			// wins.
			while (j < count && (searches[j].length() == 0 || !text.startsWith(searches[j], i)))
				j++;
			if (j < count) {
				sb.append(replacements[j]);
				// Skipping past the matched text keeps replaced output from being scanned again.
				i += searches[j].length();
			} else {
				sb.append(text.charAt(i));
				i++;
			}
		}
		if (count > 0 && searches[count - 1].length() == 0)
			sb.append(replacements[count - 1]);
		return sb.toString();
	}

	/**
	 * 转换为SQL字符串字面值
	 * @param text 字符串
	 * @return 两端加单引号，内部单引号成对
	 */
	public static String singleQuotes(String text) {
		// For it's the result is 'it''s': the empty entries at both ends add the outer quotes, and
		// the middle entry doubles the inner one.
		return replaceAll(text, QUOTES_OLD, QUOTES_NEW);
	}

	/**
	 * 解析键值对字符串
	 * <p>
	 * 按分隔符拆分，跳过空段；每段在第一个'='处分为键和值，没有'='的段值为null。
	 * 
	 * @param text 键值对字符串
	 * @param delimiter 分隔符
	 * @param multiple 重复的键是否按顺序收集到ArrayList&lt;String&gt;中，否则后者覆盖前者
	 * @return 保持顺序的键值对，text为null或空返回空Map
	 */
	public static Map<String, Object> parseKeyValues(String text, String delimiter, boolean multiple) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		if (text == null || text.length() == 0)
			return map;
		// Pattern.quote makes the delimiter literal; split drops trailing empty pieces, and the
		// check below skips leading or doubled ones.
		for (String piece : text.split(Pattern.quote(delimiter))) {
			if (piece.length() == 0)
				continue;
			String key;
			String value;
			// Only the first '=' splits, so "k=a=b" gives key k and value "a=b".
			int index = piece.indexOf('=');
			if (index >= 0) {
				key = piece.substring(0, index);
				value = piece.substring(index + 1);
			} else {
				key = piece;
				value = null;
			}
			// With multiple set, "a=1&a=2&b" gives a=[1, 2] and b=null; a missing value enters the
			// list as null.
			if (multiple && map.containsKey(key)) {
				Object old = map.get(key);
				if (old instanceof ArrayList) {
					@SuppressWarnings("unchecked")
					ArrayList<String> values = (ArrayList<String>) old;
					values.add(value);
				} else {
					ArrayList<String> values = new ArrayList<String>();
					values.add((String) old);
					values.add(value);
					map.put(key, values);
				}
			} else {
				map.put(key, value);
			}
		}
		return map;
	}

	/**
	 * 判断字符串是否含有空白字符
	 * @param text 字符串
	 * @return 含有空白字符返回true，null返回false
	 */
	public static boolean containsWhitespace(String text) {
		if (text == null)
			return false;
		for (int i = 0; i < text.length(); i++) {
			if (Character.isWhitespace(text.charAt(i)))
				return true;
		}
		return false;
	}
}
