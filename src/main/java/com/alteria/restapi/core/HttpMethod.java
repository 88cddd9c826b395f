/*
 * Lists the two request methods, GET and POST, that an action can use.
 */
package com.alteria.restapi.core;

/**
 * The HTTP methods a ServiceAction can send.
 */
public enum HttpMethod {
	GET, POST
}
