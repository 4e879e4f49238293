package com.miveza.util;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * JavaBean工具
 * 
 */
public final class BeanUtil {

	/**
	 * 初始化JavaBean工具，禁止外部实例
	 */
	private BeanUtil() {
	}

	/**
	 * 获取类的源代码名称
	 * 
	 * @param clazz
	 *        类
	 * @return 类的规范名称（若无规范名称则返回类名）
	 */
	public static String getSourceName(Class<?> clazz) {
		// Nested classes read Outer.Inner; anonymous and local classes have no canonical name.
		String name = clazz.getCanonicalName();
		return name != null ? name : clazz.getName();
	}

	/**
	 * 获取对象所属类的源代码名称
	 * 
	 * @param object
	 *        对象
	 * @return 类的规范名称（若无规范名称则返回类名）
	 */
	public static String getSourceName(Object object) {
		return getSourceName(object.getClass());
	}

	/**
	 * 获取对象所属类的简单名称
	 * 
	 * @param object
	 *        对象
	 * @return 类的简单名称
	 */
	public static String getSimpleName(Object object) {
		return object.getClass().getSimpleName();
	}

	/**
	 * 构造方法调用的描述信息，格式为：类名.方法名(参数1, 参数2)
	 * 
	 * @param sb
	 *        输出缓冲
	 * @param className
	 *        类名
	 * @param methodName
	 *        方法名
	 * @param maxLength
	 *        每个参数输出的最大长度
	 * @param args
	 *        参数表（为空则输出空参数表）
	 */
	public static void buildMethodMessage(StringBuilder sb, String className,
			String methodName, int maxLength, Object[] args) {
		sb.append(className).append('.').append(methodName).append('(');
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				if (i > 0)
					sb.append(", ");
				sb.append(StringUtil.valueOf(args[i], maxLength));
			}
		}
		sb.append(')');
	}

	/**
	 * 调用对象的无参数方法
	 * 
	 * @param target
	 *        目标对象
	 * @param method
	 *        无参数方法
	 * @return 方法返回值
	 */
	public static Object callMethod(Object target, Method method) {
		try {
			return method.invoke(target);
		} catch (InvocationTargetException e) {
			throw new UtilException("调用方法[" + method.getName() + "]时发生错误！",
					e.getTargetException());
		} catch (Exception e) {
			throw new UtilException("调用方法[" + method.getName() + "]时发生错误！", e);
		}
	}

	/**
	 * 以无参数构造方法创建实例
	 * 
	 * @param type
	 *        对象类型（ArrayList实现的接口，如List，则创建ArrayList）
	 * @return 新实例
	 */
	public static Object newInstance(Class<?> type) {
		if (type.isInterface() && type.isAssignableFrom(ArrayList.class))
			return new ArrayList<Object>();
		try {
			return type.getDeclaredConstructor().newInstance();
		} catch (InvocationTargetException e) {
			throw new UtilException("创建[" + type.getName() + "]实例时发生错误！",
					e.getTargetException());
		} catch (Exception e) {
			throw new UtilException("创建[" + type.getName() + "]实例时发生错误！", e);
		}
	}

	/**
	 * 获取JavaBean的属性表（包括继承属性，不含Object的属性）
	 * 
	 * @param type
	 *        JavaBean类型
	 * @return 属性表
	 */
	public static PropertyDescriptor[] getPropertyDescriptors(Class<?> type) {
		try {
			// The stop class must be a superclass, so Object itself and interfaces are read whole.
			Class<?> stopClass = type.getSuperclass() != null ? Object.class : null;
			return Introspector.getBeanInfo(type, stopClass)
					.getPropertyDescriptors();
		} catch (IntrospectionException e) {
			throw new UtilException("获取[" + type.getName() + "]属性表时发生错误！", e);
		}
	}

	/**
	 * 设置JavaBean的属性值（数值按属性类型转换，其他值可转换为字符串）
	 * 
	 * @param bean
	 *        JavaBean对象
	 * @param pd
	 *        属性
	 * @param value
	 *        属性值
	 */
	public static void callSetter(Object bean, PropertyDescriptor pd,
			Object value) {
		try {
			Class<?> type = pd.getPropertyType();
			// A primitive type takes no instance, so numbers always pass through toNumber for it.
			if (value != null && !type.isInstance(value)) {
				if (type.equals(String.class))
					value = value.toString();
				else if (value instanceof Number)
					value = toNumber((Number) value, type);
			}
			pd.getWriteMethod().invoke(bean, value);
		} catch (InvocationTargetException e) {
			throw new UtilException("设置属性[" + pd.getName() + "]时发生错误！",
					e.getTargetException());
		} catch (Exception e) {
			throw new UtilException("设置属性[" + pd.getName() + "]时发生错误！", e);
		}
	}

	/**
	 * 将数值转换为指定的数值类型
	 * 
	 * @param number
	 *        数值
	 * @param type
	 *        数值类型（基本类型或其封装类型、BigDecimal、BigInteger）
	 * @return 转换后的数值（非数值类型则原样返回）
	 */
	static Object toNumber(Number number, Class<?> type) {
		if (type.equals(int.class) || type.equals(Integer.class))
			return Integer.valueOf(number.intValue());
		if (type.equals(long.class) || type.equals(Long.class))
			return Long.valueOf(number.longValue());
		if (type.equals(double.class) || type.equals(Double.class))
			return Double.valueOf(number.doubleValue());
		if (type.equals(float.class) || type.equals(Float.class))
			return Float.valueOf(number.floatValue());
		if (type.equals(short.class) || type.equals(Short.class))
			return Short.valueOf(number.shortValue());
		if (type.equals(byte.class) || type.equals(Byte.class))
			return Byte.valueOf(number.byteValue());
		if (type.equals(BigDecimal.class))
			return new BigDecimal(number.toString());
		if (type.equals(BigInteger.class))
			return new BigDecimal(number.toString()).toBigInteger();
		return number;
	}

	/**
	 * 建立JavaBean属性与数据字段的对应关系（字段名不区分大小写，忽略下划线，如USER_NAME对应userName）
	 * 
	 * @param rsmd
	 *        结果集元数据
	 * @param pds
	 *        属性表
	 * @return 与属性表一一对应的字段序号（从1开始，无对应字段或属性不可写则为0）
	 * @throws SQLException
	 *         数据库处理异常
	 */
	public static int[] mapPropertyToColumn(ResultSetMetaData rsmd,
			PropertyDescriptor[] pds) throws SQLException {
		int count = rsmd.getColumnCount();
		String[] names = new String[count + 1];
		for (int col = 1; col <= count; col++) {
			String name = rsmd.getColumnLabel(col);
			if (name == null || name.length() <= 0)
				name = rsmd.getColumnName(col);
			names[col] = name != null ? name.replace("_", "") : null;
		}
		int[] columns = new int[pds.length];
		for (int i = 0; i < pds.length; i++) {
			if (pds[i].getWriteMethod() == null)
				continue;
			String name = pds[i].getName().replace("_", "");
			// The first column that fits wins.
			for (int col = 1; col <= count; col++) {
				if (name.equalsIgnoreCase(names[col])) {
					columns[i] = col;
					break;
				}
			}
		}
		return columns;
	}
}
