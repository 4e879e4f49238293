/*
 * Checks DBUtil against an in-memory H2 database created fresh for each test: open builds the
 * USERS table from the three USERS rows through a Transaction, and close ends the connection and
 * the database with it. The tests cover single-value queries, counts and deletes with their commit
 * handling, object lookups on the OracleDatabase and SqlServerDatabase connections, and row writes
 * where a key led by '!' carries raw SQL. They also cover conversion of result sets to arrays,
 * lists, beans and JSON, column metadata, logged output, block reassembly, SQL literal escaping
 * and java.sql date factories.
 */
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

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DBUtilTest {

	/**
	 * Row 1 has an 18-digit amount with cents, a scale-2 price and a birth date. Row 2 has NULL in
	 * every column but ID, name and SCORE, and a name with angle brackets for HTML escaping. Row 3
	 * has whole-valued decimals and no date.
	 */
	static final Object[][] USERS = {
			{ 1, "Ann", 5, new BigDecimal("123456789012345678.25"), new BigDecimal("1.50"), Date.valueOf("2000-01-02") },
			{ 2, "Bob <b>", 7, null, null, null },
			{ 3, "Cy", 8, new BigDecimal("3"), new BigDecimal("2"), null } };

	Connection connection;
	Transaction tran;

	@BeforeEach
	void open() throws SQLException {
		// An unnamed H2 in-memory database exists only as long as this connection, so each test
		// starts again from the three rows.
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

	/**
	 * Prepares, binds and runs a query on the shared transaction; with no parms the statement gets
	 * no parameters.
	 */
	ResultSet rows(String sql, Object... parms) throws SQLException {
		tran.prepare(sql);
		tran.setParameter(parms);
		return tran.executeQuery();
	}

	/**
	 * Pairs alternating keys and values in the order given; an odd number of arguments fails on
	 * the missing last value.
	 */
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
		// Parameters may also come as an int array, and no matching row gives null.
		assertEquals("Cy", DBUtil.getFirstObject(tran, name, new int[] { 3 }));
		assertNull(DBUtil.getFirstObject(tran, name, new int[] { 9 }));
		// H2 returns COUNT(*) as a Long.
		assertEquals(3L, DBUtil.getFirstObject(tran, "SELECT COUNT(*) FROM USERS"));
		String score = "SELECT SCORE FROM USERS WHERE ID = ?";
		assertEquals(7, DBUtil.getFirstInt(tran, score, new Object[] { 2 }));
		assertEquals(8, DBUtil.getFirstInt(tran, score, 3));
		// A DECIMAL 2.00 is narrowed to the int 2, and a single parameter can be passed bare.
		assertEquals(2, DBUtil.getFirstInt(tran, "SELECT PRICE FROM USERS WHERE USER_NAME = ?", "Cy"));
		assertEquals(3, DBUtil.getFirstInt(tran, "SELECT COUNT(*) FROM USERS"));
		// no row and a NULL give 0; a failing statement is thrown, not taken for 0
		assertEquals(0, DBUtil.getFirstInt(tran, score, 9));
		assertEquals(0, DBUtil.getFirstInt(tran, "SELECT AMOUNT FROM USERS WHERE ID = ?", "2"));
		assertThrows(UtilException.class, () -> DBUtil.getFirstInt(tran, "SELECT NOPE FROM USERS"));
		assertThrows(UtilException.class, () -> DBUtil.getTableRowCount(tran, "NOPE", null, null));
	}

	@Test
	void rowCountAndDeleteCommitting() throws SQLException {
		// With no condition the parameter array is not used, and all three rows count.
		assertEquals(3, DBUtil.getTableRowCount(tran, "USERS", null, new Object[] { 1 }));
		assertEquals(2, DBUtil.getTableRowCount(tran, "USERS", "SCORE > ?", new Object[] { 6 }));
		tran.setAutoCommit(false);
		// deleteTableRow commits its delete even with auto-commit off, since the rollback that
		// follows still leaves two rows; it also leaves auto-commit as it found it.
		assertEquals(1, DBUtil.deleteTableRow(tran, "USERS", "ID = ?", new Object[] { 1 }));
		assertFalse(tran.getAutoCommit());
		tran.rollback(true);
		assertEquals(2, DBUtil.getTableRowCount(tran, "USERS", "", null));
		// After rollback(true) auto-commit is on again. A null condition deletes every remaining
		// row and ignores the parameters.
		assertEquals(2, DBUtil.deleteTableRow(tran, "USERS", null, new Object[] { 1 }));
		assertTrue(tran.getAutoCommit());
	}

	@Test
	void deleteTableRowRollsBackOnFailure() throws SQLException {
		tran.setAutoCommit(false);
		// This delete stays uncommitted until deleteTableRow fails.
		tran.executeUpdate("DELETE FROM USERS WHERE ID = ?", new Object[] { 3 });
		// division by zero at ID 2
		assertThrows(SQLException.class,
				() -> DBUtil.deleteTableRow(tran, "USERS", "ID / (ID - ?) > 0", new Object[] { 2 }));
		// The failing delete rolls back all uncommitted work, the earlier delete of row 3
		// included, so three rows remain and auto-commit stays off.
		assertFalse(tran.getAutoCommit());
		assertEquals(3, DBUtil.getTableRowCount(tran, "USERS", null, null));
	}

	@Test
	void objectChecksOnOracleAndSqlServer() throws SQLException {
		// Each connection gets the same USERS table, which is found when asked for by its
		// lower-case name.
		for (Connection standIn : new Connection[] { OracleDatabase.connect(), SqlServerDatabase.connect() }) {
			try (standIn) {
				Transaction other = fill(standIn);
				assertTrue(DBUtil.getObjectId(other, "users") > 0);
				assertTrue(DBUtil.isObjectExists(other, "users"));
				assertFalse(DBUtil.isObjectExists(other, "nobody"));
				assertTrue(DBUtil.isTableRowExists(other, "USERS", "USER_NAME = ?", new Object[] { "Cy" }));
				assertFalse(DBUtil.isTableRowExists(other, "USERS", "USER_NAME = ?", new Object[] { "Di" }));
				// With a null condition the row check ignores the parameter and is true because
				// the table has rows.
				assertTrue(DBUtil.isTableRowExists(other, "USERS", null, new Object[] { "Di" }));
			}
		}
		// On the plain H2 connection these object lookups throw UtilException.
		assertThrows(UtilException.class, () -> DBUtil.getObjectId(tran, "USERS"));
		assertThrows(UtilException.class, () -> DBUtil.isObjectExists(tran, "USERS"));
		assertThrows(UtilException.class, () -> DBUtil.isTableRowExists(tran, "USERS", null, null));
	}

	@Test
	void rowWritesWithConstantColumns() throws SQLException {
		// A key led by '!' names a column whose value is SQL text written into the statement
		// rather than bound, so SCORE becomes 42 and BORN today's date.
		assertEquals(1, DBUtil.insertRow(tran, "USERS",
				map("ID", 4, "USER_NAME", "Di", "!SCORE", "6 * 7", "!BORN", "CURRENT_DATE")));
		assertEquals(42, DBUtil.getFirstInt(tran, "SELECT SCORE FROM USERS WHERE BORN = CURRENT_DATE"));
		// In the condition map a '!' entry adds its text as a raw condition, and the name after
		// '!' is not used as a column. Here it keeps Ann, born 2000, and leaves out Di, born
		// today.
		assertEquals(1, DBUtil.updateRow(tran, "USERS", map("!SCORE", "SCORE + 1", "PRICE", new BigDecimal("9.99")),
				map("!old", "BORN < CURRENT_DATE", "USER_NAME", "Ann")));
		assertArrayEquals(new Object[] { 6L, new BigDecimal("9.99") },
				DBUtil.toArray(rows("SELECT SCORE, PRICE FROM USERS WHERE ID = ?", 1))[0]);
		// Di, with score 42, meets both conditions; Ann, now at score 6, fails the raw one.
		assertEquals(1, DBUtil.deleteRow(tran, "USERS", map("!big", "SCORE > 40", "USER_NAME", "Di")));
		assertEquals(0, DBUtil.deleteRow(tran, "USERS", map("!big", "SCORE > 40", "USER_NAME", "Ann")));
		assertEquals(3, DBUtil.getTableRowCount(tran, "USERS", null, null));
	}

	@Test
	void buildStatementsAppendSqlAndCountParameters() {
		StringBuilder sb = new StringBuilder("/* x */ ");
		// Returns the number of '?' placeholders written, one here for A; the leading comment
		// shows that the builder appends to existing text.
		assertEquals(1, DBUtil.buildInsertStatement(sb, "T", List.of("A", "!B"), map("!B", "NOW()")));
		assertEquals("/* x */ insert into T (A, B) values (?, NOW())", sb.toString());
		sb.setLength(0);
		// Set and where columns follow the given lists in order, and '!' entries take their map
		// text, leaving two placeholders, for A and C.
		assertEquals(2, DBUtil.buildUpdateStatement(sb, "T", List.of("!B", "A"), List.of("C", "!D"),
				map("!B", "B + 1"), map("!D", "D IS NULL")));
		assertEquals("update T set B = B + 1, A = ? where C = ? and D IS NULL", sb.toString());
		sb.setLength(0);
		assertEquals(1, DBUtil.buildDeleteStatement(sb, "T", List.of("!D", "C"), map("!D", "D IS NULL")));
		assertEquals("delete from T where D IS NULL and C = ?", sb.toString());
	}

	/**
	 * Target bean for the toBean calls: columns are matched through setters by camel-case name,
	 * and a decimal column lands in the long with its fraction cut off, as 123456789012345678 and
	 * 2 show.
	 */
	public static class User {
		int id;
		String userName;
		int score;
		long amount;

		public void setId(int id) {
			this.id = id;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public void setScore(int score) {
			this.score = score;
		}

		public void setAmount(long amount) {
			this.amount = amount;
		}
	}

	@Test
	void rowsToArraysListsAndBeans() throws SQLException {
		String sql = "SELECT ID, USER_NAME, SCORE, AMOUNT FROM USERS ORDER BY ID";
		Object[][] all = DBUtil.toArray(rows(sql));
		assertEquals(3, all.length);
		// SCORE is BIGINT and comes back as a Long, while a NULL amount stays null in an array.
		assertArrayEquals(new Object[] { 2, "Bob <b>", 7L, null }, all[1]);
		assertArrayEquals(all[2], DBUtil.toArrayList(rows(sql)).get(2));
		User[] users = (User[]) DBUtil.toBeanArray(rows(sql), User.class);
		assertEquals("Ann", users[0].userName);
		assertEquals(5, users[0].score);
		assertEquals(123456789012345678L, users[0].amount);
		// A NULL column leaves the primitive field at 0.
		assertEquals(0, users[1].amount);
		assertEquals(3, ((User) DBUtil.toBeanList(rows(sql), User.class).get(2)).id);
		User cy = (User) DBUtil.toBean(rows("SELECT USER_NAME, PRICE AS AMOUNT FROM USERS WHERE ID = ?", 3), User.class);
		assertEquals("Cy", cy.userName);
		assertEquals(2, cy.amount);
		// When there is no row, toBean gives null rather than an empty bean.
		assertNull(DBUtil.toBean(rows("SELECT * FROM USERS WHERE ID = ?", 9), User.class));
	}

	@Test
	void rowLimitSilentOrThrown() throws SQLException {
		String sql = "SELECT ID, USER_NAME FROM USERS";
		// A limit of 2 with true cuts the rows silently, and 0 means no limit. With false, more
		// rows than the limit throw, with a message of ERROR_PROCESS_ROWS followed by the limit.
		assertEquals(2, DBUtil.toArray(rows(sql), 2, true).length);
		assertEquals(3, DBUtil.toArrayList(rows(sql), 0, false).size());
		assertEquals(2, DBUtil.toBeanArray(rows(sql), User.class, 2, true).length);
		UtilException e = assertThrows(UtilException.class, () -> DBUtil.toArrayList(rows(sql), 2, false));
		assertEquals(DBUtil.ERROR_PROCESS_ROWS + 2, e.getMessage());
		assertThrows(UtilException.class, () -> DBUtil.toBeanList(rows(sql), User.class, 2, false));
	}

	@Test
	void rowsToJSON() throws SQLException {
		String sql = "SELECT ID, USER_NAME, SCORE, AMOUNT, PRICE FROM USERS WHERE ID < ? ORDER BY ID";
		// In array form the true flag HTML-escapes strings. BIGINT and DECIMAL(20, 2) values are
		// written as quoted strings, while INT and DECIMAL(10, 2) stay numbers, 1.50 becoming 1.5.
		assertEquals("[[1,\"Ann\",\"5\",\"123456789012345678.25\",1.5],[2,\"Bob &lt;b&gt;\",\"7\",null,null]]",
				DBUtil.toJSON(rows(sql, 3), true));
		// In object form, true as the last flag keys each value by the lower-cased column name,
		// and false by its camel-case name; the first false leaves the markup in the name
		// unescaped.
		assertEquals("[{\"id\":1,\"user_name\":\"Ann\",\"score\":\"5\",\"amount\":\"123456789012345678.25\","
				+ "\"price\":1.5},{\"id\":2,\"user_name\":\"Bob <b>\",\"score\":\"7\",\"amount\":null,\"price\":null}]",
				DBUtil.toJSON(rows(sql, 3), false, true));
		assertEquals("{\"id\":1,\"userName\":\"Ann\",\"score\":\"5\",\"amount\":\"123456789012345678.25\",\"price\":1.5}",
				DBUtil.toJSONFirst(rows(sql, 3), true, false));
		// No row gives an empty string.
		assertEquals("", DBUtil.toJSONFirst(rows(sql, 1), true, false));
		assertEquals("[{\"id\":1,\"userName\":\"Ann\"}]",
				DBUtil.toJSON(rows("SELECT ID, USER_NAME FROM USERS ORDER BY ID"), false, false, 1, true));
		// JSON output takes a row limit too: with true it stops after one row, and with false
		// extra rows throw UtilException.
		assertEquals("[[1]]", DBUtil.toJSON(rows("SELECT ID FROM USERS ORDER BY ID"), false, 1, true));
		assertThrows(UtilException.class, () -> DBUtil.toJSON(rows(sql, 3), false, false, 1, false));
		assertThrows(UtilException.class, () -> DBUtil.toJSON(rows(sql, 3), false, 1, false));
	}

	@Test
	void arraysToJSON() throws SQLException {
		Object[] data = { 1, "a<b", null, new Object[] { 2.5, new BigDecimal("12345678901234567890.5") } };
		// The flag array marks which column of a nested row is written as a quoted string. Index 1
		// is true, so the BigDecimal is quoted while 2.5 is not, and the last true escapes the
		// markup.
		assertEquals("[1,\"a&lt;b\",null,[2.5,\"12345678901234567890.5\"]]",
				DBUtil.toJSON(data, 2, new boolean[] { false, true }, true));
		// Without flags, numbers stay bare however large they are.
		assertEquals("[1,\"a<b\",null,[2.5,12345678901234567890.5]]", DBUtil.toJSON(data, false));
		// a binary column is a value, not a nested row
		assertEquals("[[1,[1,2]]]", DBUtil.toJSON(DBUtil.toArray(rows("SELECT ID, X'0102' FROM USERS WHERE ID = ?", 1)),
				false));
		StringWriter writer = new StringWriter();
		// A null array writes an empty JSON array.
		DBUtil.toJSON((Object[]) null, writer, false);
		assertEquals("[]", writer.toString());
	}

	@Test
	void columnFacts() throws SQLException {
		ResultSetMetaData md = rows("SELECT ID, USER_NAME, SCORE, AMOUNT, PRICE, BORN, CAST(? AS TIME) AT_TIME,"
				+ " CAST(? AS TIMESTAMP) AT, CAST(? AS DECIMAL(20, 7)) D7, CAST(? AS DECIMAL(16, 6)) D16 FROM USERS",
				null, null, null, null).getMetaData();
		int count = md.getColumnCount();
		String[] names = new String[count + 1];
		String[] types = new String[count + 1];
		boolean[] big = new boolean[count + 1];
		// JDBC counts columns from 1, so slot 0 of each array stays unused, and false asks for
		// camel-case names.
		DBUtil.parseColumnInfo(md, false, count, names, types, big);
		assertArrayEquals(new String[] { null, "id", "userName", "score", "amount", "price", "born", "atTime", "at",
				"d7", "d16" }, names);
		assertArrayEquals(new String[] { null, "number", "string", "string", "string", "number", "date", "time",
				"datetime", "number", "string" }, types);
		// Each column marked big is also typed string, as for SCORE, AMOUNT and D16, while
		// USER_NAME is a string without the mark.
		assertArrayEquals(new boolean[] { false, false, false, true, true, false, false, false, false, false, true },
				big);
		assertTrue(DBUtil.isDate(Types.TIME));
		assertFalse(DBUtil.isDate(Types.CHAR));
		assertEquals("userName", DBUtil.toCamelStyle("user_name"));
		// A trailing underscore is dropped and the rest lower-cased, while a name led by an
		// underscore is left as it is.
		assertEquals("total", DBUtil.toCamelStyle("TOTAL_"));
		assertEquals("ROW_ID", DBUtil.toCamelStyle("_ROW_ID"));
	}

	@Test
	void printColumnsAndFunctions() throws Exception {
		ResultSet rs = rows("SELECT ID, USER_NAME AS NAME, PRICE FROM USERS");
		StringWriter writer = new StringWriter();
		DBUtil.printTableColumnInfo(writer, rs);
		// Each line holds the catalog, schema, table and label padded to a column, the SQL type
		// with its precision, then the position and the Java class; the label is the alias NAME.
		String columns = "\nUNNAMED.PUBLIC.USERS.ID         INTEGER(32)             -- 1, java.lang.Integer"
				+ "\nUNNAMED.PUBLIC.USERS.NAME       CHARACTER VARYING(20)   -- 2, java.lang.String"
				+ "\nUNNAMED.PUBLIC.USERS.PRICE      DECIMAL(10, 2)          -- 3, java.math.BigDecimal";
		assertEquals(columns, writer.toString());
		rs.next();
		// slf4j-simple has no level setter: the Transaction logger is put to debug (10) for two calls
		Object logger = Transaction.getLogger();
		Field level = logger.getClass().getDeclaredField("currentLogLevel");
		level.setAccessible(true);
		int info = level.getInt(logger);
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out, true));
		try {
			DBUtil.printTableColumnCount(rs);
			// At the logger's normal level the count line is not logged at all.
			assertEquals("", out.toString());
			level.setInt(logger, 10);
			DBUtil.printTableColumnInfo(rs);
			DBUtil.printTableColumnCount(rs);
		} finally {
			System.setErr(err);
			level.setInt(logger, info);
		}
		// The logged forms carry the same column text after the logger prefix, and the count line
		// reports the cursor on row 1.
		assertTrue(out.toString().contains("Transaction - " + columns + "\n"));
		assertTrue(out.toString().contains("Transaction - The current row number is 1, the number of columns is 3."));
		PrintStream stdout = System.out;
		out.reset();
		System.setOut(new PrintStream(out, true));
		try {
			// printDBMSFunctions writes HTML paragraphs to System.out: the product name, the
			// version, then comma-separated function lists taken from the database metadata.
			DBUtil.printDBMSFunctions(tran);
		} finally {
			System.setOut(stdout);
		}
		String version = tran.getMetaData().getDatabaseProductVersion();
		assertTrue(out.toString().startsWith("<p><b>Database product name</b>: H2\n"
				+ "<p><b>Database product version</b>: " + version + "\n<p><b>System functions</b>: ABORT_SESSION, "));
		assertTrue(out.toString().contains("\n<p><b>String functions</b>: ASCII, BIT_LENGTH, "));
		assertTrue(out.toString().contains("\n<p><b>Numeric functions</b>: ABS, "));
		assertTrue(out.toString().contains("\n<p><b>TimeDate functions</b>: CURRENT_DATE, "));
	}

	@Test
	void blocksFromRows() throws SQLException {
		tran.executeUpdate("CREATE TABLE BLOCKS(SEQ INT, TEXT VARCHAR(5), DATA VARBINARY(16))", new Object[0]);
		String[] texts = { "ab", "cdefg", "h    " };
		byte[] data = "The quick brown fox jumps over the lazy dog, 0123456789.".getBytes(StandardCharsets.UTF_8);
		// The data is zipped into blocks that fit the 16-byte column, and each block is stored in
		// its own row with SEQ counting from 1.
		List<byte[]> zipped = ZipUtil.zip(data, 16);
		int zippedLen = zipped.stream().mapToInt(block -> block.length).sum();
		for (int i = 0; i < zipped.size(); i++) {
			tran.executeUpdate("INSERT INTO BLOCKS VALUES (?, ?, ?)",
					new Object[] { i + 1, i < texts.length ? texts[i] : null, zipped.get(i) });
		}
		StringBuilder clob = new StringBuilder();
		assertEquals(12, DBUtil.toCLOB(rows("SELECT SEQ, TEXT FROM BLOCKS WHERE TEXT IS NOT NULL ORDER BY SEQ"), 5, clob));
		// Texts are joined in SEQ order; the short "ab" is padded with spaces to the block size 5,
		// and the trailing spaces of the last text are gone.
		assertEquals("ab   cdefgh", clob.toString());
		// Given the block size, the zipped length and the plain length, unZip rebuilds the data as
		// text when given a charset and as bytes without one.
		assertEquals(new String(data, StandardCharsets.UTF_8), ZipUtil.unZip(
				rows("SELECT SEQ, DATA FROM BLOCKS ORDER BY SEQ"), 16, zippedLen, data.length, 1, "UTF-8"));
		assertArrayEquals(data,
				ZipUtil.unZip(rows("SELECT DATA FROM BLOCKS ORDER BY SEQ"), 16, zippedLen, data.length, -1));
		tran.executeUpdate("DELETE FROM BLOCKS WHERE SEQ = ?", new Object[] { 2 });
		// With block 2 deleted the SEQ numbers have a gap, and both readers reject it with
		// UtilException.
		assertThrows(UtilException.class, () -> DBUtil.toCLOB(rows("SELECT SEQ, TEXT FROM BLOCKS ORDER BY SEQ"), 5));
		assertThrows(UtilException.class, () -> ZipUtil.unZip(
				rows("SELECT SEQ, DATA FROM BLOCKS ORDER BY SEQ"), 16, zippedLen, data.length, 1));
	}

	@Test
	void sqlEscapeForEachValueKind() {
		// The casts pick the overload; null in either gives the SQL keyword NULL.
		assertEquals("NULL", DBUtil.sqlEscape((Object) null));
		assertEquals("NULL", DBUtil.sqlEscape((String) null));
		assertEquals("'O''Brien'", DBUtil.sqlEscape("O'Brien"));
		assertEquals("'O''Brien'", DBUtil.sqlEscape((Object) "O'Brien"));
		assertEquals("'a''b'", DBUtil.sqlEscape(new StringBuilder("a'b")));
		// A double comes out in plain digits, not in exponent form.
		assertEquals("100000000000000000000", DBUtil.sqlEscape(1e20));
		assertEquals("12.50", DBUtil.sqlEscape(new BigDecimal("12.50")));
		// Dates, times and timestamps use JDBC escape syntax, and a java.util.Date or a Calendar
		// is written as a timestamp with milliseconds.
		assertEquals("{d '2024-02-29'}", DBUtil.sqlEscape(Date.valueOf("2024-02-29")));
		assertEquals("{t '10:20:30'}", DBUtil.sqlEscape(Time.valueOf("10:20:30")));
		Timestamp ts = Timestamp.valueOf("2024-02-29 10:20:30.123");
		assertEquals("{ts '2024-02-29 10:20:30.123'}", DBUtil.sqlEscape(ts));
		assertEquals("{ts '2024-02-29 10:20:30.123'}", DBUtil.sqlEscape(new java.util.Date(ts.getTime())));
		Calendar cal = Calendar.getInstance();
		cal.setTime(ts);
		assertEquals("{ts '2024-02-29 10:20:30.123'}", DBUtil.sqlEscape(cal));
		// Booleans become 1 and 0.
		assertEquals("1", DBUtil.sqlEscape(true));
		assertEquals("0", DBUtil.sqlEscape(false));
	}

	@Test
	void sqlDatesFromDatesAndCalendars() {
		long before = System.currentTimeMillis();
		// Each factory without arguments uses the current time, so every value falls between the
		// two clock readings.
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
		// All six keep the full millisecond value; neither the date nor the time forms truncate
		// it.
		for (java.util.Date sqlDate : made) {
			assertEquals(date.getTime(), sqlDate.getTime());
		}
		java.util.Date none = null;
		Calendar noCal = null;
		// The typed null variables pick each overload, and null in gives null out.
		assertNull(DBUtil.getDate(none));
		assertNull(DBUtil.getDate(noCal));
		assertNull(DBUtil.getDateTime(none));
		assertNull(DBUtil.getDateTime(noCal));
		assertNull(DBUtil.getTime(none));
		assertNull(DBUtil.getTime(noCal));
	}
}
