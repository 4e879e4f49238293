/*
 * Pins down ExceptionUtil's text output. handleException and handleMessage HTML-escape a message
 * and, by default, wrap it as "<br/><ul><li>...</li></ul>". getRuntimeException picks a wrapper by
 * the throwable's kind, and linkMessage joins a prefix, a text and a cause chain.
 */
package com.miveza.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.sql.SQLException;

import javax.management.RuntimeErrorException;

import org.apache.mina.core.RuntimeIoException;
import org.junit.jupiter.api.Test;

class ExceptionUtilTest {

	@Test
	void handleExceptionShowsTheMessageAsAnHtmlItem() {
		assertEquals("<br/><ul><li>a &lt; b</li></ul>",
				ExceptionUtil.handleException(new IllegalStateException("a < b")));
	}

	@Test
	void handleExceptionFormsAndSqlPreText() {
		Exception e = new IllegalStateException("a < b");
		assertEquals("a &lt; b", ExceptionUtil.handleException(e, false));
		// With all three flags false the message comes back neither wrapped nor escaped.
		assertEquals("a < b", ExceptionUtil.handleException(e, false, false, false));
		String sql = "<html><pre>ORA-1 & x</pre></html>";
		// An SQLException whose message is an HTML page is shown as the whole message inside an
		// HTML comment, followed by only the text of its pre element; with escaping on, the
		// commented copy is escaped as well.
		assertEquals("<br/><ul><li><!-- &lt;html&gt;&lt;pre&gt;ORA-1 &amp; x&lt;/pre&gt;&lt;/html&gt; -->ORA-1 &amp; x"
				+ "</li></ul>", ExceptionUtil.handleException(new SQLException(sql)));
		assertEquals("<!-- " + sql + " -->ORA-1 & x", ExceptionUtil.handleException(new SQLException(sql), false, false,
				false));
		assertEquals("<b>", ExceptionUtil.handleException(new SQLException("<b>"), false, false, false));
		// With no message, the expected text is the exception's simple name followed by its stack
		// trace in a pre block, and the first frame is this test.
		String bare = ExceptionUtil.handleException(new IOException(), false);
		assertTrue(bare.startsWith("IOException<br/>\n<pre>\n\tat com.miveza.util.ExceptionUtilTest."), bare);
		assertTrue(bare.endsWith("\n</pre><br/>"), bare);
	}

	@Test
	void handleMessageEscapesWithOrWithoutList() {
		assertEquals("<br/><ul><li>a&amp;b</li></ul>", ExceptionUtil.handleMessage("a&b"));
		assertEquals("a&amp;b", ExceptionUtil.handleMessage("a&b", false));
	}

	@Test
	void getRuntimeExceptionWrapsByKind() {
		IllegalStateException runtime = new IllegalStateException();
		assertSame(runtime, ExceptionUtil.getRuntimeException(runtime));
		IOException io = new IOException("disk");
		RuntimeException r = ExceptionUtil.getRuntimeException(io);
		assertEquals(RuntimeIoException.class, r.getClass());
		assertEquals("disk", r.getMessage());
		assertSame(io, r.getCause());
		// A checked exception other than IOException goes into a plain RuntimeException whose
		// message is the cause's toString, here only the class name.
		Exception checked = new Exception();
		r = ExceptionUtil.getRuntimeException(checked);
		assertEquals(RuntimeException.class, r.getClass());
		assertEquals("java.lang.Exception", r.getMessage());
		assertSame(checked, r.getCause());
		// An Error goes into the JMX RuntimeErrorException, which keeps it as the target error and
		// copies its message.
		Error error = new AssertionError("bad");
		r = ExceptionUtil.getRuntimeException(error);
		assertSame(error, ((RuntimeErrorException) r).getTargetError());
		assertEquals("bad", r.getMessage());
		Throwable odd = new Throwable("odd");
		r = ExceptionUtil.getRuntimeException(odd);
		assertEquals(RuntimeException.class, r.getClass());
		assertSame(odd, r.getCause());
	}

	@Test
	void linkMessageAddsPrefixOnceAndCausesOnNewLines() {
		assertEquals("E: x", ExceptionUtil.linkMessage("E: ", "x"));
		assertEquals("E: x", ExceptionUtil.linkMessage("E: ", "E: x"));
		assertEquals("x", ExceptionUtil.linkMessage(null, "x"));
		assertEquals("a", ExceptionUtil.linkMessage("a", (Throwable) null));
		Exception chain = new IOException("b", new SQLException("c"));
		assertEquals("a\n\tb\n\tc", ExceptionUtil.linkMessage("a", chain));
		// a cause repeating the text before it, by message or toString, is left out
		assertEquals("a b\n\tc", ExceptionUtil.linkMessage("a b", new IOException("a b c", chain.getCause())));
		// A prefix equal to the chain's own toString counts as a repeat of the first cause, so
		// only "c" is added.
		assertEquals("java.io.IOException: b\n\tc",
				ExceptionUtil.linkMessage(chain.toString(), chain));
		assertEquals("c", ExceptionUtil.linkMessage(null, chain.getCause()));
	}
}
