package com.miveza.json;

import java.io.Writer;

/**
 * JSON输出器
 * 
 */
public class JSONWriter extends org.json.JSONWriter {

	/**
	 * 构造JSON输出器
	 * 
	 * @param w
	 *        输出流
	 */
	public JSONWriter(Writer w) {
		super(w);
	}

	/**
	 * 输出值
	 * 
	 * @param object
	 *        值
	 * @param escape
	 *        是否转义
	 * @return 本输出器
	 * @throws JSONException
	 *         输出错误
	 */
	public JSONWriter value(Object object, boolean escape)
			throws JSONException {
		value(escape ? JSONObject.escape(object) : object);
		return this;
	}
}
