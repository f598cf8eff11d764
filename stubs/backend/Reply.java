// Stand-in backend: a small working replacement of the app's REST server, which can't be had.
// A reply with its own status, content type or raw bytes; handlers return any other object as JSON.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {
    private final int code;
    private final String type;
    private final byte[] data;
    private final Map<String, String> headers = new LinkedHashMap<>();

    private Reply(int code, String type, byte[] data) {
        this.code = code;
        this.type = type;
        this.data = data;
    }

    public static Reply status(int code, Object body) {
        return new Reply(code, "application/json; charset=utf-8", Backend.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply html(String html) {
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String contentType, byte[] data) {
        return new Reply(200, contentType, data);
    }

    Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    void send(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        for (Map.Entry<String, String> h : headers.entrySet()) exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
