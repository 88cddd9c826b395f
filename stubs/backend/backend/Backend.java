/*
 * Answers the app's service calls from an in-memory model. The constructor binds an HTTP server to
 * a free loopback port, loads the seed through reset and registers one Operation per path name,
 * noting which need no session. handle takes the last path segment, parses the POST body as a JSON
 * object and, under the object's lock, logs the name, resolves the X-MovToken header to a Line and
 * runs the operation, wrapping its result as <name>Result. A Refusal becomes the two custom status
 * headers on an empty 200, any other runtime exception a 400, and an unknown name or non-POST a
 * 404.
 */
package backend;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import com.alteria.restapi.core.InputStreamUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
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
		private static final long serialVersionUID = 1L;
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
		/** Prepaid balance in pesos. */
		public int balance;
		/** Credit extension not yet paid back. */
		public int credit;
		public List<String> accounts = new ArrayList<String>();
		public List<String> activePackages = new ArrayList<String>();
	}

	static class PortalUser {
		String phone, email, password, nombre, fechaNacimiento;
	}

	static class Invoice {
		String account, numero, fecha_vencimiento;
		double monto;
	}

	/** A usage record of the seed; times > 1 repeats it hour after hour. */
	static class Usage {
		String phone, sentido, numero, descripcion;
		int monthsAgo, day, hour, times = 1, duracion, kb;
		boolean entrante;
	}

	static class Transaction {
		final String state;
		int queries;

		Transaction(String state) {
			this.state = state;
		}
	}

	static class Seed {
		List<Line> lines;
		List<PortalUser> portalUsers;
		List<Invoice> invoices;
		List<Usage> calls, sms, data;
		JsonArray creditExtensions, packages, faq, stores;
		JsonObject recargaFacil;
	}

	private static final String PHONE = "^09[345][0-9]{6}$";
	private final Gson gson = new Gson();
	/** Writes the answers, an explicit null included. */
	private final Gson json = new GsonBuilder().serializeNulls().create();
	private final SecureRandom random = new SecureRandom();
	private final HttpServer server;
	private final Map<String, Operation> operations = new HashMap<String, Operation>();
	/** Operations that carry no session. */
	private final List<String> open = new ArrayList<String>();
	private Seed seed;
	private final Map<String, Line> lines = new LinkedHashMap<String, Line>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, Transaction> transactions = new HashMap<String, Transaction>();
	private final List<String> outbox = new ArrayList<String>();
	/** The operations asked for, in order: the server's access log. */
	private final List<String> requests = new ArrayList<String>();
	/** The line the mobile network reports to LoginAutomatico; null when the phone is on WiFi. */
	private volatile String networkLine;

	public Backend() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		reset();
		setNetworkLine(System.getProperty("backend.networkLine"));
		activation();
		portal();
		usage();
		topUps();
		packages();
		content();
	}

	public Backend start() {
		server.start();
		return this;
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
		seed = gson.fromJson(new InputStreamReader(Backend.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8), Seed.class);
		lines.clear();
		for (Line line : seed.lines) lines.put(line.phone, line);
		tokens.clear();
		codes.clear();
		transactions.clear();
		outbox.clear();
		requests.clear();
	}

	public synchronized List<String> requests() {
		return new ArrayList<String>(requests);
	}

	public synchronized Line line(String phone) {
		return lines.get(phone);
	}

	/** The SMS and mails the backend sent, oldest first. */
	public synchronized List<String> outbox() {
		return new ArrayList<String>(outbox);
	}

	private void send(String message) {
		outbox.add(message);
		System.out.println("[backend outbox] " + message);
	}

	private void operate(String name, boolean withoutSession, Operation operation) {
		operations.put(name, operation);
		if (withoutSession) open.add(name);
	}

	// Line identification and activation =====================================================

	private void activation() {
		operate("LoginAutomatico", true, (none, request) -> {
			Line reported = networkLine == null ? null : lines.get(networkLine);
			return reported == null ? null : session(reported);
		});
		operate("GetCodigoActivacion", true, (none, request) -> {
			Line line = knownLine(string(request, "numeroTelefono"));
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(line.phone, code);
			send("SMS a " + line.phone + ": Tu código de activación es " + code);
			return new JsonObject();
		});
		operate("ValidarCodigoActivacion", true, (none, request) -> {
			String phone = string(request, "numeroTelefono");
			String code = codes.get(phone);
			if (code == null || !code.equals(string(request, "codigoActivacion"))) return null;
			codes.remove(phone);
			return session(lines.get(phone));
		});
	}

	/** A new session token for the line. */
	private Map<String, String> session(Line line) {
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

	private Line knownLine(String phone) {
		Line line = phone == null ? null : lines.get(phone);
		if (line == null) throw new Refusal(404, "El número " + phone + " no es una línea Movistar.");
		return line;
	}

	// Portal users ============================================================================

	private void portal() {
		operate("autenticarUsuarioPortal", false, (line, request) -> {
			PortalUser user = user(string(request, "email"));
			boolean ok = user != null && user.phone.equals(line.phone) && user.password.equals(string(request, "password"));
			return result(ok, ok ? "Usuario autenticado" : "El e-mail o la contraseña no son correctos.");
		});
		operate("registrarUsuarioPortal", false, (line, request) -> {
			String email = string(request, "email");
			if (user(email) != null) return result(false, "Ya existe un usuario con el e-mail " + email + ".");
			PortalUser user = new PortalUser();
			user.phone = line.phone;
			user.email = email;
			user.password = string(request, "password");
			user.nombre = string(request, "nombre");
			user.fechaNacimiento = string(request, "fechaNacimiento");
			if (user.email == null || user.password == null || user.nombre == null || user.fechaNacimiento == null)
				return result(false, "Faltan datos para registrar el usuario.");
			seed.portalUsers.add(user);
			return result(true, "Usuario registrado");
		});
		operate("recuperarClavePortal", false, (line, request) -> {
			PortalUser user = user(string(request, "email"));
			if (user == null) return result(false, "No hay un usuario con ese e-mail.");
			send("Mail a " + user.email + ": Hola " + user.nombre + ", tu contraseña es " + user.password);
			return result(true, "Te enviamos un e-mail con tu contraseña.");
		});
		operate("cambiarClavePortal", false, (line, request) -> {
			PortalUser user = user(string(request, "email"));
			if (user == null || !user.password.equals(string(request, "password")) || string(request, "nuevoPassword") == null)
				return result(false, "La contraseña actual no es correcta.");
			user.password = string(request, "nuevoPassword");
			return result(true, "Contraseña cambiada");
		});
	}

	private PortalUser user(String email) {
		for (PortalUser user : seed.portalUsers) if (user.email.equalsIgnoreCase(String.valueOf(email))) return user;
		return null;
	}

	private static Map<String, Object> result(boolean status, String descripcion) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("descripcion", descripcion);
		result.put("status", status);
		result.put("codError", status ? 0 : 1);
		return result;
	}

	// My usage ================================================================================

	private void usage() {
		operate("getResumenCalls", false, (line, request) -> {
			int in = 0, out = 0;
			for (Usage call : records(seed.calls, line, request)) {
				if ("Entrante".equals(call.sentido)) in += call.duracion;
				else out += call.duracion;
			}
			return map("segundosEntrantes", in, "segundosSalientes", out);
		});
		operate("getResumenSMSs", false, (line, request) -> {
			int received = 0, sent = 0;
			for (Usage sms : records(seed.sms, line, request)) {
				if (sms.entrante) received++;
				else sent++;
			}
			return map("smsRecibidos", received, "smsEnviados", sent);
		});
		operate("getResumenData", false, (line, request) -> {
			int kb = 0, mms = 0, contents = 0;
			for (Usage data : records(seed.data, line, request)) {
				kb += data.kb;
				if ("MMS".equals(data.descripcion)) mms++;
				if ("Contenido".equals(data.descripcion)) contents++;
			}
			return map("cantContenidos", contents, "cantMMS", mms, "datosTransferidos", kb);
		});
		operate("getCallsInfo", false, (line, request) -> {
			List<Object> page = new ArrayList<Object>();
			for (Usage call : page(records(seed.calls, line, request), request))
				page.add(map("fecha", wcfDate(call), "duracion", call.duracion,
						"descripcion", "Llamada " + call.sentido.toLowerCase(Locale.ROOT), "sentido", call.sentido,
						"origen", "Entrante".equals(call.sentido) ? call.numero : line.phone,
						"destino", "Entrante".equals(call.sentido) ? line.phone : call.numero));
			return page;
		});
		operate("getSMSsInfo", false, (line, request) -> {
			List<Object> page = new ArrayList<Object>();
			for (Usage sms : page(records(seed.sms, line, request), request))
				page.add(map("fecha", wcfDate(sms), "descripcion", sms.entrante ? "SMS Entrante" : "SMS Saliente",
						"origen", sms.entrante ? sms.numero : line.phone, "destino", sms.entrante ? line.phone : sms.numero));
			return page;
		});
		operate("getDataInfo", false, (line, request) -> {
			List<Object> page = new ArrayList<Object>();
			for (Usage data : page(records(seed.data, line, request), request)) {
				boolean mb = data.kb >= 1024;
				page.add(map("descripcion", data.descripcion, "fecha", wcfDate(data),
						"valor", mb ? String.format(Locale.ROOT, "%.2f", data.kb / 1024d) : String.valueOf(data.kb), "unidad", mb ? "MB" : "KB"));
			}
			return page;
		});
		operate("getUltimaFactura", false, (line, request) -> {
			Invoice invoice = invoice(line, string(request, "numeroCuenta"));
			return invoice == null ? null : map("fecha_vencimiento", invoice.fecha_vencimiento, "numero", invoice.numero,
					"monto", amount(invoice.monto), "numeroCuenta", invoice.account);
		});
		operate("getArchivoUltimaFactura", false, (line, request) -> {
			Invoice invoice = invoice(line, string(request, "numeroCuenta"));
			if (invoice == null) throw new Refusal(404, "No se encontró la factura de esa cuenta.");
			List<Integer> bytes = new ArrayList<Integer>();
			for (byte b : Pdf.invoice(line.phone, invoice.account, invoice.numero, invoice.fecha_vencimiento, amount(invoice.monto)))
				bytes.add(b & 0xFF);
			return bytes;
		});
	}

	/** The line's records of the month MonthDiff (0, -1, -2) names, most recent first. */
	private List<Usage> records(List<Usage> all, Line line, JsonObject request) {
		int monthsAgo = -(request.has("MonthDiff") ? request.get("MonthDiff").getAsInt() : 0);
		List<Usage> month = new ArrayList<Usage>();
		for (Usage u : all) {
			if (!u.phone.equals(line.phone) || u.monthsAgo != monthsAgo) continue;
			for (int i = 0; i < u.times; i++) {
				Usage copy = gson.fromJson(gson.toJson(u), Usage.class);
				copy.hour = u.hour + i;
				month.add(copy);
			}
		}
		month.sort((a, b) -> (b.day * 10000 + b.hour) - (a.day * 10000 + a.hour));
		return month;
	}

	/** Page NumPagina (from 1) of CantPorPagina records. */
	private static List<Usage> page(List<Usage> records, JsonObject request) {
		long size = request.has("CantPorPagina") ? request.get("CantPorPagina").getAsLong() : records.size();
		long number = request.has("NumPagina") ? request.get("NumPagina").getAsLong() : 1;
		long from = Math.max(0, (number - 1) * size);
		return from >= records.size() ? new ArrayList<Usage>() : records.subList((int) from, (int) Math.min(records.size(), from + size));
	}

	/** The record's date as the backend writes it, /Date(ms)/, in the month it belongs to. */
	private static String wcfDate(Usage u) {
		LocalDate month = LocalDate.now().withDayOfMonth(1).minusMonths(u.monthsAgo);
		int day = Math.min(u.day, u.monthsAgo == 0 ? LocalDate.now().getDayOfMonth() : month.lengthOfMonth());
		LocalDateTime at = month.withDayOfMonth(day).atStartOfDay().plusHours(u.hour);
		return "/Date(" + at.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() + ")/";
	}

	private Invoice invoice(Line line, String account) {
		if (account == null && line.accounts.size() == 1) account = line.accounts.get(0);
		if (!line.accounts.contains(account)) return null;
		for (Invoice invoice : seed.invoices) if (invoice.account.equals(account)) return invoice;
		return null;
	}

	private static String amount(double monto) {
		String text = String.format(Locale.GERMANY, "%,.2f", monto);
		return "$ " + text;
	}

	// Top-ups and transactions ================================================================

	private void topUps() {
		operate("getConsultaSaldo", false, (line, request) -> {
			if (!"PP".equals(line.accountType))
				return result(false, "La consulta de saldo no está disponible para líneas de contrato.");
			String balance = "Tu saldo es $ " + line.balance + ".";
			send("SMS a " + line.phone + ": " + balance);
			return result(true, balance);
		});
		operate("obtenerDatoExtensionCredito", false, (line, request) -> {
			JsonArray offers = new JsonArray();
			for (JsonElement offer : seed.creditExtensions)
				if (offer.getAsJsonObject().get("id").getAsString().startsWith("EC")) offers.add(offer);
			return offers;
		});
		operate("solicitarPaquete", false, (line, request) -> request(line, string(request, "idPaquete")));
		operate("solicitarPaqueteATercero", false, (line, request) -> {
			String destination = string(request, "destPhoneNumber");
			if (destination == null || !destination.matches(PHONE)) throw new Refusal(400, "El número de destino no es válido.");
			return request(knownLine(destination), string(request, "idPaquete"));
		});
		operate("consultarTransaccion", false, (line, request) -> {
			Transaction transaction = transactions.get(string(request, "idTransaction"));
			if (transaction == null) throw new Refusal(404, "La transacción no existe.");
			// every transaction is reported pending once before its result
			return transaction.queries++ == 0 ? "Pending" : transaction.state;
		});
		operate("obtenerDatosRecargaFacil", false, (line, request) -> seed.recargaFacil);
		operate("hacerRecargaFacil", false, (line, request) -> {
			int monto = request.has("monto") ? request.get("monto").getAsInt() : 0;
			int min = seed.recargaFacil.get("montoMinimo").getAsInt(), max = seed.recargaFacil.get("montoMaximo").getAsInt();
			if (!"PP".equals(line.accountType) || monto < min || monto > max || monto % seed.recargaFacil.get("Step").getAsInt() != 0)
				return map("status", false, "codError", "1", "descripcion", "No se pudo recargar $ " + monto + ".");
			line.balance += monto;
			return map("status", true, "codError", "0", "descripcion", "Recarga de $ " + monto + " realizada.");
		});
	}

	/**
	 * Applies a credit extension, an SOS top-up or a package to the line and returns the id of the
	 * transaction that reports it. A line with a credit extension not yet paid back can't take
	 * another: that transaction fails.
	 */
	private String request(Line line, String id) {
		JsonObject offer = find(seed.creditExtensions, "id", id);
		String state = "Success";
		if (offer != null) {
			if (line.credit > 0) {
				state = "Failed";
			} else {
				line.credit += offer.get("monto").getAsInt();
				line.balance += offer.get("monto").getAsInt();
			}
		} else {
			JsonObject pack = find(seed.packages, "Id", id);
			if (pack == null) throw new Refusal(404, "El paquete no existe.");
			if ("CR".equals(line.accountType) || !line.accountType.equals(pack.get("TipoCliente").getAsString()))
				throw new Refusal(403, "Ese paquete no está disponible para la línea " + line.phone + ".");
			if (line.activePackages.contains(id)) throw new Refusal(409, "El paquete ya está activo.");
			int monto = pack.get("Monto").getAsInt();
			// prepaid lines pay from their balance; controlled contracts get it on the invoice
			if ("PP".equals(line.accountType)) {
				if (line.balance < monto) throw new Refusal(402, "Saldo insuficiente para comprar el paquete.");
				line.balance -= monto;
			}
			line.activePackages.add(id);
		}
		return transaction(state);
	}

	private String transaction(String state) {
		String id = "TX-" + String.format("%06d", transactions.size() + 1);
		transactions.put(id, new Transaction(state));
		return id;
	}

	// Packages ================================================================================

	private void packages() {
		operate("ListarPaquetes", false, (line, request) -> {
			// the catalogue of the account type asked for, or of the number a package is for
			String type = request.has("tipoCuenta") ? string(request, "tipoCuenta") : line.accountType;
			if (request.has("numeroTelefono")) type = knownLine(string(request, "numeroTelefono")).accountType;
			JsonArray catalogue = new JsonArray();
			for (JsonElement pack : seed.packages)
				if (pack.getAsJsonObject().get("TipoCliente").getAsString().equals(type)) catalogue.add(pack);
			return catalogue;
		});
		operate("consultaPaquetesActivos", false, (line, request) -> {
			JsonArray active = new JsonArray();
			for (String id : line.activePackages) active.add(find(seed.packages, "Id", id));
			return active;
		});
		operate("BajaPaquetesActivo", false, (line, request) -> {
			if (!line.activePackages.remove(string(request, "pack"))) throw new Refusal(404, "Ese paquete no está activo.");
			return transaction("Success");
		});
	}

	// Help content and stores =================================================================

	private void content() {
		operate("getCategoriasFaq", false, (line, request) -> {
			JsonArray categories = new JsonArray();
			for (JsonElement c : seed.faq) {
				JsonObject category = c.getAsJsonObject().deepCopy();
				category.remove("preguntas");
				categories.add(category);
			}
			return categories;
		});
		operate("getFaqByCategoriaId", false, (line, request) -> {
			JsonObject category = find(seed.faq, "id", request.has("idCategory") ? request.get("idCategory").getAsString() : null);
			return category == null ? new JsonArray() : category.get("preguntas");
		});
		operate("getLocales", false, (line, request) -> {
			String category = string(request, "categoria");
			JsonArray stores = new JsonArray();
			long id = 1;
			for (JsonElement s : seed.stores) {
				JsonObject store = s.getAsJsonObject().deepCopy();
				store.addProperty("id", id++);
				boolean match = category == null || category.isEmpty();
				for (JsonElement c : store.getAsJsonArray("categorias")) match |= c.getAsString().equalsIgnoreCase(category);
				if (match) stores.add(store);
			}
			return stores;
		});
	}

	// Helpers =================================================================================

	private static JsonObject find(JsonArray items, String key, String value) {
		for (JsonElement item : items)
			if (item.getAsJsonObject().get(key).getAsString().equals(value)) return item.getAsJsonObject();
		return null;
	}

	private static String string(JsonObject request, String key) {
		return request.has(key) && !request.get(key).isJsonNull() ? request.get(key).getAsString() : null;
	}

	private static Map<String, Object> map(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
		return map;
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
				String text = InputStreamUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8);
				JsonObject request = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
				Object result;
				synchronized (this) {
					requests.add(name);
					Line line = null;
					if (!open.contains(name)) {
						String phone = tokens.get(exchange.getRequestHeaders().getFirst("X-MovToken"));
						if (phone == null) throw new Refusal(401, "Sesión inválida");
						line = lines.get(phone);
					}
					result = operation.answer(line, request);
				}
				JsonObject envelope = new JsonObject();
				envelope.add(name + "Result", gson.toJsonTree(result));
				body = json.toJson(envelope);
			}
		} catch (Refusal refusal) {
			exchange.getResponseHeaders().add("CustomStatusCode", String.valueOf(refusal.code));
			// sent as UTF-8 octets, which the app decodes back
			exchange.getResponseHeaders().add("CustomStatusDescription",
					new String(refusal.getMessage().getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1));
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 400;
		}
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}
}
