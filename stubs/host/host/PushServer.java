/*
 * Plain stand-in for the push servers, on 127.0.0.2:80 only (the run's hosts file points the push
 * host name there): see stubs/README.md. It answers the messages that a test or the start run
 * queues: /poll, LocalNotificationService's remote push, as {"result":0,"num":N,"msg":...}; any
 * other path, NoticeReceiver's poll, as <id>, <content>, <timestamp> XML. Each request's query is kept;
 * while a test holds its latch, a request waits for it before it is answered.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class PushServer {
    private final HttpServer server;
    private final List<String> messages = new CopyOnWriteArrayList<>();
    /** The query of each request, in order. */
    public final List<String> queries = new CopyOnWriteArrayList<>();
    private long nextId = 1;
    /** While set and not counted down, each request waits for it (up to 10 s) before its answer. */
    public volatile CountDownLatch hold;

    public PushServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.2", 80), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void queue(String message) {
        messages.add(message);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        queries.add(String.valueOf(exchange.getRequestURI().getQuery()));
        try {
            if (hold != null) {
                hold.await(10, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        exchange.getRequestBody().readAllBytes();
        String body;
        if (exchange.getRequestURI().getPath().equals("/poll")) {
            int num = messages.size();
            body = "{\"result\":0,\"num\":" + num + ",\"msg\":" + JSONObject.quote(num == 0 ? "" : messages.remove(0)) + "}";
        } else if (messages.isEmpty()) {
            body = "";
        } else {
            body = "<push><id>" + nextId++ + "</id><content>" + messages.remove(0) + "</content><timestamp>"
                    + System.currentTimeMillis() + "</timestamp></push>";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    public void stop() {
        server.stop(0);
    }
}
