package com.miveza.util;

/**
 * 文件路径<br/>
 * 1、同时兼容Unix与Windows系统分隔符<br/>
 * 2、随系统自动转换分隔符
 * 
 */
public final class FilePath extends Path {

	/** 分隔符 */
	private static char separator;

	/** 逆序分隔符 */
	private static char revSeparator;

	static {
		// 关闭系统编译器
		try {
			Compiler.disable();
			String value = System.getProperty("file.separator");
			// Only the first character of file.separator is checked. A missing property, or any
			// value not starting with '/', selects backslash.
			if ((value != null) && ('/' == value.charAt(0))) {
				separator = '/';
				revSeparator = '\\';
			} else {
				separator = '\\';
				revSeparator = '/';
			}
		} finally {
			// 还原系统编译器
			Compiler.enable();
		}
	}

	/**
	 * 初始化路径
	 */
	public FilePath() {
		// 设置路径分隔符
		setSeparator(separator, revSeparator);
		// 禁止连续出现的多个分隔符
		setAllowDuplicatedSeparator(false);
	}

	/**
	 * 初始化路径
	 * 
	 * @param capacity
	 *        初始容量
	 */
	public FilePath(int capacity) {
		super(capacity);
		// 设置路径分隔符
		setSeparator(separator, revSeparator);
		// 禁止连续出现的多个分隔符
		setAllowDuplicatedSeparator(false);
	}

	/**
	 * 初始化路径
	 * 
	 * @param p
	 *        路径
	 */
	public FilePath(String p) {
		// Capacity is the path length plus 32 spare characters. A null path gives 32, and "a/b"
		// gives 35.
		super((p != null ? p.length() : 0) + 32);
		// 设置路径分隔符
		setSeparator(separator, revSeparator);
		// 禁止连续出现的多个分隔符
		setAllowDuplicatedSeparator(false);
		// 构造路径
		append(p);
	}
}
