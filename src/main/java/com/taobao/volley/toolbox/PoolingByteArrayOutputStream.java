package com.taobao.volley.toolbox;

import android.taobao.util.TaoLog;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {
	private static final int DEFAULT_SIZE = 256;
	private final ByteArrayPool pool;

	static {
		ReportUtil.by(1444593111);
	}

	/**
	 * Constructs a new {@code ByteArrayOutputStream} with a default size of
	 * 256 bytes. If more than 256 bytes are written to this instance, the
	 * underlying byte array will expand.
	 * 
	 * @param pool
	 *            The buffer pool to get array.
	 */
	public PoolingByteArrayOutputStream(ByteArrayPool pool) {
		this(pool, DEFAULT_SIZE);
	}

	/**
	 * Constructs a new ByteArrayOutputStream with a default size of {@code
	 * size} bytes. If more than {@code size} bytes are written to this
	 * instance, the underlying byte array will expand.
	 * 
	 * @param pool
	 *            The buffer pool to get array.
	 * @param initialSize
	 *            initial size of the internal buffer.
	 */
	public PoolingByteArrayOutputStream(ByteArrayPool pool, int initialSize) {
		this.pool = pool;
		TaoLog.Logv("pool", "@@@ array PoolingByteArrayOutputStream "
				+ this.hashCode() + "init len:" + initialSize);
		// The buffer comes from the pool and is never smaller than 256 bytes, so an initialSize
		// below 256 is raised to 256.
		buf = this.pool.getBuf(Math.max(initialSize, DEFAULT_SIZE));
	}

	@Override
	public void close() throws IOException {
		// Hands the buffer back to the pool and drops the reference, so the stream cannot be
		// written to after close.
		pool.returnBuf(buf);
		this.buf = null;
		super.close();
	}

	@Override
	public void finalize() {
		pool.returnBuf(this.buf);
	}

	/**
	 * Makes sure that there is capacity at least for i bytes.
	 * 
	 * @param i
	 *            number of bytes about to be written.
	 */
	private void expand(int i) {
		/* Can the buffer handle @i more bytes, if not expand it */
		if (count + i <= buf.length) {
			return;
		}
		// Requests double the needed size to leave headroom. With count 300 and i 100, the pool is
		// asked for 800 bytes. The old bytes are copied before the old array goes back to the
		// pool.
		byte[] newbuf = pool.getBuf((count + i) * 2);
		System.arraycopy(buf, 0, newbuf, 0, count);
		TaoLog.Logv("pool", "@@@ array copy for stream" + this.hashCode()
				+ "in expand len:" + newbuf.length);
		pool.returnBuf(buf);
		buf = newbuf;
	}

	@Override
	public synchronized void write(byte[] buffer, int offset, int len) {
		// Grows through the pool first, so the superclass write always finds enough room and never
		// allocates its own array.
		expand(len);
		super.write(buffer, offset, len);
	}

	@Override
	public synchronized void write(int oneByte) {
		expand(1);
		super.write(oneByte);
	}

}
