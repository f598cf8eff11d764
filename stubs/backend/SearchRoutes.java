// Stand-in backend: a small working replacement of the app's REST server, which can't be had.
// Search: areas with their industries, the query over the seeded products, investors and topics,
// and the click events the search screens report.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Store.empty;
import static backend.Store.map;
import static backend.Store.number;
import static backend.Store.str;

final class SearchRoutes {
    private SearchRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store;

        b.route("GET", "/search/v1/areas/{userId}", r -> map("success", 1, "areas", s.seed.get("areas")));

        b.route("GET", "/search/v1/query", r -> {
            // The app URL-encodes the word itself before retrofit encodes it again.
            String word = r.query("word") == null ? "" : Request.decode(r.query("word")).trim();
            String area = r.query("areaId"), industry = r.query("industryId");
            List<JsonObject> products = new ArrayList<>(), investors = new ArrayList<>(), topics = new ArrayList<>();
            for (JsonObject p : find(s, "products", area, industry, word, "productName")) products.add(catalogue(p));
            for (JsonObject i : find(s, "investors", area, industry, word, "investorName")) investors.add(catalogue(i));
            for (JsonObject t : find(s, "searchTopics", area, industry, word, "topicName", "content")) {
                JsonObject bean = new JsonObject();
                bean.addProperty("topicId", str(t, "topicId"));
                bean.addProperty("topicName_highlight", highlight(str(t, "topicName"), word));
                bean.addProperty("content_highlight", highlight(str(t, "content"), word));
                bean.addProperty("detailUrl", str(t, "detailUrl"));
                topics.add(bean);
            }
            int limit = number(r.query("limit"), 10);
            return map("success", 1, "products", products, "investors", investors,
                    "topics", Store.page(topics, (number(r.query("page"), 1) - 1) * limit, limit), "searchFlag", Store.token());
        });

        b.route("POST", "/record/v1/event", r -> {
            String event = r.field("event");
            JsonElement parsed = event == null ? null : JsonParser.parseString(event);
            if (parsed == null || !parsed.isJsonObject()) return map("success", 0);
            s.events.add(parsed.getAsJsonObject());
            return map("success", 1);
        });
    }

    /** Entries of the area and industry (when given) whose text fields hold the word. */
    private static List<JsonObject> find(Store s, String name, String area, String industry, String word, String... fields) {
        return s.list(name, o -> {
            if (!empty(area) && !area.equals(str(o, "areaId"))) return false;
            if (!empty(industry) && !industry.equals(str(o, "industryId"))) return false;
            for (String f : fields) {
                String text = str(o, f);
                if (text != null && text.toLowerCase().contains(word.toLowerCase())) return true;
            }
            return false;
        });
    }

    /** A product or investor as the app's model: without the area and industry it is filed under. */
    private static JsonObject catalogue(JsonObject o) {
        JsonObject copy = o.deepCopy();
        copy.remove("areaId");
        copy.remove("industryId");
        return copy;
    }

    private static String highlight(String text, String word) {
        if (text == null || word.isEmpty()) return text;
        Matcher m = Pattern.compile(Pattern.quote(word), Pattern.CASE_INSENSITIVE).matcher(text);
        return m.replaceAll("<font color=\"#ff6600\">$0</font>");
    }
}
