// Stand-in backend: a small working replacement of the app's REST server, which can't be had.
// The in-memory data: the seeded catalogue (seed.json) and what the app writes (users, favourites...).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public final class Store {
    public static final String CDN = "http://cdn.example/";
    static final SecureRandom RANDOM = new SecureRandom();

    /** The catalogue the app only reads: categories, topics, notes, labels, areas, products... */
    public final JsonObject seed;
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> anonymousIds = new HashMap<>();     // deviceId -> userId
    public final Map<String, String> smsCodes = new HashMap<>();         // phone -> code
    public final Set<String> verifiedPhones = new HashSet<>();
    public final Map<String, LinkedHashSet<String>> favourites = new HashMap<>(); // userId -> topicIds, oldest first
    public final List<JsonObject> events = new ArrayList<>();
    public final Map<String, JsonObject> connections = new HashMap<>(); // userId -> last reconnection
    public final Map<String, String[]> uploadTokens = new HashMap<>();  // token -> {key, userId or null}
    public final Map<String, byte[]> files = new HashMap<>();           // key -> bytes served on cdn.example
    // The second set (model/): follows and friend news (FunRoutes); tags, posts and tag subscriptions (MediaRoutes).
    public final Map<String, LinkedHashSet<String>> funFollows = new LinkedHashMap<>(); // userId -> followed userIds, oldest first
    public final List<JsonObject> funNews = new ArrayList<>();  // FriendNews rows, oldest first: actionType, createdAt, userId, favUserId/item/tag
    public final List<Item> funItems = new ArrayList<>(); // posts, newest first
    public final Map<String, Tag> tags = new LinkedHashMap<>(); // tagId -> tag
    public final Map<String, LinkedHashSet<String>> funTags = new HashMap<>(); // userId -> subscribed tag ids, oldest first
    private int nextId = 20000;

    public static final class User {
        public String userId, phone, password, nickname, pwd, iconUrl, company, title, sign, location;
        public String from, ssoId, deviceId, createdAt, position;
        public double longitude, latitude;
        public int sex = -1, hasLabel;
        public List<String> labels = new ArrayList<>();
    }

    public static final class Tag {
        public String id, tagName, iconUrl;
    }

    /** A post; ups and downs hold userIds and comments, newest first. */
    public static final class Item {
        public String id, userId, tagId, content, linkUrl, smallImgUrl, bigImgUrl, createdAt;
        public int type;
        public List<String> ups = new ArrayList<>(), downs = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();
    }

    public static final class Comment {
        public String userId, comment, createdAt;
    }

    Store() {
        seed = loadSeed();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            User u = Backend.GSON.fromJson(e, User.class);
            users.put(u.userId, u);
        }
        for (Map.Entry<String, JsonElement> page : seed.getAsJsonObject("pages").entrySet()) {
            files.put(page.getKey(), page.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** stubs/backend/seed.json under the working directory, else backend/seed.json on the class path. */
    private static JsonObject loadSeed() {
        File file = new File("stubs/backend/seed.json");
        try (InputStream in = file.isFile() ? new FileInputStream(file) : Store.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IOException("seed.json not found");
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException("backend seed: " + e.getMessage(), e);
        }
    }

    // ---- users

    public User user(String userId) {
        return userId == null ? null : users.get(userId);
    }

    User newUser() {
        User u = new User();
        u.userId = String.valueOf(++nextId);
        u.createdAt = now();
        users.put(u.userId, u);
        return u;
    }

    /** A user who can log in with a password, by phone or nickname. */
    User byAccount(String account) {
        for (User u : users.values()) {
            if (u.password != null && account != null && (account.equals(u.phone) || account.equals(u.nickname))) return u;
        }
        return null;
    }

    User find(Predicate<User> test) {
        for (User u : users.values()) if (test.test(u)) return u;
        return null;
    }

    /** The user of an "Authorization: Basic base64(nickname:pwd)" header, if it names the body's userId. */
    User authorized(Request r) {
        String header = r.header("Authorization");
        if (header == null || !header.startsWith("Basic ")) return null;
        String pair;
        try {
            pair = new String(java.util.Base64.getMimeDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        User u = user(r.field("userId"));
        return u != null && u.pwd != null && pair.equals(u.nickname + ":" + u.pwd) ? u : null;
    }

    static Reply unauthorized() {
        return Reply.status(401, map("success", 0, "error", "未授权"));
    }

    static Reply notFound(String what) {
        return Reply.status(404, map("success", 0, "error", what + "不存在"));
    }

    Map<String, Object> account(User u) {
        return map("userId", u.userId, "iconUrl", u.iconUrl, "nickname", u.nickname, "accountState", "normal",
                "pwd", u.pwd, "hasLabel", u.hasLabel, "success", 1);
    }

    Map<String, Object> personInfo(User u) {
        return map("userName", u.nickname, "nickname", u.nickname, "sign", u.sign, "company", u.company,
                "title", u.title, "sex", u.sex, "location", u.location, "iconUrl", u.iconUrl);
    }

    JsonObject createUser(String userId) {
        User u = user(userId);
        JsonObject o = new JsonObject();
        o.addProperty("userId", userId);
        if (u != null) {
            o.addProperty("userName", u.nickname);
            o.addProperty("iconUrl", u.iconUrl);
        }
        return o;
    }

    LinkedHashSet<String> favourites(String userId) {
        return favourites.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    LinkedHashSet<String> follows(String userId) {
        return funFollows.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    /** Who follows userId. */
    List<String> fans(String userId) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, LinkedHashSet<String>> e : funFollows.entrySet()) if (e.getValue().contains(userId)) out.add(e.getKey());
        return out;
    }

    List<Item> itemsBy(String userId) {
        List<Item> out = new ArrayList<>();
        for (Item item : funItems) if (userId.equals(item.userId)) out.add(item);
        return out;
    }

    // ---- catalogue

    List<JsonObject> list(String name, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(name)) if (test.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    JsonObject byId(String name, String idField, String id) {
        List<JsonObject> found = list(name, o -> id != null && id.equals(str(o, idField)));
        return found.isEmpty() ? null : found.get(0);
    }

    /** A seed topic as the app's TopicBean: author and labels filled in, newest note time added. */
    JsonObject topicBean(JsonObject t) {
        JsonObject o = t.deepCopy();
        o.add("createdBy", createUser(str(t, "createdBy")));
        JsonArray labels = new JsonArray();
        for (JsonElement id : t.getAsJsonArray("labels")) {
            JsonObject label = byId("labels", "labelId", id.getAsString());
            if (label != null) labels.add(label);
        }
        o.add("labels", labels);
        String recent = str(t, "createdAt");
        for (JsonObject n : list("notes", n -> str(t, "topicId").equals(str(n, "topicId")))) {
            if (str(n, "createAt").compareTo(recent) > 0) recent = str(n, "createAt");
        }
        o.addProperty("recentCreatedAt", recent);
        return o;
    }

    // ---- helpers

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static <T> List<T> page(List<T> all, int from, int limit) {
        from = Math.max(0, from);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + Math.max(0, limit), all.size())));
    }

    /** Page n of size limit; with a pagingFlag (the id of the last item sent) a later page goes on after that item. */
    static List<JsonObject> pageAfter(List<JsonObject> all, String idField, int page, int limit, String flag) {
        int from = (page - 1) * limit;
        for (int i = 0; page > 1 && flag != null && i < all.size(); i++) {
            if (flag.equals(str(all.get(i), idField))) from = i + 1;
        }
        return page(all, from, limit);
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String token() {
        return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
    }
}
