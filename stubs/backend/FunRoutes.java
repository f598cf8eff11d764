// Stand-in backend: a small working replacement of the app's REST server, which can't be had.
// The second code set's user calls (model/UserModel): log in, register, the release, sidebar counters,
// profiles, follows and fans, friend news, position, and the IP lookup (ip.taobao.com) of its city
// suggestion. Its GET /user/setting/{userId} and the sex/sign/location/head updates are SettingRoutes',
// AccountRoutes' and UploadRoutes' (one user base for both sets).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static backend.Store.empty;
import static backend.Store.map;
import static backend.Store.number;
import static backend.Store.str;

final class FunRoutes {
    private FunRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store;

        // islogin "false" gives the device's anonymous id (201); else a local account (401 on a wrong name or
        // password) or an SSO account, made on its first sign-in.
        b.route("POST", "/service/user/login", r -> {
            String device = r.field("did"), from = r.field("from"), name = r.field("uname"), ssoId = r.field("ssoId");
            if (!"true".equals(r.field("islogin"))) {
                String id = s.anonymousIds.get(device);
                if (id == null) {
                    Store.User u = s.newUser();
                    u.deviceId = device;
                    s.anonymousIds.put(device, id = u.userId);
                }
                return Reply.status(201, map("userId", id));
            }
            Store.User u;
            if ("local".equals(from)) {
                u = s.byAccount(name);
                if (u == null || !u.password.equals(r.field("pwd"))) return Reply.status(401, map("error", "用户名或密码错误"));
            } else {
                if (empty(from) || empty(ssoId)) return Reply.status(401, map("error", "授权信息不完整"));
                u = s.find(x -> from.equals(x.from) && ssoId.equals(x.ssoId));
                if (u == null) {
                    u = s.newUser();
                    u.from = from;
                    u.ssoId = ssoId;
                    u.nickname = name;
                    u.iconUrl = r.field("ssoIconUrl");
                    u.pwd = Store.token();
                }
            }
            u.deviceId = device;
            return map("userId", u.userId, "iconUrl", u.iconUrl == null ? "" : u.iconUrl, "pwd", u.pwd);
        });

        // The head photo goes up with the answer's upload token; the upload's answer then names the new user.
        b.route("POST", "/service/user/register", r -> {
            String name = r.field("uname"), password = r.field("pwd");
            if (empty(name) || empty(password)) return Reply.status(400, map("error", "用户名密码不能为空"));
            if (s.find(x -> name.equals(x.nickname)) != null) return Reply.status(409, map("error", "用户名已存在"));
            Store.User u = s.newUser();
            u.nickname = name;
            u.password = password;
            u.pwd = password; // the app signs this account's updates with the password it registered
            u.from = "local";
            return UploadRoutes.uploadToken(s, u.userId);
        });

        b.route("GET", "/service/settings", r -> s.seed.get("release"));

        b.route("GET", "/user/sidebar/count/{userId}", r -> {
            String id = r.param("userId");
            if (s.user(id) == null) return Store.notFound("用户");
            return map("userId", id, "fans", s.fans(id).size(), "favs", s.follows(id).size(),
                    "items", s.itemsBy(id).size(), "tags", s.funTags.containsKey(id) ? s.funTags.get(id).size() : 0);
        });

        b.route("GET", "/user/home/head/{me}/{target}", r -> {
            Store.User t = s.user(r.param("target"));
            return t == null ? Store.notFound("用户") : targetUser(s, r.param("me"), t);
        });

        b.route("GET", "/user/fav/list/{me}/{target}/{page}/{size}", r -> users(s, r, new ArrayList<>(s.follows(r.param("target")))));
        b.route("GET", "/user/fans/list/{me}/{target}/{page}/{size}", r -> users(s, r, s.fans(r.param("target"))));

