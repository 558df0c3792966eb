package com.talvetec.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies every byte read from the main stream to the capture stream; close closes both.
 */
public class CaptureInputStream extends InputStream {

	private InputStream inputStream;

	private OutputStream captureStream;

	public CaptureInputStream(InputStream inputStream, OutputStream captureStream) {
		this.inputStream = inputStream;
		this.captureStream = captureStream;
	}

	@Override
	public int read() throws IOException {
		int b = inputStream.read();
		// The end of the stream is not captured.
		if (b != -1) {
			captureStream.write(b);
		}
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int count = inputStream.read(b, off, len);
		if (count > 0) {
			captureStream.write(b, off, count);
		}
		return count;
	}

	@Override
	public void close() throws IOException {
		inputStream.close();
		captureStream.close();
	}

	public OutputStream getCaptureStream() {
		return captureStream;
	}

}
