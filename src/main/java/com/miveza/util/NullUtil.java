/*
 * A serializable class with no state; isNull trims its input and treats null, empty text or the
 * word null in any case as empty, so "  NULL " counts.
 */
package com.miveza.util;

import java.io.Serializable;

/**
 * 空值<br/>
 * 1、其实例代表经会话返回的空结果<br/>
 * 2、判断文本是否为空值
 * 
 */
public final class NullUtil implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 判断文本是否为空值
	 * 
	 * @param value
	 *        文本
	 * @return 为null、空白文本或"null"(忽略大小写)时返回true
	 */
	public static boolean isNull(String value) {
		if (value == null)
			return true;
		value = value.trim();
		return value.length() == 0 || "null".equalsIgnoreCase(value);
	}
}
