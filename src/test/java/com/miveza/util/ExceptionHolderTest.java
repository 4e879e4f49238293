/*
 * Writes an ExceptionHolder that wraps an IOException through Java serialization and reads it
 * back. getRuntimeException must then give a RuntimeIoException whose cause keeps the original
 * message, and a null failure is refused when the holder is built.
 */
package com.miveza.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.mina.core.RuntimeIoException;
import org.junit.jupiter.api.Test;

class ExceptionHolderTest {

	@Test
	void carriesAFailureAcrossSerializationAndRethrowsIt() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(new ExceptionHolder(new IOException("disk")));
		}
		// The holder is read from a new stream over the written bytes, so the checks below run on
		// a deserialized copy, not on the instance that was written.
		ExceptionHolder holder = (ExceptionHolder) new ObjectInputStream(
				new ByteArrayInputStream(bytes.toByteArray())).readObject();
		RuntimeException e = holder.getRuntimeException();
		assertEquals(RuntimeIoException.class, e.getClass());
		assertEquals("disk", e.getCause().getMessage());
		assertThrows(IllegalArgumentException.class, () -> new ExceptionHolder(null));
	}
}
