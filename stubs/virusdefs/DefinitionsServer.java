/*
 * Stand-in for the virus definitions server (http://virusdefs.example/antivirus/virusdb/), which
 * can't be had here. It serves the files of a folder, stubs/virusdb by default, by the last
 * segment of the request path. The app reaches it through the JVM settings
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 * Run alone with: java stubs/virusdefs/DefinitionsServer.java [port] [folder]
 */
package virusdefs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class DefinitionsServer {

	/** Serves the folder on 127.0.0.1 at the given port, or at a free one when it is 0. */
	public static HttpServer start(int port, Path folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			Path file = folder.resolve(path.substring(path.lastIndexOf('/') + 1));
			if (Files.isRegularFile(file)) {
				byte[] body = Files.readAllBytes(file);
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path folder = Paths.get(args.length > 1 ? args[1] : "stubs/virusdb");
		start(port, folder);
		System.out.println("Serving " + folder + " on 127.0.0.1:" + port);
	}
}
