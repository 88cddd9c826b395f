/*
 * A checked exception carrying only a message, raised when a request body cannot be built.
 */
package com.alteria.restapi.core;

/**
 * Thrown when the request body cannot be built from the params.
 */
public class IllegalEntityException extends Exception {

	private static final long serialVersionUID = 1L;

	public IllegalEntityException(String detailMessage) {
		super(detailMessage);
	}

}
