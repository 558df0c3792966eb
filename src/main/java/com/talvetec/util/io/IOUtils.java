/*
 * Static helpers for streams and files: reading a whole stream, copying streams and files, CRLF
 * line input and output as used by the chunked streams, and making a path relative to a base
 * directory. String conversions use the platform default charset, except readLine, which turns
 * each byte into one char.
 */
package com.talvetec.util.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class IOUtils {

	/**
	 * Line terminator that writeLine appends and readLine expects.
	 */
	public static final String NEWLINE = "\r\n";

	public static String readString(InputStream inputStream) throws IOException {
		return new String(read(inputStream));
	}

	public static byte[] read(final InputStream inputStream) throws IOException {
		final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		copy(inputStream, outputStream);
		return outputStream.toByteArray();
	}

	public static void copy(final InputStream inputStream, final OutputStream outputStream)
			throws IOException {
		// The input stream is closed even when a read or write fails; the output stream is left
		// open for the caller.
		try {
			byte[] buffer = new byte[2048];
			int size;
			while ((size = inputStream.read(buffer)) >= 0) {
				outputStream.write(buffer, 0, size);
			}
		} finally {
			inputStream.close();
		}
	}

	public static void write(final OutputStream outputStream, final String string)
			throws IOException {
		outputStream.write(string.getBytes());
	}

	public static void writeLine(final OutputStream outputStream, final String string)
			throws IOException {
		outputStream.write((string + NEWLINE).getBytes());
	}

	public static void writeLine(final OutputStream outputStream) throws IOException {
		outputStream.write(NEWLINE.getBytes());
	}

	public static String readLine(final InputStream inputStream) throws IOException {
		// End of stream before any byte gives null, telling callers no line remains.
		int c = inputStream.read();
		if (c == -1) {
			return null;
		}
		final StringBuilder buffer = new StringBuilder();
		for (;;) {
			switch (c) {
				case '\r':
					// the line ends at CR; the following byte (LF) is consumed
					inputStream.read();
					return buffer.toString();
				case -1:
					return buffer.toString();
				case '\n':
					// a bare LF does not end the line and is skipped
					break;
				default:
					// Each byte becomes one char, so a multi-byte UTF-8 character turns into
					// several chars.
					buffer.append((char) c);
			}
			c = inputStream.read();
		}
	}

	/**
	 * Reads and discards everything up to the end of the stream, without closing it.
	 */
	public static void dispose(final InputStream inputStream) throws IOException {
		byte[] buffer = new byte[2048];
		while ((inputStream.read(buffer)) >= 0) {
			// do nothing
		}
	}

	public static void copy(final File source, final File target) throws IOException {
		FileInputStream inputStream = new FileInputStream(source);
		FileChannel sourceChannel = inputStream.getChannel();
		FileOutputStream outputStream;
		try {
			outputStream = new FileOutputStream(target);
		} catch (IOException e) {
			inputStream.close();
			throw e;
		}
		FileChannel targetChannel = outputStream.getChannel();
		try {
			sourceChannel.transferTo(0, sourceChannel.size(), targetChannel);
		} finally {
			if (sourceChannel != null) {
				sourceChannel.close();
			}
			if (targetChannel != null) {
				targetChannel.close();
			}
			inputStream.close();
			outputStream.close();
			// Runs even when the transfer fails, giving the target the source's modification time.
			target.setLastModified(source.lastModified());
		}
	}

	public static String relative(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// Path.startsWith compares whole name elements, so /a/bc does not count as lying inside
		// /a/b.
		if (!new File(filePath).toPath().startsWith(basePath)) {
			throw new IllegalAccessError("File path '" + filePath
					+ "' does not start with base path '" + basePath + "'");
		}
		// Cuts off the base path and one following separator: base /x with file /x/d/f gives
		// "d/f", and a file equal to the base gives "".
		int index = basePath.length();
		if (index < filePath.length() && filePath.charAt(index) == File.separatorChar) {
			index++;
		}
		return filePath.substring(index);
	}

}
