/*
 * Checked exception signalling that a response body could not be turned into a result object; its
 * constructors mirror those of Exception.
 */
package com.alteria.restapi.core;

public class ParseResultException extends Exception {

	private static final long serialVersionUID = -687434233700105819L;

	public ParseResultException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ParseResultException() {
		super();
	}

	public ParseResultException(String detailMessage) {
		super(detailMessage);
	}

	public ParseResultException(Throwable throwable) {
		super(throwable);
	}

}
