/*
 * Stand-in for the game's update server (http://orbital-updates.example), which cannot be reached
 * here. It serves the files of a folder over HTTP on 127.0.0.1; the game reaches it through the
 * JVM's proxy settings, -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 *
 * Run: java stubs/UpdateServer.java PORT FOLDER
 */

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class UpdateServer {

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		Path folder = Path.of(args[1]);

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> serve(exchange, folder));
		server.start();
		System.out.println("Update server stand-in serving " + folder + " on 127.0.0.1:" + port);
	}

	// A proxied request carries the full address; only its path names the file.
	private static void serve(HttpExchange exchange, Path folder) throws IOException {
		Path file = folder.resolve("." + exchange.getRequestURI().getPath());
		byte[] body;
		int status = 200;
		if (Files.isRegularFile(file)) {
			body = Files.readAllBytes(file);
		} else {
			body = "Not found\n".getBytes();
			status = 404;
		}
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
