package com.miveza.asmg.amtp;

import com.miveza.util.BeanUtil;
import com.miveza.util.DateUtil;
import com.miveza.util.StringUtil;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.DefaultConnectFuture;
import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a abstract implementation of {@code SessionManager}.
 */
public abstract class AbstractSessionManager implements SessionManager {

	/** the log for logging. */
	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractSessionManager.class);

	/** maximum message length for logging. */
	private static final int MAX_LOGGING_MESSAGE_LEN = 150;

    /** The default initial capacity of this hash map. */
    private static final int DEFAULT_INITIAL_CAPACITY = 256;

	/** the active sessions. */
	private final Map<IoSession, SessionStatus> sessions;

	/** the idle sessions. */
	private final Queue<IoSession> idleSessions;

	/** the busy sessions. */
	private final Queue<IoSession> busySessions;

	/** the connecting sessions. */
	private final Queue<ConnectFuture> connectFutures;

	/** create session counter. */
	private final AtomicInteger createdSessionCounter = new AtomicInteger();

	/** open session counter. */
	private final AtomicInteger openedSessionCounter = new AtomicInteger();

	/** close session counter. */
	private final AtomicInteger closedSessionCounter = new AtomicInteger();

	/** idle session counter. */
	private final AtomicInteger idleSessionCounter = new AtomicInteger();

	/** busy session counter. */
	private final AtomicInteger busySessionCounter = new AtomicInteger();

	/** poll idle session counter. */
	private final AtomicLong pollIdleSessionCounter = new AtomicLong();

	/** push idle session counter. */
	private final AtomicLong pushIdleSessionCounter = new AtomicLong();

	/** remove idle session counter. */
	private final AtomicLong removeIdleSessionCounter = new AtomicLong();

	/** poll connect future counter. */
	private final AtomicLong pollConnectFutureCounter = new AtomicLong();

	/** push connect future counter. */
	private final AtomicLong pushConnectFutureCounter = new AtomicLong();

	/** remove connect future counter. */
	private final AtomicLong removeConnectFutureCounter = new AtomicLong();

	/**
	 * Create an abstract manager for session with default initial capacity
	 * (256).
	 */
	public AbstractSessionManager() {
		this(DEFAULT_INITIAL_CAPACITY);
	}


	/**
	 * Create an abstract manager for session with specified initial capacity.
	 */
	public AbstractSessionManager(int initialCapacity) {
        // Concurrent collections let I/O callbacks and pooling callers update them from different
        // threads; only the hand-over of a session to a waiting caller locks the connect futures.
        this.sessions = new ConcurrentHashMap<IoSession, SessionStatus>(initialCapacity);
		this.idleSessions = new ConcurrentLinkedQueue<IoSession>();
		this.busySessions = new ConcurrentLinkedQueue<IoSession>();
		this.connectFutures = new ConcurrentLinkedQueue<ConnectFuture>();
	}

	@Override
	public Map<IoSession, SessionStatus> getSessions() {
		return this.sessions;
	}

	@Override
	public int getActiveSessionSize() {
		return this.sessions.size();
	}

	@Override
	public int getCreatedSessionCounter() {
		return this.createdSessionCounter.get();
	}

	@Override
	public int getOpenedSessionCounter() {
		return this.openedSessionCounter.get();
	}

	@Override
	public int getClosedSessionCounter() {
		return this.closedSessionCounter.get();
	}

	@Override
	public int getIdleSessionCounter() {
		return this.idleSessionCounter.get();
	}

	@Override
	public int getBusySessionCounter() {
		return this.busySessionCounter.get();
	}

	@Override
	public long getPollIdleSessionCounter() {
		return this.pollIdleSessionCounter.get();
	}

	@Override
	public long getPushIdleSessionCounter() {
		return this.pushIdleSessionCounter.get();
	}

	@Override
	public long getRemoveIdleSessionCounter() {
		return this.removeIdleSessionCounter.get();
	}

	@Override
	public long getPollConnectFutureCounter() {
		return this.pollConnectFutureCounter.get();
	}

	@Override
	public long getPushConnectFutureCounter() {
		return this.pushConnectFutureCounter.get();
	}

	@Override
	public long getRemoveConnectFutureCounter() {
		return this.removeConnectFutureCounter.get();
	}

	/**
	 * Poll a connect future from head after skipping the aborted connect
	 * future.
	 */
	private ConnectFuture pollConnectFuture() {
		// Discards futures that finished without a session, counting each one as removed. A
		// pending or connected future is returned.
		ConnectFuture connectFuture = this.connectFutures.poll();
		while (connectFuture != null && connectFuture.isDone()
				&& !connectFuture.isConnected()) {
			this.removeConnectFutureCounter.incrementAndGet();
			connectFuture = this.connectFutures.poll();
		}
		if (connectFuture != null) {
			this.pollConnectFutureCounter.incrementAndGet();
		}
		return connectFuture;
	}

	@Override
	public void sessionCreated(IoSession session) {
		this.sessions.put(session, SessionStatus.CREATED);
		this.createdSessionCounter.incrementAndGet();
	}

	@Override
	public void sessionOpened(IoSession session) {
		// A newly opened session goes first to a caller waiting in pollIdleSession, and only
		// otherwise to the idle queue.
		this.sessions.put(session, SessionStatus.OPENED);
		this.openedSessionCounter.incrementAndGet();
	    // hand the session to a waiting connect future, if any.
		synchronized (this.connectFutures) {
			ConnectFuture connectFuture = pollConnectFuture();
			if (connectFuture != null) {
		        connectFuture.setSession(session);
			} else {
				this.idleSessions.add(session);
				this.idleSessionCounter.incrementAndGet();
			}
		}
		// Counted as a push whether it went to a waiter or to the queue.
		this.pushIdleSessionCounter.incrementAndGet();
	}

	@Override
	public void sessionClosed(IoSession session) {
		// Removes the session from every structure. The close counter rises only if the session
		// was still tracked, so repeated close events count once.
		if (this.idleSessions.remove(session)) {
			this.idleSessionCounter.decrementAndGet();
			this.removeIdleSessionCounter.incrementAndGet();
		}
		if (this.busySessions.remove(session)) {
			this.busySessionCounter.decrementAndGet();
		}
		if (this.sessions.remove(session) != null) {
			this.closedSessionCounter.incrementAndGet();
		}
	}

	@Override
	public IoSession pollIdleSession() {
		// Each pass takes an idle session or, when nothing usable is idle, registers a future and
		// blocks up to getConnectTimeoutMillis for sessionOpened or pushIdleSession to hand over a
		// session. Only the first pass is not counted as removed. Later passes mean the session
		// taken was already closing.
		IoSession session = null;
		boolean firstSkiped = false;
		while (session == null || session.isClosing()) {
			if (firstSkiped) {
				this.removeIdleSessionCounter.incrementAndGet();
			} else {
				firstSkiped = true;
			}
			// setup connect asynchronously.
			ConnectFuture connectFuture = new DefaultConnectFuture();
			// Looking and registering hold the hand-over's lock, so no session goes idle between.
			synchronized (this.connectFutures) {
				// Drains idle sessions that are already closing. Each polled entry lowers the idle
				// count, and each closing one counts as removed.
				session = this.idleSessions.poll();
				while (session != null) {
					this.idleSessionCounter.decrementAndGet();
					if (!session.isClosing()) {
						break;
					}
					this.removeIdleSessionCounter.incrementAndGet();
					session = this.idleSessions.poll();
				}
				if (session == null) {
					this.connectFutures.add(connectFuture);
					this.pushConnectFutureCounter.incrementAndGet();
				}
			}
			if (session == null) {
				// waiting for session availability; a session handed over before the cancel is kept.
				connectFuture.awaitUninterruptibly(getConnectTimeoutMillis());
				synchronized (this.connectFutures) {
					connectFuture.cancel();
				}
				session = connectFuture.getSession();
				if (session == null) {
					throw new IllegalStateException(
							"The connection is currently not available.");
				}
			}
		}

		// The returned session stays busy until pushIdleSession or a close.
		this.busySessions.add(session);
		this.busySessionCounter.incrementAndGet();

		this.pollIdleSessionCounter.incrementAndGet();

		return session;
	}

	@Override
	public void pollIdleSession(IoSession session) {
		// Only a session currently in the idle queue is moved to busy; otherwise nothing changes.
		if (this.idleSessions.remove(session)) {
			this.idleSessionCounter.decrementAndGet();
			this.busySessions.add(session);
			this.busySessionCounter.incrementAndGet();

			this.pollIdleSessionCounter.incrementAndGet();
		}
	}

	@Override
	public void pushIdleSession(IoSession session) {
		if (session == null) {
			throw new IllegalArgumentException("session");
		}
		// A closing session is only logged and is not returned to the pool.
		if (session.isClosing()) {
			LOGGER.warn("Idle session is closing.");
		} else {
			SessionStatus status = this.sessions.get(session);
			// A session unknown to the map is closed rather than pooled.
			if (status != null) {
				if (status == SessionStatus.CLOSED) {
					LOGGER.error("Idle session is closed.");
					session.close(true);
				} else {
					if (this.busySessions.remove(session)) {
						this.busySessionCounter.decrementAndGet();
					}
					// hand the session to a waiting connect future, if any.
					synchronized (this.connectFutures) {
						ConnectFuture connectFuture = pollConnectFuture();
						if (connectFuture != null) {
					        connectFuture.setSession(session);
						} else if (this.idleSessions.add(session)) {
							this.idleSessionCounter.incrementAndGet();
						}
					}
					this.pushIdleSessionCounter.incrementAndGet();
				}
			} else {
				LOGGER.error("Idle session is dissociated.");
				session.close(true);
			}
		}
	}

	/**
	 * Pass headerLen 0 on the first call. Later calls take the returned length and cut sb back to
	 * that header before appending. For example, an empty sb with a raw message returns 18, the
	 * length of "ASMG(Raw Message) ".
	 */
	@Override
	public int buildLoggingMessage(StringBuilder sb, int headerLen,
			boolean invoke, String action, Object message, Object result) {
		if (message instanceof HyperMessage) {
			if (headerLen <= 0) {
				final HyperMessage hyperMessage = (HyperMessage) message;
				String remoteUserName = hyperMessage.getUserName();
				sb.append("ASMG(Id=").append(hyperMessage.getId());
				sb.append(", Date=").append(
						DateUtil.toISO8601DateTimeZone(hyperMessage.getDate()));
				if (remoteUserName != null) {
					sb.append(", UserName=").append(remoteUserName);
				}
				sb.append(") ");
				headerLen = sb.length();
			} else {
				sb.setLength(headerLen);
			}
		} else {
			if (headerLen <= 0) {
				sb.append("ASMG(Raw Message) ");
				headerLen = sb.length();
			} else {
				sb.setLength(headerLen);
			}
		}
		if (invoke) {
			// On invoke, a non-null result is a wait time in seconds, not a return value.
			if (result != null) {
				sb.append(action).append(' ');
				sb.append("waiting ").append(result).append(" seconds.");
			} else {
				sb.append(action).append(' ');
				if (message instanceof HyperMessage) {
					final HyperMessage hyperMessage = (HyperMessage) message;
					String className = hyperMessage.getClassName();
					String methodName = hyperMessage.getMethodName();
					// Throws IllegalStateException if the content is not an array.
					Object[] args = hyperMessage.getArguments();
					BeanUtil.buildMethodMessage(sb, className, methodName,
							MAX_LOGGING_MESSAGE_LEN, args);
				} else {
					sb.append(BeanUtil.getSourceName(message)).append(": ");
					sb.append(StringUtil.valueOf(message,
							MAX_LOGGING_MESSAGE_LEN));
				}
			}
		} else {
			sb.append(action).append(' ');
			if (result != null) {
				sb.append(BeanUtil.getSourceName(result)).append(": ");
				sb.append(StringUtil.valueOf(result, MAX_LOGGING_MESSAGE_LEN));
			} else {
				// A null result appears as the text "null".
				sb.append(result);
			}
		}
		return headerLen;
	}

	@Override
	public int buildLoggingMessage(StringBuilder sb, int headerLen,
			boolean invoke, Object message, Object result) {
		String action = invoke ? "invoke:" : "return:";
		return buildLoggingMessage(sb, headerLen, invoke, action, message, result);
	}
}
