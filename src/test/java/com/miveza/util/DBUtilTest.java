package com.miveza.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Date;

import org.junit.jupiter.api.Test;

class DBUtilTest {

	@Test
	void sqlEscapeQuotesTextAndDates() {
		assertEquals("'O''Brien'", DBUtil.sqlEscape((Object) "O'Brien"));
		assertEquals("{d '2024-02-29'}", DBUtil.sqlEscape(Date.valueOf("2024-02-29")));
	}
}
