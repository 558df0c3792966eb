/*
 * Duplicates an output stream. Every write, flush and close goes first to the main stream and then
 * to the capture stream, which getCaptureStream hands back so the copy can be inspected.
 */
package com.talvetec.util.io;

import java.io.IOException;
import java.io.OutputStream;

public class CaptureOutputStream extends OutputStream {

	private OutputStream outputStream;

	private OutputStream captureStream;

	public CaptureOutputStream(OutputStream outputStream, OutputStream captureStream) {
		this.outputStream = outputStream;
		this.captureStream = captureStream;
	}

	@Override
	public void write(int b) throws IOException {
		// If the main stream throws, the capture stream is not written, so the copy holds only
		// bytes the main stream accepted.
		outputStream.write(b);
		captureStream.write(b);
	}

	@Override
	public void write(byte[] b) throws IOException {
		outputStream.write(b);
		captureStream.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		outputStream.write(b, off, len);
		captureStream.write(b, off, len);
	}

	@Override
	public void flush() throws IOException {
		outputStream.flush();
		captureStream.flush();
	}

	@Override
	public void close() throws IOException {
		// If closing the main stream fails, the capture stream stays open.
		outputStream.close();
		captureStream.close();
	}

	public OutputStream getCaptureStream() {
		return captureStream;
	}

}
