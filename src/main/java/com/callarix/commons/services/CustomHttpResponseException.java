package com.callarix.commons.services;

import org.apache.http.client.HttpResponseException;

/**
 * Clase CustomHttpResponseException. Extiende de
 * "HttpResponseException". Su constructor ejecuta el
 * constructor de la clase padre y agrega códigos de
 * error personalizados.
 *
 */
public class CustomHttpResponseException extends HttpResponseException {
    private static final long serialVersionUID = -2499834261862981261L;

    /**
     * For custom server errors statusCode holds the CustomStatusCode header value, or -1, not the
     * HTTP status. MovistarAction.execute never retries this type.
     */
    public CustomHttpResponseException(int statusCode, String s) {
        super(statusCode, s);
    }
}
