package com.miveza.jdwe;

import java.util.Map;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.JexlException;
import org.apache.commons.jexl3.MapContext;

/**
 * JDWE表达式求值器，由commons-jexl3完成求值
 * 
 */
public class JDWE {

	/** 表达式引擎（严格模式：未知变量为错误） */
	private static final JexlEngine ENGINE = new JexlBuilder().strict(true)
			.silent(false).create();

	/** 最近一次求值是否出错 */
	private boolean error;

	/**
	 * 对表达式求值
	 * 
	 * @param expression
	 *        表达式
	 * @param variables
	 *        变量，可为null
	 * @return 表达式的值：表达式为null或空白、无法解析或求值出错（如未知变量）时返回null
	 */
	public Object evaluate(String expression, Map<String, Object> variables) {
		// null or blank text holds no expression: an error, so a caller keeps the text as it was
		error = expression == null || expression.isBlank();
		if (error)
			return null;
		try {
			MapContext context = variables == null ? new MapContext()
					: new MapContext(variables);
			return ENGINE.createExpression(expression).evaluate(context);
		} catch (JexlException e) {
			error = true;
			return null;
		}
	}

	/**
	 * 最近一次求值是否出错
	 * 
	 * @return 是否出错
	 */
	public boolean hasError() {
		return error;
	}

}
