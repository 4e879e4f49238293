/*
 * Round-trips a bean graph through JSONUtil and pins down its conversions. Person covers a string,
 * a primitive long and double, a nested bean, a mixed list and a bean array. family fills one with
 * characters that HTML escaping changes, and assertFamily checks what must survive the trip. The
 * other tests cover escaped and indented text, array and list targets, how values are fitted to
 * property types, and bad input, which must raise UtilException.
 */
package com.miveza.util;

import static org.junit.jupiter.api.Assertions.*;

import com.miveza.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class JSONUtilTest {

	public static class Person {
		private String name;
		private long age;
		private double score;
		private Person friend;
		/**
		 * tags starts as an empty list, so a JSON null set onto it must replace the list with
		 * null.
		 */
		private List<Object> tags = new ArrayList<Object>();
		private Person[] kids;

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public long getAge() { return age; }
		public void setAge(long age) { this.age = age; }
		public double getScore() { return score; }
		public void setScore(double score) { this.score = score; }
		public Person getFriend() { return friend; }
		public void setFriend(Person friend) { this.friend = friend; }
		public List<Object> getTags() { return tags; }
		public void setTags(List<Object> tags) { this.tags = tags; }
		public Person[] getKids() { return kids; }
		public void setKids(Person[] kids) { this.kids = kids; }
	}

	static Person person(String name, long age) {
		Person p = new Person();
		p.setName(name);
		p.setAge(age);
		return p;
	}

	static Person family() {
		Person p = person("Ann <&>", 40);
		p.setScore(1.5);
		p.setFriend(person("B'ob", 41));
		// The tags mix a String holding quotes with an Integer, and the round trip must give back
		// an Integer 2, not a Long or a Double.
		p.setTags(Arrays.asList("\"x\"", 2));
		p.setKids(new Person[] { person("Cy", 5), person("Di", 3) });
		return p;
	}

	static void assertFamily(Person back) {
		assertEquals("Ann <&>", back.getName());
		assertEquals(40, back.getAge());
		assertEquals(1.5, back.getScore());
		assertEquals("B'ob", back.getFriend().getName());
		assertEquals(Arrays.asList("\"x\"", 2), back.getTags());
		assertEquals(2, back.getKids().length);
		assertEquals("Di", back.getKids()[1].getName());
		assertEquals(3, back.getKids()[1].getAge());
	}

	@Test
	void beanGoesToJsonAndBack() {
		assertFamily((Person) JSONUtil.toBean(JSONUtil.toJSON(family()), Person.class));
	}

	@Test
	void escapedAndIndentedForms() {
		String escaped = JSONUtil.toJSON(family(), true);
		assertTrue(escaped.contains("\"name\":\"Ann &lt;&amp;&gt;\""), escaped);
		// With escaping on, quotes inside values become &quot; and apostrophes &#39;, while the
		// JSON's own quotes stay as they are.
		assertTrue(escaped.contains("\"B&#39;ob\"") && escaped.contains("\"&quot;x&quot;\""), escaped);
		assertTrue(JSONUtil.toJSON(family(), false).contains("\"Ann <&>\""));
		// Only values are escaped, so the key "k<" is kept as it is. A plain String is returned as
		// given and unescaped, and null gives null.
		assertEquals("{\"k<\":\"v&gt;\"}", JSONUtil.toJSON(Map.of("k<", "v>"), true));
		assertEquals("a<b", JSONUtil.toJSON("a<b", true));
		assertNull(JSONUtil.toJSON(null, true));
		// With an indent of 2, an array puts each element on its own line, while an object stays
		// on one line after its "key": part.
		assertEquals("{\"a\": [\n  1,\n  {\"b\": 2}\n]}",
				JSONUtil.toJSON(Map.of("a", List.of(1, Map.of("b", 2))), 2));
		assertFamily((Person) JSONUtil.toBean(JSONUtil.toJSON(family(), 4), Person.class));
	}

	@Test
	void arraysIntoArraysAndLists() {
		assertArrayEquals(new String[] { "a", null, "b" },
				(String[]) JSONUtil.toBean("[\"a\",null,\"b\"]", String[].class));
		assertArrayEquals(new String[][] { { "a" }, { "b", "c" } },
				(String[][]) JSONUtil.toBean("[[\"a\"],[\"b\",\"c\"]]", String[][].class));
		assertEquals(Arrays.asList(1, "b"), JSONUtil.toBean("[1,\"b\"]", List.class));
		// When Object is asked for, a JSON array becomes an Object[], and a nested array becomes
		// an Object[] too.
		assertArrayEquals(new Object[] { 1, new Object[] { 2 } },
				(Object[]) JSONUtil.toBean("[1,[2]]", Object.class));
		// primitive arrays, numbers fitted to the element type
		assertArrayEquals(new int[] { 1, 2 }, (int[]) JSONUtil.toBean("[1,2]", int[].class));
		assertArrayEquals(new double[] { 1.5, 2 }, (double[]) JSONUtil.toBean("[1.5,2]", double[].class));
		// an object taken as Object keeps its members
		Object[] objects = (Object[]) JSONUtil.toBean("[{\"a\":1}]", Object.class);
		assertEquals(1, ((JSONObject) objects[0]).get("a"));
		// only List and its supertypes are taken, not implementations
		assertThrows(UtilException.class, () -> JSONUtil.toBean("[1]", ArrayList.class));
	}

	@Test
	void valuesFitThePropertyTypes() {
		Person p = (Person) JSONUtil.toBean(
				"{\"name\":12,\"age\":null,\"score\":2.5e3,\"tags\":null}", Person.class);
		assertEquals("12", p.getName());
		// A null for the primitive age leaves it at 0, the number 12 becomes the String "12" for
		// name, and 2.5e3 becomes 2500.0. A quoted "7" is not converted to a double.
		assertEquals(0, p.getAge());
		assertEquals(2500.0, p.getScore());
		assertNull(p.getTags());
		assertEquals(12345678901234L, ((Person) JSONUtil.toBean("{\"age\":12345678901234}",
				Person.class)).getAge());
		assertThrows(UtilException.class, () -> JSONUtil.toBean("{\"score\":\"7\"}", Person.class));
	}

	@Test
	void badTextGivesUtilException() {
		// Each of these must fail: cut-off text, a bad nested value, a bare word, empty text, a
		// duplicate key, an array where an object is expected, and null.
		for (String bad : new String[] { "{\"name\":", "{\"friend\":{\"name\":[}}", "abc", "",
				"{\"a\":1,\"a\":2}", "[1]", null })
			assertThrows(UtilException.class, () -> JSONUtil.toBean(bad, Person.class), bad);
	}
}
