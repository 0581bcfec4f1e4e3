// Stand-in for the servers that the app reaches and that can't be had here (the feeds' hosts, the
// Twitter API, the radio stream). It serves the files of one folder on 127.0.0.1, at the port that
// the app's settings name, answers the API calls from data files in that folder, and plays a live
// stream with Icy metadata.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
	/** The port of the app's settings (strings.xml). */
	public static final int PORT = 8765;
	/** The radio stream's port: its answers are written by hand, as Icy header names are lower case. */
	public static final int STREAM_PORT = 8766;
	/** Bytes of audio between two Icy metadata blocks. */
	static final int META_INTERVAL = 8192;
	/** Twitter API calls answered before the rate limit refuses them (HTTP 429). */
	public static int twitterCallLimit = 180;

	private static final Pattern TWEET_ID = Pattern.compile("\"id\":(\\d+)");
	private static int twitterCalls;

	private final HttpServer server;
	private final ServerSocket streamSocket;
	private Thread acceptor;
	private int listeners;
	private int peakListeners;

	private StubServer(HttpServer server, ServerSocket streamSocket) {
		this.server = server;
		this.streamSocket = streamSocket;
	}

	public void stop() throws IOException {
		server.stop(0);
		streamSocket.close();
		// The socket is released only once its blocked accept has returned.
		try {
			acceptor.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Serves the files under root; a missing file answers 404. */
	public static StubServer start(final File root) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		twitterCalls = 0;
		server.createContext("/", exchange -> serveFile(exchange, new File(root, exchange.getRequestURI().getPath())));
		server.createContext("/1.1/statuses/user_timeline.json", exchange -> serveTimeline(exchange, root));
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		final StubServer stub = new StubServer(server, new ServerSocket(STREAM_PORT, 10, InetAddress.getByName("127.0.0.1")));
		Thread acceptor = stub.acceptor = new Thread(() -> {
			try {
				while (true) {
					Socket client = stub.streamSocket.accept();
					new Thread(() -> stub.serveRadio(client)).start();
				}
			} catch (IOException e) {
				// Stopped.
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
		return stub;
	}

	/** The live stream's title: it changes every five seconds. */
	static String streamTitle() {
		return "Live Song " + (System.currentTimeMillis() / 5000 % 3 + 1);
	}

	/**
	 * The radio server: /stream is endless audio (silence), 50 KB a second for 30 seconds at most;
	 * a client that sends "Icy-MetaData: 1" gets icy-metaint and a StreamTitle block after every
	 * META_INTERVAL bytes. /7.html gives the statistics: current listeners, status, peak, max,
	 * unique listeners, bitrate, song title.
	 */
	private void serveRadio(Socket client) {
		try (Socket socket = client) {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
			String path = in.readLine().split(" ")[1];
			boolean icy = false;
			for (String line; (line = in.readLine()) != null && line.length() > 0;) {
				icy |= line.toLowerCase().replace(" ", "").equals("icy-metadata:1");
			}
			OutputStream out = socket.getOutputStream();
			if (path.equals("/7.html")) {
				String stats = "<html><body>" + listeners + ",1," + peakListeners + ",100," + listeners + ",128,"
						+ streamTitle() + "</body></html>";
				out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/html\r\n\r\n" + stats).getBytes("UTF-8"));
			} else if (path.equals("/stream")) {
				synchronized (this) {
					peakListeners = Math.max(peakListeners, ++listeners);
				}
				try {
					stream(out, icy);
				} finally {
					synchronized (this) {
						listeners--;
					}
				}
			} else {
				out.write("HTTP/1.0 404 Not Found\r\n\r\n".getBytes("UTF-8"));
			}
		} catch (IOException | InterruptedException | RuntimeException e) {
			// The client went away.
		}
	}

	private static void stream(OutputStream out, boolean icy) throws IOException, InterruptedException {
		out.write(("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\nicy-name: Stub Radio\r\n"
				+ (icy ? "icy-metaint: " + META_INTERVAL + "\r\n" : "") + "\r\n").getBytes("UTF-8"));
		long end = System.currentTimeMillis() + 30000;
		byte[] audio = new byte[1024];
		for (int sent = 0; System.currentTimeMillis() < end; sent += audio.length) {
			if (icy && sent > 0 && sent % META_INTERVAL == 0) {
				byte[] text = ("StreamTitle='" + streamTitle() + "';").getBytes("UTF-8");
				int blocks = (text.length + 15) / 16;
				out.write(blocks);
				out.write(Arrays.copyOf(text, blocks * 16));
			}
			out.write(audio);
			out.flush();
			Thread.sleep(20);
		}
	}

	private static void serveFile(HttpExchange exchange, File file) throws IOException {
		if (!file.isFile()) {
			send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
		} else {
			send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
		}
	}

	/**
	 * statuses/user_timeline.json: the tweets of twitter/SCREEN_NAME.jsonl (one status object a
	 * line, newest first) with since_id < id <= max_id, at most count (default 20) of them.
	 */
	private static void serveTimeline(HttpExchange exchange, File root) throws IOException {
		// The count is reset only by start(), so calls stay refused for the rest of the run,
		// unlike Twitter, which accepts them again once the window named in x-rate-limit-reset has
		// passed.
		if (++twitterCalls > twitterCallLimit) {
			long reset = System.currentTimeMillis() / 1000 + 15 * 60;
			exchange.getResponseHeaders().set("x-rate-limit-limit", String.valueOf(twitterCallLimit));
			exchange.getResponseHeaders().set("x-rate-limit-remaining", "0");
			exchange.getResponseHeaders().set("x-rate-limit-reset", String.valueOf(reset));
			send(exchange, 429, "application/json", "{\"errors\":[{\"code\":88,\"message\":\"Rate limit exceeded\"}]}".getBytes("UTF-8"));
			return;
		}
		Map<String, String> query = new HashMap<>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		for (String pair : (rawQuery == null) ? new String[0] : rawQuery.split("&")) {
			String[] parts = pair.split("=", 2);
			query.put(parts[0], (parts.length > 1) ? java.net.URLDecoder.decode(parts[1], "UTF-8") : "");
		}
		File data = new File(root, "twitter/" + query.get("screen_name") + ".jsonl");
		if (!data.isFile()) {
			send(exchange, 404, "application/json", "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}".getBytes("UTF-8"));
			return;
		}
		long sinceId = Long.parseLong(query.getOrDefault("since_id", "0"));
		long maxId = Long.parseLong(query.getOrDefault("max_id", String.valueOf(Long.MAX_VALUE)));
		int count = Integer.parseInt(query.getOrDefault("count", "20"));
		List<String> tweets = new ArrayList<>();
		for (String line : Files.readAllLines(data.toPath())) {
			Matcher id = TWEET_ID.matcher(line);
			if (id.find() && Long.parseLong(id.group(1)) > sinceId && Long.parseLong(id.group(1)) <= maxId
					&& tweets.size() < count) {
				tweets.add(line);
			}
		}
		send(exchange, 200, "application/json", ("[" + String.join(",", tweets) + "]").getBytes("UTF-8"));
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
