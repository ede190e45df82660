package com.unionpay.uppay.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class LimitedInputStreamTest {

	@Test
	public void aLimitCapsEachSectionAndZeroPassesThrough() throws IOException {
		LimitedInputStream in = new LimitedInputStream(new ByteArrayInputStream(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9}));
		// readInt is big-endian, so bytes 1, 2, 3, 4 give 0x01020304. The limit is set only
		// afterwards.
		assertEquals(0x01020304, in.readInt());
		in.setLimit(3);
		byte[] buffer = new byte[8];
		// Asking for 8 bytes returns only 3: the limit ends the section while bytes remain.
		assertEquals(3, in.read(buffer, 0, 8));
		assertArrayEquals(new byte[] {5, 6, 7}, java.util.Arrays.copyOf(buffer, 3));
		assertEquals(-1, in.read());
		assertEquals(-1, in.read(buffer, 0, 8));
		// After resetCount the same limit of 3 allows reading again.
		in.resetCount();
		assertEquals(8, in.read());
		// Zero means no limit, so -1 then comes only from the real end.
		in.setLimit(0);
		assertEquals(9, in.read());
		assertEquals(-1, in.read());
	}
}
