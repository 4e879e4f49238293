/*
 * Keeps a SessionManager in step with MINA session events and sorts caught exceptions by kind.
 * Create, open and close callbacks are forwarded unchanged, while exceptionCaught decides per
 * exception type whether to close the session, report the error to the peer, or only log it.
 */
package com.miveza.asmg.amtp;

import com.miveza.util.ExceptionHolder;

import java.io.IOException;
import java.net.SocketAddress;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AMTP abstract handler.
 */
public abstract class AbstractAmtpHandler extends IoHandlerAdapter {

	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractAmtpHandler.class);

	private final SessionManager sessionManager;

	/**
	 * The session manager is required, because every lifecycle callback and exceptionCaught
	 * dereference it.
	 */
	public AbstractAmtpHandler(SessionManager sessionManager) {
		if (sessionManager == null) {
			throw new IllegalArgumentException("sessionManager");
		}
		this.sessionManager = sessionManager;
	}

	public final SessionManager getSessionManager() {
		return this.sessionManager;
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		this.sessionManager.sessionCreated(session);
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		this.sessionManager.sessionOpened(session);
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		this.sessionManager.sessionClosed(session);
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		SocketAddress remoteAddress = session.getRemoteAddress();
		// I/O errors are logged at info level only, and this method leaves the session open.
		if (cause instanceof IOException) {
			LOGGER.info("{} - {}", remoteAddress, cause.getMessage());
		} else if (cause instanceof ProtocolCodecException) {
			// A codec failure closes the session immediately, without waiting for pending writes
			// to flush.
			session.close(true);
			LOGGER.error("{} - {}", remoteAddress, cause.getMessage());
		} else {
			// Only a server writes the failure back, wrapped in an ExceptionHolder, so the remote
			// caller receives the error. A client only logs it.
			if (sessionManager.isServer()) {
				session.write(new ExceptionHolder(cause));
			}
			LOGGER.error("{} - {}", remoteAddress, cause.getMessage());
		}
	}

}
