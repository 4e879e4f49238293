/*
 * Tests XMLUtil's conversion between beans and XML, its escaping, and its package prefix rule. The
 * nested classes supply a bean with text, a Calendar and an array holding a null, and two types
 * that refer to each other; each test writes one to XML and reads it back, or feeds bad input and
 * expects a UtilException.
 */
package com.miveza.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class XMLUtilTest {

	public static class Item {
		String name;

		Item(String name) {
			this.name = name;
		}
	}

	public static class Order {
		String id;
		Calendar when;
		Item[] items;
	}

	public static class Parent {
		Child child;
	}

	public static class Child {
		String name;
		Parent parent;
	}

	static Order order() {
		Order o = new Order();
		o.id = "A<1>";
		o.when = new GregorianCalendar(2024, Calendar.FEBRUARY, 29, 13, 5, 7);
		o.when.set(Calendar.MILLISECOND, 250);
		o.items = new Item[] { new Item("pen"), null };
		return o;
	}

	@Test
	void beanGoesToXmlAndBack() {
		Order o = order();
		String xml = XMLUtil.toXML(o);
		// Nested classes appear under their binary names with the $ written as _-.
		assertTrue(xml.startsWith("<XMLUtilTest_-Order>"), xml);
		// The Calendar is written as date and time to the millisecond, and reading it back keeps
		// the same instant.
		assertTrue(xml.contains("<when>2024-02-29 13:05:07.250</when>"), xml);
		assertTrue(xml.contains("<XMLUtilTest_-Item>"), xml);
		Order back = (Order) XMLUtil.toBean(Order.class, xml);
		assertEquals("A<1>", back.id);
		assertEquals(o.when.getTimeInMillis(), back.when.getTimeInMillis());
		assertEquals("pen", back.items[0].name);
		assertNull(back.items[1]);
	}

	@Test
	void typesThatReferToEachOtherGoToXmlAndBack() {
		Parent p = new Parent();
		p.child = new Child();
		p.child.name = "kid";
		p.child.parent = p;
		Parent back = (Parent) XMLUtil.toBean(Parent.class, XMLUtil.toXML(p));
		assertEquals("kid", back.child.name);
		// The cycle survives: the child's parent is the very object read back, not a copy.
		assertSame(back, back.child.parent);
	}

	@Test
	void arrayOfBeansGoesToXmlAndBack() {
		String xml = XMLUtil.toXML(order().items);
		assertTrue(xml.startsWith("<XMLUtilTest_-Item-array>"), xml);
		assertEquals("pen", ((Item[]) XMLUtil.toBean(Item[].class, xml))[0].name);
	}

	@Test
	void aliasesAndTypesFollowThePackagePrefix() {
		String full = XMLUtil.toXML(order(), "org.x");
		assertTrue(full.startsWith("<com.miveza.util.XMLUtilTest_-Order>"), full);
		assertEquals("pen", ((Order) XMLUtil.toBean(Order.class, full)).items[0].name);
		// outside the prefix the simple names are unknown and the item type is not admitted
		assertThrows(UtilException.class, () -> XMLUtil.toBean(Order.class, XMLUtil.toXML(order()), "org.x"));
		assertThrows(UtilException.class, () -> XMLUtil.toBean(Order.class, full, "org.x"));
	}

	@Test
	void badXmlGivesUtilException() {
		for (String bad : new String[] { null, "<null/>", "<XMLUtilTest_-Order><id>",
				"<java.lang.ProcessBuilder/>" })
			assertThrows(UtilException.class, () -> XMLUtil.toBean(Order.class, bad), bad);
		// A date that cannot be read leaves the field null instead of failing.
		Order o = (Order) XMLUtil.toBean(Order.class,
				"<XMLUtilTest_-Order><id>x</id><when>yesterday</when></XMLUtilTest_-Order>");
		assertNull(o.when);
		assertNull(XMLUtil.toXML(null));
	}

	@Test
	void escape() {
		// The characters <, &, " and > become decimal character references; the apostrophe stays.
		assertEquals("a&#60;b &#38; &#34;c&#34;&#62;'", XMLUtil.escape("a<b & \"c\">'"));
		assertEquals("", XMLUtil.escape(""));
		assertNull(XMLUtil.escape(null));
	}
}
