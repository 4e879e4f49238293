package com.miveza.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

/**
 * password utility.
 * 
 */
public final class PwdUtil
{
	/** salt new line char */
	private static final char SALT_NEW_LINE = '\n';

	private static final String ALGORITHM_MD5 = "{MD5}";
	private static final String ALGORITHM_SHA = "{SHA}";
	private static final String ALGORITHM_SMD5 = "{SMD5}";
	private static final String ALGORITHM_SSHA = "{SSHA}";

	/**
	 * Private constructor to prevent object construction.
	 */
	private PwdUtil()
	{
		// do nothing
	}

	/**
	 * get MD5 from non-salted password.
	 * 
	 * @param password
	 *            non-salted password.
	 * @return digest string.
	 */
	public static String getMD5(String password)
	{
		if (password == null)
			password = "";
		return MD5Util.hexDigest(password);
	}

	/**
	 * get MD5 from non-salted password with MD5 head[{MD5}].
	 * 
	 * @param password
	 *            non-salted password.
	 * @return digest string.
	 */
	public static String getMD5WithHead(String password)
	{
		return new StringBuilder(ALGORITHM_MD5).append(getMD5(password)).toString();
	}

	/**
	 * build salted password digest by MD5, common used algorithm.
	 * 
	 * @param userName
	 *            user name(user account).
	 * @param password
	 *            non-salted password.
	 * @param timeSalt
	 *            time salt.
	 * @return salted password digest.
	 */
	public static String getMD5(String userName, String password, Timestamp timeSalt)
	{
		SimpleDateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		StringBuilder sb = new StringBuilder(60);
		sb.append(userName).append(fmtDate.format(timeSalt));
		if (password != null && password.length() > 0)
			sb.append(password);
		return MD5Util.hexDigest(sb.toString());
	}

	/**
	 * build salted password digest by MD5 with salted MD5 head[{SMD5}], common used algorithm.
	 * 
	 * @param userName
	 *            user name(user account).
	 * @param password
	 *            non-salted password.
	 * @param timeSalt
	 *            time salt.
	 * @return salted password digest.
	 */
	public static String getMD5WithHead(String userName, String password, Timestamp timeSalt)
	{
		return new StringBuilder(ALGORITHM_SMD5).append(getMD5(userName, password, timeSalt)).toString();
	}

	/**
	 * get SHA-1 from non-salted password.
	 * 
	 * @param password
	 *            non-salted password.
	 * @return SHA-1 digest string.
	 */
	public static String getSHA1(String password)
	{
		if (password == null)
			password = "";
		return SHA1Util.hexDigest(password);
	}

	/**
	 * get SHA-1 from non-salted password with SHA-1 head[{SHA}].
	 * 
	 * @param password
	 *            non-salted password.
	 * @return digest string.
	 */
	public static String getSHA1WithHead(String password)
	{
		return new StringBuilder(ALGORITHM_SHA).append(getSHA1(password)).toString();
	}

	/**
	 * build salt by SHA1 from user name and time salt.
	 * 
	 * @param userName
	 *            user name(user account).
	 * @param timeSalt
	 *            time salt.
	 * @return SHA1 salt digest.
	 */
	public static String getSHA1Salt(String userName, Timestamp timeSalt)
	{
		StringBuilder sb = new StringBuilder(60);
		int ht = String.valueOf(timeSalt.getTime()).hashCode();
		sb.append(userName.toLowerCase()).append(SALT_NEW_LINE).append(ht);
		return SHA1Util.hexDigest(sb.toString());
	}

