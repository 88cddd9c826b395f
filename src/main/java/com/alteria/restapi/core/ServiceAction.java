/*
 * Base for one REST call. Subclasses supply the base URL, the action path and the parameter names
 * they accept. execute then builds a GET or POST with Apache HttpClient, requires status 200 and
 * hands the body to the Parser. Parameters build up in two maps that are never cleared. For GET,
 * body parameters also go into the query string; for POST the body comes from the EntityHelper and
 * only URL parameters are appended. The static DEBUG flag turns on logging of URLs, headers,
 * bodies and results.
 */
package com.alteria.restapi.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class ServiceAction<R extends Result> implements Action<R> {

	private static final String tag = "RestApi";

	/* HTTP Header Constants */
	private static final String HTTP_HEADER_ACCEPT = "Accept";
	private static final String HTTP_USER_AGENT = "User-Agent";
	private static final String HTTP_CONTENT_TYPE = "Content-type";
	private static final String HTTP_PROTOCOL_CONTENT_CHARSET = "http.protocol.content-charset";
	private static final String HTTP_SOCKET_TIMEOUT = "http.socket.timeout";
	private static final int HTTP_STATUS_CODE_OK = 200;

	/* Default Values */
	private static final HttpMethod defaultHttpMethod = HttpMethod.GET;
	private static final int defaultSocketTimeout = 1000 * 60;
	private static final int defaultConnectionTimeout = 1000 * 10;
	private static final String defaultContentType = "application/x-www-form-urlencoded";
	private static final String defaultEncoding = "UTF-8";
	private static final EntityHelper defaultEntityCreator = new UrlEntityHelper();
	public static final Charset charset_ISO_8859_1 = Charset.forName("ISO-8859-1");
	public static final Charset charset_UTF_8 = Charset.forName("UTF-8");
	/**
	 * Global switch read by every class here to log requests, bodies and parsed results.
	 */
	public static boolean DEBUG = false;

	private final Parser<R> parser;

	/**
	 * Body parameters, filled from constructor arguments and, during execute, from those whose
	 * names appear in getParamsNames. Entries are never removed, so they carry over to later calls
	 * on the same instance.
	 */
	private HashMap<String, Object> params;
	/**
	 * Query-string parameters; for GET, setUrlParams also copies every body parameter into this
	 * map.
	 */
	private HashMap<String, Object> urlParams;
	
	private HttpMethod mHttpMethod;
	private int mSocketTimeout;
	private int mConnectionTimeout;
	private String mAccept;
	private String mContentType;
	private String mUserAgent;
	private String mEncoding;
	private HashMap<String, String> mCustomHeaders;
	private EntityHelper mEntityHelper;
	private Charset mResponseCharset;
	private boolean mCheckConnection;

	public ServiceAction(Parser<R> parser) {
		this.parser = parser;
		init();
	}

	public ServiceAction(Parser<R> parser, ServiceParam... params) {
		this.parser = parser;
		init();
		for (ServiceParam param : params) {
			addParam(param);
		}
	}

	private void init() {
		params = new HashMap<String, Object>();
		urlParams = new HashMap<String, Object>();
		mHttpMethod = defaultHttpMethod;
		mSocketTimeout = defaultSocketTimeout;
		mConnectionTimeout = defaultConnectionTimeout;
		mAccept = null;
		mContentType = defaultContentType;
		mUserAgent = null;
		mEncoding = defaultEncoding;
		mCustomHeaders = new HashMap<String, String>();
		mEntityHelper = defaultEntityCreator;
		mResponseCharset = charset_UTF_8;
		setCheckConnection(false);
	}

	protected abstract String getBaseURL();

	protected abstract String getAction();
	
	/**
	 * Names of the parameters execute accepts; returning null means none of the passed parameters
	 * are added.
	 */
	protected abstract String[] getParamsNames();

	/**
	 * A pair with a null name or value is skipped, and a repeated name overwrites the earlier
	 * value; addParam applies the same rule to body parameters.
	 */
	public void addUrlParam(ServiceParam param) {
		if (param.getName() == null || param.getValue() == null) return;
		urlParams.put(param.getName(), param.getValue());
	}

	private void addParam(ServiceParam param) {
		if (param.getName() == null || param.getValue() == null) return;
		params.put(param.getName(), param.getValue());
	}

	@Override
	public final R execute(Context context, ServiceParam... params) throws Exception {
		return execute(context, Arrays.asList(params));
	}
	
	@Override
	public R execute(Context context, List<ServiceParam> params) throws Exception {
		// Only after setCheckConnection(true) does a missing network fail early with
		// UnknownHostException, before any parameter is added.
		if (mCheckConnection && isOffline(context)) {
			throw new UnknownHostException("Could not connect to service. Check your connection");
		}
		String[] names = getParamsNames();
		if (names != null) {
			List<String> currentsNames = Arrays.asList(names);
			// Parameters with unlisted names are dropped without notice. For example, with names
			// {id}, passing id=5 and page=2 adds only id=5.
			for (ServiceParam param : params) {
				if (param != null && currentsNames.contains(param.getName())) {
					addParam(param);
				}
			}			
		}
		
		HttpResponse response = null;
		String responseCode = null;
		switch (mHttpMethod) {
		case GET:
			response = doGet();
			break;
		case POST:
			response = doPost();
			break;
		// Any method other than GET or POST makes execute return null without sending a request.
		default:
			return null;
		}

		// The status line is only logged here; non-200 codes are rejected later in
		// checkServerError, reached through parseResponse.
		responseCode = response.getStatusLine().toString();
		if (DEBUG) Log.v(tag, "Http Response Code: " + responseCode);
		
		R result = parseResponse(response);
		if (DEBUG) Log.v(tag, result.toString());
		
		return result;
	}

	protected HttpResponse doPost() throws ClientProtocolException, IOException, IllegalEntityException {
		// Any query text in base URL plus action is cut off, then only URL parameters are
		// appended, since POST sends its body parameters in the entity.
		String url = getBaseURL() + getAction();
		url = doSafeUrl(url);
		url = setUrlParams(url);

		if (DEBUG) Log.d(tag, "POST to " + url);

		HttpParams httpParams = getDefaultHttpParams();
		HttpClient httpclient = new DefaultHttpClient(httpParams);
		HttpPost httppost = new HttpPost(url);
		setHeaders(httppost);
		setEntity(httppost);
		return httpclient.execute(httppost);
	}

	protected HttpResponse doGet() throws ClientProtocolException, IOException {
		String url = getBaseURL();
		if (getAction() != null) url += getAction();
		url = doSafeUrl(url);
		url = setUrlParams(url);		

		if (DEBUG) Log.d(tag, "GET to " + url);

		HttpParams httpParams = getDefaultHttpParams();
		HttpClient httpclient = new DefaultHttpClient(httpParams);
		HttpGet httpGet = new HttpGet(url);
		setHeaders(httpGet);

		if (DEBUG) {
			Log.d(tag, "*** Request headers ***");
			for (Header header : httpGet.getAllHeaders()) {
				Log.d(tag, header.toString());
			}
		}

		return httpclient.execute(httpGet);
	}

	/**
	 * Keeps the text before the first '?', so base/a?x=1 becomes base/a. For a URL that is just
	 * '?', split returns no elements and the URL comes back unchanged.
	 */
	protected String doSafeUrl(String url) {
		String[] split = url.split("\\?");
		if (split.length > 0) {
			url = split[0];
		}
		return url;
	}

	/**
	 * The connection timeout is always set, while a socket timeout of zero is skipped and the
	 * client default applies. The defaults are 10 s to connect and 60 s waiting for data.
	 */
	private HttpParams getDefaultHttpParams() {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, mConnectionTimeout);
		httpParams.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
		if (mEncoding != null) {			
			httpParams.setParameter(HTTP_PROTOCOL_CONTENT_CHARSET, mEncoding);
		}		
		if (mSocketTimeout != 0) {
			httpParams.setParameter(HTTP_SOCKET_TIMEOUT, mSocketTimeout);
		}
		return httpParams;
	}

	/**
	 * Fixed headers are set first and custom ones after, so a custom header with the same name,
	 * such as Content-type, replaces the built-in value. Custom entries with a null name or value
	 * are skipped.
	 */
	private void setHeaders(HttpRequestBase httpRequest) {
		if (mUserAgent != null) {
			httpRequest.setHeader(HTTP_USER_AGENT, mUserAgent);
		}
		if (mContentType != null) {
			httpRequest.setHeader(HTTP_CONTENT_TYPE, mContentType);
		}
		if (mAccept != null) {
			httpRequest.setHeader(HTTP_HEADER_ACCEPT, mAccept);
		}
		if (!mCustomHeaders.isEmpty()) {
			Set<Map.Entry<String, String>> set = mCustomHeaders.entrySet();
			for (Map.Entry<String, String> entry : set) {
				String key = entry.getKey();
				String value = entry.getValue();					
				if (key != null && value != null) {
					httpRequest.setHeader(key, value);
				}
			}
		}
		if (DEBUG) {
			for (Header header : httpRequest.getAllHeaders()) {
				Log.d(tag, "Http Header -> " + header.getName() + ": " + header.getValue());
			}
		}
	}

	private void setEntity(HttpPost httppost) throws IllegalEntityException {
		// Nothing happens unless the action is set to POST; the body is built from the body
		// parameters with the configured encoding.
		if (mHttpMethod == HttpMethod.POST) {
			AbstractHttpEntity entity = mEntityHelper.createEntity(params, mEncoding);
			httppost.setEntity(entity);
			if (DEBUG) {
				try {
					// For logging, the body is decoded as UTF-8 whatever mEncoding is, and a
					// failure to print only logs a warning without stopping the request.
					String body = InputStreamUtils.toString(entity.getContent(), charset_UTF_8);
					Log.d(tag, "Http params -> " + body);					
				} catch (Exception e) {
					Log.w(tag, "Http params -> Could not print post entity", e);
				}
			}
		}
	}

	private String setUrlParams(String url) {
		// For GET, the body parameters are merged into urlParams itself, so they remain there
		// after this call.
		if (HttpMethod.POST != mHttpMethod) {
			urlParams.putAll(params);
		}
		// The first pair gets '?' and the rest '&'. For example, {a=1, b=x y} gives url?a=1&b=x+y,
		// in HashMap order, so the pair order is not fixed.
		int index = 0;
		Set<Map.Entry<String, Object>> set = urlParams.entrySet();
		for (Map.Entry<String, Object> entry : set) {
			String paramName = entry.getKey();
			String paramValue = entry.getValue().toString();
			if (index == 0) {
				url += "?";
			} else {
				url += "&";
			}
			try {
				url += paramName + "=" + URLEncoder.encode(paramValue, mEncoding);				
			} catch (UnsupportedEncodingException e) {
				url += paramName + "=" + paramValue;
			}
			index++;
		}
		return url;
	}

	private R parseResponse(HttpResponse response) throws ParseResultException, IllegalStateException, IOException {
		// A non-200 status throws before the body is read, so the parser only receives responses
		// with status 200.
		checkServerError(response);
		InputStream content = response.getEntity().getContent();
		return parser.parse(content, mResponseCharset);
	}

	protected void checkServerError(HttpResponse response) throws HttpResponseException {
		// Any other code, including other 2xx codes such as 204, becomes an HttpResponseException
		// carrying that code.
		if (response.getStatusLine().getStatusCode() != HTTP_STATUS_CODE_OK) {
			int statusCode = response.getStatusLine().getStatusCode();
			if (DEBUG) Log.i(tag, "ServiceResponse" + statusCode);
			throw new HttpResponseException(statusCode, "Service Response " + statusCode);
		}
	}
	
	public static boolean isOffline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return (netInfo == null || !netInfo.isConnectedOrConnecting());
	}
	
	public void setHttpMethod(HttpMethod httpMethod) {
		this.mHttpMethod = httpMethod;
	}
	
	public void setContentType(String contentType) {
		this.mContentType = contentType;
	}
	
	public void setAccept(String accept) {
		this.mAccept = accept;
	}
	
	public void setSocketTimeout(int timeout) {
		this.mSocketTimeout = timeout;
	}
	
	public void setConnectionTimeout(int timeout) {
		this.mConnectionTimeout = timeout;
	}
	
	public void setUserAgent(String userAgent) {
		this.mUserAgent = userAgent;
	}
	
	public void addCustomHeaders(String headerName, String headerValue) {
		this.mCustomHeaders.put(headerName, headerValue);
	}
	
	public void setResponseCharset(Charset charset) {
		this.mResponseCharset = charset;
	}

	public void setEntityHelper(EntityHelper entityHelper) {
		this.mEntityHelper = entityHelper;
	}
	
	public static void clean() {
		DEBUG = false;
	}
	
	public void setCheckConnection(boolean checkConnection) {
		mCheckConnection = checkConnection;
	}
	
}
