/*
 * Stand-in for the two HTTP servers the app names (the echo-cancel delay file server and the
 * app-upgrade server): a small HTTP server on this machine (the JDK's com.sun.net.httpserver)
 * that serves the files under a folder. A hosts file given to the JVM (-Djdk.net.hosts.file)
 * maps the servers' names to 127.0.0.1, so the app keeps its URLs.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FileServer {

    /**
     * Serves GET path (query left out, repeated slashes as one) from root; 404 for a missing file.
     */
    public static HttpServer start(int port, File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            File file = new File(root, path);
            byte[] body = file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath())
                    ? Files.readAllBytes(file.toPath()) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
