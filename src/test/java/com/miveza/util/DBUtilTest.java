package com.miveza.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miveza.sql.Transaction;
import com.miveza.stubs.OracleDatabase;
import com.miveza.stubs.SqlServerDatabase;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DBUtilTest {

	static final Object[][] USERS = {
			{ 1, "Ann", 5, new BigDecimal("123456789012345678.25"), new BigDecimal("1.50"), Date.valueOf("2000-01-02") },
			{ 2, "Bob <b>", 7, null, null, null },
			{ 3, "Cy", 8, new BigDecimal("3"), new BigDecimal("2"), null } };

	Connection connection;
	Transaction tran;

	@BeforeEach
	void open() throws SQLException {
		connection = DriverManager.getConnection("jdbc:h2:mem:");
		tran = fill(connection);
	}

	@AfterEach
	void close() throws SQLException {
		connection.close();
	}

	/**
	 * A table USERS of the three rows above on the connection.
	 */
	static Transaction fill(Connection connection) throws SQLException {
		Transaction tran = new Transaction(connection);
		tran.executeUpdate("CREATE TABLE USERS(ID INT PRIMARY KEY, USER_NAME VARCHAR(20), SCORE BIGINT,"
				+ " AMOUNT DECIMAL(20, 2), PRICE DECIMAL(10, 2), BORN DATE)", new Object[0]);
		for (Object[] row : USERS) {
			tran.executeUpdate("INSERT INTO USERS VALUES (?, ?, ?, ?, ?, ?)", row);
		}
		return tran;
	}

	ResultSet rows(String sql, Object... parms) throws SQLException {
		tran.prepare(sql);
		tran.setParameter(parms);
		return tran.executeQuery();
	}

	static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	@Test
	void firstValueWithEachParameterForm() throws SQLException {
		String name = "SELECT USER_NAME FROM USERS WHERE ID = ?";
		assertEquals("Bob <b>", DBUtil.getFirstObject(tran, name, new Object[] { 2 }));
		assertEquals("Cy", DBUtil.getFirstObject(tran, name, new int[] { 3 }));
		assertNull(DBUtil.getFirstObject(tran, name, new int[] { 9 }));
		assertEquals(3L, DBUtil.getFirstObject(tran, "SELECT COUNT(*) FROM USERS"));
		String score = "SELECT SCORE FROM USERS WHERE ID = ?";
		assertEquals(7, DBUtil.getFirstInt(tran, score, new Object[] { 2 }));
		assertEquals(8, DBUtil.getFirstInt(tran, score, 3));
		assertEquals(2, DBUtil.getFirstInt(tran, "SELECT PRICE FROM USERS WHERE USER_NAME = ?", "Cy"));
		assertEquals(3, DBUtil.getFirstInt(tran, "SELECT COUNT(*) FROM USERS"));
		// no row, a NULL, and a failing statement (logged) all give 0
		assertEquals(0, DBUtil.getFirstInt(tran, score, 9));
		assertEquals(0, DBUtil.getFirstInt(tran, "SELECT AMOUNT FROM USERS WHERE ID = ?", "2"));
		assertEquals(0, DBUtil.getFirstInt(tran, "SELECT NOPE FROM USERS"));
	}

	@Test
	void rowCountAndDeleteCommitting() throws SQLException {
		assertEquals(3, DBUtil.getTableRowCount(tran, "USERS", null, new Object[] { 1 }));
		assertEquals(2, DBUtil.getTableRowCount(tran, "USERS", "SCORE > ?", new Object[] { 6 }));
		tran.setAutoCommit(false);
		assertEquals(1, DBUtil.deleteTableRow(tran, "USERS", "ID = ?", new Object[] { 1 }));
		assertFalse(tran.getAutoCommit());
		tran.rollback(true);
		assertEquals(2, DBUtil.getTableRowCount(tran, "USERS", "", null));
		assertEquals(2, DBUtil.deleteTableRow(tran, "USERS", null, new Object[] { 1 }));
		assertTrue(tran.getAutoCommit());
	}

	@Test
	void deleteTableRowRollsBackOnFailure() throws SQLException {
		tran.setAutoCommit(false);
		tran.executeUpdate("DELETE FROM USERS WHERE ID = ?", new Object[] { 3 });
		// division by zero at ID 2
		assertThrows(SQLException.class,
				() -> DBUtil.deleteTableRow(tran, "USERS", "ID / (ID - ?) > 0", new Object[] { 2 }));
		assertFalse(tran.getAutoCommit());
		assertEquals(3, DBUtil.getTableRowCount(tran, "USERS", null, null));
	}

	@Test
	void objectChecksOnOracleAndSqlServer() throws SQLException {
		for (Connection standIn : new Connection[] { OracleDatabase.connect(), SqlServerDatabase.connect() }) {
			try (standIn) {
				Transaction other = fill(standIn);
				assertTrue(DBUtil.getObjectId(other, "users") > 0);
				assertTrue(DBUtil.isObjectExists(other, "users"));
				assertFalse(DBUtil.isObjectExists(other, "nobody"));
				assertTrue(DBUtil.isTableRowExists(other, "USERS", "USER_NAME = ?", new Object[] { "Cy" }));
				assertFalse(DBUtil.isTableRowExists(other, "USERS", "USER_NAME = ?", new Object[] { "Di" }));
				assertTrue(DBUtil.isTableRowExists(other, "USERS", null, new Object[] { "Di" }));
			}
		}
		assertThrows(UtilException.class, () -> DBUtil.getObjectId(tran, "USERS"));
		assertThrows(UtilException.class, () -> DBUtil.isObjectExists(tran, "USERS"));
		assertThrows(UtilException.class, () -> DBUtil.isTableRowExists(tran, "USERS", null, null));
	}

	@Test
	void rowWritesWithConstantColumns() throws SQLException {
		assertEquals(1, DBUtil.insertRow(tran, "USERS",
				map("ID", 4, "USER_NAME", "Di", "!SCORE", "6 * 7", "!BORN", "CURRENT_DATE")));
		assertEquals(42, DBUtil.getFirstInt(tran, "SELECT SCORE FROM USERS WHERE BORN = CURRENT_DATE"));
		assertEquals(1, DBUtil.updateRow(tran, "USERS", map("!SCORE", "SCORE + 1", "PRICE", new BigDecimal("9.99")),
				map("!old", "BORN < CURRENT_DATE", "USER_NAME", "Ann")));
		assertArrayEquals(new Object[] { 6L, new BigDecimal("9.99") },
				DBUtil.toArray(rows("SELECT SCORE, PRICE FROM USERS WHERE ID = ?", 1))[0]);
		assertEquals(1, DBUtil.deleteRow(tran, "USERS", map("!big", "SCORE > 40", "USER_NAME", "Di")));
		assertEquals(0, DBUtil.deleteRow(tran, "USERS", map("!big", "SCORE > 40", "USER_NAME", "Ann")));
		assertEquals(3, DBUtil.getTableRowCount(tran, "USERS", null, null));
	}

	@Test
	void buildStatementsAppendSqlAndCountParameters() {
		StringBuilder sb = new StringBuilder("/* x */ ");
		assertEquals(1, DBUtil.buildInsertStatement(sb, "T", List.of("A", "!B"), map("!B", "NOW()")));
		assertEquals("/* x */ insert into T (A, B) values (?, NOW())", sb.toString());
		sb.setLength(0);
		assertEquals(2, DBUtil.buildUpdateStatement(sb, "T", List.of("!B", "A"), List.of("C", "!D"),
				map("!B", "B + 1"), map("!D", "D IS NULL")));
		assertEquals("update T set B = B + 1, A = ? where C = ? and D IS NULL", sb.toString());
		sb.setLength(0);
		assertEquals(1, DBUtil.buildDeleteStatement(sb, "T", List.of("!D", "C"), map("!D", "D IS NULL")));
		assertEquals("delete from T where D IS NULL and C = ?", sb.toString());
	}

	@Test
	void sqlEscapeForEachValueKind() {
		assertEquals("NULL", DBUtil.sqlEscape((Object) null));
		assertEquals("NULL", DBUtil.sqlEscape((String) null));
		assertEquals("'O''Brien'", DBUtil.sqlEscape("O'Brien"));
		assertEquals("'O''Brien'", DBUtil.sqlEscape((Object) "O'Brien"));
		assertEquals("'a''b'", DBUtil.sqlEscape(new StringBuilder("a'b")));
		assertEquals("100000000000000000000", DBUtil.sqlEscape(1e20));
		assertEquals("12.50", DBUtil.sqlEscape(new BigDecimal("12.50")));
		assertEquals("{d '2024-02-29'}", DBUtil.sqlEscape(Date.valueOf("2024-02-29")));
		assertEquals("{t '10:20:30'}", DBUtil.sqlEscape(Time.valueOf("10:20:30")));
		Timestamp ts = Timestamp.valueOf("2024-02-29 10:20:30.123");
		assertEquals("{ts '2024-02-29 10:20:30.123'}", DBUtil.sqlEscape(ts));
		assertEquals("{ts '2024-02-29 10:20:30.123'}", DBUtil.sqlEscape(new java.util.Date(ts.getTime())));
		Calendar cal = Calendar.getInstance();
		cal.setTime(ts);
		assertEquals("{ts '2024-02-29 10:20:30.123'}", DBUtil.sqlEscape(cal));
		assertEquals("1", DBUtil.sqlEscape(true));
		assertEquals("0", DBUtil.sqlEscape(false));
	}

	@Test
	void sqlDatesFromDatesAndCalendars() {
		long before = System.currentTimeMillis();
		java.util.Date[] now = { DBUtil.getDate(), DBUtil.getDateTime(), DBUtil.getTime() };
		long after = System.currentTimeMillis();
		for (java.util.Date date : now) {
			assertTrue(before <= date.getTime() && date.getTime() <= after);
		}
		java.util.Date date = new java.util.Date(1709201430123L);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		java.util.Date[] made = { DBUtil.getDate(date), DBUtil.getDate(cal), DBUtil.getDateTime(date),
				DBUtil.getDateTime(cal), DBUtil.getTime(date), DBUtil.getTime(cal) };
		for (java.util.Date sqlDate : made) {
			assertEquals(date.getTime(), sqlDate.getTime());
		}
		java.util.Date none = null;
		Calendar noCal = null;
		assertNull(DBUtil.getDate(none));
		assertNull(DBUtil.getDate(noCal));
		assertNull(DBUtil.getDateTime(none));
		assertNull(DBUtil.getDateTime(noCal));
		assertNull(DBUtil.getTime(none));
		assertNull(DBUtil.getTime(noCal));
	}
}
