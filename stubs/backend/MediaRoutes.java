// Stand-in backend: a small working replacement of the app's REST server, which can't be had.
// The second set's posts and tags (model/MediaItemModel): feeds, tags and subscriptions, votes,
// comments, likers, a post's text, publishing (a photo then goes up through the upload route).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static backend.Store.empty;
import static backend.Store.map;
import static backend.Store.number;

final class MediaRoutes {
    private MediaRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store;
        for (JsonElement e : s.seed.getAsJsonArray("postTags")) {
            Store.Tag t = Backend.GSON.fromJson(e, Store.Tag.class);
            s.tags.put(t.id, t);
        }
        for (JsonElement e : s.seed.getAsJsonArray("posts")) s.funItems.add(Backend.GSON.fromJson(e, Store.Item.class));

        b.route("GET", "/service/item/list/{userId}/{tagId}/{page}/{size}", r -> items(s, r,
                i -> "default".equals(r.param("tagId")) || i.tagId.equals(r.param("tagId"))));
        b.route("GET", "/service/item/target/published/list/{userId}/{targetId}/{page}/{size}", r -> items(s, r,
                i -> i.userId.equals(r.param("targetId"))));
        b.route("GET", "/service/tag/list/{userId}/{page}/{size}", r -> tags(s, r, new ArrayList<>(s.tags.keySet())));
        b.route("GET", "/service/tag/type/all/{userId}", r -> tags(s, r, new ArrayList<>(s.tags.keySet())));
        b.route("GET", "/service/tag/subscribed/{userId}/{page}/{size}", r -> {
            List<String> ids = new ArrayList<>(s.funTags.getOrDefault(r.param("userId"), new LinkedHashSet<>()));
            Collections.reverse(ids);
            return tags(s, r, ids);
        });
        b.route("GET", "/service/item/detail/{itemId}", r -> {
            Store.Item i = item(s, r.param("itemId"));
            return i == null ? Store.notFound("内容") : map("id", i.id, "content", i.content);
        });
        b.route("GET", "/service/item/comment/list/{userId}/{itemId}/{page}/{size}", r -> {
            Store.Item i = item(s, r.param("itemId"));
            if (i == null) return Store.notFound("内容");
            JsonArray out = new JsonArray();
            for (Store.Comment c : page(i.comments, r)) {
                JsonObject o = new JsonObject();
                o.add("user", user(s, c.userId));
                o.addProperty("comment", c.comment);
                o.addProperty("createdAt", c.createdAt);
                out.add(o);
            }
            return map("results", out);
        });
        b.route("GET", "/service/item/up/list/{userId}/{itemId}/{page}/{size}", r -> {
            Store.Item i = item(s, r.param("itemId"));
            if (i == null) return Store.notFound("内容");
            JsonArray out = new JsonArray();
            for (String id : page(i.ups, r)) out.add(user(s, id));
            return map("results", out);
        });

