package com.miveza.util;

import java.util.Map;
import java.util.regex.Matcher;

/**
 * 名字工具类
 */
public final class NameUtil {

	/**
	 * 命名校验通用匹配模式
	 */
	public static final String NAME_PATTERN = "^[a-z_A-Z][a-zA-Z_0-9]*";

	private NameUtil() {
	}

	/**
	 * 判断识别名称是否有效
	 * @param name 识别名称
	 * @param namePattern 名称校验匹配模式
	 * @return 识别名称是否有效
	 */
	public static boolean isValidName(String name, String namePattern) {
		// A null name is invalid. matches() must fit the whole string, so with NAME_PATTERN "a1_b"
		// passes and "1a" or "a-b" fail.
		return (name == null || !name.matches(namePattern)) ? false : true;
	}

	/**
	 * 判断识别名称是否有效
	 * @param name 识别名称
	 * @return 识别名称是否有效
	 */
	public static boolean isValidName(String name) {
		return isValidName(name, NAME_PATTERN);
	}

	/**
	 * 判断识别符是否为有效的Java识别符
	 * @param identifier 识别符
	 * @return 识别符是否为有效的Java识别符
	 */
	public static boolean isValidJavaIdentifier(String identifier) {
		if(identifier == null)
			return false;
		int len = identifier.length();
		if(len <= 0)
			return false;
		int cp = identifier.charAt(0);
		if(!Character.isJavaIdentifierStart(cp))
			return false;
		for(int i=1;i<len;i++) {
			cp = identifier.charAt(i);
			// Character counts ignorable characters, such as most control codes, as identifier
			// parts, so they are refused here.
			if(!Character.isJavaIdentifierPart(cp)
				|| Character.isIdentifierIgnorable(cp))
				return false;
		}
		return true;
	}

	/**
	 * 判断识别符是否为有效的Unicode识别符
	 * @param identifier 识别符
	 * @return 识别符是否为有效的Unicode识别符
	 */
	public static boolean isValidUnicodeIdentifier(String identifier) {
		if(identifier == null)
			return false;
		int len = identifier.length();
		if(len <= 0)
			return false;
		int cp = identifier.charAt(0);
		if(!Character.isUnicodeIdentifierStart(cp))
			return false;
		for(int i=1;i<len;i++) {
			cp = identifier.charAt(i);
			if(!Character.isUnicodeIdentifierPart(cp)
				|| Character.isIdentifierIgnorable(cp))
				return false;
		}
		return true;
	}

	/**
	 * 创建新名称
	 * @param currentNames 当前名称集合
	 * @param prefer 创建新名称首选值。非NULL且现有集合中不存在该名称，则返回null
	 * @param namePattern 名称校验匹配模式（首选值非法时将抛出异常）
	 * @param prefix 创建新名称前缀。创建新名称由：前缀+数字索引(从>0的数中获得)
	 * @param index > 0的起始索引数，递归递增或递减(如果<=0时，则为"当前名称集合大小+1")
	 * @param step 递归递增或递减步长。递增：大于等于1、递减：小于等于-1
	 * @return 新名称
	 */
	public static String buildName(Map<String, ? extends Object> currentNames, String prefer,
		String namePattern, String prefix, int index, int step) {
		// Three outcomes. A null or taken prefer gets a generated name. A free prefer that fails
		// namePattern throws. A free, valid prefer returns null, which means the caller uses it as
		// is.
		if(prefer == null || currentNames.containsKey(prefer)) {
			// 创建动态名称
			if(index <= 0)
				index = currentNames.size() + 1;
			StringBuilder builder = new StringBuilder(prefix);
			String name;
			// Tries prefix+index until the map lacks that key. Generated names are not checked
			// against namePattern. Example: map size 3, index 0, step -1, prefix "c", with c4 and
			// c3 taken, gives "c2". If step is 0 and the first try is taken, the loop never ends.
			for(name=builder.append(index).toString();currentNames.containsKey(name);) {
				index += step;
				// An index of 0 or below restarts at size+1, so descending steps keep to positive
				// indexes.
				if(index <= 0)
					index = currentNames.size() + 1;
				builder.setLength(prefix.length());
				name = builder.append(index).toString();
			}
			prefer = name;
		}else if(!prefer.matches(namePattern))
			throw new UtilException("标识符名称[" + prefer + "]命名不符合规范，规范格式匹配模式："
				+ namePattern);
		else
			prefer = null;
		return prefer;
	}

