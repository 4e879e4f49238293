/*
 * Exercises two parts of AbstractSessionManager through a DefaultMessageUserAgent built with
 * false: the log-line builder and the idle-session pool. buildLoggingMessage appends a header and
 * returns its length. A later call given that length replaces only the text after the header, so
 * the invoke and return lines share one prefix. The pool tests check that a session found closing
 * is dropped instead of being handed out, and which counters record that.
 */
package com.miveza.asmg.amtp;

import static org.junit.jupiter.api.Assertions.*;

import com.miveza.asmg.mua.DefaultMessageUserAgent;
import com.miveza.util.DateUtil;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.mina.core.session.DummySession;
import org.apache.mina.core.session.IoSession;
import org.junit.jupiter.api.Test;

class AbstractSessionManagerTest {

	private final AbstractSessionManager manager = new DefaultMessageUserAgent(false, 4);

	/**
	 * Rebuilds the start of the expected header, the message id and its date in ISO 8601 with
	 * zone, left open so that each case can add its own user part.
	 */
	private static String header(HyperMessage message) {
		return "ASMG(Id=" + message.getId() + ", Date=" + DateUtil.toISO8601DateTimeZone(message.getDate());
	}

	@Test
	void buildLoggingMessageKeepsHeaderForReturnLine() {
		HyperMessage message = new DefaultHyperMessage("java.lang.Integer", "parseInt", () -> "alice",
				new Object[] {"42"});
		String header = header(message) + ", UserName=alice) ";
		StringBuilder sb = new StringBuilder();
		int headerLen = manager.buildLoggingMessage(sb, 0, true, message, null);
		assertEquals(header + "invoke: java.lang.Integer.parseInt(42)", sb.toString());
		// Passing the returned length back overwrites the invoke text, and the same header length
		// is returned again.
		assertEquals(headerLen, manager.buildLoggingMessage(sb, headerLen, false, message, 42));
		assertEquals(header + "return: java.lang.Integer: 42", sb.toString());

		sb.setLength(0);
		// A plain String message gets the fixed raw-message prefix, 18 characters including its
		// trailing space, and the extra argument 50 gives the waiting text.
		assertEquals(18, manager.buildLoggingMessage(sb, 0, true, "read:", "ping", 50));
		assertEquals("ASMG(Raw Message) read: waiting 50 seconds.", sb.toString());
		manager.buildLoggingMessage(sb, 18, true, "ping", null);
		assertEquals("ASMG(Raw Message) invoke: java.lang.String: ping", sb.toString());
		manager.buildLoggingMessage(sb, 18, false, "ping", null);
		assertEquals("ASMG(Raw Message) return: null", sb.toString());

		sb.setLength(0);
		HyperMessage anonymous = new DefaultHyperMessage("a.B", "c", null);
		manager.buildLoggingMessage(sb, 0, true, anonymous, null);
		// A message built with null as its third argument gets neither a UserName part nor any
		// arguments in the call text.
		assertEquals(header(anonymous) + ") invoke: a.B.c()", sb.toString());
	}

	@Test
	void closingIdleSessionIsDropped() {
		DummySession closing = new DummySession();
		DummySession open = new DummySession();
		manager.sessionOpened(closing);
		manager.sessionOpened(open);
		closing.closeNow();
		// Polling passes over the session that is already closing and hands out the open one,
		// which then counts as busy. Pushing the closed one back leaves no idle session, and one
		// removal is counted.
		assertSame(open, manager.pollIdleSession());
		manager.pushIdleSession(closing);
		assertEquals(0, manager.getIdleSessionCounter());
		assertEquals(1, manager.getRemoveIdleSessionCounter());
		assertEquals(1, manager.getBusySessionCounter());
	}

	@Test
	void sessionPooledWhileCallLooksIsHandedToIt() {
		DummySession opened = new DummySession();
		AtomicInteger asked = new AtomicInteger();
		// Not closing when polled; asked again, it lets another session open and then is closing.
		IoSession closing = (IoSession) Proxy.newProxyInstance(IoSession.class.getClassLoader(),
				new Class<?>[] {IoSession.class}, (proxy, method, args) -> {
					if (method.getName().equals("isClosing")) {
						// The first isClosing call, made while polling, answers false. The second
						// call first opens another session and then answers true, so the pool has
						// to recheck after choosing a session.
						if (asked.getAndIncrement() == 1) {
							manager.sessionOpened(opened);
						}
						return asked.get() > 1;
					}
					if (method.getName().equals("equals")) {
						return proxy == args[0];
					}
					// Every other call, hashCode included, gets the identity hash, which is
					// consistent with the equals answer above.
					return System.identityHashCode(proxy);
				});
		manager.sessionOpened(closing);
		// The session opened during the recheck is the one handed out, and the proxy is counted as
		// removed rather than idle.
		assertSame(opened, manager.pollIdleSession());
		assertEquals(0, manager.getIdleSessionCounter());
		assertEquals(1, manager.getRemoveIdleSessionCounter());
		assertEquals(1, manager.getBusySessionCounter());
	}
}