        b.route("POST", "/service/item/comment", r -> {
            Store.Item i = item(s, r.field("itemId"));
            if (s.user(r.field("userId")) == null) return Store.unauthorized();
            if (i == null) return Store.notFound("内容");
            if (empty(r.field("comment"))) return Reply.status(400, map("success", 0, "error", "评论为空"));
            Store.Comment c = new Store.Comment();
            c.userId = r.field("userId");
            c.comment = r.field("comment");
            c.createdAt = Store.now();
            i.comments.add(0, c);
            return map("success", 1, "comment", i.comments.size());
        });
        for (String action : new String[]{"subscribe", "unsubscribe"}) {
            b.route("POST", "/service/tag/" + action, r -> {
                String userId = r.field("userId"), tagId = r.field("tagId");
                if (s.user(userId) == null) return Store.unauthorized();
                if (!s.tags.containsKey(tagId)) return Store.notFound("标签");
                LinkedHashSet<String> mine = s.funTags.computeIfAbsent(userId, k -> new LinkedHashSet<>());
                if (action.equals("subscribe") && mine.add(tagId)) news(s, userId, 30, null, tagId);
                if (action.equals("unsubscribe")) mine.remove(tagId);
                return map("success", 1, "subscribed", mine.contains(tagId));
            });
        }
        for (String action : new String[]{"up", "down"}) {
            b.route("POST", "/service/item/" + action, r -> {
                String userId = r.field("userId");
                Store.Item i = item(s, r.field("itemId"));
                if (s.user(userId) == null) return Store.unauthorized();
                if (i == null) return Store.notFound("内容");
                if (i.ups.contains(userId) || i.downs.contains(userId)) return Reply.status(409, map("success", 0, "error", "已经投过票"));
                (action.equals("up") ? i.ups : i.downs).add(0, userId);
                news(s, userId, action.equals("up") ? 21 : 22, i, i.tagId);
                return map("success", 1, "up", i.ups.size(), "down", i.downs.size());
            });
        }
        b.route("POST", "/service/item/publish", r -> {
            String userId = r.field("userId"), tagName = r.field("tagName");
            if (s.user(userId) == null) return Store.unauthorized();
            if (empty(tagName) || empty(r.field("content")) && empty(r.field("linkUrl"))) {
                return Reply.status(400, map("success", 0, "error", "缺少话题或内容"));
            }
            Store.Tag tag = null;
            for (Store.Tag t : s.tags.values()) if (t.tagName.equals(tagName.trim())) tag = t;
            if (tag == null) {
                tag = new Store.Tag();
                tag.id = "g" + (s.tags.size() + 1);
                tag.tagName = tagName.trim();
                s.tags.put(tag.id, tag);
            }
            Store.Item i = new Store.Item();
            i.id = "m" + Store.token().substring(0, 12);
            i.userId = userId;
            i.tagId = tag.id;
            i.type = number(r.field("type"), 1);
            i.content = r.field("content");
            i.linkUrl = r.field("linkUrl");
            i.createdAt = Store.now();
            s.funItems.add(0, i);
            Map<String, Object> reply = map("id", i.id);
            if ("true".equals(r.field("withImg"))) {
                // The photo goes up with this key and token (UploadRoutes' upload host), then cdn.example serves it.
                reply.putAll(UploadRoutes.uploadToken(s, null));
                i.smallImgUrl = i.bigImgUrl = Store.CDN + reply.get("key");
                reply.putAll(map("smallImgUrl", i.smallImgUrl, "bigImgUrl", i.bigImgUrl));
            }
            news(s, userId, 20, i, tag.id);
            return reply;
        });
    }

    private static Store.Item item(Store s, String id) {
        for (Store.Item i : s.funItems) if (i.id.equals(id)) return i;
        return null;
    }

    private static <T> List<T> page(List<T> all, Request r) {
        int size = number(r.param("size"), 10);
        return Store.page(all, (number(r.param("page"), 1) - 1) * size, size);
    }

    /** A user as the app's bean.User. */
    private static JsonObject user(Store s, String userId) {
        Store.User u = s.user(userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", userId);
        if (u != null) {
            o.addProperty("userName", u.nickname);
            o.addProperty("iconUrl", u.iconUrl);
        }
        return o;
    }

    /** A tag as the app's bean.Tag, subscribed or not by the asking user. */
    private static JsonObject tag(Store s, Store.Tag t, String viewer) {
        JsonObject o = Backend.GSON.toJsonTree(t).getAsJsonObject();
        o.addProperty("subscribed", s.funTags.containsKey(viewer) && s.funTags.get(viewer).contains(t.id));
        return o;
    }

    private static Object tags(Store s, Request r, List<String> ids) {
        JsonArray out = new JsonArray();
        for (String id : r.param("page") == null ? ids : page(ids, r)) out.add(tag(s, s.tags.get(id), r.param("userId")));
        return map("results", out);
    }

    /** One page of posts, newest first, seen by the asking user. */
    private static Object items(Store s, Request r, Predicate<Store.Item> test) {
        String viewer = r.param("userId");
        List<Store.Item> found = new ArrayList<>();
        for (Store.Item i : s.funItems) if (test.test(i)) found.add(i);
        JsonArray out = new JsonArray();
        for (Store.Item i : page(found, r)) out.add(item(s, i, viewer));
        return map("results", out);
    }

    /** A post as the app's bean.MediaItem seen by the user viewer. */
    private static JsonObject item(Store s, Store.Item i, String viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i.id);
        o.addProperty("type", i.type);
        o.addProperty("content", i.content);
        o.addProperty("linkUrl", i.linkUrl);
        o.addProperty("smallImgUrl", i.smallImgUrl);
        o.addProperty("bigImgUrl", i.bigImgUrl);
        o.addProperty("createdAt", i.createdAt);
        o.addProperty("userId", i.userId);
        o.addProperty("tagId", i.tagId);
        o.add("createdBy", user(s, i.userId));
        o.add("tag", tag(s, s.tags.get(i.tagId), viewer));
        o.addProperty("up", i.ups.size());
        o.addProperty("down", i.downs.size());
        o.addProperty("comment", i.comments.size());
        o.addProperty("isUped", i.ups.contains(viewer));
        o.addProperty("isDown", i.downs.contains(viewer));
        JsonArray upUsers = new JsonArray();
        for (String id : i.ups) upUsers.add(user(s, id));
        o.add("upUsers", upUsers);
        return o;
    }

    /** A row of friends' news (FunRoutes lists them): a post acted on, with its tag, or a tag subscribed. */
    private static void news(Store s, String userId, int actionType, Store.Item i, String tagId) {
        JsonObject o = new JsonObject();
        o.addProperty("actionType", actionType);
        o.addProperty("createdAt", Store.now());
        o.addProperty("userId", userId);
        if (i != null) {
            o.add("item", item(s, i, userId));
            o.addProperty("hasImg", i.smallImgUrl == null ? 0 : 1);
        }
        o.add("tag", tag(s, s.tags.get(tagId), userId));
        s.funNews.add(o);
    }
}
