/*
 * Stand-in for the outside servers the app talks to, for tests and runs: one small web server that
 * answers from the data folder it is started with (default stubs/web). Requests reach it through
 * the JVM proxy settings (http.proxyHost/http.proxyPort) for the plain http hosts the code names,
 * and through the settings graph.url (http://host:port/graph/), push.url
 * (http://host:port/pushservice.php) and points.url (plain http to poi-server.example, through the
 * proxy settings). Called endpoints only:
 * - GET http://<host>/<path>: the file <data>/<host>/<path> (RSS feeds, POI list, images);
 * - GET http://events.example/events.xml?from=yyyy-mm-dd&to=yyyy-mm-dd: the events of
 *   <data>/events.example/events.xml whose STARTDATE lies in that period;
 * - Graph API: /graph/<page>/posts, /graph/<page>/albums, /graph/<album> (name, count) and
 *   /graph/<album>/photos?limit=&offset= from <data>/graph/;
 * - push app server: POST /pushservice.php with action register/unregister (regid), kept in
 *   memory, and action_fetchmsg (msgtoken), answered from <data>/push/messages.properties.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WebServer {
	private final File data;
	private final Set<String> registrations = new LinkedHashSet<String>();
	private HttpServer server;

	public WebServer(File data) {
		this.data = data;
	}

	/** Starts on a free port of this machine's loopback and points the app's settings at it. */
	public WebServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort();
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
		System.setProperty("graph.url", base + "/graph/");
		System.setProperty("push.url", base + "/pushservice.php");
		System.setProperty("points.url", "http://poi-server.example/pois.xml");
		return this;
	}

	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The registration ids the push app server holds. */
	public synchronized Set<String> getRegistrations() {
		return new LinkedHashSet<String>(registrations);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceAll(":\\d+$", "");
			String path = uri.getPath();
			Map<String, String> query = form(uri.getRawQuery());
			if (path.endsWith("/pushservice.php")) {
				byte[] body = exchange.getRequestBody().readAllBytes();
				push(exchange, form(new String(body, StandardCharsets.UTF_8)));
			} else if (path.startsWith("/graph/")) {
				graph(exchange, path.substring("/graph/".length()), query);
			} else if (host.equals("events.example")) {
				events(exchange, query.get("from"), query.get("to"));
			} else {
				File file = new File(new File(data, host), path);
				if (!file.isFile() || !file.getCanonicalPath().startsWith(data.getCanonicalPath())) {
					answer(exchange, 404, "not found");
				} else {
					answer(exchange, 200, Files.readAllBytes(file.toPath()));
				}
			}
		} catch (Exception e) {
			answer(exchange, 500, e.toString());
		}
	}

	private void push(HttpExchange exchange, Map<String, String> form) throws IOException {
		String action = String.valueOf(form.get("action"));
		String regid = form.get("regid");
		if (action.equals("action_fetchmsg")) {
			Properties messages = new Properties();
			try (InputStreamReader in = new InputStreamReader(
					new FileInputStream(new File(data, "push/messages.properties")), StandardCharsets.UTF_8)) {
				messages.load(in);
			}
			String token = form.get("msgtoken");
			String subject = messages.getProperty(token + ".subject");
			if (subject == null) {
				answer(exchange, 404, "unknown token");
				return;
			}
			String text = "subject:" + subject + "___:-:___message:" + messages.getProperty(token + ".message");
			answer(exchange, 200, URLEncoder.encode(URLEncoder.encode(text, "UTF-8"), "UTF-8"));
		} else if (regid == null || regid.isEmpty() || !(action.equals("register") || action.equals("unregister"))) {
			answer(exchange, 400, "bad request");
		} else {
			synchronized (this) {
				if (action.equals("register")) {
					registrations.add(regid);
				} else {
					registrations.remove(regid);
				}
			}
			answer(exchange, 200, "OK");
		}
	}

	private void graph(HttpExchange exchange, String path, Map<String, String> query) throws Exception {
		String[] parts = path.split("/");
		File dir = new File(data, "graph/" + parts[0]);
		if (parts.length == 1 && new File(dir, "album.json").isFile()) {
			org.json.JSONObject album = new org.json.JSONObject(read(new File(dir, "album.json")));
			// This stub puts the album's count as a string, taken from the length of photos.json,
			// whereas the Graph API gives count as a JSON number.
			album.put("count", String.valueOf(photos(dir).length()));
			answer(exchange, 200, album.toString());
		} else if (parts.length == 2 && parts[1].equals("photos") && new File(dir, "photos.json").isFile()) {
			org.json.JSONArray all = photos(dir);
			int limit = Integer.parseInt(query.getOrDefault("limit", "25"));
			int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
			org.json.JSONArray slice = new org.json.JSONArray();
			for (int i = offset; i < Math.min(all.length(), offset + limit); i++) {
				slice.put(all.get(i));
			}
			answer(exchange, 200, new org.json.JSONObject().put("data", slice).toString());
		} else if (parts.length == 2 && new File(dir, parts[1] + ".json").isFile()) {
			answer(exchange, 200, read(new File(dir, parts[1] + ".json")));
		} else {
			answer(exchange, 404, "{\"error\":{\"message\":\"Unknown path components: " + path + "\"}}");
		}
	}

	private org.json.JSONArray photos(File dir) throws Exception {
		return new org.json.JSONObject(read(new File(dir, "photos.json"))).getJSONArray("data");
	}

	private void events(HttpExchange exchange, String from, String to) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(data, "events.example/events.xml"));
		NodeList list = doc.getElementsByTagName("EVENT");
		for (int i = list.getLength() - 1; i >= 0; i--) {
			Element event = (Element) list.item(i);
			String date = event.getElementsByTagName("STARTDATE").item(0).getTextContent().trim();
			if (date.compareTo(from) < 0 || date.compareTo(to) > 0) {
				Node parent = event.getParentNode();
				// the line break before the event goes too
				if (event.getPreviousSibling() != null && event.getPreviousSibling().getNodeType() == Node.TEXT_NODE) {
					parent.removeChild(event.getPreviousSibling());
				}
				parent.removeChild(event);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
		answer(exchange, 200, out.toByteArray());
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		if (text != null) {
			for (String pair : text.split("&")) {
				String[] kv = pair.split("=", 2);
				values.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return values;
	}

	private static void answer(HttpExchange exchange, int status, String text) throws IOException {
		answer(exchange, status, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
