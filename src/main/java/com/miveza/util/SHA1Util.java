package com.miveza.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Simple util to digest based on SHA-1 algorithm.
 * 
 */
public final class SHA1Util
{
	/** default charset name used to convert string to bytes */
	public static final String CHARSET_DEFAULT = "UTF-8";
	/** hash algorithm applied */
	public static final String ALGORITHM_SHA = "SHA-1";
	// thread-local sha instance holder, improve instance getting
	private static final ThreadLocal<MessageDigest> shaHolder = new ThreadLocal<MessageDigest>();

	/**
	 * private default constructor.
	 */
	private SHA1Util()
	{
		// do nothing
	}

	/**
	 * get thread-local sha1 instance.
	 * 
	 * @return sha1 message digest instance.
	 */
	public static MessageDigest getInstance()
	{
		MessageDigest sha = shaHolder.get();
		if (sha == null)
		{
			synchronized (shaHolder)
			{
				sha = shaHolder.get();
				if (sha == null)
				{
					try
					{
						sha = MessageDigest.getInstance(ALGORITHM_SHA);
					}
					catch (NoSuchAlgorithmException e)
					{
						throw new UtilException(e);
					}
					shaHolder.set(sha);
				}
			}
		}
		return sha;
	}

	/**
	 * encrypt bytes with SHA1 digest.
	 * 
	 * @param input
	 *            byte array to digest.
	 * @return encrypted with SHA1 digest.
	 */
	public static byte[] digest(byte[] input)
	{
		return getInstance().digest(input);
	}

	/**
	 * encrypt bytes with SHA1 digest, and return hex string of encrypted.
	 * 
	 * @param input
	 *            byte array to digest.
	 * @return hex string of encrypted byte array.
	 */
	public static String hexDigest(byte[] input)
	{
		return StringUtil.toHexString(digest(input));
	}

	/**
	 * encrypt string with SHA1 digest.
	 * 
	 * @param input
	 *            string to digest.
	 * @param charsetName
	 *            charset to convert input string into bytes.
	 * @return encrypted with SHA1 digest.
	 */
	public static byte[] digest(String input, String charsetName)
	{
		try
		{
			return digest(input.getBytes(charsetName));
		}
		catch (UnsupportedEncodingException e)
		{
			throw new UtilException(e);
		}
	}

	/**
	 * encrypt string with SHA1 digest, and return hex string of encrypted.
	 * 
	 * @param input
	 *            string to digest.
	 * @param charsetName
	 *            charset to convert input string into bytes.
	 * @return hex string of encrypted input string.
	 */
	public static String hexDigest(String input, String charsetName)
	{
		return StringUtil.toHexString(digest(input, charsetName));
	}

	/**
	 * encrypt string with SHA1 digest.
	 * 
	 * @param input
	 *            string to digest.
	 * @return encrypted with SHA1 digest.
	 */
	public static byte[] digest(String input)
	{
		return digest(input, CHARSET_DEFAULT);
	}

	/**
	 * encrypt string with SHA1 digest, and return hex string of encrypted.
	 * 
	 * @param input
	 *            string to digest.
	 * @return hex string of encrypted input string.
	 */
	public static String hexDigest(String input)
	{
		return hexDigest(input, CHARSET_DEFAULT);
	}
}
