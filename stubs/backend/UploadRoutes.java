// Stand-in backend: a small working replacement of the app's REST server, which can't be had.
// Head photo uploads: upload tokens, the qiniu-style form upload, the cdn.example file host,
// and the Weibo user lookup that follows a Weibo sign-in.
package backend;

import com.google.gson.JsonElement;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Store.empty;
import static backend.Store.map;

final class UploadRoutes {
    static final String REGISTER_TOKEN_PATH = "/user/v1/register/token/head";
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    private UploadRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store;
        // Points the app's Weibo API host and qiniu upload host (the app's settings) at this machine.
        System.setProperty("weibo.api.host", b.url());
        System.setProperty("qiniu.up.host", "http://127.0.0.1:" + uploadHost(s));

        b.route("POST", REGISTER_TOKEN_PATH, r -> {
            JsonElement time = r.json().get("timeStamp");
            String deviceId = r.field("deviceId");
            if (time == null || !signature(b, deviceId, time.getAsLong()).equals(r.header("Authorization"))) {
                return Reply.status(401, map("success", 0, "httpCode", 401));
            }
            return uploadToken(s, null);
        });

        b.route("POST", "/user/setting/update/head", r -> {
            Store.User u = s.authorized(r);
            return u == null ? Store.unauthorized() : uploadToken(s, u.userId);
        });

        b.route("GET", "/{key}", r -> {
            byte[] data = "cdn.example".equals(r.host()) ? s.files.get(r.param("key")) : null;
            if (data == null) return Store.notFound("文件");
            String type = URLConnection.guessContentTypeFromName(r.param("key"));
            return Reply.bytes(type == null ? "application/octet-stream" : type + ("text/html".equals(type) ? "; charset=utf-8" : ""), data);
        });

        // Weibo users/show: the uid the sign-in stand-in hands out is the account id.
        b.route("GET", "/2/users/show.json", r -> {
            String uid = r.query("uid");
            if (empty(uid) || empty(r.query("access_token"))) {
                return Reply.status(400, map("error", "invalid_access_token", "error_code", 21332, "request", r.path()));
            }
            return map("id", uid.matches("\\d{1,18}") ? (Object) Long.valueOf(uid) : uid, "idstr", uid,
                    "screen_name", "weibo_" + uid, "profile_image_url", Store.CDN + "weibo_" + uid + ".jpg");
        });
    }

    /**
     * The qiniu upload host: the form upload (fields token, key, file). A plain socket server, as the
     * qiniu SDK reads its "X-Reqid" header in exactly that case, which com.sun.net.httpserver rewrites.
     */
    private static int uploadHost(Store s) {
        try {
            ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread t = new Thread(() -> {
                while (true) {
                    try (Socket socket = server.accept()) {
                        upload(s, socket);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, "backend-upload");
            t.setDaemon(true);
            t.start();
            return server.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException("upload host did not start", e);
        }
    }

    private static void upload(Store s, Socket socket) throws Exception {
        DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        Map<String, String> headers = new HashMap<>();
        for (String line = line(in); !(line = line(in)).isEmpty(); ) {
            headers.put(line.substring(0, line.indexOf(':')).trim().toLowerCase(), line.substring(line.indexOf(':') + 1).trim());
        }
        byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
        in.readFully(body);
        Map<String, byte[]> form = multipart(headers.get("content-type"), body);
        String token = text(form.get("token")), key = text(form.get("key"));
        byte[] file = form.get("file");
        String status = "401 Unauthorized";
        Map<String, Object> reply = map("error", "bad token");
        synchronized (s) {
            String[] issued = token == null ? null : s.uploadTokens.get(token);
            if (issued != null && file != null && issued[0].equals(key)) {
                s.files.put(key, file);
                Store.User owner = s.user(issued[1]);
                status = "200 OK";
                reply = map("hash", sha1(file), "key", key);
                if (owner != null) {
                    owner.iconUrl = Store.CDN + key;
                    // The policy's return body names the owner: the second set's register reads its new user here.
                    reply.putAll(map("uname", owner.nickname, "userId", owner.userId, "iconUrl", owner.iconUrl));
                }
            }
        }
        byte[] json = Backend.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json\r\nX-Reqid: " + Store.token()
                + "\r\nContent-Length: " + json.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(json);
        out.flush();
    }

    private static String line(DataInputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) >= 0 && c != '\n'; ) if (c != '\r') line.append((char) c);
        return line.toString();
    }

    /** The Authorization header login/RegisterRequestIntercepor computes for this device and time. */
    static String signature(Backend b, String deviceId, long timeStamp) {
        String signed = "YOUR_SIGN_SALT" + System.getProperty("topfun.api.host", b.url()) + REGISTER_TOKEN_PATH + deviceId + timeStamp;
        return Integer.toHexString(com.velvorix.topfun.utils.SignUtil.mpqHash(signed, 0L));
    }

    /** A qiniu-shaped upload token ("ak:sign:base64(policy)") for one new key, kept so the upload can be checked. */
    static Map<String, Object> uploadToken(Store s, String userId) {
        String key = "head_" + Store.token() + ".jpg";
        String policy = Backend.GSON.toJson(map("scope", "topfun:" + key, "deadline", System.currentTimeMillis() / 1000 + 3600));
        String token = "standin:" + Store.token() + ":" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        s.uploadTokens.put(token, new String[]{key, userId});
        return map("token", token, "key", key, "success", 1, "httpCode", 200);
    }

    static Map<String, byte[]> multipart(String type, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) return parts;
        byte[] delimiter = ("--" + type.substring(at + 9).split(";")[0].replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        for (int pos = indexOf(body, delimiter, 0); pos >= 0; ) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            Matcher name = PART_NAME.matcher(new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1));
            if (name.find()) parts.put(name.group(1), Arrays.copyOfRange(body, headEnd + 4, next - 2));
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String text(byte[] data) {
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    private static String sha1(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-1").digest(data)) hex.append(String.format("%02x", x));
        return hex.toString();
    }
}
