package com.miveza.asmg.amtp;

/**
 * Session status as the life cycle.
 */
public enum SessionStatus {
	/**
	 * AbstractSessionManager never stores CLOSED; it removes closed sessions from its map instead.
	 */
	CREATED, OPENED, CLOSED
}
