package com.miveza.json;

import java.util.Collection;

/**
 * JSON数组
 * 
 */
public class JSONArray extends org.json.JSONArray {

	/**
	 * 由JSON解析器构造JSON数组
	 * 
	 * @param x
	 *        JSON解析器
	 * @throws JSONException
	 *         数据格式错误
	 */
	public JSONArray(JSONTokener x) throws JSONException {
		super(x);
	}

	/**
	 * 由集合构造JSON数组
	 * 
	 * @param collection
	 *        集合对象
	 */
	public JSONArray(Collection<?> collection) {
		super(collection);
	}

	/**
	 * 输出JSON文本
	 * 
	 * @param quotation
	 *        是否对输出代码转义
	 * @return JSON文本
	 */
	public String toString(boolean quotation) {
		return quotation ? JSONObject.escape(this).toString() : toString();
	}
}
