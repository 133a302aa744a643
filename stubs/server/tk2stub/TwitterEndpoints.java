package tk2stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * STAND-IN for the Twitter service that twitter4j talks to, plain: OAuth 1.0a sign-in (request
 * token, an authorize page that sends the browser on to the app's callback with a verifier, access
 * token) and the status update, for one stand-in account. Signatures are not checked; the tokens
 * are. twitter4j reaches it through the twitter4j.* system properties (oauth.requestTokenURL,
 * oauth.authorizationURL, oauth.accessTokenURL, restBaseURL) pointing at this server.
 */
public class TwitterEndpoints {

	public static final long USER_ID = 1000001L;
	public static final String SCREEN_NAME = "tk2_tester";

	/** A posted status. */
	public static class Status {
		public long id;
		public long userId;
		public String text;
	}

	/** The service's state: tokens given out and the statuses posted. */
	public static class Service {
		/** Request token → its secret, callback and (once authorized) verifier. */
		final Map<String, String[]> requestTokens = new HashMap<String, String[]>();
		/** Access token → its secret. */
		final Map<String, String> accessTokens = new HashMap<String, String>();
		public final List<Status> statuses = new ArrayList<Status>();
	}

	/** Registers the service's paths; its state is server.areas.get(TwitterEndpoints.class). */
	public static void register(StubServer server) {
		Service s = new Service();
		server.areas.put(TwitterEndpoints.class, s);
		server.onPath("/oauth/request_token", ex -> {
			Map<String, String> form = StubServer.readForm(ex);
			// Any consumer key passes here, unlike Twitter, which refuses a request whose key
			// belongs to no registered app.
			if (oauth(ex).get("oauth_consumer_key") == null || form.get("oauth_callback") == null) {
				send(ex, 401, "text/plain", "Failed to validate oauth signature and token");
				return;
			}
			String token = "rt" + UUID.randomUUID().toString().replace("-", "");
			String secret = UUID.randomUUID().toString().replace("-", "");
			s.requestTokens.put(token, new String[] { secret, form.get("oauth_callback"), null });
			send(ex, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
		});
		server.onPath("/oauth/authorize", ex -> {
			String token = StubServer.readForm(ex).get("oauth_token");
			String[] rt = token == null ? null : s.requestTokens.get(token);
			if (rt == null) {
				send(ex, 404, "text/html;charset=UTF-8", "<html><body>요청 토큰이 없습니다.</body></html>");
				return;
			}
			// The stand-in account allows the app at once: the page sends the browser on to the callback.
			rt[2] = UUID.randomUUID().toString().replace("-", "");
			String next = rt[1] + (rt[1].contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + rt[2];
			send(ex, 200, "text/html;charset=UTF-8", "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + next
					+ "\"></head><body>@" + SCREEN_NAME + " 계정으로 연결합니다. <a id=\"allow\" href=\"" + next
					+ "\">앱으로 돌아가기</a></body></html>");
		});
		server.onPath("/oauth/access_token", ex -> {
			Map<String, String> form = StubServer.readForm(ex);
			String token = oauth(ex).get("oauth_token");
			String[] rt = token == null ? null : s.requestTokens.get(token);
			if (rt == null || rt[2] == null || !rt[2].equals(form.get("oauth_verifier"))) {
				send(ex, 401, "text/plain", "Invalid request token");
				return;
			}
			s.requestTokens.remove(token);
			String access = USER_ID + "-" + UUID.randomUUID().toString().replace("-", "");
			String secret = UUID.randomUUID().toString().replace("-", "");
			s.accessTokens.put(access, secret);
			send(ex, 200, "text/plain", "oauth_token=" + access + "&oauth_token_secret=" + secret + "&user_id=" + USER_ID
					+ "&screen_name=" + SCREEN_NAME);
		});
		server.onPath("/1.1/statuses/update.json", ex -> {
			Map<String, String> form = StubServer.readForm(ex);
			String token = oauth(ex).get("oauth_token");
			if (token == null || !s.accessTokens.containsKey(token)) {
				send(ex, 401, "application/json", "{\"errors\":[{\"message\":\"Invalid or expired token\",\"code\":89}]}");
				return;
			}
			String text = form.get("status");
			// A status that repeats an earlier text is accepted here, unlike Twitter, which
			// refuses a duplicate status.
			if (text == null || text.trim().isEmpty() || text.length() > 140) {
				send(ex, 403, "application/json", "{\"errors\":[{\"message\":\"Status is missing or too long\",\"code\":186}]}");
				return;
			}
			Status st = new Status();
			// Ids run 1, 2, 3 in this stub, unlike Twitter's large time-based ids.
			st.id = s.statuses.size() + 1;
			st.userId = USER_ID;
			st.text = text;
			s.statuses.add(st);
			SimpleDateFormat at = new SimpleDateFormat("EEE MMM d HH:mm:ss Z yyyy", Locale.US);
			at.setTimeZone(TimeZone.getTimeZone("UTC"));
			// The answer holds only id, text and created_at, unlike Twitter's status object, which
			// also carries id_str, the posting user and more.
			Map<String, Object> json = new HashMap<String, Object>();
			json.put("id", st.id);
			json.put("text", text);
			json.put("created_at", at.format(new Date()));
			send(ex, 200, "application/json;charset=UTF-8", new org.codehaus.jackson.map.ObjectMapper().writeValueAsString(json));
		});
	}

	/** The oauth_* values of the request's Authorization header. */
	private static Map<String, String> oauth(HttpExchange ex) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		String header = ex.getRequestHeaders().getFirst("Authorization");
		if (header != null && header.startsWith("OAuth ")) {
			for (String part : header.substring(6).split(",")) {
				int eq = part.indexOf('=');
				if (eq > 0) {
					values.put(part.substring(0, eq).trim(), URLDecoder.decode(part.substring(eq + 1).trim().replace("\"", ""), "UTF-8"));
				}
			}
		}
		return values;
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] b = body.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}
}
