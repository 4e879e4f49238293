package com.miveza.util;

import com.miveza.json.JSONArray;
import com.miveza.json.JSONException;
import com.miveza.json.JSONObject;
import com.miveza.json.JSONTokener;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON工具
 * 
 */
public final class JSONUtil {

	/** 序列化JSON格式时发生错误 */
	public static final String BEAN_TO_JSON_ERROR = "序列化JSON格式时发生错误！";

	/** 解析JSON格式时发生错误 */
	public static final String JSON_TO_BEAN_ERROR = "解析JSON格式时发生错误！";

	/** 试图解析无效的JSON格式 */
	public static final String JSON_TO_BEAN_NULL = "试图解析无效的JSON格式！";

	/**
	 * 初始化JSON工具，禁止外部实例
	 */
	private JSONUtil() {
	}

	/**
	 * 将Java对象构造为JSON格式（不对输出代码转义）
	 * 
	 * @param bean
	 *        Java对象
	 * @return JSON格式表述的文本（若Java对象为空则返回空）
	 */
	public static String toJSON(Object bean) {
		return toJSON(bean, false);
	}

	/**
	 * 将Java对象构造为JSON格式
	 * 
	 * @param bean
	 *        Java对象
	 * @param quotation
	 *        是否对输出代码转义
	 * @return JSON格式表述的文本（若Java对象为空则返回空）
	 */
	public static String toJSON(Object bean, boolean quotation) {
		// A null bean gives null, not the text "null".
		if (bean != null) {
			Object json = JSONObject.wrap(bean);
			if (json != null) {
				if (json instanceof JSONObject)
					return ((JSONObject) json).toString(quotation);
				if (json instanceof JSONArray)
					return ((JSONArray) json).toString(quotation);
				// Plain values such as strings or numbers use toString, and the quotation flag has
				// no effect on them.
				return json.toString();
			}
			// wrap returned null, meaning the bean has no JSON form.
			throw new UtilException(BEAN_TO_JSON_ERROR);
		}
		return null;
	}

	/**
	 * 将Java对象构造为缩进格式的JSON
	 * 
	 * @param bean
	 *        Java对象
	 * @param indentFactor
	 *        缩进空格数
	 * @return JSON格式表述的文本（若Java对象为空则返回空）
	 */
	public static String toJSON(Object bean, int indentFactor) {
		if (bean != null) {
			Object json = JSONObject.wrap(bean);
			if (json != null) {
				try {
					if (json instanceof JSONObject)
						return ((JSONObject) json).toString(indentFactor);
					if (json instanceof JSONArray)
						return ((JSONArray) json).toString(indentFactor);
					return json.toString();
				} catch (JSONException e) {
					throw new UtilException(BEAN_TO_JSON_ERROR, e);
				}
			}
			throw new UtilException(BEAN_TO_JSON_ERROR);
		}
		return null;
	}

	/**
	 * 解析JSON数据并构造为Java对象
	 * 
	 * @param ja
	 *        JSON数据
	 * @param type
	 *        对象类型（数组类型、Object类型或可由java.util.List赋值的类型）
	 * @return 指定类型对象
	 * @throws JSONException
	 *         数据格式错误
	 */
	public static Object toBean(JSONArray ja, Class<?> type)
			throws JSONException {
		// 列表类型
		Class<?> listType;
		// 成员类型
		Class<?> compType;
		// Branch order matters. isAssignableFrom(List.class) accepts List and its supertypes such
		// as Collection, but rejects implementations such as ArrayList.
		if (type.isArray()) {
			// 数组类型，采用动态数组类型保存
			listType = ArrayList.class;
			// 成员类型
			compType = type.getComponentType();
		} else if (type.equals(Object.class)) {
			// Object类型，采用动态数组类型保存
			listType = ArrayList.class;
			// 成员类型
			compType = Object.class;
		} else if (type.isAssignableFrom(List.class)) {
			// 列表类型
			listType = type;
			// 成员类型
			compType = Object.class;
		} else {
			throw new UtilException("试图访问非数组类型或未继承List接口属性！");
		}
		// 成员属性
		PropertyDescriptor[] pds = null;
		// 列表长度
		int len = ja.length();
		// 列表对象
		@SuppressWarnings("unchecked")
		List<Object> list = (List<Object>) BeanUtil.newInstance(listType);
		// 遍历JSON列表
		for (int i = 0; i < len; i++) {
			// 提取JSON值
			Object value = ja.isNull(i) ? null : ja.get(i);
			if (value instanceof JSONObject) {
				// Descriptors are looked up once, on the first object element, and reused for the
				// rest.
				if (pds == null)
					pds = BeanUtil.getPropertyDescriptors(compType);
				value = toBean((JSONObject) value, compType, pds);
			} else if (value instanceof JSONArray) {
				// Nested arrays are converted with the component type as target, so for String[][]
				// each inner array becomes String[].
				value = toBean((JSONArray) value, compType);
			}
			// 加入列表对象
			list.add(value);
		}
		if (type.isArray()) {
			// 数组类型（基本类型数组亦可，数值按成员类型转换）
			Object array = Array.newInstance(compType, list.size());
			for (int i = 0; i < len; i++) {
				Object value = list.get(i);
				Array.set(array, i, value instanceof Number ? BeanUtil.toNumber((Number) value, compType) : value);
			}
			return array;
		} else if (type.equals(Object.class)) {
			// Object类型
			return list.toArray();
		} else {
			// 列表类型
			return list;
		}
	}

