/*
 * Creates one shared naming context on first use and binds or looks up resources in it, retrying a
 * name that is not found under the java:comp/env path. rebindJDBC and lookupJDBC first place a
 * name under the jdbc path when it is not already there, then defer to rebind and lookup. rebind
 * and lookupJDBC wrap failures other than a missing name in UtilException.
 */
package com.miveza.util;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * JNDI工具
 * 
 */
public final class JNDIUtil {

	/** JNDI资源（java:comp/env） */
	public static final String JAVA_COMP_ENV = "java:comp/env";

	/** JNDI资源（jdbc） */
	public static final String JAVA_JDBC = "jdbc";

	/** 本地上下文资源 */
	private static volatile Context context;

	/**
	 * 初始化JNDI工具，禁止外部实例
	 */
	private JNDIUtil() {
	}

	/**
	 * 获取本地上下文资源（首次调用时创建）
	 * 
	 * @throws NamingException
	 *         初始化本地上下文异常
	 */
	public static Context getContext() throws NamingException {
		Context result = context;
		if (result == null)
			synchronized (JNDIUtil.class) {
				// Re-read under the lock so only one thread creates the InitialContext; the
				// volatile field publishes it to the others.
				result = context;
				if (result == null)
					context = result = new InitialContext();
			}
		return result;
	}

	/**
	 * 绑定源实例
	 * 
	 * @param name
	 *        源名称
	 * @param obj
	 *        源实例
	 */
	public static void rebind(String name, Object obj) {
		try {
			// If rebind reports a missing name, bind is tried; a missing name from bind too
			// reaches the outer catch.
			try {
				// 覆盖同名的资源
				getContext().rebind(name, obj);
			} catch (NameNotFoundException ex) {
				// 绑定源实例
				getContext().bind(name, obj);
			}
		} catch (NameNotFoundException ex) {
			// JNDI资源路径
			Path comp = new Path(JAVA_COMP_ENV);
			// 源名称
			Path path = new Path(name);
			if (path.startsWith(comp))
				throw new UtilException("试图绑定JNDI资源失败！", ex);
			// 从上下文根下绑定失败则在上下文根子目录下绑定源实例
			name = comp.append(name).toString();
			// The retried name carries the java:comp/env prefix, so if it fails again the
			// startsWith check above throws instead of recursing.
			rebind(name, obj);
		} catch (Exception ex) {
			throw new UtilException("试图绑定JNDI资源失败！", ex);
		}
	}

	/**
	 * 绑定数据库连接
	 * 
	 * @param name
	 *        数据库连接名称
	 * @param obj
	 *        数据库连接
	 */
	public static void rebindJDBC(String name, Object obj) {
		// JDBC资源路径
		Path jdbc = new Path(JAVA_JDBC);
		// 数据库连接名称
		Path path = new Path(name);
		if (!path.startsWith(jdbc))
			// 在JDBC资源路径下绑定数据库连接
			name = jdbc.append(name).toString();
		rebind(name, obj);
	}

	/**
	 * 查找源实例
	 * 
	 * @param name
	 *        源名称
	 * @return 源实例
	 */
	public static Object lookup(String name) throws NamingException {
		try {
			return getContext().lookup(name);
		} catch (NameNotFoundException ex) {
			// JNDI资源路径
			Path comp = new Path(JAVA_COMP_ENV);
			// 源名称
			Path path = new Path(name);
			if (path.startsWith(comp))
				throw ex;
			// 从上下文根下查找失败则在上下文根子目录下查找源实例
			name = comp.append(name).toString();
			return getContext().lookup(name);
		}
	}

	/**
	 * 查找数据库连接
	 * 
	 * @param name
	 *        数据库连接名称
	 * @return 数据库连接实例
	 */
	public static DataSource lookupJDBC(String name)
			throws NameNotFoundException {
		try {
			// 本地JNDI资源路径
			Path comp = new Path(JAVA_COMP_ENV);
			// JDBC资源路径
			Path jdbc = new Path(JAVA_JDBC);
			// 数据库连接名称
			Path path = new Path(name);
			try {
				// 在JDBC资源路径下查找数据库连接
				if (!path.startsWith(comp) && !path.startsWith(jdbc))
					name = jdbc.append(name).toString();
				return (DataSource) lookup(name);
			} catch (NameNotFoundException ex) {
				// A name already under java:comp/env has had its fallback inside lookup, so
				// nothing is left to try.
				if (path.startsWith(comp))
					throw ex;
				// 从JDBC资源路径下查找失败则按相对JDBC资源路径的名称查找数据库连接
				name = path.relativeTo(jdbc);
				// lookup again applies its own java:comp/env retry to this name.
				return (DataSource) lookup(name);
			}
		} catch (NameNotFoundException ex) {
			// Kept unchanged so callers can tell a missing name from other failures, which are
			// wrapped below.
			throw ex;
		} catch (Exception ex) {
			throw new UtilException("试图查找JDBC资源失败！", ex);
		}
	}
}
