/*
 * Stand-in for the ad server that AssignTask asks for the networks' weights
 * (http://adserver.example/ad/assigns, a JSON array of {"id","rate"}). It serves a data file, such
 * as stubs/assigns.json, on a free local port and becomes the JVM's HTTP proxy
 * (http.proxyHost/http.proxyPort), so the code's own URL reaches it.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class AdServer {

	public static HttpServer start(Path weights) throws IOException {
		// answers at once instead of waiting on the client's delayed acknowledgement
		System.setProperty("sun.net.httpserver.nodelay", "true");
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/ad/assigns", exchange -> {
			byte[] body = Files.readAllBytes(weights);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	/**
	 * Stops the server and takes the proxy setting away again.
	 */
	public static void stop(HttpServer server) {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
}
