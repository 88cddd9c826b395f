/*
 * Turns a map of params into a form-encoded request body, writing each value through its toString.
 */
package com.alteria.restapi.core;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Builds an application/x-www-form-urlencoded body from the params.
 */
public class UrlEntityHelper implements EntityHelper {

	@Override
	public UrlEncodedFormEntity createEntity(HashMap<String, Object> params, String encoding) throws IllegalEntityException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// A null map gives an empty body rather than an error.
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// Entries with a null key or value are left out of the body instead of being sent
				// as the text "null".
				if (entry.getKey() != null && entry.getValue() != null) {
					pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue().toString()));
				}
			}
		}
		try {
			return new UrlEncodedFormEntity(pairs, encoding);
		} catch (UnsupportedEncodingException e) {
			// An unknown encoding name is reported as IllegalEntityException with the original
			// message, so callers handle only that one type.
			throw new IllegalEntityException(e.getMessage());
		}
	}

}
