package com.miveza.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class NameUtilTest {

	private static Map<String, Object> names(String... keys) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (String key : keys)
			map.put(key, key);
		return map;
	}

	@Test
	void buildNameTakesTheNextFreeIndex() {
		assertEquals("c3", NameUtil.buildName(names("c1", "c2"), "c"));
	}

	@Test
	void buildNamePreferAndCounting() {
		Map<String, Object> map = names("c1", "c3", "c4");
		assertNull(NameUtil.buildName(map, "total", "c", 0));
		assertEquals("c2", NameUtil.buildName(map, "c1", "c", 0));
		assertEquals("c5", NameUtil.buildName(map, "c", 3, 1));
		assertEquals("c3", NameUtil.buildName(names("c1", "x"), "c", 1, -1));
		assertThrows(UtilException.class, () -> NameUtil.buildName(map, "1st", "c", 0));
		assertNull(NameUtil.buildName(map, "1st", "\\w+", "c", 0, 1));
	}

	@Test
	void validNamesAndIdentifiers() {
		assertTrue(NameUtil.isValidName("_a1"));
		assertFalse(NameUtil.isValidName("1a"));
		assertFalse(NameUtil.isValidName("a-b"));
		assertFalse(NameUtil.isValidName(null));
		assertTrue(NameUtil.isValidName("a-b", "[a-z-]+"));
		assertTrue(NameUtil.isValidJavaIdentifier("$a1"));
		assertFalse(NameUtil.isValidJavaIdentifier("1a"));
		assertFalse(NameUtil.isValidJavaIdentifier("a\u0001"));
		assertFalse(NameUtil.isValidJavaIdentifier(""));
		assertFalse(NameUtil.isValidJavaIdentifier(null));
		assertTrue(NameUtil.isValidUnicodeIdentifier("名a1"));
		assertFalse(NameUtil.isValidUnicodeIdentifier("$a"));
		assertFalse(NameUtil.isValidUnicodeIdentifier("a b"));
		assertFalse(NameUtil.isValidUnicodeIdentifier("a\u0001"));
		assertFalse(NameUtil.isValidUnicodeIdentifier(""));
	}

	@Test
	void setVarValueAndSetVarNull() {
		assertEquals("SELECT * FROM t WHERE AGE=20 AND agent=:x",
				NameUtil.setVarValue("SELECT * FROM t WHERE AGE=age AND agent=:x", "age", "20"));
		assertEquals("NAME='$1' AND USER=username",
				NameUtil.setVarValue("NAME=name AND USER=username", "name", "'$1'"));
		assertEquals("a=NULL AND b=NULL AND c=:1", NameUtil.setVarNull("a=:uid AND b=:_x1 AND c=:1"));
	}
}
