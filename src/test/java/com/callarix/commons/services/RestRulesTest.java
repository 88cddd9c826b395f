/*
 * Tests the REST client rules against an embedded JDK HttpServer on a free local port. The handler
 * records each request's body and two session headers, then answers with the status, body and
 * optional custom status headers that the test set in fields beforehand. Each action overrides
 * getBaseURL to point at this server, so everything else comes from the real action classes.
 */
package com.callarix.commons.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.alteria.restapi.core.ParseResultException;
import com.alteria.restapi.core.Result;
import com.callarix.commons.services.api.AutenticarUsuarioPortalAction;
import com.callarix.commons.services.api.AutenticarUsuarioPortalResult;
import com.callarix.commons.services.api.GetCallsInfoAction;
import com.callarix.commons.services.api.GetDataInfoAction;
import com.callarix.commons.services.api.GetSMSsInfoAction;
import com.alteria.restapi.core.ServiceAction;
import com.sun.net.httpserver.HttpServer;

/**
 * The REST rules every screen rests on, against a server on 127.0.0.1 that answers what each test
 * sets.
 */
@RunWith(RobolectricTestRunner.class)
public class RestRulesTest {

	private HttpServer server;
	/**
	 * One entry per request received, in order, so the size of the list gives the number of
	 * attempts the client made.
	 */
	private final List<String> bodies = new ArrayList<String>();
	private final List<String> tokens = new ArrayList<String>();
	private final List<String> appIds = new ArrayList<String>();
	/**
	 * The status the handler answers with; it stays 200 unless a test changes it before calling.
	 */
	private int status = 200;
	/**
	 * When set, the reply also carries CustomStatusCode 7 with this text as
	 * CustomStatusDescription.
	 */
	private String descriptionHeader;
	/**
	 * Empty by default, which the handler sends as a reply with no body at all.
	 */
	private String body = "";

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which call and the other tests read back; a
		// backlog of 0 uses the default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Recorded before replying, so the lists are complete by the time the client call
			// returns.
			bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			tokens.add(exchange.getRequestHeaders().getFirst("X-MovToken"));
			appIds.add(exchange.getRequestHeaders().getFirst("X-MovApplicationId"));
			if (descriptionHeader != null) {
				exchange.getResponseHeaders().add("CustomStatusCode", "7");
				exchange.getResponseHeaders().add("CustomStatusDescription", descriptionHeader);
			}
			byte[] out = body.getBytes(StandardCharsets.UTF_8);
			// -1 tells HttpServer there is no body; 0 would instead announce a chunked body of
			// unknown length.
			exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		// stop(0) closes the server at once, without waiting for open exchanges.
		server.stop(0);
	}

	private AutenticarUsuarioPortalResult call() throws Exception {
		final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// Application id "0" and token "tok-1" are the values the first test expects in the two
		// recorded headers.
		AutenticarUsuarioPortalAction action = new AutenticarUsuarioPortalAction(SParam.applicationId("0"), SParam.sessionToken("tok-1")) {
			@Override
			protected String getBaseURL() {
				return base;
			}
		};
		return action.execute(RuntimeEnvironment.getApplication(), new SParam("email", "ana@correo.uy"),
				new SParam("password", "clave1"), SParam.numeroTelefono("094123456"));
	}

	@Test
	public void loggedActionSendsOnlyAcceptedParamsAsJsonWithSessionHeaders() throws Exception {
		body = "{\"autenticarUsuarioPortalResult\":{\"status\":true,\"descripcion\":\"ok\",\"codError\":0}}";
		AutenticarUsuarioPortalResult result = call();

		assertTrue(result.isSuccessfulResponse());
		JSONObject sent = new JSONObject(bodies.get(0));
		// Exactly two keys: call also passes a phone number param, and the body must leave it out.
		assertEquals(2, sent.length());
		assertEquals("ana@correo.uy", sent.getString("email"));
		assertEquals("clave1", sent.getString("password"));
		assertEquals("tok-1", tokens.get(0));
		assertEquals("0", appIds.get(0));
	}

	@Test
	public void customStatusHeadersEndInCustomExceptionWithoutRetry() throws Exception {
		// Encodes the text as UTF-8 and reads those bytes back as ISO-8859-1, the way a header
		// carrying UTF-8 bytes arrives; the later assert expects the client to undo this and
		// recover the original text.
		descriptionHeader = new String("Contraseña inválida".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
		// The body looks successful, but the custom headers alone must make the call fail.
		body = "{\"autenticarUsuarioPortalResult\":{\"status\":true}}";
		try {
			call();
			fail();
		} catch (CustomHttpResponseException e) {
			// The 7 from the CustomStatusCode header becomes the exception's status code.
			assertEquals(7, e.getStatusCode());
			assertEquals("Contraseña inválida", e.getMessage());
		}
		// Only one request: a custom status is final and is not retried.
		assertEquals(1, bodies.size());
	}

	@Test
	public void non200IsTriedThreeTimes() throws Exception {
		status = 500;
		try {
			call();
			fail();
		} catch (HttpResponseException e) {
			assertFalse(e instanceof CustomHttpResponseException);
			// The message is compared exactly, so any change to the client's error text breaks
			// this test.
			assertEquals("Http Resonpse error: 500", e.getMessage());
		}
		// Three requests are recorded before the last HttpResponseException reaches the caller.
		assertEquals(3, bodies.size());
	}

	@Test
	public void bodyRules() throws Exception {
		// An empty body gives a fresh result; a body that is no JSON object is a parse error.
		AutenticarUsuarioPortalResult empty = call();
		assertNotNull(empty);
		assertNull(empty.getLoginData());
		// A JSON array is valid JSON but not an object, and it must still raise
		// ParseResultException.
		body = "[1,2]";
		try {
			call();
			fail();
		} catch (ParseResultException expected) {
		}
	}

	@Test
	public void usageListsMissingFromTheResponseAreEmpty() throws Exception {
		final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		Context c = RuntimeEnvironment.getApplication();
		// A null list field and a missing one must both give an empty list, never null; the calls,
		// data and SMS replies are each checked.
		body = "{\"getCallsInfoResult\":null}";
		assertTrue(new GetCallsInfoAction(SParam.applicationId("0"), SParam.sessionToken("t")) {
			@Override protected String getBaseURL() { return base; }
		}.execute(c).callsInfoData.isEmpty());
		// The same empty object serves as the reply for both the data and the SMS action.
		body = "{}";
		assertTrue(new GetDataInfoAction(SParam.applicationId("0"), SParam.sessionToken("t")) {
			@Override protected String getBaseURL() { return base; }
		}.execute(c).dataInfo.isEmpty());
		assertTrue(new GetSMSsInfoAction(SParam.applicationId("0"), SParam.sessionToken("t")) {
			@Override protected String getBaseURL() { return base; }
		}.execute(c).smsInfoData.isEmpty());
	}

	@Test
	public void cleanSilencesTheDebugLog() {
		// DEBUG is a static flag shared across tests, so the test checks that clean sets it back
		// to false.
		ServiceAction.DEBUG = true;
		ServiceAction.clean();
		assertFalse(ServiceAction.DEBUG);
	}

	@Test
	public void callbackRoutesEachFailureKind() {
		final List<String> routes = new ArrayList<String>();
		// Each hook only records its name, so the final list shows which hook each call reached,
		// in call order.
		Callback<Result> callback = new Callback<Result>() {
			@Override protected void onSuccess(Context c, Result r) { routes.add("success"); }
			@Override protected void onNoConnectionError(Context c, UnknownHostException e) { routes.add("connection"); }
			@Override protected void onTimeoutError(Context c, SocketTimeoutException e) { routes.add("timeout"); }
			@Override protected void onServiceResponseError(Context c, HttpResponseException e) { routes.add("service"); }
			@Override protected void onFail(Context c, Throwable t) { routes.add("fail"); }
		};
		Context c = RuntimeEnvironment.getApplication();
		callback.success(c, null);
		callback.fail(c, new UnknownHostException());
		callback.fail(c, new SocketTimeoutException());
		// CustomHttpResponseException goes to the service hook, like a plain
		// HttpResponseException.
		callback.fail(c, new CustomHttpResponseException(3, "x"));
		callback.fail(c, new HttpResponseException(500, "x"));
		// ClientProtocolException also comes from the HTTP client, yet it goes to onFail along
		// with parse errors and any other throwable.
		callback.fail(c, new org.apache.http.client.ClientProtocolException());
		callback.fail(c, new ParseResultException());
		callback.fail(c, new IllegalStateException());
		// Eight calls give eight entries, so each call reached exactly one hook.
		assertEquals("[success, connection, timeout, service, service, fail, fail, fail]", routes.toString());
	}
}
