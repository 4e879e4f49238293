/*
 * escape replaces the five markup characters in one pass, and getInnerHTML pulls the body of the
 * first matching tag with a regular expression.
 */
package com.miveza.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTML工具
 * 
 */
public final class HTMLUtil {

	/** 转义前字符集 */
	private static final String[] ESCAPE_OLD = { "&", "<", ">", "\"", "'" };

	/** 转义后字符集 */
	private static final String[] ESCAPE_NEW = { "&amp;", "&lt;", "&gt;", "&quot;", "&#39;" };

	private HTMLUtil() {
	}

	/**
	 * 转义HTML特殊字符
	 * 
	 * @param text
	 *        文本
	 * @return 转义后的文本，text为null时返回null
	 */
	public static String escape(String text) {
		// The single pass never rescans its output, so "&lt;" becomes "&amp;lt;".
		return StringUtil.replaceAll(text, ESCAPE_OLD, ESCAPE_NEW);
	}

	/**
	 * 获取第一个指定标签内的文本
	 * 
	 * @param html
	 *        HTML文本
	 * @param tagName
	 *        标签名称
	 * @param caseSensitive
	 *        标签名称是否区分大小写
	 * @return 标签内的文本，无此标签时返回null
	 */
	public static String getInnerHTML(String html, String tagName,
			boolean caseSensitive) {
		if (html == null)
			return null;
		String tag = Pattern.quote(tagName);
		// Attributes need whitespace before them, so tag b does not match br; the lazy group stops
		// at the first closing tag, and DOTALL lets it span lines.
		Pattern pattern = Pattern.compile("<" + tag + "(\\s[^>]*)?>(.*?)</"
				+ tag + "\\s*>", caseSensitive ? Pattern.DOTALL
				: Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(html);
		return matcher.find() ? matcher.group(2) : null;
	}
}
