package com.miveza.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Simple util to digest based on MD5 algorithm.
 * 
 */
public final class MD5Util
{
	/** default charset used to convert string to bytes */
	public static final Charset CHARSET_DEFAULT = Charset.forName("UTF-8");
	/** hash algorithm applied */
	public static final String ALGORITHM_MD5 = "MD5";
	// thread-local md5 instance holder, improve instance getting
	private static final ThreadLocal<MessageDigest> md5Holder = new ThreadLocal<MessageDigest>()
	{
		@Override
		protected MessageDigest initialValue()
		{
			try
			{
				return MessageDigest.getInstance(ALGORITHM_MD5);
			}
			catch (NoSuchAlgorithmException e)
			{
				throw new UtilException(e);
			}
		}
	};

	/**
	 * private default constructor.
	 */
	private MD5Util()
	{
		// do nothing
	}

	/**
	 * encrypt string with MD5 digest.
	 * 
	 * @param input
	 *            string to digest.
	 * @return encrypted with MD5 digest.
	 */
	public static byte[] digest(String input)
	{
		return md5Holder.get().digest(input.getBytes(CHARSET_DEFAULT));
	}

	/**
	 * encrypt string with MD5 digest, and return hex string of encrypted.
	 * 
	 * @param input
	 *            string to digest.
	 * @return hex string of encrypted input string.
	 */
	public static String hexDigest(String input)
	{
		return StringUtil.toHexString(digest(input));
	}
}
