/*
 * Encodes written bytes as chunked transfer encoding: a hexadecimal size line, the data and an
 * empty line per chunk, with close appending the zero-size terminator.
 */
package com.talvetec.util.io;

import java.io.IOException;
import java.io.OutputStream;

public class ChunkedOutputStream extends OutputStream {

	private OutputStream outputStream;

	public ChunkedOutputStream(OutputStream outputStream) {
		this.outputStream = outputStream;
	}

	@Override
	public void write(int b) throws IOException {
		// A single byte becomes its own chunk of size 1.
		IOUtils.writeLine(outputStream, "1");
		outputStream.write(b);
		IOUtils.writeLine(outputStream);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		// Each non-empty write becomes exactly one chunk, so a 300-byte write gets the size line "12c".
		if (len == 0) {
			// An empty chunk would be written with size 0, which a reader such as
			// ChunkedInputStream takes as the end of the body.
			return;
		}
		IOUtils.writeLine(outputStream, Integer.toHexString(len));
		outputStream.write(b, off, len);
		IOUtils.writeLine(outputStream);
	}

	@Override
	public void close() throws IOException {
		// Writes the closing zero-size chunk and empty line; the wrapped stream itself is left
		// open.
		IOUtils.writeLine(outputStream, "0");
		IOUtils.writeLine(outputStream);
	}

}