        b.route("POST", "/user/fav", r -> {
            Store.User u = s.user(r.field("userId")), fav = s.user(r.field("favUserId"));
            if (u == null || fav == null) return Store.notFound("用户");
            if (s.follows(u.userId).add(fav.userId)) {
                s.funNews.add(Backend.GSON.toJsonTree(map("actionType", 10, "createdAt", Store.now(),
                        "userId", u.userId, "favUserId", fav.userId)).getAsJsonObject());
            }
            return map("success", 1);
        });

        b.route("POST", "/user/fav/cancel", r -> {
            Store.User u = s.user(r.field("userId"));
            if (u == null) return Store.notFound("用户");
            s.follows(u.userId).remove(r.field("favUserId"));
            return map("success", 1);
        });

        // Newest first: what the users that {me} follows did.
        b.route("GET", "/user/fav/dynamic/{me}/{page}/{size}", r -> {
            String me = r.param("me");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : s.funNews) {
                if (!s.follows(me).contains(str(n, "userId"))) continue;
                JsonObject row = n.deepCopy();
                row.add("user", Backend.GSON.toJsonTree(targetUser(s, me, s.user(str(n, "userId")))));
                Store.User fav = s.user(str(n, "favUserId"));
                if (fav != null) row.add("favUser", Backend.GSON.toJsonTree(targetUser(s, me, fav)));
                rows.add(row);
            }
            Collections.reverse(rows);
            return map("results", pageOf(rows, r));
        });

        b.route("POST", "/user/position/update", r -> {
            Store.User u = s.authorized(r);
            if (u == null) return Store.unauthorized();
            u.longitude = Double.parseDouble(r.field("longitude"));
            u.latitude = Double.parseDouble(r.field("latitude"));
            u.position = r.field("position");
            return map("success", 1);
        });

        // Where users reported being when at that place ("省 市", as the position update names it).
        b.route("GET", "/user/coordinates/{location}", r -> {
            Store.User u = s.find(x -> r.param("location").equals(x.position));
            return u == null ? Store.notFound("位置") : map("longitude", String.valueOf(u.longitude), "latitude", String.valueOf(u.latitude));
        });

        b.route("POST", "/user/setting/update/batch", r -> {
            Store.User u = s.authorized(r);
            if (u == null) return Store.unauthorized();
            u.sex = r.json().get("sex").getAsInt();
            u.location = r.field("location");
            return map("success", 1);
        });

        // ip.taobao.com: the place of an address ("myip": the caller's) from the seed's table; others are unknown.
        b.route("GET", "/service/getIpInfo2.php", r -> {
            String ip = "myip".equals(r.query("ip")) ? r.remote() : r.query("ip");
            JsonElement place = s.seed.getAsJsonObject("ipRegions").get(ip);
            JsonObject data = place == null ? Backend.GSON.toJsonTree(map("country", "XX", "region", "XX", "city", "XX", "area", "")).getAsJsonObject()
                    : place.getAsJsonObject().deepCopy();
            data.addProperty("ip", ip);
            return map("code", 0, "data", data);
        });
    }

    /** A user as seen by {me}: favType 1 = me follows them, 2 = they follow me, 3 = both. */
    private static Map<String, Object> targetUser(Store s, String me, Store.User t) {
        int up = 0;
        for (Store.Item item : s.itemsBy(t.userId)) up += item.ups.size();
        int favType = (s.follows(me).contains(t.userId) ? 1 : 0) + (s.follows(t.userId).contains(me) ? 2 : 0);
        return map("userId", t.userId, "userName", t.nickname, "iconUrl", t.iconUrl, "sex", t.sex, "sign", t.sign,
                "location", t.location, "fans", s.fans(t.userId).size(), "up", up, "favType", favType);
    }

    private static Object users(Store s, Request r, List<String> ids) {
        List<Object> out = new ArrayList<>();
        Collections.reverse(ids);
        for (String id : pageOf(ids, r)) if (s.user(id) != null) out.add(targetUser(s, r.param("me"), s.user(id)));
        return map("results", out);
    }

    private static <T> List<T> pageOf(List<T> all, Request r) {
        int size = number(r.param("size"), 20);
        return Store.page(all, (number(r.param("page"), 1) - 1) * size, size);
    }
}
