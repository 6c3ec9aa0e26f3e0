package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's HTTP JSON server and for the file store it uploads pictures and voice to.
 * It listens on 127.0.0.1:80 and answers every request from its in-memory state: paths under
 * /youyou-api/ ending in .do are API calls (parameters in the query string, the member known by the
 * userid and token headers the app's client adds); any other path is the file store, where PUT keeps
 * the body and GET returns it, whatever the host name.
 */
public class StubServer {

	public static final int PORT = 80;
	private static final String API_PREFIX = "/youyou-api/";

	/** One API call: answers the request with the reply's fields. */
	public interface Api {
		Map<String, Object> handle(Request request);
	}

	/** The query parameters of a call and the member who makes it (null for a visitor or a stale token). */
	public static class Request {
		public final Map<String, String> params;
		public final Member me;

		Request(Map<String, String> params, Member me) {
			this.params = params;
			this.me = me;
		}

		/** The parameter's value, "" when it was not sent. */
		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	private static StubServer running;

	final Map<String, Api> apis = new HashMap<String, Api>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	public final Accounts accounts = new Accounts(this);
	public final Forum forum = new Forum(this, accounts);
	public final Doctors doctors = new Doctors(this, accounts);
	public final Consults consults = new Consults(this, doctors);
	public final Home home = new Home(this);

	/** Starts the server once in this JVM, unless another process already serves the port. */
	public static synchronized StubServer startOnce() throws IOException {
		if (running == null) {
			StubServer server = new StubServer();
			try {
				server.listen();
			} catch (BindException e) {
				System.out.println("stub server: port " + PORT + " already served");
			}
			running = server;
		}
		return running;
	}

	public static void main(String[] args) throws IOException {
		new StubServer().listen();
		System.out.println("stub server: listening on 127.0.0.1:" + PORT);
	}

	private void listen() throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} catch (RuntimeException e) {
					e.printStackTrace();
					exchange.sendResponseHeaders(500, -1);
				} finally {
					exchange.close();
				}
			}
		});
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith(API_PREFIX) && path.endsWith(".do")) {
			String name = path.substring(API_PREFIX.length(), path.length() - 3);
			Api api = apis.get(name);
			if (api == null) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
			String reply;
			synchronized (this) {
				Member me = accounts.session(exchange.getRequestHeaders().getFirst("userid"),
						exchange.getRequestHeaders().getFirst("token"));
				reply = Json.write(api.handle(new Request(params, me)));
			}
			send(exchange, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
		} else if ("PUT".equals(exchange.getRequestMethod())) {
			files.put(path, readAll(exchange.getRequestBody()));
			send(exchange, 200, "text/plain", new byte[0]);
		} else {
			byte[] body = files.get(path);
			if (body == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				send(exchange, 200, "application/octet-stream", body);
			}
		}
	}

	/** The file the store keeps under this path, or null. */
	public byte[] file(String path) {
		return files.get(path);
	}

	/** A successful reply with these fields. */
	public static Map<String, Object> ok(Object... keyValues) {
		Map<String, Object> reply = Json.obj("retcode", "1", "retmsg", "成功");
		reply.putAll(Json.obj(keyValues));
		return reply;
	}

	/** A refused call: the app shows retmsg. */
	public static Map<String, Object> fail(String retcode, String retmsg) {
		return Json.obj("retcode", retcode, "retmsg", retmsg);
	}

	private static Map<String, String> parseQuery(String query) throws UnsupportedEncodingException {
		Map<String, String> params = new HashMap<String, String>();
		if (query == null) {
			return params;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
