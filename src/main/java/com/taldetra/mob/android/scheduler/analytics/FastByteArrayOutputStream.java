/*
 * Collects bytes in one growing array and hands out a copy trimmed to the bytes written; no method
 * is synchronised.
 */
package com.taldetra.mob.android.scheduler.analytics;

import java.io.OutputStream;
import java.util.Arrays;

/**
 * A ByteArrayOutputStream without synchronisation.
 */
public class FastByteArrayOutputStream extends OutputStream {

	private byte[] buf = new byte[512];
	private int size;

	@Override
	public void write(int b) {
		ensure(1);
		buf[size++] = (byte) b;
	}

	@Override
	public void write(byte[] b, int off, int len) {
		ensure(len);
		System.arraycopy(b, off, buf, size, len);
		size += len;
	}

	public byte[] toByteArray() {
		return Arrays.copyOf(buf, size);
	}

	private void ensure(int more) {
		if (size + more > buf.length) {
			// Grows to double the length, or to exactly what is needed if that is more. With 500
			// bytes held, writing 100 more gives 1024; an empty 512-byte buffer given 2000 bytes
			// grows to 2000.
			buf = Arrays.copyOf(buf, Math.max(buf.length * 2, size + more));
		}
	}
}
