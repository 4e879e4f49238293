/*
 * Tests ZipUtil's compression of bytes and text, whole or in blocks of a set size, its
 * decompression with or without a known length, and its Adler-32 checksum. data() gives 5000
 * reproducible bytes, 2000 random and 3000 repeated, so they compress; the error tests expect a
 * UtilException for bad, cut or wrongly sized input.
 */
package com.miveza.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

class ZipUtilTest {

	static final String TEXT = "hello hello hello 你好";

	static byte[] data() {
		byte[] data = new byte[5000];
		new Random(7).nextBytes(data);
		Arrays.fill(data, 2000, 5000, (byte) 'x');
		return data;
	}

	@Test
	void zipAndUnZipBytesTextBlocksAndKnownLength() {
		byte[] data = data();
		byte[] zipped = ZipUtil.zip(data);
		assertTrue(zipped.length < data.length);
		assertArrayEquals(data, ZipUtil.unZip(zipped));
		assertArrayEquals(data, ZipUtil.unZip(ZipUtil.zip(data, 100)));
		assertArrayEquals(data, ZipUtil.unZip(zipped, data.length));
		assertEquals(TEXT, ZipUtil.unZip(ZipUtil.zip(TEXT, "UTF-8"), "UTF-8"));
		assertEquals(TEXT, ZipUtil.unZip(ZipUtil.zip(TEXT, 8, "GB18030"), "GB18030"));
		// The UTF-8 text is 24 bytes, 18 ASCII plus 3 for each of the two CJK characters, so 24 is
		// its exact length.
		assertEquals(TEXT, ZipUtil.unZip(ZipUtil.zip(TEXT, "UTF-8"), 24, "UTF-8"));
		// Adler-32 of abc: a = 1 + 97 + 98 + 99 = 295 = 0x127 and b = 98 + 196 + 295 = 589 =
		// 0x24d, giving 0x024d0127.
		assertEquals(0x024d0127, ZipUtil.getAdler32("abc".getBytes(StandardCharsets.US_ASCII)));
		// incompressible data whose deflate overhead passes the 128 bytes reserved
		byte[] noise = new byte[600000];
		new Random(7).nextBytes(noise);
		assertArrayEquals(noise, ZipUtil.unZip(ZipUtil.zip(noise)));
	}

	@Test
	void blocksArePiecesOfOneStream() {
		byte[] zipped = ZipUtil.zip(data());
		List<byte[]> blocks = ZipUtil.zip(data(), 100);
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		for (int i = 0; i < blocks.size(); i++) {
			if (i < blocks.size() - 1)
				assertEquals(100, blocks.get(i).length);
			all.writeBytes(blocks.get(i));
		}
		// Blocks are full 100-byte slices except the last, and joined together they equal the
		// single zipped array.
		assertArrayEquals(zipped, all.toByteArray());
		// an exact multiple adds no empty block
		assertEquals(1, ZipUtil.zip(data(), zipped.length).size());
		assertThrows(IllegalArgumentException.class, () -> ZipUtil.zip((byte[]) null, 0));
		// Null and empty blocks in the list are skipped when unzipping.
		blocks.add(0, null);
		blocks.add(2, new byte[0]);
		assertArrayEquals(data(), ZipUtil.unZip(blocks));
		assertEquals(0, ZipUtil.unZip(Arrays.asList((byte[]) null, new byte[0])).length);
	}

	@Test
	void knownLengthIsChecked() {
		byte[] zipped = ZipUtil.zip(TEXT, "UTF-8");
		assertEquals(TEXT, ZipUtil.unZip(zipped, 100, "UTF-8"));
		// A known length of 23, one short of the 24 bytes, fails while 100 works; an empty result
		// with length 10 fails, and length 0 gives null.
		assertThrows(UtilException.class, () -> ZipUtil.unZip(zipped, 23));
		assertThrows(UtilException.class, () -> ZipUtil.unZip(ZipUtil.zip(new byte[0]), 10));
		assertNull(ZipUtil.unZip(zipped, 0));
	}

	@Test
	void badOrMissingInput() {
		byte[] junk = { 1, 2, 3, 4 };
		assertThrows(UtilException.class, () -> ZipUtil.unZip(junk));
		assertThrows(UtilException.class, () -> ZipUtil.unZip(junk, 10));
		assertThrows(UtilException.class, () -> ZipUtil.unZip(Arrays.asList(junk)));
		// a stream cut short is an error, not shorter data
		byte[] cut = Arrays.copyOf(ZipUtil.zip(data()), 1000);
		assertThrows(UtilException.class, () -> ZipUtil.unZip(cut));
		assertThrows(UtilException.class, () -> ZipUtil.unZip(cut, 5000));
		assertThrows(UtilException.class, () -> ZipUtil.unZip(Arrays.asList(cut)));
		assertThrows(UtilException.class, () -> ZipUtil.zip("x", "no-such-charset"));
		assertNull(ZipUtil.zip((byte[]) null));
		assertNull(ZipUtil.unZip((byte[]) null));
		assertNull(ZipUtil.unZip((List<byte[]>) null));
		// 1 is the Adler-32 starting value, returned for null input.
		assertEquals(1, ZipUtil.getAdler32(null));
	}
}
