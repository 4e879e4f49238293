/*
 * Stand-in for a Microsoft SQL Server database, which cannot be had here: H2 in memory in
 * MODE=MSSQLServer, with an OBJECT_ID(name) function (non-zero for a table of the schema, NULL
 * otherwise), and connection metadata that names the product "Microsoft SQL Server".
 */
package com.miveza.stubs;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public final class SqlServerDatabase {

	private SqlServerDatabase() {
	}

	/**
	 * Opens a new private database; closing the connection drops it.
	 */
	public static Connection connect() throws SQLException {
		Connection connection = DriverManager.getConnection("jdbc:h2:mem:;MODE=MSSQLServer");
		try (Statement st = connection.createStatement()) {
			st.execute("CREATE ALIAS OBJECT_ID FOR '" + SqlServerDatabase.class.getName() + ".objectId'");
		}
		return OracleDatabase.naming(connection, "Microsoft SQL Server");
	}

	/**
	 * OBJECT_ID(name): the table's place among the schema's tables by name, NULL where there is none.
	 */
	public static Integer objectId(Connection connection, String name) throws SQLException {
		try (PreparedStatement ps = connection.prepareStatement("SELECT N FROM (SELECT ROW_NUMBER() OVER"
				+ " (ORDER BY TABLE_NAME) N, TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = SCHEMA())"
				+ " WHERE TABLE_NAME = UPPER(?)")) {
			ps.setString(1, name);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getInt(1) : null;
			}
		}
	}
}