	/**
	 * build salted digest by SHA1.<br>
	 * <p>
	 * Usage: <br>
	 * For example, user table includes following follows, <br>
	 * USER_NAME: the login user name.<br>
	 * PASSWORD: salted password and blow <code>encryptSalt</code> is <code>PASSWORD</code> that encrypted by sha1
	 * algorithm.<br>
	 * SALT: salt used for encryptSalt <code>PASSWORD</code>.<br>
	 * <br>
	 * In login process, <code>digest</code> USER_NAME and please verify USER_NAME, then invoke this method below as,<br>
	 *
	 * <pre>
	 * salt = get SALT from database where USER_NAME = [digest]
	 * password = get PASSWORD from database where USER_NAME = [digest]
	 * encryptSalt = [digest] password from user input
	 * String amDigest = PwdUtil.getSHA1(encryptSalt, salt);
	 * if (amDigest.equalsIgnoreCase(password))
	 * 	OK
	 * else
	 * 	Invalid
	 * </pre>
	 *
	 * @param str
	 *            origin password or string to digest.
	 * @param salt
	 *            salt string.
	 * @return salted SHA1 digest.
	 */
	public static String getSHA1(String str, String salt)
	{
		StringBuilder sb = new StringBuilder(60);
		if (str != null && str.length() > 0)
			sb.append(str);
		sb.append(SALT_NEW_LINE).append(salt.toLowerCase());
		return SHA1Util.hexDigest(sb.toString());
	}

	/**
	 * build salted digest by SHA1.
	 *
	 * @param str
	 *            origin password or string to digest.
	 * @param timeSalt
	 *            time salt.
	 * @return salted SHA1 digest.
	 */
	public static String getSHA1(String str, Timestamp timeSalt)
	{
		StringBuilder sb = new StringBuilder(60);
		long time = timeSalt.hashCode() * timeSalt.getTime();
		sb.append(str.toLowerCase()).append(SALT_NEW_LINE).append(time);
		return SHA1Util.hexDigest(sb.toString());
	}

	/**
	 * build salted password digest by SHA1.
	 * 
	 * @param userName
	 *            user name(user account).
	 * @param password
	 *            non-salted password.
	 * @param timeSalt
	 *            time salt.
	 * @return salted SHA1 password digest.
	 */
	public static String getSHA1(String userName, String password, Timestamp timeSalt)
	{
		StringBuilder sb = new StringBuilder(60);
		long time = timeSalt.getTime();
		int ht = String.valueOf(time).hashCode();
		sb.append(userName.toLowerCase()).append(SALT_NEW_LINE).append(ht);
		String digest = SHA1Util.hexDigest(sb.toString());
		sb.setLength(0);
		if (password != null && password.length() > 0)
			sb.append(password);
		sb.append(SALT_NEW_LINE).append(digest.toLowerCase());
		digest = SHA1Util.hexDigest(sb.toString());
		sb.setLength(0);
		time *= timeSalt.hashCode();
		sb.append(digest).append(SALT_NEW_LINE).append(time);
		return SHA1Util.hexDigest(sb.toString());
	}

	/**
	 * build salted password digest by SHA1 with salted SHA1 head[{SSHA}], common used algorithm.
	 * 
	 * @param userName
	 *            user name(user account).
	 * @param password
	 *            non-salted password.
	 * @param timeSalt
	 *            time salt.
	 * @return salted SHA1 password digest.
	 */
	public static String getSHA1WithHead(String userName, String password, Timestamp timeSalt)
	{
		return new StringBuilder(ALGORITHM_SSHA).append(getSHA1(userName, password, timeSalt)).toString();
	}

	/**
	 * indicate encrypted ldap digest with SSHA1 or not.
	 * 
	 * @param digest
	 *            encrypted digest
	 * @return true indicated otherwise false.
	 */
	public static boolean isSSHA(String digest)
	{
		return digest.startsWith(ALGORITHM_SSHA);
	}

