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
		assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", SHA1Util.hexDigest("abc"));
		assertEquals("{SHA}A9993E364706816ABA3E25717850C26C9CD0D89D", PwdUtil.getSHA1WithHead("abc"));
		assertEquals("{MD5}900150983CD24FB0D6963F7D28E17F72", PwdUtil.getMD5WithHead("abc"));
		// salted MD5: user name, salt time to the millisecond, password
		assertEquals("{SMD5}D67EA9E57D5AA91D31DF1D6EB935E6F6", PwdUtil.getMD5WithHead("ann", "pw", TS));
		String[] stored = { "{MD5}900150983cd24fb0d6963f7d28e17f72", PwdUtil.getSHA1WithHead("abc"),
				PwdUtil.getMD5WithHead("ann", "abc", TS), PwdUtil.getSHA1WithHead("ann", "abc", TS),
				PwdUtil.getMD5("ann", "abc", TS), "abc" };
		assertChecks(true, "ann", "abc", stored);
		assertChecks(false, "ann", "abd", stored);
	}

	@Test
	void saltsAndEmptyValues() {
		assertChecks(true, "ANN", "pw", PwdUtil.getSHA1WithHead("ann", "pw", TS));
		assertChecks(false, "bob", "pw", PwdUtil.getSHA1WithHead("ann", "pw", TS),
				PwdUtil.getMD5WithHead("ann", "pw", TS), PwdUtil.getMD5("ann", "pw", TS));
		assertFalse(PwdUtil.checkPassword("ann", "pw", PwdUtil.getSHA1WithHead("ann", "pw", TS),
				new Timestamp(TS.getTime() + 1)));
		assertChecks(true, "ann", null, PwdUtil.getMD5WithHead(""), PwdUtil.getSHA1WithHead(""));
		assertChecks(false, "ann", "pw", null, "");
		assertChecks(false, "ann", null, "pw");
	}

	@Test
	void hashedPasswordsAgainstStoredForms() {
		// the stored digest hashed once more, as a client answering a challenge sends it
		String md5 = PwdUtil.getMD5WithHead("pw");
		String smd5 = PwdUtil.getMD5WithHead("ann", "pw", TS);
		String bare = PwdUtil.getMD5("ann", "pw", TS);
		String sha = PwdUtil.getSHA1WithHead("pw");
		String ssha = PwdUtil.getSHA1WithHead("ann", "pw", TS);
		assertChecks(true, "ann", "{MD5}" + PwdUtil.getMD5(md5), md5);
		assertChecks(true, "ann", "{MD5}" + PwdUtil.getMD5(smd5), smd5);
		assertChecks(true, "ann", "{MD5}" + PwdUtil.getMD5("{SMD5}" + bare), bare);
		assertChecks(true, "ann", "{SHA}" + PwdUtil.getSHA1(sha), sha);
		assertChecks(true, "ann", "{SHA}" + PwdUtil.getSHA1(ssha), ssha);
		// a password of 40 characters is taken as its SHA-1 already
		String hashed = PwdUtil.getSHA1("pw");
		assertChecks(true, "ann", hashed, "{SSHA}" + PwdUtil.getSHA1(hashed, TS));
		// a plain stored password against hashed input
		assertChecks(true, "ann", md5, "pw");
		assertChecks(true, "ann", sha, "pw");
		assertChecks(true, "ann", smd5, "pw");
		assertChecks(true, "ann", ssha, "pw");
	}
}
