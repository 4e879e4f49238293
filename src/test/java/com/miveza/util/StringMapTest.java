/*
 * Runs one set of tests over three StringMap implementations, checking case-insensitive keys,
 * typed getters and their defaults, the switch to case-sensitive keys, and the inherited Map
 * default methods. JUnit calls maps() for each test method, so every test starts from three empty
 * maps, each named by its class in the report.
 */
package com.miveza.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.jupiter.api.Named;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/** One body for StringHashMap, StringLinkedHashMap and StringConcurrentHashMap. */
class StringMapTest {

	static Stream<Named<StringMap<Object>>> maps() {
		return Stream.<StringMap<Object>>of(new StringHashMap<Object>(), new StringLinkedHashMap<Object>(),
				new StringConcurrentHashMap<Object>()).map(map -> Named.of(map.getClass().getSimpleName(), map));
	}

	@ParameterizedTest
	@MethodSource("maps")
	void getsTypedValuesIgnoringCase(StringMap<Object> map) {
		map.put("UserName", "ann");
		map.put("Age", " 42 ");
		map.put("Active", "TRUE");
		assertEquals("ann", map.get("username"));
		assertTrue(map.containsKey("USERNAME"));
		// Text values are trimmed before parsing, so " 42 " reads as 42 for int, Integer, Short
		// and Byte alike.
		assertEquals(42, map.getInt("age"));
		assertEquals(Integer.valueOf(42), map.getInteger("AGE"));
		assertEquals(Short.valueOf((short) 42), map.getShort("aGe"));
		assertEquals(Byte.valueOf((byte) 42), map.getByte("age"));
		assertTrue(map.getBoolean("active"));
		assertEquals("ann", map.remove("userNAME"));
		assertFalse(map.containsKey("username"));
	}

	@ParameterizedTest
	@MethodSource("maps")
	void defaultsForMissingNullTextAndOtherValues(StringMap<Object> map) {
		map.put("none", " Null ");
		map.put("blank", " ");
		map.put("word", "abc");
		map.put("num", 2L);
		map.put("zero", 0);
		map.put("thing", new Object());
		assertEquals(0, map.getInt("missing"));
		assertEquals(7, map.getInt("word", 7));
		assertNull(map.getInteger("missing"));
		// Padded text reading null in any case counts as missing, and so does blank text, so the
		// default comes back.
		assertEquals(Integer.valueOf(5), map.getInteger("none", 5));
		assertEquals(Short.valueOf((short) 3), map.getShort("blank", (short) 3));
		assertNull(map.getByte("word"));
		assertEquals(2, map.getInt("num"));
		assertEquals("", map.getString("missing"));
		assertEquals("d", map.getString("missing", "d"));
		assertEquals("2", map.getString("num"));
		// For getBoolean, a missing, null-text or blank value or an object of another type gives
		// the default; "abc" gives false even with default true, and a number is true unless zero.
		assertFalse(map.getBoolean("missing"));
		assertTrue(map.getBoolean("missing", true));
		assertTrue(map.getBoolean("none", true));
		assertTrue(map.getBoolean("blank", true));
		assertFalse(map.getBoolean("word", true));
		assertTrue(map.getBoolean("num"));
		assertFalse(map.getBoolean("zero", true));
		assertTrue(map.getBoolean("thing", true));
	}

	@ParameterizedTest
	@MethodSource("maps")
	void keysAreStoredUpperCaseUntilCaseMatters(StringMap<Object> map) {
		map.put("Key", 1);
		assertTrue(map.isCaseInsensitive());
		// While case-insensitive, keys are stored upper-cased, so "Key" is kept as "KEY".
		assertEquals(Set.of("KEY"), map.keySet());
		assertEquals(1, map.get((Object) "key"));
		assertTrue(map.containsKey((Object) "kEy"));
		map.setCaseInsensitive(false);
		// After the switch, keys are kept as written: "Key" becomes a second entry beside "KEY",
		// which is still reached by its exact spelling.
		map.put("Key", 2);
		assertNull(map.get("key"));
		assertFalse(map.containsKey((Object) "key"));
		assertEquals(2, map.get("Key"));
		assertEquals(1, map.remove((Object) "KEY"));
		assertEquals(Set.of("Key"), map.keySet());
	}

	@ParameterizedTest
	@MethodSource("maps")
	void inheritedWritesAndReadsIgnoreCaseToo(StringMap<Object> stringMap) {
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) stringMap;
		// Trace: Pa=1; Pi=2, and the PI attempt returns 2; Me=3, then ME adds 4 to make 7; Co=5,
		// later replaced by 8; Ca=6, then 7; PA goes from 1 to 9. Every write lands on the one
		// upper-cased key.
		map.putAll(Map.of("Pa", 1));
		map.putIfAbsent("Pi", 2);
		assertEquals(2, map.putIfAbsent("PI", 3));
		map.merge("Me", 3, (a, b) -> b);
		map.merge("ME", 4, (a, b) -> (Integer) a + (Integer) b);
		map.compute("Co", (k, v) -> 5);
		map.computeIfAbsent("Ca", k -> 6);
		map.computeIfPresent("ca", (k, v) -> 7);
		map.replace("co", 8);
		assertTrue(map.replace("pa", 1, 9));
		assertEquals(Set.of("PA", "PI", "ME", "CO", "CA"), map.keySet());
		assertEquals(9, map.getOrDefault("pA", 0));
		assertEquals(7, stringMap.get("me"));
		assertEquals(7, stringMap.get("Ca"));
		assertTrue(map.remove("co", 8));
		assertFalse(stringMap.containsKey("CO"));
	}
}
