/*
 * Reads a response body as text and deserialises it into the result class with the Simple XML
 * framework, after an onFixData hook a subclass can override. Dates go through a transform built
 * on the given SimpleDateFormat. setDateTransform can wrap it with a regex rewrite applied before
 * parsing. Any failure becomes a ParseResultException.
 */
package com.alteria.restapi.core;

import android.util.Log;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.Scanner;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.transform.Matcher;
import org.simpleframework.xml.transform.Transform;

public class XmlParser<R extends Result> implements Parser<R> {

	private static final String tag = "RestApi";
	
	private final Class<R> mResultClass;
	private final SimpleDateFormat mSdf;
	private MyDateTransform mDateTransform;

	public XmlParser(Class<R> resultClass, SimpleDateFormat sdf) {
		mResultClass = resultClass;
		mSdf = sdf;
		mDateTransform = new MyDateTransform();
	}

	@Override
	public R parse(InputStream response, Charset charset) throws ParseResultException {
		// MyMatcher reads mDateTransform each time it is asked, so a setDateTransform call affects
		// every later parse.
		Serializer serializer = new Persister(new MyMatcher());
		try {
			String data = InputStreamUtils.toString(response, charset);
			data = onFixData(data);
			
			if (ServiceAction.DEBUG) Log.d(tag, data);
			
			return serializer.read(mResultClass, data);
		} catch (Exception e) {
			throw new ParseResultException(e);
		}
	}

	public String onFixData(String string) {
		return string;
	}

	/**
	 * The rewrite runs on the raw text before mSdf parses it; for example, regex Z$ with
	 * replacement +0000 makes a trailing Z readable by a pattern ending in Z. Returns this for
	 * chaining.
	 */
	public XmlParser<R> setDateTransform(final String regularExpresion, final String replacement) {
		mDateTransform = new MyDateTransform() {
			@Override
			public Date read(String string) throws Exception {
				return super.read(string.replaceAll(regularExpresion, replacement));
			}
		};
		return this;
	}

	public String convertStreamToString(InputStream is) {
		String s = "";
		try {
			s = new Scanner(is).useDelimiter("\\A").next();
		} catch (NoSuchElementException e) {
		}
		return s;
	}

	private class MyDateTransform implements Transform<Date> {
		
		@Override
		public Date read(String string) throws Exception {
			return mSdf.parse(string);
		}

		@Override
		public String write(Date date) throws Exception {
			return mSdf.format(date);
		}

	}

	public class MyMatcher implements Matcher {

		@Override
		@SuppressWarnings("rawtypes")
		public Transform match(Class type) throws Exception {
			if (Date.class.equals(type)) {
				return mDateTransform;
			}
			// Returning null leaves every type other than Date to the framework's own transforms.
			return null;
		}

	}

}
