package com.miveza.asmg.amtp;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * This is an interface of hyper message.
 */
public interface HyperMessage extends Serializable {

	/**
	 * Get an instance of {@code HyperMessage}.
	 *
	 * @param type
	 * @param header
	 * @param content
	 * @return
	 */
	public HyperMessage getInstance(String type, Map<String, Object> header, Object content);

	/**
	 * Get an instance of {@code HyperMessage}.
	 *
	 * @param content
	 * @return
	 */
	public HyperMessage getInstance(Object content);

	/**
	 * Get the message identifier.
	 * 
	 * @return
	 */
	public int getId();

	/**
	 * Get created date of this message.
	 * 
	 * @return
	 */
	public Date getDate();

	/**
	 * Get the message type.
	 *
	 * @return
	 */
	public String getType();

	/**
	 * Get the message header.
	 *
	 * @return
	 */
	public Map<String, Object> getHeader();

	/**
	 * Get the object with the specified key.
	 *
	 * @param key a key in the header of the message.
	 *
	 * @return the value with the specified key in the header of the message, or <tt>null</tt>
	 *         if this message  contains no mapping for the key.
	 */
	public Object getHeader(String key);

	/**
	 * Associates the specified value with the specified key in the header of
	 * this message. If the message header previously contained a mapping for
	 * the key, the old value is replaced.
	 *
	 * @param key key with which the specified value is to be associated
	 * @param value value to be associated with the specified key
	 * @return the previous value associated with <tt>key</tt>, or
	 *         <tt>null</tt> if there was no mapping for <tt>key</tt>.
	 */
	public Object putHeader(String key, Object value);

	/**
	 * Removes the mapping for a key from this message if it is present.
	 * 
	 * @param key key whose mapping is to be removed from the message
	 * @return the previous value associated with <tt>key</tt>, or
	 *         <tt>null</tt> if there was no mapping for <tt>key</tt>.
	 */
	public Object removeHeader(String key);

	/**
	 * Get the name of class.
	 *
	 * @return the name of class.
	 */
	public String getClassName();

	/**
	 * Get the name of method.
	 *
	 * @return the name of method.
	 */
	public String getMethodName();

	/**
	 * Get the login name of user.
	 *
	 * @return the login name of user.
	 */
	public String getUserName();

	/**
	 * Get the message content.
	 *
	 * @return the message content
	 */
	public Object getContent();

	/**
	 * Get the message arguments.
	 *
	 * @return the message arguments
	 */
	public Object[] getArguments();
}
