/*
 * Checks the shapes of IDUtil's identifiers. Random UUIDs use the 8-4-4-4-12 hex form, random ids
 * are "id" plus hex digits and differ between calls, and name-based ids are the same for a string
 * and for its ASCII bytes. An eight-character serial number from SerialNumberUtil is checked only
 * against its alphabet.
 */
package com.miveza.util;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class IDUtilTest {

	@Test
	void idsAndSerialNumbers() {
		assertTrue(IDUtil.randomUUID().matches("\\p{XDigit}{8}(-\\p{XDigit}{4}){3}-\\p{XDigit}{12}"));
		assertTrue(IDUtil.randomID().matches("id[0-9a-f]{2,32}"));
		assertNotEquals(IDUtil.randomID(), IDUtil.randomID());
		// name-based ids are the MD5 of the name with the version 3 bits set
		byte[] abc = "abc".getBytes(StandardCharsets.US_ASCII);
		assertEquals("90015098-3cd2-3fb0-9696-3f7d28e17f72", IDUtil.nameUUID("abc"));
		assertEquals(IDUtil.nameUUID("abc"), IDUtil.nameUUID(abc));
		assertEquals("id900150983cd23fb096963f7d28e17f72", IDUtil.nameID("abc"));
		assertEquals(IDUtil.nameID("abc"), IDUtil.nameID(abc));
		// each half drops its leading zeros
		assertEquals("06e7223b-88d7-3464-8370-627fd53901dc", IDUtil.nameUUID("n9"));
		assertEquals("id6e7223b88d734648370627fd53901dc", IDUtil.nameID("n9"));
		String serial = SerialNumberUtil.toSerialNumber();
		assertTrue(serial.matches("[QE8S2Z975K3U4VLN6HWADXCPIMJFRYTBG]{8}"), serial);
	}
}
