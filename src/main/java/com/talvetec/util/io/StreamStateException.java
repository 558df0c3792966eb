/*
 * An IOException subtype that adds nothing beyond its four constructors, each passing its
 * arguments straight to IOException.
 */
package com.talvetec.util.io;

import java.io.IOException;

public class StreamStateException extends IOException {

	private static final long serialVersionUID = 1L;

	public StreamStateException() {
		super();
	}

	public StreamStateException(String message, Throwable cause) {
		super(message, cause);
	}

	public StreamStateException(String message) {
		super(message);
	}

	public StreamStateException(Throwable cause) {
		super(cause);
	}
}
