package com.miveza.asmg.amtp;

/**
 * Message indicates the response of keep active.
 */
public final class ResponseKeepAliveMessage implements KeepAliveMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * Fixed answers: this type is always a response, never a request.
	 */
	@Override
	public boolean isRequest() {
		return false;
	}

	@Override
	public boolean isResponse() {
		return true;
	}

}
