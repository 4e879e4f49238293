package com.miveza.util;

/**
 * This is a unchecked root exception for the utilities.
 */
public class UtilException extends NestedRuntimeException {

	/** the serial version uid. */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor for UtilException.
	 * 
	 * @param msg
	 *            the detail message
	 */
	public UtilException(String msg) {
		super(msg);
	}

	/**
	 * Constructor for UtilException.
	 * 
	 * @param msg
	 *            the detail message
	 * @param cause
	 *            the root cause from the lower level
	 */
	public UtilException(String msg, Throwable cause) {
		super(msg, cause);
	}

	/**
	 * Constructor for UtilException.
	 * 
	 * @param cause
	 *            the root cause from the lower level
	 */
	public UtilException(Throwable cause) {
		super(cause);
	}

}