	/**
	 * check password with seed to match digest.<br>
	 * user name applied if encrypted with digest not ldap style(head withs {MD5}, {SHA}, {SMD5}, {SSHA}), or
	 * digest(from user table field) length less than 32.
	 *
	 * @param userName
	 *            user name, seed.
	 * @param password
	 *            input password.
	 * @param digest
	 *            target digest password.
	 * @param timeSalt
	 *            time salt.
	 * @return true if equals otherwise false.
	 */
	public static boolean checkPassword(String userName, String password, String digest, Timestamp timeSalt)
	{
		if (digest == null || digest.isEmpty())
			return false;

		String passwordDigest;
		if (digest.startsWith(ALGORITHM_SSHA))
		{
			if (password != null && password.startsWith(ALGORITHM_SHA))
			{
				passwordDigest = password.substring(ALGORITHM_SHA.length());
				digest = PwdUtil.getSHA1(digest.toUpperCase());
			}
			else
			{
				// a password of 40 hex digits is taken as an already hashed SHA1 value
				if (password != null && password.matches("[0-9a-fA-F]{40}"))
					passwordDigest = PwdUtil.getSHA1(password, timeSalt);
				else
					passwordDigest = PwdUtil.getSHA1(userName, password, timeSalt);
				digest = digest.substring(ALGORITHM_SSHA.length());
			}
		}
		else if (digest.startsWith(ALGORITHM_SMD5))
		{
			if (password != null && password.startsWith(ALGORITHM_MD5))
			{
				passwordDigest = password.substring(ALGORITHM_MD5.length());
				digest = PwdUtil.getMD5(digest.toUpperCase());
			}
			else
			{
				passwordDigest = PwdUtil.getMD5(userName, password, timeSalt);
				digest = digest.substring(ALGORITHM_SMD5.length());
			}
		}
		else if (digest.startsWith(ALGORITHM_MD5))
		{
			if (password != null && password.startsWith(ALGORITHM_MD5))
			{
				passwordDigest = password.substring(ALGORITHM_MD5.length());
				digest = PwdUtil.getMD5(digest.toUpperCase());
			}
			else
			{
				passwordDigest = PwdUtil.getMD5(password);
				digest = digest.substring(ALGORITHM_MD5.length());
			}
		}
		else if (digest.startsWith(ALGORITHM_SHA))
		{
			if (password != null && password.startsWith(ALGORITHM_SHA))
			{
				passwordDigest = password.substring(ALGORITHM_SHA.length());
				digest = PwdUtil.getSHA1(digest.toUpperCase());
			}
			else
			{
				passwordDigest = PwdUtil.getSHA1(password);
				digest = digest.substring(ALGORITHM_SHA.length());
			}
		}
		else if (digest.length() >= 32) // not ldap encrypt with MD5 or SHA1 digest style, MD5/SHA1 only
		{
			if (password != null && password.startsWith(ALGORITHM_MD5))
			{
				passwordDigest = password.substring(ALGORITHM_MD5.length());
				digest = PwdUtil.getMD5(ALGORITHM_SMD5 + digest.toUpperCase());
			}
			else
				passwordDigest = PwdUtil.getMD5(userName, password, timeSalt);
		}
		else
		{
			if (password == null || password.isEmpty())
				return false;

			if (password.startsWith(ALGORITHM_SSHA))
			{
				passwordDigest = password.substring(ALGORITHM_SSHA.length());
				digest = PwdUtil.getSHA1(userName, digest, timeSalt);
			}
			else if (password.startsWith(ALGORITHM_SMD5))
			{
				passwordDigest = password.substring(ALGORITHM_SMD5.length());
				digest = PwdUtil.getMD5(userName, digest, timeSalt);
			}
			else if (password.startsWith(ALGORITHM_MD5))
			{
				passwordDigest = password.substring(ALGORITHM_MD5.length());
				digest = PwdUtil.getMD5(digest);
			}
			else if (password.startsWith(ALGORITHM_SHA))
			{
				passwordDigest = password.substring(ALGORITHM_SHA.length());
				digest = PwdUtil.getSHA1(digest);
			}
			else
				return digest.equals(password);
		}
		return passwordDigest.equalsIgnoreCase(digest);
	}
}
