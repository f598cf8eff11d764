// Stand-in backend: a small working replacement of the app's REST server, which can't be had.
// One HTTP server on 127.0.0.1 that answers the app's endpoints from an in-memory Store.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class Backend {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static Backend instance;

    private final HttpServer server;
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    final Store store = new Store();

    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        // One line per route file.
        AccountRoutes.register(this);
        UploadRoutes.register(this);
        HomeRoutes.register(this);
        SearchRoutes.register(this);
        SettingRoutes.register(this);
        FunRoutes.register(this);
        MediaRoutes.register(this);
    }

    /** Starts the server once per JVM and points the app at it. */
    public static synchronized Backend get() {
        if (instance == null) {
            try {
                Backend b = new Backend();
                // Started from a daemon thread, so the server's own threads don't keep the JVM alive.
                Thread starter = new Thread(b.server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                instance = b;
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("backend did not start", e);
            }
        }
        System.setProperty("topfun.api.host", instance.url());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.port()));
        return instance;
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    /** pattern: a path whose "{name}" segments match any one segment, e.g. "/user/setting/{userId}". */
    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(get().url());
        Thread.currentThread().join();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(new Request(exchange));
        } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
            reply = Reply.status(400, Store.map("success", 0, "error", "bad request: " + e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, Store.map("success", 0, "error", String.valueOf(e)));
        }
        reply.send(exchange);
    }

    private Reply dispatch(Request request) throws Exception {
        String[] path = request.path().split("/");
        for (Route route : routes) {
            Map<String, String> params = route.match(request.method(), path);
            if (params != null) {
                request.params = params;
                Object out;
                synchronized (store) {
                    out = route.handler.handle(request);
                }
                return out instanceof Reply ? (Reply) out : Reply.status(200, out);
            }
        }
        return Reply.status(404, Store.map("success", 0, "error", "no such endpoint: " + request.method() + " " + request.path()));
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.handler = handler;
        }

        Map<String, String> match(String m, String[] path) {
            if (!method.equalsIgnoreCase(m) || path.length != parts.length) return null;
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{") && parts[i].endsWith("}")) {
                    params.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                } else if (!parts[i].equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }
}