	/**
	 * 解析JSON数据并构造为Java对象
	 * 
	 * @param jo
	 *        JSON数据
	 * @param type
	 *        对象类型
	 * @param pds
	 *        属性表
	 * @return 指定类型对象
	 * @throws JSONException
	 *         数据格式错误
	 */
	private static Object toBean(JSONObject jo, Class<?> type,
			PropertyDescriptor[] pds) throws JSONException {
		// An Object target has no properties to fill, so it keeps the JSON object itself.
		if (type.equals(Object.class))
			return jo;
		// 封装对象
		Object bean = BeanUtil.newInstance(type);
		// 成员属性
		int size = pds.length;
		for (int i = 0; i < size; i++) {
			// Properties without a setter are skipped.
			if (pds[i].getWriteMethod() == null)
				continue;
			// 提取JSON名称
			String name = pds[i].getName();
			// A property whose name starts in upper case is retried with the first letter lowered,
			// so property "Name" reads key "name".
			if (!jo.has(name)) {
				if (!Character.isUpperCase(name.charAt(0)))
					continue;
				name = name.substring(0, 1).toLowerCase() + name.substring(1);
				if (!jo.has(name))
					continue;
			}
			// 提取JSON值
			Object value = jo.isNull(name) ? null : jo.get(name);
			// A JSON null leaves a primitive property at its default. Reference properties are set
			// to null.
			if (value == null) {
				// 基本类型默认初始值，无需对其封装
				Class<?> propType = pds[i].getPropertyType();
				if (propType != null && propType.isPrimitive())
					continue;
			} else if (value instanceof JSONObject) {
				// 构造JSON实体对象
				Class<?> propType = pds[i].getPropertyType();
				// Nested objects are built as the property's declared type.
				value = toBean((JSONObject) value, propType);
			} else if (value instanceof JSONArray) {
				// 构造JSON列表对象
				Class<?> propType = pds[i].getPropertyType();
				value = toBean((JSONArray) value, propType);
			}
			// 封装属性值
			BeanUtil.callSetter(bean, pds[i], value);
		}
		return bean;
	}

	/**
	 * 解析JSON数据并构造为Java对象
	 * 
	 * @param jo
	 *        JSON数据
	 * @param type
	 *        对象类型
	 * @return 指定类型对象
	 * @throws JSONException
	 *         数据格式错误
	 */
	public static Object toBean(JSONObject jo, Class<?> type)
			throws JSONException {
		// 本类成员属性（包括继承属性）
		PropertyDescriptor[] pds = BeanUtil.getPropertyDescriptors(type);
		return toBean(jo, type, pds);
	}

	/**
	 * 解析JSON数据并构造为Java对象
	 * 
	 * @param json
	 *        JSON数据
	 * @param type
	 *        对象类型
	 * @return 指定类型对象
	 */
	public static Object toBean(String json, Class<?> type) {
		try {
			// 封装对象
			Object bean = null;
			// Null input leaves bean null and is reported with "null" appended to the message.
			if (json != null) {
				// 读取TOKEN
				JSONTokener jt = new JSONTokener(json);
				// 标记字符
				char c = jt.nextClean();
				// Puts the peeked character back, so the parser still sees the opening bracket.
				jt.back();
				// '{' selects an object. Anything else is parsed as an array, so scalar text fails
				// and is reported as a parse error.
				if ('{' == c) {
					// 构造JSON实体对象
					JSONObject jo = new JSONObject(jt);
					// 本类成员属性（包括继承属性）
					PropertyDescriptor[] pds = BeanUtil
							.getPropertyDescriptors(type);
					bean = toBean(jo, type, pds);
				} else {
					// 构造JSON列表对象
					JSONArray ja = new JSONArray(jt);
					bean = toBean(ja, type);
				}
			}
			// 验证数据正确性
			if (bean == null)
				throw new UtilException(JSON_TO_BEAN_NULL + json);
			return bean;
		} catch (JSONException e) {
			// The JSON text is appended to the message to identify the bad input.
			throw new UtilException(JSON_TO_BEAN_ERROR + json, e);
		}
	}
}
