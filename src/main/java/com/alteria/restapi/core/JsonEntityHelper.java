/*
 * Builds a request body as JSON text from a parameter map, turning each entry with a non-null key
 * into a field. Encoding and JSON errors are rethrown as IllegalEntityException with the original
 * message.
 */
package com.alteria.restapi.core;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonEntityHelper implements EntityHelper {

	@Override
	public StringEntity createEntity(HashMap<String, Object> params, String encoding) throws IllegalEntityException {
		try {
			return doEntity(params, encoding);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalEntityException(e.getMessage());
		} catch (JSONException e) {
			throw new IllegalEntityException(e.getMessage());
		}
	}

	private StringEntity doEntity(HashMap<String, Object> params, String encoding) throws JSONException, UnsupportedEncodingException {
		JSONObject json = new JSONObject();
		if (params != null) {
			Set<Map.Entry<String, Object>> set = params.entrySet();
			for (Map.Entry<String, Object> entry : set) {
				String key = entry.getKey();
				Object value = entry.getValue();
				if (key != null) {					
					// A null value is written as JSONObject.NULL because putOpt would drop the key
					// rather than send an explicit null.
					if (value == null) {
						json.put(key, JSONObject.NULL);
						continue;
					}	
					json.putOpt(key, value);
				}
			}
		}
		// Indents by four spaces and turns each escaped slash back into a plain one, so a value
		// like a/b is sent unescaped.
		String jsonString = json.toString(4).replaceAll("\\\\/", "/");
		// The request body may carry credentials, so it is only logged in debug mode
		if (ServiceAction.DEBUG) {
			Log.d("JsonEntityHelper", jsonString);
		}
		return new StringEntity(jsonString, encoding);
	}
	
}
