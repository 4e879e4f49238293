package com.miveza.json;

/**
 * JSON异常
 * 
 */
public class JSONException extends org.json.JSONException {

	/** the serial version uid. */
	private static final long serialVersionUID = 1L;

	/**
	 * 构造JSON异常
	 * 
	 * @param message
	 *        异常信息
	 */
	public JSONException(String message) {
		super(message);
	}

	/**
	 * 构造JSON异常
	 * 
	 * @param message
	 *        异常信息
	 * @param cause
	 *        异常原因
	 */
	public JSONException(String message, Throwable cause) {
		super(message, cause);
	}
}
