/*
 * Feeds MINA's keep-alive filter. Incoming objects are classified by their own isRequest and
 * isResponse flags, and the same request and response objects are returned on every call, for any
 * session.
 */
package com.miveza.asmg.amtp;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

/**
 * AMTP keep alive message factory.
 */
public class DefaultKeepAliveMessageFactory implements KeepAliveMessageFactory {

	/**
	 * A single instance serves all sessions. The message classes have no fields, so sharing
	 * carries no per-session state.
	 */
	private final RequestKeepAliveMessage request;

	private final ResponseKeepAliveMessage response;

	public DefaultKeepAliveMessageFactory() {
		this.request = new RequestKeepAliveMessage();
		this.response = new ResponseKeepAliveMessage();
	}

	@Override
	public boolean isRequest(IoSession session, Object message) {
		// An object that is not a KeepAliveMessage is treated as neither a request nor a response.
		if (message instanceof KeepAliveMessage) {
			return ((KeepAliveMessage) message).isRequest();
		} else {
			return false;
		}
	}

	@Override
	public boolean isResponse(IoSession session, Object message) {
		if (message instanceof KeepAliveMessage) {
			return ((KeepAliveMessage) message).isResponse();
		} else {
			return false;
		}
	}

	@Override
	public Object getRequest(IoSession session) {
		return this.request;
	}

	@Override
	public Object getResponse(IoSession session, Object request) {
		// The incoming request is ignored. Every reply is the same shared response object.
		return this.response;
	}

}
