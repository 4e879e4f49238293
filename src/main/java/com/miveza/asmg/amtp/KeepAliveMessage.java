package com.miveza.asmg.amtp;

import java.io.Serializable;

/**
 * KeepAlive marker interface.
 */
public interface KeepAliveMessage extends Serializable {

	/**
	 * Find if the message is the request.
	 * 
	 * @return
	 */
	public boolean isRequest();

	/**
	 * Find if the message is the response.
	 * 
	 * @return
	 */
	public boolean isResponse();

}
