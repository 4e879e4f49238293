/*
 * Runs a DefaultMessageUserAgent on a free loopback port against an AmtpServer peer that connects
 * to it, and checks remote calls from end to end. Each test starts the agent through start, lets
 * the peer connect and calls execute, which sends a HyperMessage and returns the peer's answer or
 * throws its failure. The overridden messageReceived keeps the last message the peer got, so tests
 * can inspect its fields. tearDown disposes the peer and stops the agent after every test. The
 * tests cover startup, session counters, closing, call timeouts and keep-alive traffic.
 */
package com.miveza.asmg.mua;

import static org.junit.jupiter.api.Assertions.*;

import com.miveza.asmg.amtp.DefaultHyperMessage;
import com.miveza.asmg.amtp.DefaultKeepAliveMessageFactory;
import com.miveza.asmg.amtp.HyperMessage;
import com.miveza.stubs.AmtpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.Timeout.ThreadMode;

/**
 * The whole class runs under a ten-second limit in a separate thread, so a call left waiting fails
 * its test instead of hanging the run.
 */
@Timeout(value = 10, threadMode = ThreadMode.SEPARATE_THREAD)
class DefaultMessageUserAgentTest {

	private static final String NOT_AVAILABLE = "The connection is currently not available.";

	private DefaultMessageUserAgent agent;

	/**
	 * Volatile because the peer's I/O thread writes it while the test thread reads it.
	 */
	private volatile HyperMessage received;

	private final AmtpServer server = new AmtpServer() {
		@Override
		public void messageReceived(IoSession session, Object message) {
			received = (HyperMessage) message;
			super.messageReceived(session, message);
		}
	};

	@AfterEach
	void tearDown() {
		server.dispose();
		if (agent != null) {
			agent.stop();
		}
	}

	private void start(boolean startup, DefaultIoFilterChainBuilder chain) throws IOException {
		int port;
		// A socket opened on port 0 only to learn a free port; it is closed before the agent binds
		// that port with address reuse enabled.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		agent = new DefaultMessageUserAgent(startup, 4);
		agent.setDefaultLocalAddress(new InetSocketAddress("127.0.0.1", port));
		agent.setReuseAddress(true);
		agent.setFilterChainBuilder(chain);
		// A 300 ms connect timeout bounds how long execute waits for a session; the pooled-session
		// test asserts at least that long a wait.
		agent.setConnectTimeoutMillis(300);
		agent.start();
	}

	private IoSession connect() {
		return server.connect(agent.getDefaultLocalAddress());
	}

	private Object parseInt(String text) {
		return agent.execute("java.lang.Integer", "parseInt", text);
	}

