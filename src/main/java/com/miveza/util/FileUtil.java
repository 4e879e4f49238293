/*
 * Replaces each reserved or control character in a file name with an underscore, one for one, so
 * the length never changes.
 */
package com.miveza.util;

/**
 * 文件工具
 * 
 */
public final class FileUtil {

	/** 文件名中不允许的字符 */
	private static final String UNSAFE_CHARS = "\\/:*?\"<>|";

	private FileUtil() {
	}

	/**
	 * 转换为文件系统安全的文件名<br/>
	 * 不允许的字符及控制字符替换为'_'
	 * 
	 * @param name
	 *        文件名
	 * @return 安全的文件名，name为null时返回null
	 */
	public static String toFileSystemSafeName(String name) {
		if (name == null)
			return null;
		StringBuilder sb = new StringBuilder(name.length());
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// For example, "a:b?.txt" becomes "a_b_.txt".
			if (UNSAFE_CHARS.indexOf(c) >= 0 || Character.isISOControl(c))
				sb.append('_');
			else
				sb.append(c);
		}
		return sb.toString();
	}
}
