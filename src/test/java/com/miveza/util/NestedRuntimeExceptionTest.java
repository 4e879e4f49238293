/*
 * Checks NestedRuntimeException for unchecked failures. The message is linked across the causes,
 * and the root and most specific cause are found. contains matches the exception's own type as
 * well as its causes' types, and is false for null.
 */
package com.miveza.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class NestedRuntimeExceptionTest {

	@Test
	void linksMessagesAndFindsCauses() {
		SQLException root = new SQLException("x");
		NestedRuntimeException e = new NestedRuntimeException("load failed", new IOException("disk", root));
		assertEquals("load failed\n\tdisk\n\tx", e.getMessage());
		assertSame(root, e.getRootCause());
		assertSame(root, e.getMostSpecificCause());
		assertTrue(e.contains(SQLException.class));
		assertTrue(e.contains(RuntimeException.class));
		assertFalse(e.contains(IllegalStateException.class));
		assertFalse(e.contains(null));
	}

	@Test
	void nestedCauseEndsTheChainAndOtherConstructors() {
		NestedRuntimeException inner = new UtilException("b", new IOException("c"));
		NestedRuntimeException outer = new NestedRuntimeException("E: ", "a", inner);
		// The inner UtilException's message already ends with its cause's "c", yet the expected
		// message lists "c" only once, so a nested cause's text closes the chain.
		assertEquals("E: a\n\tb\n\tc", outer.getMessage());
		assertTrue(outer.contains(IOException.class));
		assertTrue(outer.contains(UtilException.class));
		// Given only a cause, the message is the cause's toString; given a null text and a cause,
		// it is the cause's message alone.
		assertEquals("java.io.IOException: c", new NestedRuntimeException(inner.getCause()).getMessage());
		assertEquals("c", new NestedRuntimeException(null, inner.getCause()).getMessage());
		NestedRuntimeException alone = new NestedRuntimeException("E: ", "E: a");
		assertEquals("E: a", alone.getMessage());
		assertNull(alone.getRootCause());
		assertSame(alone, alone.getMostSpecificCause());
		assertFalse(alone.contains(IOException.class));
	}
}
