/*
 * An immutable name and value pair that an action sends as one request param; the value may be any
 * object.
 */
package com.alteria.restapi.core;

/**
 * A named request param. ServiceAction skips it when the name or the value is null.
 */
public class ServiceParam {

	private final String name;
	private final Object value;

	public ServiceParam(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

}
