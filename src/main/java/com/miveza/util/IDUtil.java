package com.miveza.util;

import java.util.UUID;

/**
 * ID生成工具（标识号格式："id"+最多32位十六进制字符）
 * 
 */
public final class IDUtil {

	/**
	 * 初始化ID生成工具，禁止外部实例
	 */
	private IDUtil() {
	}

	/**
	 * 生成通用唯一识别码（Universally Unique Identifier）<br/>
	 * 标识号格式：Hex Char[8] - Hex Char[4] - Hex Char[4] - Hex Char[4] - Hex
	 * Char[12] = 36
	 * 
	 * @return 通用唯一识别码（例：e0c3d27d-7773-4898-9ab5-f9ad944177b3）
	 */
	public static String randomUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * 取指定字节的 MD5 散列值（通用唯一识别码）
	 * 
	 * @param name
	 *        字节数组
	 * @return 指定的字节的 MD5 散列值（例：e0c3d27d-7773-4898-9ab5-f9ad944177b3）
	 */
	public static String nameUUID(byte[] name) {
		// A name-based UUID derived from MD5, so the same bytes always give the same result.
		return UUID.nameUUIDFromBytes(name).toString();
	}

	/**
	 * 取指定文本的 MD5 散列值（通用唯一识别码）
	 * 
	 * @param name
	 *        文本
	 * @return 指定文本的MD5散列值（例：e0c3d27d-7773-4898-9ab5-f9ad944177b3）
	 */
	public static String nameUUID(String name) {
		// getBytes uses the platform default charset, so the same text can give different IDs on
		// JVMs with different defaults.
		return UUID.nameUUIDFromBytes(name.getBytes()).toString();
	}

	/**
	 * 生成唯一识别码<br/>
	 * 标识号格式："id"+最多32位十六进制字符
	 * 
	 * @return 唯一识别码（例：id8624478b823740d3b1173145d5557173）
	 */
	public static String randomID() {
		return toString(UUID.randomUUID());
	}

	/**
	 * 取指定字节的 MD5 散列值（唯一识别码）<br/>
	 * 标识号格式："id"+最多32位十六进制字符
	 * 
	 * @param name
	 *        字节数组
	 * @return 指定的字节的 MD5 散列值（例：id8624478b823740d3b1173145d5557173）
	 */
	public static String nameID(byte[] name) {
		return toString(UUID.nameUUIDFromBytes(name));
	}

	/**
	 * 取指定文本的 MD5 散列值（唯一识别码）<br/>
	 * 标识号格式："id"+最多32位十六进制字符
	 * 
	 * @param name
	 *        文本
	 * @return 指定文本的MD5散列值（例：id8624478b823740d3b1173145d5557173）
	 */
	public static String nameID(String name) {
		return toString(UUID.nameUUIDFromBytes(name.getBytes()));
	}

	/**
	 * 将一个通用唯一识别码转换成一个唯一识别码
	 * 
	 * @param uuid
	 *        通用唯一识别码
	 * @return 唯一识别码
	 */
	private static String toString(UUID uuid) {
		// 34 = "id" + 2 × 16 hex digits. Long.toHexString drops leading zeros, so each half can be
		// shorter; a high half of 1 contributes just "1". The halves are also not fixed-width.
		StringBuilder sb = new StringBuilder(34);
		sb.append("id");
		// 最高有效位
		sb.append(Long.toHexString(uuid.getMostSignificantBits()));
		// 最低有效位
		sb.append(Long.toHexString(uuid.getLeastSignificantBits()));
		return sb.toString();
	}
}
