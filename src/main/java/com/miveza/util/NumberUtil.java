package com.miveza.util;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 数字工具类
 */
public final class NumberUtil {

	/** 十进制数匹配模式（符号、整数、小数、指数） */
	private static final Pattern FLOAT_PATTERN =
		Pattern.compile("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");

	private NumberUtil() {
	}

	/**
	 * 取得去掉两端空白的文本
	 * @param value 对象
	 * @return null或空白返回null
	 */
	private static String trimmedText(Object value) {
		if (value == null)
			return null;
		String text = value.toString().trim();
		return text.length() > 0 ? text : null;
	}

	/**
	 * 转换为Byte
	 * @param value 数字或文本
	 * @param defaultValue 缺省值
	 * @return null、空白或非数字文本返回缺省值
	 */
	public static Byte byteOf(Object value, Byte defaultValue) {
		if (value instanceof Number)
			return ((Number) value).byteValue();
		String text = trimmedText(value);
		if (text == null)
			return defaultValue;
		try {
			return Byte.valueOf(text);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * 转换为Byte
	 * @param value 数字或文本
	 * @return null、空白或非数字文本返回null
	 */
	public static Byte byteOf(Object value) {
		return byteOf(value, null);
	}

	/**
	 * 转换为Short
	 * @param value 数字或文本
	 * @param defaultValue 缺省值
	 * @return null、空白或非数字文本返回缺省值
	 */
	public static Short shortOf(Object value, Short defaultValue) {
		if (value instanceof Number)
			return ((Number) value).shortValue();
		String text = trimmedText(value);
		if (text == null)
			return defaultValue;
		try {
			return Short.valueOf(text);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * 转换为Short
	 * @param value 数字或文本
	 * @return null、空白或非数字文本返回null
	 */
	public static Short shortOf(Object value) {
		return shortOf(value, null);
	}

	/**
	 * 转换为Integer
	 * @param value 数字或文本
	 * @param defaultValue 缺省值
	 * @return null、空白或非数字文本返回缺省值
	 */
	public static Integer integerOf(Object value, Integer defaultValue) {
		if (value instanceof Number)
			return ((Number) value).intValue();
		String text = trimmedText(value);
		if (text == null)
			return defaultValue;
		try {
			return Integer.valueOf(text);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * 转换为Integer
	 * @param value 数字或文本
	 * @return null、空白或非数字文本返回null
	 */
	public static Integer integerOf(Object value) {
		return integerOf(value, null);
	}

	/**
	 * 转换为int
	 * @param value 数字或文本
	 * @return null、空白或非数字文本返回0
	 */
	public static int intValue(Object value) {
		return integerOf(value, 0);
	}

	/**
	 * 数字转换为不带指数的文本
	 * @param value 数字
	 * @return null返回null；BigDecimal用toPlainString()；Double/Float不带指数
	 */
	public static String toString(Number value) {
		if (value == null)
			return null;
		if (value instanceof BigDecimal)
			return ((BigDecimal) value).toPlainString();
		String text = value.toString();
		// Double/Float write an exponent for very large or small values; NaN and Infinity have none.
		if ((value instanceof Double || value instanceof Float) && text.indexOf('E') >= 0)
			return new BigDecimal(text).stripTrailingZeros().toPlainString();
		return text;
	}

	/**
	 * 判断文本是否为十进制数
	 * @param text 文本
	 * @return 是否为十进制数（符号、整数、小数、指数），null返回false
	 */
	public static boolean isFloatValue(String text) {
		return text != null && FLOAT_PATTERN.matcher(text).matches();
	}

	/**
	 * int转换为4字节数组（高位在前）
	 * @param value 整数
	 * @return 4字节数组
	 */
	public static byte[] toBytes(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16),
				(byte) (value >>> 8), (byte) value };
	}

	/**
	 * 字节数组的前4字节（高位在前）转换为int
	 * @param bytes 字节数组
	 * @return 整数
	 */
	public static int toInt(byte[] bytes) {
		return ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16)
				| ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
	}
}
