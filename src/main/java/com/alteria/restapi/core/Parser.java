/*
 * Declares the step that turns a response body stream and its charset into a typed Result, failing
 * with ParseResultException.
 */
package com.alteria.restapi.core;

import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Turns a response body into the typed result.
 */
public interface Parser<R extends Result> {

	R parse(InputStream response, Charset charset) throws ParseResultException;

}
