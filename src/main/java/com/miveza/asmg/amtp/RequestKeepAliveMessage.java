package com.miveza.asmg.amtp;

/**
 * Message indicates the request of keep active.
 */
public final class RequestKeepAliveMessage implements KeepAliveMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * Fixed answers: this type is always a request, never a response.
	 */
	@Override
	public boolean isRequest() {
		return true;
	}

	@Override
	public boolean isResponse() {
		return false;
	}

}
