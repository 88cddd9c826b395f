/*
 * Turns a map of request parameters and a character encoding into an HTTP request body.
 */
package com.alteria.restapi.core;

import java.util.HashMap;

import org.apache.http.entity.AbstractHttpEntity;

public interface EntityHelper {

	AbstractHttpEntity createEntity(HashMap<String, Object> params, String encoding) throws IllegalEntityException;
	
}
