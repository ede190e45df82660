/*
 * Wraps a stream so reads can be capped at a byte count. Once a limit is set, the single-byte and
 * ranged reads return -1 after that many bytes have been counted since the last resetCount. A
 * limit of zero turns the cap off and passes calls straight through. readInt builds a big-endian
 * int from the next four bytes through the same capped path.
 */
package com.unionpay.uppay.resource;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LimitedInputStream extends FilterInputStream {

    /**
     * Cap in bytes; zero means unlimited.
     */
    private int limit;
    /**
     * Bytes delivered since the last resetCount, compared against limit.
     */
    private int count;

    public LimitedInputStream(InputStream in) {
        super(in);
    }

    /**
     * Call this when starting a new capped section; setLimit does not clear bytes already counted.
     */
    public final void resetCount() {
        count = 0;
    }

    public final void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public final int available() throws IOException {
        // With a cap set, this reports the cap itself rather than what the underlying stream
        // holds.
        return limit == 0 ? super.available() : limit;
    }

    public final int readInt() throws IOException {
        byte[] buffer = new byte[4];
        this.read(buffer);
        // Big-endian: the bytes 0x00 0x00 0x01 0x02 give 258. Masking with 0xFF stops negative
        // bytes from sign-extending.
        return (0xFF & buffer[0]) << 24 | (0xFF & buffer[1]) << 16 | (0xFF & buffer[2]) << 8 | (0xFF & buffer[3]);
    }

    @Override
    public final int read() throws IOException {
        if (limit == 0) {
            return super.read();
        }

        if (count >= limit)
            return -1;

        int i = super.read();
        if (i != -1)
            count++;

        return i;
    }

    @Override
    public final int read(byte[] buffer) throws IOException {
        // FilterInputStream routes this to read(buffer, 0, length), so the cap below applies here
        // too.
        return super.read(buffer);
    }

    @Override
    public final int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        if (limit == 0) {
            return super.read(buffer, byteOffset, byteCount);
        }

        if (count >= limit) {
            return -1;
        }

        // Requests are trimmed to the remaining allowance: with limit 10 and count 8, asking for 5
        // bytes reads at most 2.
        int unread = limit - count;
        if (unread > byteCount) {
            int len = super.read(buffer, byteOffset, byteCount);
            count += len;
            return len;
        }

        int len = super.read(buffer, byteOffset, unread);
        count += len;
        return len;
    }
}