	/**
	 * Polls up to 100 times at 20 ms, about two seconds, then asserts once more, so a condition
	 * that is still false fails as a plain assertion.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Counts live threads whose name has the housekeeper prefix: one is expected while the agent
	 * runs and none after stop.
	 */
	private static long housekeepers() {
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().startsWith("ASMG-HouseKeeper-")).count();
	}

	/**
	 * An agent that was stopped or never started has no housekeeper thread, and connecting to its
	 * address throws RuntimeIoException.
	 */
	private void assertNothingRuns() {
		assertFalse(agent.isStarted());
		assertEquals(0, housekeepers());
		assertThrows(RuntimeIoException.class, this::connect);
	}

	@Test
	void startBindsAndLogsStatisticsStopUnbinds() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Standard error is captured until the first statistics line shows up; the finally block
		// restores it even when the wait fails.
		System.setErr(new PrintStream(log, true));
		try {
			start(true, AmtpServer.filterChain());
			waitFor(() -> log.toString().contains("Session Statistics: Created=0, Opened=0"));
		} finally {
			System.setErr(err);
		}
		assertTrue(agent.isStarted());
		assertEquals(1, housekeepers());
		assertTrue(connect().isConnected());
		agent.stop();
		assertNothingRuns();
	}

	@Test
	void startupFalseStartsNothing() throws Exception {
		start(false, AmtpServer.filterChain());
		assertNothingRuns();
	}

	@Test
	void executeRunsTheMethodOnThePeer() throws Exception {
		start(true, AmtpServer.filterChain());
		connect();
		assertEquals(42, parseInt("42"));
	}

	@Test
	void executeFormsNullAnswerRemoteFailureAndUserName() throws Exception {
		start(true, AmtpServer.filterChain());
		connect();
		// A Class argument works like its name. A method without arguments is sent under the class
		// name as text, with no user name while none is set.
		assertEquals((Object) 7, agent.execute(Integer.class, "parseInt", "7"));
		assertEquals(System.lineSeparator(), agent.execute(System.class, "lineSeparator"));
		assertEquals("java.lang.System", received.getClassName());
		assertNull(received.getUserName());
		// A prebuilt message keeps its id on the way to the peer.
		HyperMessage message = new DefaultHyperMessage("java.lang.Integer", "valueOf", null, new Object[] {"5"});
		assertEquals((Object) 5, agent.execute(message));
		assertEquals(message.getId(), received.getId());
		// Once a session user supplier is set, later messages carry its name; a method that
		// returns null gives null here.
		agent.setSessionUser(() -> "alice");
		assertNull(agent.execute("java.lang.System", "getProperty", "asmg.none"));
		assertEquals("alice", received.getUserName());
		// A remote exception comes back as the same type, with the peer's message.
		NumberFormatException e = assertThrows(NumberFormatException.class, () -> parseInt("x"));
		assertEquals("For input string: \"x\"", e.getMessage());
		// a result the peer cannot encode is answered as a failure too, and the session serves on
		RuntimeException notSent = assertThrows(RuntimeException.class,
				() -> agent.execute("java.lang.Thread", "currentThread"));
		assertTrue(notSent.getMessage().endsWith("NotSerializableException: java.lang.Thread"), notSent.getMessage());
		assertEquals(8, parseInt("8"));
	}

	@Test
	void pooledSessionServesCallsThenIsDroppedWhenClosed() throws Exception {
		start(true, AmtpServer.filterChain());
		IoSession peer = connect();
		waitFor(() -> agent.getIdleSessionCounter() == 1);
		assertEquals(1, parseInt("1"));
		assertEquals(2, parseInt("2"));
		// In order: one session created and opened, none closed, one active and idle, none busy.
		// There are two polls and three pushes, one more push than polls since the new session was
		// pooled first, and no removals or pending connect futures.
		assertArrayEquals(new long[] {1, 1, 0, 1, 1, 0, 2, 3, 0, 0},
				new long[] {agent.getCreatedSessionCounter(), agent.getOpenedSessionCounter(),
						agent.getClosedSessionCounter(), agent.getActiveSessionSize(),
						agent.getIdleSessionCounter(), agent.getBusySessionCounter(),
						agent.getPollIdleSessionCounter(), agent.getPushIdleSessionCounter(),
						agent.getRemoveIdleSessionCounter(), agent.getPushConnectFutureCounter()});
		peer.closeNow().awaitUninterruptibly();
		waitFor(() -> agent.getActiveSessionSize() == 0);
		assertEquals(0, agent.getIdleSessionCounter());
		assertEquals(1, agent.getRemoveIdleSessionCounter());
		// With no session left, execute waits out the whole 300 ms connect timeout before failing
		// with the not-available message.
		long begin = System.currentTimeMillis();
		IllegalStateException e = assertThrows(IllegalStateException.class, () -> parseInt("3"));
		assertEquals(NOT_AVAILABLE, e.getMessage());
		assertTrue(System.currentTimeMillis() - begin >= 300);
	}

	@Test
	void callTimedOutBeforeAnyPeerDoesNotSpoilLaterCalls() throws Exception {
		start(true, AmtpServer.filterChain());
		// Before any peer connects the call times out. Once the peer connects, one connect future
		// counts as removed, and the session still reaches the idle pool to serve the next call.
		assertEquals(NOT_AVAILABLE, assertThrows(IllegalStateException.class, () -> parseInt("1")).getMessage());
		connect();
		waitFor(() -> agent.getIdleSessionCounter() == 1);
		assertEquals(1, agent.getRemoveConnectFutureCounter());
		assertEquals(2, parseInt("2"));
	}

	@Test
	void keepAliveKeepsIdleSessionOpen() throws Exception {
		// Interval and timeout of one second replace the keepAlive filter of the default chain.
		// During three idle seconds the session must both write and read keep-alive traffic and
		// stay open.
		KeepAliveFilter keepAlive = new KeepAliveFilter(new DefaultKeepAliveMessageFactory());
		keepAlive.setRequestInterval(1);
		keepAlive.setRequestTimeout(1);
		DefaultIoFilterChainBuilder chain = AmtpServer.filterChain();
		chain.replace("keepAlive", keepAlive);
		start(true, chain);
		IoSession peer = connect();
		Thread.sleep(3000);
		assertEquals(1, agent.getActiveSessionSize());
		IoSession session = agent.getSessions().keySet().iterator().next();
		assertTrue(session.getWrittenBytes() > 0 && session.getReadBytes() > 0 && peer.isConnected());
		assertEquals(3, parseInt("3"));
	}
}
