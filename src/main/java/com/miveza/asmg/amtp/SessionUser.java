package com.miveza.asmg.amtp;

/**
 * This is an interface of the user who running service on server.
 */
public interface SessionUser {

	/**
	 * Get the login name of user.
	 *
	 * @return the login name of user
	 */
	public String getUserName();
}
