/*
 * Reads an enum's constants by reflection and pairs each constant's code with its label, either as
 * one lookup map or as a list of small maps keyed "code" and "label". Codes and labels come from
 * the first public method found in a fixed order, so plain enums fall back to ordinal() and
 * name().
 */
package com.miveza.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EnumUtil {
	public static final String CODE = "code";
	public static final String LABEL = "label";
	public static final String DESC = "description";
	
	private EnumUtil() {}
	
	 /**
	  * Tries the public no-argument methods code(), getCode(), then ordinal(). Every enum has
	  * ordinal(), so null is returned only for other types that lack all three.
	  */
	 public static Method getCodeMethod(Class<?> type) {
		 Method code;
		 try {
			 code = type.getMethod("code");
		 } catch (Exception e1) {
			 try {
				 code = type.getMethod("getCode");
			 } catch (Exception e2) {
				 try {
					 code = type.getMethod("ordinal");
				 } catch (Exception e3) {
					 return null;
				 }
			 }
		 }
		 return code;
	 }
	 
	 /**
	  * Same search for labels: label(), getName(), then name().
	  */
	 public static Method getLabelMethod(Class<?> type) {
		 Method label;
		 try {
			 label = type.getMethod("label");
		 } catch (Exception e1) {
			 try {
				 label = type.getMethod("getName");
			 } catch (Exception e2) {
				 try {
					 label = type.getMethod("name");
				 } catch (Exception e3) {
					 return null;
				 }
			 }
		 }
		 return label;
	 }
	 
	/**
	 * A non-enum, for which getEnumConstants gives null, throws UtilException. Constants that
	 * share a code keep the label of the last one in declaration order, and a label method that
	 * returns a non-String fails the cast.
	 */
	public static Map<Object, String> getMap(Class<?> enumType) {
		 Object[] values = enumType.getEnumConstants();
		 if (values != null) {
			 Method code = getCodeMethod(enumType);
			 Method label = getLabelMethod(enumType);
			if (code != null && label != null) {
				Map<Object, String> map = new HashMap<Object, String>();
				for (Object value : values) {
					map.put(BeanUtil.callMethod(value, code), (String) BeanUtil.callMethod(value, label));
				}
				return map;
			}
		}
		throw new UtilException(enumType.getName() + "不是一个有效的枚举(enum)类型！");
	}
	 
	 public static List<Map<String, Object>> getMapList(Class<?> enumType) {
		 Object[] values = enumType.getEnumConstants();
		 if (values != null) {
			 Method code = getCodeMethod(enumType);
			 Method label = getLabelMethod(enumType);
			if (code != null && label != null) {
				// The list keeps declaration order, and label values are stored without a cast,
				// unlike in getMap.
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(values.length);
				for (Object value : values) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put(CODE, BeanUtil.callMethod(value, code));
					map.put(LABEL, BeanUtil.callMethod(value, label));
					list.add(map);
				}
				return list;
			}
		}
		throw new UtilException(enumType.getName() + "不是一个有效的枚举(enum)类型！");
	}
	 
}
