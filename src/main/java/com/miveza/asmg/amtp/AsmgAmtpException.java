package com.miveza.asmg.amtp;

import com.miveza.util.NestedRuntimeException;

/**
 * This is a unchecked root exception for ASMG AMTP.
 */
public class AsmgAmtpException extends NestedRuntimeException {

	/** the serial version uid. */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor for AsmgAmtpException.
	 * 
	 * @param msg
	 *            the detail message
	 */
	public AsmgAmtpException(String msg) {
		// All constructors delegate to NestedRuntimeException. Because it is unchecked, callers
		// need not declare it.
		super(msg);
	}

	/**
	 * Constructor for AsmgAmtpException.
	 * 
	 * @param msg
	 *            the detail message
	 * @param cause
	 *            the root cause from the lower level
	 */
	public AsmgAmtpException(String msg, Throwable cause) {
		super(msg, cause);
	}

	/**
	 * Constructor for AsmgAmtpException.
	 * 
	 * @param cause
	 *            the root cause from the lower level
	 */
	public AsmgAmtpException(Throwable cause) {
		super(cause);
	}


}
