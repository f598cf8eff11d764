// Stand-in backend: a small working replacement of the app's REST server, which can't be had.
// Home and user pages: categories, topic feeds, a topic's notes, favourites, a user's head and topics.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backend.Store.map;
import static backend.Store.number;
import static backend.Store.str;

final class HomeRoutes {
    private static final Comparator<JsonObject> NEWEST_FIRST = (x, y) -> str(y, "createdAt").compareTo(str(x, "createdAt"));

    private HomeRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store;

        b.route("GET", "/belonging/v3/list/{userId}", r -> map("httpCode", 200, "results", s.seed.get("categories")));

        b.route("GET", "/topic/v2/recommend/list/{userId}/{belongingId}/{page}/{limit}", r -> s.user(r.param("userId")) == null
                ? Store.notFound("用户") : topicPage(s, s.list("topics", t -> r.param("belongingId").equals(str(t, "belongingId"))), r));

        b.route("GET", "/topic/v1/target/published/list/{userId}/{targetUserId}/{page}/{limit}", r ->
                topicPage(s, s.list("topics", t -> r.param("targetUserId").equals(str(t, "createdBy"))), r));

        b.route("GET", "/item/v3/list/{userId}/{topicId}/{page}/{limit}", r -> {
            String topicId = r.param("topicId");
            JsonObject topic = s.byId("topics", "topicId", topicId);
            if (topic == null) return Store.notFound("话题");
            int page = number(r.param("page"), 1);
            if (page == 1) topic.addProperty("viewNum", topic.get("viewNum").getAsInt() + 1);
            List<JsonObject> notes = s.list("notes", n -> topicId.equals(str(n, "topicId")));
            List<JsonObject> results = new ArrayList<>();
            for (JsonObject n : Store.pageAfter(notes, "itemId", page, number(r.param("limit"), 20), r.header("pagingFlag"))) {
                JsonObject note = n.deepCopy();
                note.remove("topicId");
                note.add("createBy", s.createUser(str(n, "userId")));
                results.add(note);
            }
            boolean saved = s.favourites.containsKey(r.param("userId")) && s.favourites.get(r.param("userId")).contains(topicId);
            return map("page", page, "pagingFlag", results.isEmpty() ? "" : str(results.get(results.size() - 1), "itemId"),
                    "totalItemNum", notes.size(), "belongingId", str(topic, "belongingId"), "topicId", topicId,
                    "isSubscribed", saved ? 1 : 0, "results", results);
        });

        b.route("POST", "/service/tags/subscribe", r -> {
            Store.User u = s.user(r.field("userId"));
            String topicId = r.field("tagId");
            if (u == null || s.byId("topics", "topicId", topicId) == null) return map("success", 0);
            s.favourites(u.userId).remove(topicId);
            s.favourites(u.userId).add(topicId);
            return map("success", 1);
        });

        b.route("POST", "/service/tags/cancel", r -> {
            Store.User u = s.user(r.field("userId"));
            return map("success", u != null && s.favourites(u.userId).remove(r.field("tagId")) ? 1 : 0);
        });

        b.route("GET", "/topic/v1/subscribe/list/{userId}/{page}/{limit}", r -> {
            Store.User u = s.user(r.param("userId"));
            if (u == null) return Store.notFound("用户");
            List<String> ids = new ArrayList<>(s.favourites(u.userId));
            Collections.reverse(ids);
            int limit = number(r.param("limit"), 20);
            List<JsonObject> results = new ArrayList<>();
            for (String id : Store.page(ids, (number(r.param("page"), 1) - 1) * limit, limit)) {
                JsonObject t = s.byId("topics", "topicId", id);
                JsonObject bean = new JsonObject();
                bean.addProperty("topicId", id);
                bean.addProperty("topicName", str(t, "topicName"));
                bean.add("createdBy", s.createUser(str(t, "createdBy")));
                results.add(bean);
            }
            return map("results", results);
        });

        b.route("GET", "/user/v2/home/head/{uid}/{tuid}", r -> {
            Store.User target = s.user(r.param("tuid"));
            if (target == null) return Store.notFound("用户");
            List<String> topicIds = new ArrayList<>();
            for (JsonObject t : s.list("topics", t -> target.userId.equals(str(t, "createdBy")))) topicIds.add(str(t, "topicId"));
            int up = 0;
            for (JsonObject n : s.list("notes", n -> target.userId.equals(str(n, "userId")))) up += n.get("up").getAsInt();
            int fans = 0;
            for (Map.Entry<String, java.util.LinkedHashSet<String>> f : s.favourites.entrySet()) {
                if (!f.getKey().equals(target.userId) && !Collections.disjoint(f.getValue(), topicIds)) fans++;
            }
            return map("userName", target.nickname, "topicNum", topicIds.size(), "fans", fans, "company", target.company,
                    "title", target.title, "sex", target.sex, "iconUrl", target.iconUrl, "sign", target.sign, "up", up,
                    "createdAt", target.createdAt);
        });
    }

    /** One page of topics, newest first, as TopicResult; the pagingFlag is the last topic sent. */
    private static Map<String, Object> topicPage(Store s, List<JsonObject> topics, Request r) {
        topics.sort(NEWEST_FIRST);
        String flag = r.header("pagingFlag");
        List<JsonObject> results = new ArrayList<>();
        for (JsonObject t : Store.pageAfter(topics, "topicId", number(r.param("page"), 1), number(r.param("limit"), 20), flag)) {
            results.add(s.topicBean(t));
        }
        if (!results.isEmpty()) flag = str(results.get(results.size() - 1), "topicId");
        return map("pagingFlag", flag == null ? "" : flag, "results", results);
    }
}
