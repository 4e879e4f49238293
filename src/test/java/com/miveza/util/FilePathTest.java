/*
 * Checks how FilePath joins path pieces. Either slash, or a run of them, becomes one system
 * separator, null and empty pieces add nothing, and a trailing separator is kept. startsWith
 * compares whole segments, and relativeTo strips a base, giving "" for the base itself and the
 * full path when the base does not match.
 */
package com.miveza.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class FilePathTest {

	/** The text with '/' as this system's file separator. */
	private static String sys(String path) {
		return path.replace('/', File.separatorChar);
	}

	@Test
	void joinsEitherSeparatorAndCollapsesRuns() {
		assertEquals(sys("/data/in/2024/a.txt"),
				new FilePath("\\data//in\\").append("\\\\2024").append("a.txt").toString());
	}

	@Test
	void appendStartsWithAndRelativeTo() {
		assertEquals(sys("/x/y/"), new FilePath().append("//x").append(null).append("").append("y//").toString());
		assertEquals(sys("a/b/"), new FilePath(8).append("a").append("b//").toString());
		FilePath base = new FilePath("/data/in");
		FilePath file = new FilePath("/data//in/a.txt");
		assertTrue(file.startsWith(base));
		// "/data/input" shares the text "/data/in" but not a whole segment, so it does not start
		// with the base.
		assertFalse(new FilePath("/data/input").startsWith(base));
		assertEquals("a.txt", file.relativeTo(base));
		assertEquals("", base.relativeTo(base));
		assertEquals(sys("/data/input"), new FilePath("/data/input").relativeTo(base));
		assertTrue(file.startsWith(new FilePath("/")));
		assertEquals(sys("in/a.txt"), file.relativeTo(new FilePath("/data/")));
	}
}
