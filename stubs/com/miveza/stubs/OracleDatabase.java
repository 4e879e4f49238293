/*
 * Stand-in for an Oracle database, which cannot be had here: H2 in memory in MODE=Oracle, with a
 * USER_OBJECTS view (OBJECT_ID, OBJECT_NAME) of the schema's tables, and connection metadata that
 * names the product "Oracle".
 */
package com.miveza.stubs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public final class OracleDatabase {

	private OracleDatabase() {
	}

	/**
	 * Opens a new private database; closing the connection drops it.
	 */
	public static Connection connect() throws SQLException {
		Connection connection = DriverManager.getConnection("jdbc:h2:mem:;MODE=Oracle");
		try (Statement st = connection.createStatement()) {
			st.execute("CREATE VIEW USER_OBJECTS AS SELECT ROW_NUMBER() OVER (ORDER BY TABLE_NAME) OBJECT_ID,"
					+ " TABLE_NAME OBJECT_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = SCHEMA()");
		}
		return naming(connection, "Oracle");
	}

	/**
	 * The connection as it is, but for its metadata, whose product name is the one given.
	 */
	static Connection naming(Connection connection, String product) {
		return proxy(Connection.class, connection, "getMetaData", () -> proxy(DatabaseMetaData.class,
				connection.getMetaData(), "getDatabaseProductName", () -> product));
	}

	private interface Answer {
		Object get() throws SQLException;
	}

	private static <T> T proxy(Class<T> type, T target, String method, Answer answer) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, args) -> {
			if (m.getName().equals(method) && m.getParameterCount() == 0) {
				return answer.get();
			}
			try {
				return m.invoke(target, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}));
	}
}
