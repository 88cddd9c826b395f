package backend;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the operator's backend (it can't be had here): a small HTTP server on 127.0.0.1
 * that answers the paths the app's services/api calls. Every request is a POST with a JSON body;
 * the answer is {"&lt;operation&gt;Result": value}, a business error is sent as the
 * CustomStatusCode/CustomStatusDescription headers, and logged calls carry the session in the
 * X-MovToken header. Its state lives in memory, loaded from seed.json beside this file, and every
 * answer is computed from the request and that state.
 */
public class Backend {

	/** A business error, answered with the custom status headers. */
	public static class Refusal extends RuntimeException {
		final int code;

		public Refusal(int code, String description) {
			super(description);
			this.code = code;
		}
	}

	interface Operation {
		Object answer(Line line, JsonObject request);
	}

	/** A phone line and what the backend keeps for it. */
	public static class Line {
		public String phone;
		public String accountType;
		public int balance;
		public List<String> accounts = new ArrayList<String>();
	}

	static class Seed {
		List<Line> lines;
	}

	final Gson gson = new GsonBuilder().serializeNulls().create();
	private final HttpServer server;
	private final Map<String, Operation> operations = new HashMap<String, Operation>();
	/** Operations that carry no session. */
	private final List<String> open = new ArrayList<String>();
	final Map<String, Line> lines = new LinkedHashMap<String, Line>();
	final Map<String, String> tokens = new HashMap<String, String>();
	/** The line the mobile network reports to LoginAutomatico; null when the phone is on WiFi. */
	private volatile String networkLine;

	public Backend() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		reset();
		setNetworkLine(System.getProperty("backend.networkLine"));
		operate("LoginAutomatico", true, (line, request) -> {
			Line reported = networkLine == null ? null : lines.get(networkLine);
			return reported == null ? null : session(reported);
		});
	}

	public Backend start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** The base URL the app's MovistarConfig.BASE_URL should name. */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/MobileappsServicesV2/";
	}

	public void setNetworkLine(String phone) {
		networkLine = phone == null || phone.isEmpty() ? null : phone;
	}

	/** Loads the seed data again, dropping what the requests changed. */
	public synchronized void reset() {
		Seed seed = gson.fromJson(new InputStreamReader(Backend.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8), Seed.class);
		lines.clear();
		tokens.clear();
		for (Line line : seed.lines) lines.put(line.phone, line);
	}

	public Line line(String phone) {
		return lines.get(phone);
	}

	void operate(String name, boolean withoutSession, Operation operation) {
		operations.put(name, operation);
		if (withoutSession) open.add(name);
	}

	/** A new session token for the line, as LoginAutomatico and ValidarCodigoActivacion give. */
	synchronized Map<String, String> session(Line line) {
		String token = UUID.randomUUID().toString();
		tokens.put(token, line.phone);
		Map<String, String> session = new LinkedHashMap<String, String>();
		session.put("PhoneNumber", line.phone);
		session.put("hasClaveAplicacion", "false");
		session.put("AccountType", line.accountType);
		session.put("token", token);
		session.put("numberOfAccounts", String.valueOf(line.accounts.size()));
		return session;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		int status = 200;
		String body = "";
		try {
			Operation operation = operations.get(name);
			if (operation == null || !"POST".equals(exchange.getRequestMethod())) {
				status = 404;
			} else {
				String text = new String(readAll(exchange), StandardCharsets.UTF_8);
				JsonElement parsed = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text);
				Object result;
				synchronized (this) {
					Line line = null;
					if (!open.contains(name)) {
						String phone = tokens.get(exchange.getRequestHeaders().getFirst("X-MovToken"));
						if (phone == null) throw new Refusal(401, "Sesión inválida");
						line = lines.get(phone);
					}
					result = operation.answer(line, parsed.getAsJsonObject());
				}
				JsonObject envelope = new JsonObject();
				envelope.add(name + "Result", gson.toJsonTree(result));
				body = gson.toJson(envelope);
			}
		} catch (Refusal refusal) {
			exchange.getResponseHeaders().add("CustomStatusCode", String.valueOf(refusal.code));
			// sent as UTF-8 octets, which the app decodes back
			exchange.getResponseHeaders().add("CustomStatusDescription",
					new String(refusal.getMessage().getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1));
		} catch (RuntimeException e) {
			status = 400;
		}
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private static byte[] readAll(HttpExchange exchange) throws IOException {
		java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = exchange.getRequestBody().read(chunk)) != -1) buffer.write(chunk, 0, n);
		return buffer.toByteArray();
	}
}