	/**
	 * 创建新名称
	 * @param currentNames 当前名称集合
	 * @param prefer 创建新名称首选值。非NULL且现有集合中不存在该名称，则返回null
	 * @param prefix 创建新名称前缀。创建新名称由：前缀+数字索引(从>0的数中获得)
	 * @param index > 0的起始索引数，递归递增或递减(如果<=0时，则为"当前名称集合大小+1")
	 * @param step 递归递增或递减步长。递增：大于等于1、递减：小于等于-1
	 * @return 新名称
	 */
	public static String buildName(Map<String, ? extends Object> currentNames, String prefer,
		String prefix, int index, int step) {
		return buildName(currentNames, prefer, NAME_PATTERN, prefix, index, step);
	}

	/**
	 * 创建新名称
	 * @param currentNames 当前名称集合
	 * @param prefer 创建新名称首选值。非NULL且现有集合中不存在该名称，则返回null
	 * @param prefix 创建新名称前缀。创建新名称由：前缀+数字索引(从>0的数中获得)
	 * @param index > 0的起始索引数，递归递减(如果<=0时，则为"当前名称集合大小+1")
	 * @return 新名称
	 */
	public static String buildName(Map<String, ? extends Object> currentNames, String prefer,
		String prefix, int index) {
		return buildName(currentNames, prefer, NAME_PATTERN, prefix, index, -1);
	}

	/**
	 * 创建新名称
	 * @param currentNames 当前名称集合
	 * @param prefix 创建新名称前缀。创建新名称由：前缀+数字索引(从>0的数中获得)
	 * @param index > 0的起始索引数，递归递增或递减(如果<=0时，则为"当前名称集合大小+1")
	 * @param step 递归递增或递减步长。递增：大于等于1、递减：小于等于-1
	 * @return 新名称
	 */
	public static String buildName(Map<String, ? extends Object> currentNames, String prefix,
		int index, int step) {
		return buildName(currentNames, null, NAME_PATTERN, prefix, index, step);
	}

	/**
	 * 创建新名称
	 * @param currentNames 当前名称集合
	 * @param prefix 创建新名称前缀。创建新名称由：前缀+数字索引(从>0的数中获得)
	 * @return 新名称
	 */
	public static String buildName(Map<String, ? extends Object> currentNames, String prefix) {
		return buildName(currentNames, null, NAME_PATTERN, prefix, 1, 1);
	}

	/**
	 * 替换变量的值
	 * @param sql SQL语句，如SQL语句为："SELECT * FROM sys_table WHERE AGE=age AND NAME=username
	 * 		AND UID=uid AND PWD=passwd"
	 * @param varName 变量名，如变量名为：age
	 * @param varValue 变量值，如变量值为：20
	 * 执行本方法后，SQL语句将变为："SELECT * FROM sys_table WHERE AGE=20 AND NAME=username
	 * 		AND UID=uid AND PWD=passwd"
	 * @return 替换值后的值
	 */
	public static String setVarValue(String sql, String varName, String varValue) {
		// varName is used as a regex between word boundaries, and matching is case-sensitive.
		// So "age" leaves "AGE" and "agent" alone, and "name" leaves "username" alone. varValue
		// is taken literally, $ and \ included.
		StringBuilder builder = new StringBuilder("\\b");
		builder.append(varName).append("\\b");
		return sql.replaceAll(builder.toString(), Matcher.quoteReplacement(varValue));
	}

	/**
	 * 将变量值置空
	 * @param sql SQL语句
	 * @return 置空后SQL
	 */
	public static String setVarNull(String sql) {
		// Every :name placeholder becomes NULL, e.g. ":uid" gives "NULL".
		return sql.replaceAll(":[a-z_A-Z]\\w*", "NULL");
	}
}
