/*
 * A StreamStateException subtype whose four constructors pass their arguments straight to the
 * matching superclass constructors.
 */
package com.talvetec.util.io;

public class StreamClosedException extends StreamStateException {

	private static final long serialVersionUID = 1L;

	public StreamClosedException() {
		super();
	}

	public StreamClosedException(String message, Throwable cause) {
		super(message, cause);
	}

	public StreamClosedException(String message) {
		super(message);
	}

	public StreamClosedException(Throwable cause) {
		super(cause);
	}

}
