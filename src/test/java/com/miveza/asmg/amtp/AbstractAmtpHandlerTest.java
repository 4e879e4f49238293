/*
 * Checks how AMTP handlers react to exceptions, using a MINA DummySession whose handler records
 * every message reported as sent. A server-side AbstractAmtpHandler sends nothing for an
 * IOException. It writes any other failure back once, wrapped in an ExceptionHolder, and closes
 * the session on a ProtocolCodecException without writing.
 */
package com.miveza.asmg.amtp;

import static org.junit.jupiter.api.Assertions.*;

import com.miveza.asmg.mua.DefaultMessageUserAgent;
import com.miveza.util.ExceptionHolder;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.DummySession;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecException;
import org.junit.jupiter.api.Test;

class AbstractAmtpHandlerTest {

	@Test
	void exceptionCaughtLogsClosesOrAnswers() throws Exception {
		List<Object> sent = new ArrayList<>();
		DummySession session = new DummySession();
		session.setHandler(new IoHandlerAdapter() {
			@Override
			public void messageSent(IoSession s, Object message) {
				sent.add(message);
			}
		});
		// only isServer() is asked
		SessionManager server = (SessionManager) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {SessionManager.class}, (proxy, method, args) -> true);
		// An empty anonymous subclass is enough because only exceptionCaught is driven; the proxy
		// answers true to every call.
		IoHandler serverHandler = new AbstractAmtpHandler(server) {
		};
		// The handler of a DefaultMessageUserAgent built with false; for the same failure it
		// writes nothing back.
		IoHandler clientHandler = new DefaultMessageUserAgent(false, 1).getHandler();

		serverHandler.exceptionCaught(session, new IOException("Connection reset"));
		IllegalStateException failure = new IllegalStateException("bad");
		clientHandler.exceptionCaught(session, failure);
		assertTrue(sent.isEmpty());
		// On the server side the failure is written back once, and the peer gets the very same
		// exception object.
		serverHandler.exceptionCaught(session, failure);
		assertEquals(1, sent.size());
		assertSame(failure, ((ExceptionHolder) sent.get(0)).getException());
		assertFalse(session.isClosing());

		serverHandler.exceptionCaught(session, new ProtocolCodecException("garbled"));
		assertTrue(session.isClosing());
		assertEquals(1, sent.size());
	}
}
