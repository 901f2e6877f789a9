/*
 * Plain stand-in for the game's update server, on 127.0.0.1 only: see stubs/README.md. It answers
 * the server list (the GameUrls/GameUrl XML that ServerInfoXmlParser reads, pointing back at
 * itself) and serves the files of one folder as they are under /res/. The run's hosts file
 * (stubs/hosts) points the server-list host names at 127.0.0.1.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UpdateServer {
    public static final int PORT = 80;
    private final HttpServer server;
    /** The folder served under /res/; a test may point it elsewhere. */
    public File root;

    public UpdateServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        if (path.equals("/serverlist")) {
            String host = exchange.getRequestHeaders().getFirst("Host");
            body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<GameUrls><GameUrl>http://" + host
                    + "/res/</GameUrl></GameUrls>").getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/res/")) {
            File file = new File(root, path.substring(5)).getCanonicalFile();
            if (file.getPath().startsWith(root.getCanonicalPath()) && file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    public void stop() {
        server.stop(0);
    }
}
