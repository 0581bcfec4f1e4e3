// Stand-in for the servers that the app reaches and that can't be had here (the feeds' hosts).
// It serves the files of one folder on 127.0.0.1, at the port that the app's settings name.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class StubServer {
	/** The port of the app's settings (strings.xml). */
	public static final int PORT = 8765;

	private StubServer() {
	}

	/** Serves the files under root; a missing file answers 404. */
	public static HttpServer start(final File root) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", exchange -> serveFile(exchange, new File(root, exchange.getRequestURI().getPath())));
		server.start();
		return server;
	}

	private static void serveFile(HttpExchange exchange, File file) throws IOException {
		if (!file.isFile()) {
			send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
		} else {
			send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
		}
	}

	static String contentType(String name) {
		if (name.endsWith(".xml")) {
			return "application/xml";
		} else if (name.endsWith(".json")) {
			return "application/json";
		} else if (name.endsWith(".png")) {
			return "image/png";
		} else if (name.endsWith(".mp3")) {
			return "audio/mpeg";
		}
		return "text/html";
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Serves stubs/www until stopped, for runs by hand. */
	public static void main(String[] args) throws IOException {
		start(new File(args.length > 0 ? args[0] : "stubs/www"));
		System.out.println("serving on 127.0.0.1:" + PORT);
	}
}
