/*
 * Replacement for the cross-promotion server, which cannot be had: serves the files of a folder
 * (JSON, PNG, HTML with their content types) for the paths that AdConfig builds, and appends the
 * form field "key" of each POST to /click as a line of clicks.txt in that folder.
 * Run: java stubs/server/cpserver/CrossPromotionServer.java FOLDER [PORT]   (PORT 8080 by default)
 */
package cpserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

public class CrossPromotionServer {
	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("Serving " + args[0] + " on port " + server.getAddress().getPort());
	}

	/** Starts serving folder on the loopback address; port 0 picks a free port. */
	public static HttpServer start(File folder, int port) throws IOException {
		Path root = folder.toPath().toAbsolutePath().normalize();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				if ("POST".equals(exchange.getRequestMethod()))
					recordClick(exchange, root);
				else
					serveFile(exchange, root);
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static void recordClick(HttpExchange exchange, Path root) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2 && "key".equals(URLDecoder.decode(kv[0], StandardCharsets.UTF_8))) {
				Files.writeString(root.resolve("clicks.txt"), URLDecoder.decode(kv[1], StandardCharsets.UTF_8) + "\n",
						StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			}
		}
		send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
	}

	private static void serveFile(HttpExchange exchange, Path root) throws IOException {
		Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
		if (!file.startsWith(root) || !Files.isRegularFile(file)) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String name = file.getFileName().toString();
		String type = name.endsWith(".json") ? "application/json"
				: name.endsWith(".png") ? "image/png"
				: name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
		send(exchange, 200, type, Files.readAllBytes(file));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}
}
