/*
 * Tests PwdUtil's digests and checkPassword against the stored forms: bare and headed MD5 and
 * SHA-1, salted ones built from user name and a timestamp, and plain text. assertChecks runs one
 * expected outcome over several stored values, all salted with the fixed time TS, and names the
 * password and digest in any failure.
 */
package com.miveza.util;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

class PwdUtilTest {

	static final Timestamp TS = Timestamp.valueOf("2024-02-29 13:05:07.25");

	static void assertChecks(boolean expected, String userName, String password, String... digests) {
		for (String digest : digests)
			assertEquals(expected, PwdUtil.checkPassword(userName, password, digest, TS), password + " / " + digest);
	}

	@Test
	void digestsAndPasswordForms() {
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", SHA1Util.hexDigest("abc"));
		assertEquals("{SHA}a9993e364706816aba3e25717850c26c9cd0d89d", PwdUtil.getSHA1WithHead("abc"));
		assertEquals("{MD5}900150983cd24fb0d6963f7d28e17f72", PwdUtil.getMD5WithHead("abc"));
		// salted MD5: user name, salt time to the millisecond, password
		assertEquals("{SMD5}d67ea9e57d5aa91d31df1d6eb935e6f6", PwdUtil.getMD5WithHead("ann", "pw", TS));
		// Six stored forms of "abc": headed MD5, headed SHA-1, salted MD5 and SHA-1 with heads,
		// salted MD5 without a head, and plain text; each must accept "abc" and refuse "abd".
		String[] stored = { "{MD5}900150983cd24fb0d6963f7d28e17f72", PwdUtil.getSHA1WithHead("abc"),
				PwdUtil.getMD5WithHead("ann", "abc", TS), PwdUtil.getSHA1WithHead("ann", "abc", TS),
				PwdUtil.getMD5("ann", "abc", TS), "abc" };
		assertChecks(true, "ann", "abc", stored);
		assertChecks(false, "ann", "abd", stored);
	}

	@Test
	void saltsAndEmptyValues() {
		// The salt ignores the case of the user name, yet another name, or a salt time one
		// millisecond later, fails.
		assertChecks(true, "ANN", "pw", PwdUtil.getSHA1WithHead("ann", "pw", TS));
		assertChecks(false, "bob", "pw", PwdUtil.getSHA1WithHead("ann", "pw", TS),
				PwdUtil.getMD5WithHead("ann", "pw", TS), PwdUtil.getMD5("ann", "pw", TS));
		assertFalse(PwdUtil.checkPassword("ann", "pw", PwdUtil.getSHA1WithHead("ann", "pw", TS),
				new Timestamp(TS.getTime() + 1)));
		// A null password matches the digests of an empty string, while a null or empty stored
		// value matches nothing.
		assertChecks(true, "ann", null, PwdUtil.getMD5WithHead(""), PwdUtil.getSHA1WithHead(""));
		assertChecks(false, "ann", "pw", null, "");
		assertChecks(false, "ann", null, "pw");
	}

	@Test
	void hashedPasswordsAgainstStoredForms() {
		// the stored digest in upper case hashed once more, as a client answering a challenge sends it
		String md5 = PwdUtil.getMD5WithHead("pw");
		String smd5 = PwdUtil.getMD5WithHead("ann", "pw", TS);
		String bare = PwdUtil.getMD5("ann", "pw", TS);
		String sha = PwdUtil.getSHA1WithHead("pw");
		String ssha = PwdUtil.getSHA1WithHead("ann", "pw", TS);
		// Each answer is the stored digest, head included, upper-cased and hashed again; a bare
		// salted MD5 is first given an {SMD5} head.
		assertChecks(true, "ann", "{MD5}" + PwdUtil.getMD5(md5.toUpperCase()), md5);
		assertChecks(true, "ann", "{MD5}" + PwdUtil.getMD5(smd5.toUpperCase()), smd5);
		assertChecks(true, "ann", "{MD5}" + PwdUtil.getMD5("{SMD5}" + bare.toUpperCase()), bare);
		assertChecks(true, "ann", "{SHA}" + PwdUtil.getSHA1(sha.toUpperCase()), sha);
		assertChecks(true, "ann", "{SHA}" + PwdUtil.getSHA1(ssha.toUpperCase()), ssha);
		// a password of 40 characters is taken as its SHA-1 already
		String hashed = PwdUtil.getSHA1("pw");
		assertChecks(true, "ann", hashed, "{SSHA}" + PwdUtil.getSHA1(hashed, TS));
		// the middle link of the salted chain, as a client pre-hashes the password with its salt
		assertChecks(true, "ann", PwdUtil.getSHA1("pw", PwdUtil.getSHA1Salt("ann", TS)), ssha);
		assertChecks(false, "ann", PwdUtil.getSHA1("pv", PwdUtil.getSHA1Salt("ann", TS)), ssha);
		// a plain stored password against hashed input
		assertChecks(true, "ann", md5, "pw");
		assertChecks(true, "ann", sha, "pw");
		assertChecks(true, "ann", smd5, "pw");
		assertChecks(true, "ann", ssha, "pw");
	}
}
