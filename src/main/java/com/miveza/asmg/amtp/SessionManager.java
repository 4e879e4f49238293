package com.miveza.asmg.amtp;

import java.util.Map;

import org.apache.mina.core.filterchain.IoFilterChainBuilder;
import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.session.IoSession;

/**
 * This is an interface of session manager for clients and servers.
 */
public interface SessionManager {

	/**
	 * Returns if the session manager is a server.
	 *
	 * @return true if the manager is a server.
	 */
	public boolean isServer();

	/**
	 * Returns whether the session manager is started.
	 *
	 * @return true if the manager is started.
	 */
	public boolean isStarted();

	/**
	 * Returns whether or not to try to keep connection alive by sending a
	 * configurable keep alive message to the remote peer when no data has been
	 * read or written for a given amount of time.
	 *
	 * @return true if to keep alive.
	 */
	public boolean isKeepAlive();

	/**
	 * Sets whether or not to try to keep connection alive by sending a
	 * configurable keep alive message to the remote peer when no data has been
	 * read or written for a given amount of time.
	 *
	 * @param keepAlive true to keep alive
	 */
	public void setKeepAlive(boolean keepAlive);

	/**
	 * Returns whether or not to try to enable TCP_NODELAY.
	 *
	 * @return true if enabling
	 */
	public boolean isTcpNoDelay();

	/**
	 * Sets whether or not to try to enable TCP_NODELAY.
	 *
	 * @param tcpNoDelay true to enable
	 */
	public void setTcpNoDelay(boolean tcpNoDelay);

	/**
	 * Returns connect timeout in milliseconds for client sessions.
	 *
	 * @return milliseconds
	 */
	public long getConnectTimeoutMillis();

	/**
	 * Sets connect timeout in milliseconds for client sessions.
	 *
	 * @param millis a connect timeout.
	 */
	public void setConnectTimeoutMillis(long millis);

	/**
	 * Return the IoFilterChainBuilder which will build the IoFilterChain that
	 * will be used by default for all SocketSessions created by this
	 * manager.
	 *
	 * @return The default chain builder
	 */
	public IoFilterChainBuilder getFilterChainBuilder();

	/**
	 * Override the default IoFilterChainBuilder.
	 *
	 * @param builder The chain implementation to set
	 */
	public void setFilterChainBuilder(IoFilterChainBuilder builder);

	/**
	 * Get the IoHandler which is associated with the session.
	 *
	 * @return The IoHandler instance
	 */
	public IoHandler getHandler();

	/**
	 * Associate a IoHandler with the session.
	 *
	 * @param handler The IoHandler to associate with the session
	 */
	public void setHandler(IoHandler handler);

	/**
	 * Returns the active sessions.
	 *
	 * @return the active sessions.
	 */
	public Map<IoSession, SessionStatus> getSessions();

	/**
	 * Notified on {@link IoHandler#sessionCreated(IoSession)}.
	 *
	 * @param session The current session
	 */
	public void sessionCreated(IoSession session);

	/**
	 * Notified on {@link IoHandler#sessionOpened(IoSession)}.
	 *
	 * @param session The current session
	 */
	public void sessionOpened(IoSession session);

	/**
	 * Notified on {@link IoHandler#sessionClosed(IoSession)}.
	 *
	 * @param session The current session
	 */
	public void sessionClosed(IoSession session);

	/**
	 * Get the idle session from the pool managed by session manager with
	 * blocking.
	 * 
	 * @return the idle session.
	 */
	public IoSession pollIdleSession();

	/**
	 * Mark the idle session to be busy.
	 * 
	 * @param session
	 *            the busy session.
	 */
	public void pollIdleSession(IoSession session);

	/**
	 * Push the idle session into the pool managed by session manager.
	 * 
	 * @param session
	 *            the idle session.
	 */
	public void pushIdleSession(IoSession session);

	/**
	 * Invoke the housekeeping for session manager.
	 */
	public void housekeeping();

	/**
	 * Build logging message for ASMG service.
	 *
	 * @param sb
	 * @param headerLen
	 * @param invoke
	 * @param action
	 * @param message
	 * @param result
	 * @return
	 */
	public int buildLoggingMessage(StringBuilder sb, int headerLen,
			boolean invoke, String action, Object message, Object result);

	/**
	 * Build logging message for ASMG service.
	 *
	 * @param sb
	 * @param headerLen
	 * @param invoke
	 * @param message
	 * @param result
	 * @return
	 */
	public int buildLoggingMessage(StringBuilder sb, int headerLen,
			boolean invoke, Object message, Object result);

	/**
	 * Returns the active sessions number.
	 *
	 * @return the active sessions number.
	 */
	public int getActiveSessionSize();

	/**
	 * Returns the create session counter.
	 *
	 * @return the create session counter.
	 */
	public int getCreatedSessionCounter();

	/**
	 * Returns the open session counter.
	 *
	 * @return the open session counter.
	 */
	public int getOpenedSessionCounter();

	/**
	 * Returns the close session counter.
	 *
	 * @return the close session counter.
	 */
	public int getClosedSessionCounter();

	/**
	 * Returns the idle session counter.
	 *
	 * @return the idle session counter.
	 */
	public int getIdleSessionCounter();

	/**
	 * Returns the busy session counter.
	 *
	 * @return the busy session counter.
	 */
	public int getBusySessionCounter();

	/**
	 * Returns the poll idle session counter.
	 *
	 * @return the poll idle session counter.
	 */
	public long getPollIdleSessionCounter();

	/**
	 * Returns the push idle session counter.
	 *
	 * @return the push idle session counter.
	 */
	public long getPushIdleSessionCounter();

	/**
	 * Returns the remove idle session counter.
	 *
	 * @return the remove idle session counter.
	 */
	public long getRemoveIdleSessionCounter();

	/**
	 * Returns the poll connect future counter.
	 *
	 * @return the poll connect future counter.
	 */
	public long getPollConnectFutureCounter();

	/**
	 * Returns the push connect future counter.
	 *
	 * @return the push connect future counter.
	 */
	public long getPushConnectFutureCounter();

	/**
	 * Returns the remove connect future counter.
	 *
	 * @return the remove connect future counter.
	 */
	public long getRemoveConnectFutureCounter();
}
