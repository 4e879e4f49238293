/*
 * Checks CipherUtil in three uses. The first is DES with a key made from eight raw bytes, from
 * text or at random. The second is a header form led by the algorithm name in braces. The third is
 * an envelope that seals a DES key with an RSA public key. Bad input comes out as UtilException.
 */
package com.miveza.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.SecretKey;

import org.junit.jupiter.api.Test;

class CipherUtilTest {

	/**
	 * Eight ASCII bytes, the key length DES takes.
	 */
	static final byte[] KEY = "12345678".getBytes(StandardCharsets.US_ASCII);

	@Test
	void desKeysEncryptAndDecrypt() {
		SecretKey key = CipherUtil.getSecretKey(KEY);
		// DES/ECB/PKCS5 of the GB18030 bytes, as openssl enc -des-ecb gives it
		String hex = CipherUtil.encrypt(key, "你好, world");
		assertEquals("fa5f4b57cff1128d5d82e3681c83bb77", hex);
		assertEquals("你好, world", CipherUtil.decrypt(key, hex));
		byte[] input = { 0, 1, 2, (byte) 255 };
		// The byte-array form round-trips any bytes, including 255.
		assertArrayEquals(input, CipherUtil.decrypt(KEY, CipherUtil.encrypt(KEY, input)));
		// from text: the first 8 bytes of its MD5
		assertArrayEquals(StringUtil.fromHexString("5EBE2294ECD0E0F0"),
				CipherUtil.getSecretKey("secret").getEncoded());
		SecretKey random = CipherUtil.getSecretKey();
		assertEquals("DES", random.getAlgorithm());
		// Two generated keys differ, so each call makes a new random key.
		assertFalse(Arrays.equals(random.getEncoded(), CipherUtil.getSecretKey().getEncoded()));
		assertArrayEquals(input, CipherUtil.decrypt(random, CipherUtil.encrypt(random, input)));
	}

	@Test
	void headerForms() {
		Key key = CipherUtil.getSecretKey("secret");
		String text = CipherUtil.encryptWithHeader(key, "hello");
		assertTrue(text.startsWith("{DES}"), text);
		assertEquals("hello", CipherUtil.decryptWithHeader(key, text));
		// An empty text survives the round trip rather than turning into null.
		assertEquals("", CipherUtil.decryptWithHeader(key, CipherUtil.encryptWithHeader(key, "")));
		String hexKey = StringUtil.toHexString(KEY);
		// A hex string can stand for the key; here it names the same eight bytes as KEY.
		assertEquals("hello", CipherUtil.decryptWithHeader(CipherUtil.getSecretKey(KEY),
				CipherUtil.encryptWithHeader(hexKey, "hello")));
		// The three-argument form names the algorithm explicitly.
		assertEquals("hello", CipherUtil.decryptWithHeader(hexKey, CipherUtil.encryptWithHeader(
				CipherUtil.ALGORITHM_DES, hexKey, "hello")));
		// what is not cipher text comes back as it is
		assertEquals("0011", CipherUtil.decryptWithHeader(key, "{DES}0011"));
		assertEquals("just a plain text here", CipherUtil.decryptWithHeader(key, "just a plain text here"));
		assertNull(CipherUtil.decryptWithHeader(key, null));
		assertNull(CipherUtil.encryptWithHeader(key, null));
		// A header that names an algorithm other than the key's is an error, not plain text.
		assertThrows(UtilException.class, () -> CipherUtil.decryptWithHeader(key, "{RSA}" + text.substring(5)));
	}

	@Test
	void keyBlobEnvelopeWithPrintedKeyPair() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// printKeyPair writes to System.out, captured here in UTF-8. The pattern accepts exactly
		// two lines, a hex X.509 public key and then a hex PKCS#8 private key.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			CipherUtil.printKeyPair();
		} finally {
			System.setOut(stdout);
		}
		Matcher m = Pattern.compile("X\\.509 publicKey = \"(\\p{XDigit}+)\"\\R"
				+ "PKCS#8 privateKey = \"(\\p{XDigit}+)\"\\R").matcher(out.toString("UTF-8"));
		assertTrue(m.matches(), out.toString("UTF-8"));
		Key publicKey = CipherUtil.getPublicKey(StringUtil.fromHexString(m.group(1)));
		Key privateKey = CipherUtil.getPrivateKey(StringUtil.fromHexString(m.group(2)));
		byte[] input = "envelope 信封".getBytes("GB18030");
		byte[] sealed = CipherUtil.encrypt(input, publicKey);
		// [blob length 268][simple key blob header][DES key sealed by a 2048-bit RSA key][DES cipher text]
		assertArrayEquals(new byte[] { 0, 0, 1, 12, 1, 2, 0, 0, 1, 0x66, 0, 0, 0, (byte) 0xA4, 0, 0 },
				Arrays.copyOf(sealed, 16));
		assertArrayEquals(input, CipherUtil.decrypt(sealed, privateKey));
		assertEquals("envelope 信封", CipherUtil.decrypt(CipherUtil.encrypt("envelope 信封", publicKey), privateKey));
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(1024);
		KeyPair other = kpg.generateKeyPair();
		// A private key from another pair, or a sealed array cut to 100 bytes, cannot open the
		// envelope, and each case throws UtilException.
		assertThrows(UtilException.class, () -> CipherUtil.decrypt(sealed, other.getPrivate()));
		assertThrows(UtilException.class, () -> CipherUtil.decrypt(Arrays.copyOf(sealed, 100), privateKey));
		assertThrows(UtilException.class, () -> CipherUtil.getPublicKey(new byte[] { 1, 2 }));
	}
}
