/*
 * Subclasses of the org.json types keep values in this package's types and can print with HTML
 * escaping: wrap converts org.json results, and toString(true) runs escape over a copy of the
 * tree, leaving keys and non-string values untouched.
 */
package com.miveza.json;

import com.miveza.util.HTMLUtil;

import java.util.Map;

/**
 * JSON对象
 * 
 */
public class JSONObject extends org.json.JSONObject {

	/**
	 * 由JSON解析器构造JSON对象
	 * 
	 * @param x
	 *        JSON解析器
	 * @throws JSONException
	 *         数据格式错误
	 */
	public JSONObject(JSONTokener x) throws JSONException {
		super(x);
	}

	/**
	 * 由Map构造JSON对象
	 * 
	 * @param map
	 *        Map对象
	 */
	public JSONObject(Map<?, ?> map) {
		super(map);
	}

	/**
	 * 将Java对象封装为JSON值
	 * 
	 * @param object
	 *        Java对象
	 * @return JSON值（对象和数组为本包的JSONObject和JSONArray），无法封装时返回null
	 */
	public static Object wrap(Object object) {
		Object json = org.json.JSONObject.wrap(object);
		// Results already of this package's type skip the rebuild and fall through to the final
		// return; others are rebuilt from their Map or List form.
		if (json instanceof org.json.JSONObject && !(json instanceof JSONObject))
			return new JSONObject(((org.json.JSONObject) json).toMap());
		if (json instanceof org.json.JSONArray && !(json instanceof JSONArray))
			return new JSONArray(((org.json.JSONArray) json).toList());
		return json;
	}

	/**
	 * 输出JSON文本
	 * 
	 * @param quotation
	 *        是否对输出代码转义
	 * @return JSON文本
	 */
	public String toString(boolean quotation) {
		// escape builds a new tree, so this object itself stays unescaped.
		return quotation ? escape(this).toString() : toString();
	}

	/**
	 * 转义JSON值中的字符串（包括嵌套对象和数组中的字符串，名称不转义）
	 * 
	 * @param value
	 *        JSON值
	 * @return 转义后的JSON值
	 */
	static Object escape(Object value) {
		if (value instanceof String)
			return HTMLUtil.escape((String) value);
		if (value instanceof org.json.JSONObject) {
			org.json.JSONObject jo = (org.json.JSONObject) value;
			// The copy is a plain org.json object, and the recursion escapes strings nested at any
			// depth.
			org.json.JSONObject escaped = new org.json.JSONObject();
			for (String key : jo.keySet())
				escaped.put(key, escape(jo.opt(key)));
			return escaped;
		}
		if (value instanceof org.json.JSONArray) {
			org.json.JSONArray escaped = new org.json.JSONArray();
			for (Object item : (org.json.JSONArray) value)
				escaped.put(escape(item));
			return escaped;
		}
		return value;
	}
}
