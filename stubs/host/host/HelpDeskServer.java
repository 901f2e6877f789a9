/*
 * A small working replacement of the help-desk server behind HelpBot, on 127.0.0.3:80 only (the
 * run's hosts file points helpdesk.zenranex.example there): see stubs/README.md. It knows the
 * channels and tokens it is given: /api/sdk/config answers a known channel, /api/sdk/login accepts
 * a token it issued for that user, /api/sdk/system-info keeps what it is sent, and /webchat/ serves the
 * chat page and the Web SDK loader.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class HelpDeskServer {
    public static final String DOMAIN = "http://helpdesk.zenranex.example/";
    private final HttpServer server;
    private final Set<String> channels = ConcurrentHashMap.newKeySet();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** The system reports it was sent. */
    public final List<String> reports = new CopyOnWriteArrayList<>();

    public HelpDeskServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.3", 80), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void addChannel(String channelId) {
        channels.add(channelId);
    }

    /** A token the server will accept for the user. */
    public String issueToken(String userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String reply;
        try {
            if (path.equals("/api/sdk/config")) {
                String query = String.valueOf(exchange.getRequestURI().getQuery());
                String channel = query.startsWith("channelId=") ? query.substring(10) : "";
                status = channels.contains(channel) ? 200 : 404;
                reply = status == 200 ? new JSONObject().put("channelId", channel).put("chat", true).toString()
                        : "unknown channel " + channel;
            } else if (path.equals("/api/sdk/login")) {
                JSONObject login = new JSONObject(body);
                String user = login.optString("userId");
                status = user.equals(tokens.get(login.optString("token"))) ? 200 : 401;
                reply = status == 401 ? "invalid token" : new JSONObject().put("userId", user).toString();
            } else if (path.equals("/api/sdk/system-info")) {
                reports.add(body);
                reply = "{}";
            } else if (path.equals("/webchat/index.html")) {
                reply = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>客服</title></head>"
                        + "<body><div id=\"chat\">HelpBot</div></body></html>";
            } else if (path.equals("/webchat/loader.js")) {
                reply = "window.HelpBotWeb={calls:[]};['addTags','removeTags','addUserIdentity','updateCustomMeta',"
                        + "'updateSdkMeta'].forEach(function(m){HelpBotWeb[m]=function(a){this.calls.push([m,a]);};});";
            } else {
                status = 404;
                reply = "not found";
            }
        } catch (Exception e) {
            status = 400;
            reply = "bad request";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }

    public void stop() {
        server.stop(0);
    }
}
