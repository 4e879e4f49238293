/*
 * Checks how EnumUtil turns an enum class into code-to-label data: a map from code to label, or an
 * ordered list of maps with "code" and "label" keys. The local enums decide which accessors it
 * reads: code() and label(), getCode() and getName(), or, when there are none, the ordinal and the
 * name. A class that is not an enum must raise UtilException for both calls.
 */
package com.miveza.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class EnumUtilTest {

	/** The first constant has a body of its own. */
	enum Switch {
		/**
		 * ON's own body makes it an instance of an anonymous subclass, so getMapList must still
		 * read the overriding label and give "On", not "Off".
		 */
		ON("1") {
			@Override
			public String label() {
				return "On";
			}
		},
		OFF("0");

		private final String code;

		Switch(String code) {
			this.code = code;
		}

		public String code() {
			return code;
		}

		public String label() {
			return "Off";
		}
	}

	enum Plain {
		RED, GREEN
	}

	enum Named {
		SMALL;

		public int getCode() {
			return 10;
		}

		public String getName() {
			return "small";
		}
	}

	@Test
	void getMapListGivesCodeAndLabelInOrder() {
		assertEquals(List.of(Map.of("code", "1", "label", "On"), Map.of("code", "0", "label", "Off")),
				EnumUtil.getMapList(Switch.class));
	}

	@Test
	void getMapFallsBackToGetCodeGetNameThenOrdinalName() {
		assertEquals(Map.of("1", "On", "0", "Off"), EnumUtil.getMap(Switch.class));
		assertEquals(Map.of(10, "small"), EnumUtil.getMap(Named.class));
		assertEquals(Map.of(0, "RED", 1, "GREEN"), EnumUtil.getMap(Plain.class));
		assertEquals(List.of(Map.of("code", 0, "label", "RED"), Map.of("code", 1, "label", "GREEN")),
				EnumUtil.getMapList(Plain.class));
		assertEquals("java.lang.String不是一个有效的枚举(enum)类型！",
				assertThrows(UtilException.class, () -> EnumUtil.getMap(String.class)).getMessage());
		assertThrows(UtilException.class, () -> EnumUtil.getMapList(String.class));
	}
}
