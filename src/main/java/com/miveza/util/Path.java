package com.miveza.util;

/**
 * 路径<br/>
 * 1、由分隔符连接的多个片段组成<br/>
 * 2、逆序分隔符自动转换为分隔符
 * 
 */
public class Path {

	/** 路径 */
	private final StringBuilder path;

	/** 分隔符 */
	private char separator = '/';

	/** 逆序分隔符 */
	private char revSeparator = '\\';

	/** 是否允许连续出现的多个分隔符 */
	private boolean allowDuplicatedSeparator = true;

	/**
	 * 初始化路径
	 */
	public Path() {
		path = new StringBuilder();
	}

	/**
	 * 初始化路径
	 * 
	 * @param capacity
	 *        初始容量
	 */
	public Path(int capacity) {
		path = new StringBuilder(capacity);
	}

	/**
	 * 初始化路径
	 * 
	 * @param p
	 *        路径
	 */
	public Path(String p) {
		this();
		append(p);
	}

	/**
	 * 设置路径分隔符
	 * 
	 * @param separator
	 *        分隔符
	 * @param reverseSeparator
	 *        逆序分隔符
	 */
	public void setSeparator(char separator, char reverseSeparator) {
		this.separator = separator;
		this.revSeparator = reverseSeparator;
	}

	/**
	 * 设置是否允许连续出现的多个分隔符
	 * 
	 * @param allow
	 *        是否允许
	 */
	public void setAllowDuplicatedSeparator(boolean allow) {
		this.allowDuplicatedSeparator = allow;
	}

	/**
	 * 追加路径
	 * 
	 * @param p
	 *        路径
	 * @return 当前路径
	 */
	public Path append(String p) {
		if (p == null)
			return this;
		p = p.replace(revSeparator, separator);
		// 两侧均无分隔符时加入分隔符
		int length = path.length();
		if (length > 0 && p.length() > 0 && path.charAt(length - 1) != separator
				&& p.charAt(0) != separator)
			path.append(separator);
		for (int i = 0; i < p.length(); i++) {
			char c = p.charAt(i);
			// 禁止连续出现的多个分隔符
			if (c == separator && !allowDuplicatedSeparator
					&& path.length() > 0
					&& path.charAt(path.length() - 1) == separator)
				continue;
			path.append(c);
		}
		return this;
	}

	/**
	 * 判断是否以指定路径开始
	 * 
	 * @param prefix
	 *        路径前缀
	 * @return 与前缀相同，或以前缀及分隔符开始（前缀以分隔符结尾亦可）时返回true
	 */
	public boolean startsWith(Path prefix) {
		String p = toString();
		String q = prefix.toString();
		return p.startsWith(q) && (p.length() == q.length() || p.charAt(q.length()) == separator
				|| q.endsWith(String.valueOf(separator)));
	}

	/**
	 * 获取相对路径
	 * 
	 * @param base
	 *        基础路径
	 * @return 以基础路径开始时返回其后的路径，否则返回整个路径
	 */
	public String relativeTo(Path base) {
		String p = toString();
		if (!startsWith(base))
			return p;
		int index = base.toString().length();
		return index < p.length() ? p.substring(p.charAt(index) == separator ? index + 1 : index) : "";
	}

	@Override
	public String toString() {
		return path.toString();
	}
}
