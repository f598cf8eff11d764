// Stand-in backend: a small working replacement of the app's REST server, which can't be had.
// Settings: profile field updates (Basic auth), the about and author pages, interest labels.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Store.empty;
import static backend.Store.map;
import static backend.Store.number;
import static backend.Store.str;

final class SettingRoutes {
    private SettingRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store;

        String[][] updates = {{"/user/setting/update/sex", "sex"}, {"/user/setting/update/sign", "sign"},
                {"/user/setting/update/location", "location"}, {"/user/v1/setting/update/company", "company"},
                {"/user/v1/setting/update/title", "title"}};
        for (String[] update : updates) {
            String field = update[1];
            b.route("POST", update[0], r -> {
                Store.User u = s.authorized(r);
                if (u == null) return Store.unauthorized();
                JsonElement value = r.json().get(field);
                if (value == null || value.isJsonNull()) return map("success", 0);
                if (field.equals("sex")) u.sex = value.getAsInt();
                else if (field.equals("sign")) u.sign = value.getAsString();
                else if (field.equals("location")) u.location = value.getAsString();
                else if (field.equals("company")) u.company = value.getAsString();
                else u.title = value.getAsString();
                return map("success", 1);
            });
        }

        b.route("GET", "/service/about", r -> map("results", str(s.seed, "about")));
        b.route("GET", "/service/v1/setting/about/author", r -> map("results", str(s.seed, "author")));

        Backend.Handler labels = r -> {
            Store.User u = s.user(r.param("userId"));
            if (u == null) return Store.notFound("用户");
            int limit = number(r.param("limit"), 100);
            List<JsonObject> results = new ArrayList<>();
            for (JsonObject label : Store.page(s.list("labels", l -> true), (number(r.param("page"), 1) - 1) * limit, limit)) {
                JsonObject bean = label.deepCopy();
                bean.addProperty("isSelected", u.labels.contains(str(label, "labelId")) ? 1 : 0);
                results.add(bean);
            }
            return map("results", results);
        };
        b.route("GET", "/user/v1/label/list/{userId}/{page}/{limit}", labels);
        b.route("GET", "/user/v1/setting/label/list/{userId}/{page}/{limit}", labels);

        // The chosen labels replace the user's; a new label (empty id) joins the catalogue.
        Backend.Handler choose = r -> {
            Store.User u = s.authorized(r);
            if (u == null) return Store.unauthorized();
            JsonArray chosen = r.json().getAsJsonArray("labels");
            if (chosen == null || chosen.size() == 0 || chosen.size() > 20) return map("success", 0);
            List<String> ids = new ArrayList<>();
            for (JsonElement e : chosen) {
                JsonObject label = e.getAsJsonObject();
                String id = str(label, "labelId"), name = str(label, "labelName");
                if (s.byId("labels", "labelId", id) == null) {
                    if (empty(name)) return map("success", 0);
                    JsonObject known = s.byId("labels", "labelName", name);
                    id = known != null ? str(known, "labelId") : null;
                    if (known == null) {
                        for (int n = s.seed.getAsJsonArray("labels").size() + 1; id == null; n++) {
                            if (s.byId("labels", "labelId", "l" + n) == null) id = "l" + n;
                        }
                        JsonObject added = new JsonObject();
                        added.addProperty("labelId", id);
                        added.addProperty("labelName", name);
                        s.seed.getAsJsonArray("labels").add(added);
                    }
                }
                if (!ids.contains(id)) ids.add(id);
            }
            u.labels = ids;
            u.hasLabel = 1;
            return map("success", 1);
        };
        b.route("POST", "/user/v1/label/set", choose);
        b.route("POST", "/user/v1/setting/update/label", choose);
    }
}
