/*
 * Checks the CSSUtil builders that append to a shared StringBuilder: class names joined by single
 * spaces, style declarations, and style text built as a quoted script expression.
 */
package com.miveza.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CSSUtilTest {

	@Test
	void buildClassJoinsWithSpaces() {
		StringBuilder sb = new StringBuilder();
		// Null and empty class names add nothing, not even a separating space.
		CSSUtil.buildClass(sb, "a");
		CSSUtil.buildClass(sb, null);
		CSSUtil.buildClass(sb, "");
		CSSUtil.buildClass(sb, CSSUtil.PRINT_HIDDEN);
		assertEquals("a print-hidden", sb.toString());
	}

	@Test
	void buildStyleWritesDeclarations() {
		StringBuilder sb = new StringBuilder();
		CSSUtil.buildStyle(sb, "width", 10, "px");
		CSSUtil.buildStyle(sb, "font-family", "Times New Roman", true);
		CSSUtil.buildStyle(sb, "color", "red", true);
		// A null value drops the whole declaration. With true, 'Times New Roman' is quoted while
		// red stays bare.
		CSSUtil.buildStyle(sb, "margin", null, true);
		CSSUtil.buildStyle(sb, "z-index", 3, false);
		CSSUtil.buildStyleTerminal(sb, false);
		CSSUtil.buildStyle(sb, "top");
		// With a null name only the value and unit are appended, which finishes the top
		// declaration begun by the one-argument call.
		CSSUtil.buildStyle(sb, null, "0", "em", false, true);
		assertEquals("width: 10px; font-family: 'Times New Roman'; color: red; z-index: 3; top: 0em;", sb.toString());
	}

	@Test
	void buildStyleExpressionWritesScriptText() {
		StringBuilder sb = new StringBuilder();
		CSSUtil.buildStyleExpression(sb, "width", "w");
		CSSUtil.buildStyleExpression(sb, "font", "f", true, true);
		CSSUtil.buildStyleExpression(sb, "height", "(", "h", ")", false, false);
		CSSUtil.buildStyleExpression(sb, null, "u", false);
		CSSUtil.buildStyleTerminal(sb, true);
		CSSUtil.buildStyleExpression(sb, "top");
		sb.append("t");
		CSSUtil.buildStyleTerminal(sb, true);
		CSSUtil.buildStyleExpression(sb, "left", null);
		// The expected text is one script string: literal parts in single quotes, each expression
		// joined with +, and the quotes around f escaped with backslashes.
		assertEquals("'width: ' + w + '; font: \\\"' + f + '\\\"; height: ' + (h) + ' ' + u + ';"
				+ " top:' + t + ';'", sb.toString());
		sb.setLength(0);
		CSSUtil.buildStyleTerminal(sb, true);
		// On an empty builder the script terminal adds nothing.
		assertEquals("", sb.toString());
	}
}
