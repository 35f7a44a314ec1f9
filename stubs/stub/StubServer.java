/*
 * Stand-in, for tests and tries only: the licence server, which always refuses, and the IPTV
 * portal's player_api.php, which checks username and password and serves the categories and the
 * streams of a category, in one small HTTP server on 127.0.0.1 with its data in stubs/portal.json.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens on a free loopback port chosen by the system, which url() reports; every request gets
 * status 200 and a JSON body: a refusal for /ApiIPTV.php, otherwise categories or one category's
 * streams when the credentials match, else auth 0.
 */
public class StubServer {

    private final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    private final JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/portal.json")), StandardCharsets.UTF_8));

    public StubServer() throws IOException, JSONException {
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String[] parts = String.valueOf(exchange.getRequestURI().getRawQuery()).split("[&=]");
        for (int i = 0; i + 1 < parts.length; i += 2) {
            query.put(parts[i], URLDecoder.decode(parts[i + 1], StandardCharsets.UTF_8));
        }
        Object body = "{\"user_info\": {\"auth\": 0}}";
        try {
            if (exchange.getRequestURI().getPath().endsWith("/ApiIPTV.php")) {
                JSONObject app = new JSONObject().put("status", "Inactive")
                        .put("support_email", data.get("support_email")).put("support_phone", data.get("support_phone"));
                body = new JSONObject().put("success", "0").put("app", app.toString());
            } else if (data.get("username").equals(query.get("username")) && data.get("password").equals(query.get("password"))) {
                body = "get_live_categories".equals(query.get("action")) ? data.get("categories")
                        : data.getJSONObject("streams").opt(String.valueOf(query.get("category_id")));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
