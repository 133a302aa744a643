package tk2stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * STAND-IN for the game's lobby and game server, which these machines don't have. Not the real
 * server: a plain HTTP server on 127.0.0.1 that reads the app's form posts and answers JSON in
 * the shape of the app's VO classes, from the in-memory state of {@link GameState}.
 * The lobby answers under /TK2_LOBBY/rest/, the game under /TK2/rest/; each endpoint is a
 * {@link Endpoint} registered by name by one of the *Endpoints classes beside this file.
 * Run on its own: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=tk2stub.StubServer [-Dexec.args=PORT]
 */
public class StubServer {

	/** One endpoint: reads the posted form, answers an object that is written as JSON. */
	public interface Endpoint {
		Object handle(Form form) throws Exception;
	}

	/** The posted form fields, the last value of each name. */
	public static class Form extends HashMap<String, String> {
		public String str(String name) {
			return get(name);
		}

		public int num(String name) {
			String v = get(name);
			return v == null || v.trim().isEmpty() ? 0 : (int) Double.parseDouble(v.trim());
		}
	}

	public final GameState state = new GameState();
	/** State an area keeps for itself, under its Endpoints class (a test reaches it here). */
	public final Map<Class<?>, Object> areas = new HashMap<Class<?>, Object>();
	private final HttpServer http;
	private final Map<String, Endpoint> lobby = new HashMap<String, Endpoint>();
	private final Map<String, Endpoint> game = new HashMap<String, Endpoint>();
	private final ObjectMapper json = new ObjectMapper();

	public StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/TK2_LOBBY/rest/", ex -> serve(ex, lobby));
		http.createContext("/TK2/rest/", ex -> serve(ex, game));
		lobby.put("getTK2Lobby", form -> {
			Map<String, Object> r = ok();
			r.put("message", gameURL());
			r.put("minVersion", String.valueOf(state.minVersion));
			r.put("version", String.valueOf(state.version));
			return r;
		});
		AccountEndpoints.register(this);
		SystemEndpoints.register(this);
		TwitterEndpoints.register(this);
		StatusEndpoints.register(this);
		ItemEndpoints.register(this);
		HomeEndpoints.register(this);
		GeneralEndpoints.register(this);
		BattleEndpoints.register(this);
	}

	/** Registers a game endpoint under its last path segment, e.g. "login". */
	public void on(String name, Endpoint endpoint) {
		game.put(name, endpoint);
	}

	/** Registers any other path under this server (twitter4j's calls). */
	public void onPath(String path, com.sun.net.httpserver.HttpHandler handler) {
		http.createContext(path, handler);
	}

	public StubServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseURL() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public String lobbyURL() {
		return baseURL() + "TK2_LOBBY/rest/";
	}

	public String gameURL() {
		return baseURL() + "TK2/rest/";
	}

	/** A success answer: Results' fields, with the server time. */
	public static Map<String, Object> ok() {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("success", true);
		r.put("code", "0");
		r.put("message", "");
		r.put("date", System.currentTimeMillis());
		return r;
	}

	/** A refusal with its code and message. */
	public static Map<String, Object> fail(String code, String message) {
		Map<String, Object> r = ok();
		r.put("success", false);
		r.put("code", code);
		r.put("message", message);
		return r;
	}

	private void serve(HttpExchange ex, Map<String, Endpoint> endpoints) throws IOException {
		String path = ex.getRequestURI().getPath();
		Endpoint endpoint = endpoints.get(path.substring(path.lastIndexOf('/') + 1));
		byte[] body;
		int status = 200;
		try {
			if (endpoint == null) {
				status = 404;
				body = ("no endpoint " + path).getBytes("UTF-8");
			} else {
				Object answer;
				synchronized (state) {
					answer = endpoint.handle(readForm(ex));
				}
				body = json.writeValueAsBytes(answer);
				ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes("UTF-8");
		}
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Reads an application/x-www-form-urlencoded body, or the query of a GET. */
	public static Form readForm(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String charset = "UTF-8";
		if (type != null && type.contains("charset=")) {
			charset = type.substring(type.indexOf("charset=") + 8).split(";")[0].trim();
		}
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		String text = buf.toString(charset);
		if (ex.getRequestURI().getRawQuery() != null) {
			text = ex.getRequestURI().getRawQuery() + (text.isEmpty() ? "" : "&" + text);
		}
		Form form = new Form();
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
			form.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
		}
		return form;
	}

	public static void main(String[] args) throws Exception {
		StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8088).start();
		System.out.println("stand-in lobby: " + server.lobbyURL());
		System.out.println("stand-in game server: " + server.gameURL());
		System.out.println("set -Dtk2.lobbyURL=" + server.lobbyURL() + " for the app");
	}
}
