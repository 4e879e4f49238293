package com.miveza.json;

/**
 * JSON解析器（嵌套的对象和数组构造为本包的JSONObject和JSONArray）
 * 
 */
public class JSONTokener extends org.json.JSONTokener {

	/**
	 * 构造JSON解析器
	 * 
	 * @param s
	 *        JSON文本
	 */
	public JSONTokener(String s) {
		super(s);
	}

	/**
	 * 回退一个字符
	 * 
	 * @throws JSONException
	 *         无法回退（如文本为空）
	 */
	@Override
	public void back() throws JSONException {
		try {
			super.back();
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage(), e);
		}
	}

	/**
	 * 读取下一个值
	 * 
	 * @return JSONObject、JSONArray、字符串、数字、布尔值或JSONObject.NULL
	 * @throws JSONException
	 *         数据格式错误
	 */
	@Override
	public Object nextValue() throws JSONException {
		char c = nextClean();
		back();
		if (c == '{')
			return new JSONObject(this);
		if (c == '[')
			return new JSONArray(this);
		return super.nextValue();
	}

	/**
	 * 构造数据格式错误的异常
	 * 
	 * @param message
	 *        错误信息
	 * @return JSON异常
	 */
	@Override
	public JSONException syntaxError(String message) {
		return new JSONException(message + toString());
	}

	/**
	 * 构造数据格式错误的异常
	 * 
	 * @param message
	 *        错误信息
	 * @param causedBy
	 *        异常原因
	 * @return JSON异常
	 */
	@Override
	public JSONException syntaxError(String message, Throwable causedBy) {
		return new JSONException(message + toString(), causedBy);
	}
}
