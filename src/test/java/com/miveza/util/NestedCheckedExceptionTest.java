/*
 * Checks NestedCheckedException through a minimal subclass. The message is the prefix and the
 * text, followed by each cause's message on a line of its own, and the cause queries walk the
 * chain to its last link.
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

class NestedCheckedExceptionTest {

	static class Failure extends NestedCheckedException {
		private static final long serialVersionUID = 1L;

		Failure(String prefix, String suffix, Throwable cause) {
			super(prefix, suffix, cause);
		}
	}

	@Test
	void linksMessagesAndFindsCauses() {
		SQLException root = new SQLException("c");
		Failure inner = new Failure(null, "b", new IOException("c", root));
		Failure outer = new Failure("E: ", "a", inner);
		assertEquals("E: a\n\tb\n\tc", outer.getMessage());
		assertSame(root, outer.getRootCause());
		assertSame(root, outer.getMostSpecificCause());
		assertTrue(outer.contains(IOException.class));
		assertTrue(outer.contains(SQLException.class));
		assertFalse(outer.contains(RuntimeException.class));
		assertFalse(outer.contains(null));
		// With no cause, the root cause is null and getMostSpecificCause falls back to the
		// exception itself. A text that already starts with the prefix gets it only once.
		Failure alone = new Failure("E: ", "E: a", null);
		assertEquals("E: a", alone.getMessage());
		assertNull(alone.getRootCause());
		assertSame(alone, alone.getMostSpecificCause());
	}
}
