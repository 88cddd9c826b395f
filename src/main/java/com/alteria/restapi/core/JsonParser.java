/*
 * Reads a whole response stream as text and maps it onto the result class with Gson, optionally
 * with a date pattern. An empty body yields a new instance from the no-argument constructor rather
 * than a parse error. Otherwise the text must be a JSON object, and a subclass may rewrite it in
 * onFixData before mapping.
 */
package com.alteria.restapi.core;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.NoSuchElementException;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser<R extends Result> implements Parser<R> {

	private static final String tag = "RestApi";

	private final Class<R> resultClass;

	private Gson gson;
	private GsonBuilder gsonb;

	public JsonParser(Class<R> resultClass) {
		gsonb = new GsonBuilder();
		this.resultClass = resultClass;
		gson = gsonb.create();
	}

	public JsonParser(Class<R> resultClass, String datePattern) {
		gsonb = new GsonBuilder();
		this.resultClass = resultClass;
		gsonb.setDateFormat(datePattern);
		gson = gsonb.create();
	}

	@Override
	public R parse(InputStream response, Charset charset) throws ParseResultException {
		String result = convertStreamToString(response, charset);
		R parsed = null;
		if ("".equals(result)) {
			try {
				parsed = resultClass.newInstance();
			} catch (Exception e) {
				throw new ParseResultException("Fail to create empty instance of " + resultClass.getCanonicalName());
			}
			return parsed;
		} else {
			try {
				// Parsing through JSONObject first rejects text that is not an object, such as a
				// bare array, with ParseResultException. It also normalises the string that
				// onFixData receives.
				JSONObject jsonResult = new JSONObject(result);
				result = onFixData(jsonResult.toString());
				if (ServiceAction.DEBUG) {
					Log.v(tag, jsonResult.toString(4));
				}
				parsed = gson.fromJson(result, resultClass);
			} catch (JSONException e) {
				throw new ParseResultException(e.getMessage(), e);
			}
		}
		return parsed;
	}

	public String convertStreamToString(InputStream is, Charset charset) {
		String s = "";
		try {
			// The \A delimiter matches only the start of input, so next() returns the entire
			// stream. An empty stream throws NoSuchElementException, which leaves the empty
			// string.
			s = new Scanner(is, charset.displayName()).useDelimiter("\\A").next();
		} catch (NoSuchElementException e) {
		}
		return s;
	}

	public String onFixData(String string) {
		return string;
	}
	
}
