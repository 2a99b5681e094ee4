/*
 * A PrintWriter subclass whose stream constructors wrap the OutputStream in a BufferedWriter over
 * an OutputStreamWriter. Its startWrite and endWrite each print three empty lines to System.out,
 * not to the wrapped writer.
 */
package com.alibaba.tcms.util;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;

public class CustomPrinter extends PrintWriter {

	public CustomPrinter(Writer out, boolean autoFlush) {
		super(out, autoFlush);
	}

	public CustomPrinter(OutputStream out) {
		this(out, false);
	}

	public CustomPrinter(OutputStream out, boolean autoFlush) {
		this(new BufferedWriter(new OutputStreamWriter(out)), autoFlush);
	}

	/**
	 * Check to make sure that the stream has not been closed
	 */
	private void ensureOpen() throws IOException {
		if (out == null)
			throw new IOException("Stream closed");
	}

	@Override
	public void write(String s) {
		try {
			synchronized (lock) {
				ensureOpen();
			}
		} catch (InterruptedIOException x) {
			// Sets the interrupt flag again, so an interrupted I/O check still leaves the calling
			// thread marked as interrupted.
			Thread.currentThread().interrupt();
		} catch (IOException x) {
		}
	}

	public void startWrite() {
		System.out.println("");
		System.out.println("");
		System.out.println("");
	}

	public void endWrite() {
		System.out.println("");
		System.out.println("");
		System.out.println("");
	}
}
