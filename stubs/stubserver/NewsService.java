/* Part of the replacement server that stands in for the app's backend (not to be had); see README.
 * The news service: channels and tags, categories, news lists and details, news comments and favourites.
 * Also holds the small helpers that EditorService shares. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tables: channels, tags, categories, news, news_comments, favourites, persons, tokens.
 * A seeded news, comment or favourite row may give its date as "days_ago" (days before today) and "clock"
 * (HH:mm:ss) instead of "time", so the seed stays recent (the search looks back a number of days from today);
 * the first call fixes its "time".
 */
public final class NewsService implements Service {

    @Override
    public Reply call(String method, JsonObject in, Db db) {
        synchronized (db) {
            fixTimes(db, "news");
            fixTimes(db, "news_comments");
            fixTimes(db, "favourites");
            switch (method) {
                case "getAllTableAndTags": return getAllTableAndTags(in, db);
                case "getTableAndTags": return getTableAndTags(db);
                case "getHeadNews": return getHeadNews(db);
                case "getNews": return getNews(in, db);
                case "getCategoryNews": return getCategoryNews(in, db);
                case "getRecommandInfoLs": return getRecommandInfoLs(in, db);
                case "getInfoBytags": return getInfoBytags(in, db);
                case "getAllPerson": return getAllPerson(in, db);
                case "getSearchNews": return getSearchNews(in, db);
                case "viewNewsDetail": return viewNewsDetail(in, db);
                case "getCommentLs": return getCommentLs(in, db);
                case "addNewsComment": return addNewsComment(in, db);
                case "enshrineNews": return enshrineNews(in, db);
                case "cancelEnshrine": return cancelEnshrine(in, db);
                case "getEnshrineLs": return getEnshrineLs(in, db);
                case "updateEnshrineStatus": return updateEnshrineStatus(in, db);
                default: return null;
            }
        }
    }

    // ------------------------------------------------------------------ channels, tags, categories

    private Reply getAllTableAndTags(JsonObject in, Db db) {
        List<JsonObject> channels = rows(db, "channels");
        channels.sort(Comparator.comparingInt((JsonObject c) -> toInt(str(c, "order"), 0)).thenComparingInt(c -> toInt(str(c, "id"), 0)));
        JsonArray out = new JsonArray();
        for (JsonObject c : channels) {
            if (out.size() == 12) {
                break; // the home pager holds 12 pages
            }
            String id = str(c, "id");
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("label_name", str(c, "label_name"));
            o.addProperty("lab_icon", url(db, str(c, "lab_icon")));
            o.addProperty("lab_desc", str(c, "lab_desc"));
            o.addProperty("lab_img", url(db, str(c, "lab_img")));
            o.addProperty("lab_type", str(c, "lab_type"));
            JsonArray tags = new JsonArray();
            for (JsonObject t : rows(db, "tags")) {
                if (id.equals(str(t, "labelId"))) {
                    tags.add(tagJson(db, t));
                }
            }
            // A leading "全部" lets the tag overlay reset the filter; the 先生回家 list holds real tags only.
            if (tags.size() > 0 && !"先生回家".equals(str(c, "label_name"))) {
                JsonArray all = new JsonArray();
                all.add(allTag(id));
                all.addAll(tags);
                tags = all;
            }
            o.add("tags", tags);
            out.add(o);
        }
        return Reply.ok("获取成功", out);
    }

    private static JsonObject allTag(String labelId) {
        JsonObject all = new JsonObject();
        all.addProperty("tagId", "0");
        all.addProperty("tagName", "全部");
        all.addProperty("isValid", 1);
        all.addProperty("labelId", labelId);
        all.addProperty("tagType", "");
        return all;
    }

    private static JsonObject tagJson(Db db, JsonObject t) {
        JsonObject o = new JsonObject();
        o.addProperty("tagId", str(t, "tagId"));
        o.addProperty("tagName", str(t, "tagName"));
        o.addProperty("createDate", str(t, "createDate"));
        o.addProperty("isValid", toInt(str(t, "isValid"), 1));
        o.addProperty("labelId", str(t, "labelId"));
        o.addProperty("tagImage", url(db, str(t, "tagImage")));
        o.addProperty("tagType", str(t, "tagType"));
        o.addProperty("tagLinkUrl", str(t, "tagLinkUrl"));
        String topicId = str(t, "topic_id");
        if (!topicId.isEmpty()) {
            JsonObject topic = db.find("topics", "topic_id", topicId);
            if (topic != null && EditorService.APPROVED.equals(str(topic, "check_status"))) {
                o.add("topic", EditorService.topicJson(db, topic));
            }
        }
        return o;
    }

    /** Object keyed "<category id>-<category name>" (e.g. "2-行业动态") → the category's tags, "全部" first. */
    private Reply getTableAndTags(Db db) {
        List<JsonObject> categories = rows(db, "categories");
        categories.sort(Comparator.comparingInt(c -> toInt(str(c, "id"), 0)));
        JsonObject out = new JsonObject();
        for (JsonObject c : categories) {
            String id = str(c, "id");
            JsonArray tags = new JsonArray();
            for (JsonObject t : rows(db, "tags")) {
                if (id.equals(str(t, "category_id"))) {
                    tags.add(tagJson(db, t));
                }
            }
            if (tags.size() > 0) {
                JsonArray all = new JsonArray();
                all.add(allTag(""));
                all.addAll(tags);
                tags = all;
            }
            out.add(id + "-" + str(c, "name"), tags);
        }
        return Reply.ok("获取成功", out);
    }

    // ------------------------------------------------------------------ news lists

    /** Front page: banners, newest, hottest, one banner and the latest items of each category. */
    private Reply getHeadNews(Db db) {
        List<JsonObject> all = newest(rows(db, "news"));
        JsonObject out = new JsonObject();
        JsonArray banners = new JsonArray();
        for (JsonObject n : all) {
            if ("1".equals(str(n, "head_banner"))) {
                banners.add(newsJson(db, n, "", "", false));
            }
        }
        out.add("headBannerInfoLs", banners);
        if (!all.isEmpty()) {
            out.add("newestInfo", newsJson(db, all.get(0), "", "", false));
            JsonObject hot = all.get(0);
            for (JsonObject n : all) {
                if (heat(db, n) > heat(db, hot)) {
                    hot = n;
                }
            }
            out.add("hotInfo", newsJson(db, hot, "", "", false));
        }
        JsonArray categoryBanners = new JsonArray();
        String[][] sections = {{"2", "trendsNewsLs"}, {"3", "policyNewsLs"}, {"4", "bazaarNewsLs"}, {"5", "bookNewsLs"}};
        for (String[] s : sections) {
            JsonArray list = new JsonArray();
            JsonObject banner = null;
            for (JsonObject n : all) {
                if (!s[0].equals(str(n, "category"))) {
                    continue;
                }
                if (banner == null && "1".equals(str(n, "category_banner"))) {
                    banner = n;
                } else if (list.size() < 3) {
                    list.add(newsJson(db, n, "", "", false));
                }
            }
            if (banner != null) {
                categoryBanners.add(newsJson(db, banner, "", "", false));
            }
            out.add(s[1], list);
        }
        out.add("categoryBannerInfoLs", categoryBanners);
        out.add("newsLs", new JsonArray());
        return Reply.ok("获取成功", out);
    }

    private static int heat(Db db, JsonObject news) {
        return toInt(str(news, "browser_count"), 0) + 10 * count(db, "news_comments", "info_id", str(news, "infoId"));
    }

    /** One channel's news, optionally by tag and date range; stuck items first. */
    private Reply getNews(JsonObject in, Db db) {
        String labId = str(in, "lab_id");
        String tagId = str(in, "tag_id");
        if ("0".equals(tagId)) {
            tagId = "";
        }
        boolean byDate = "1".equals(str(in, "q_type"));
        Date begin = byDate ? dayStart(str(in, "beginDate")) : null;
        Date end = byDate ? dayEnd(str(in, "endDate")) : null;
        List<JsonObject> list = new ArrayList<>();
        List<JsonObject> banners = new ArrayList<>();
        for (JsonObject n : newest(rows(db, "news"))) {
            if (!labId.isEmpty() && !has(n, "channels", labId)) {
                continue;
            }
            if ("1".equals(str(n, "carousel"))) {
                banners.add(n);
            }
            if ((tagId.isEmpty() || has(n, "tags", tagId)) && inRange(n, begin, end)) {
                list.add(n);
            }
        }
        List<JsonObject> stuck = new ArrayList<>();
        for (JsonObject n : list) {
            if ("1".equals(str(n, "stick"))) {
                stuck.add(n);
            }
        }
        list.removeAll(stuck);
        list.addAll(0, stuck);
        final String tag = tagId;
        JsonObject out = new JsonObject();
        out.add("newsLs", page(list, in, n -> newsJson(db, n, labId, tag, false)));
        JsonArray head = new JsonArray();
        for (JsonObject n : banners) {
            head.add(newsJson(db, n, labId, "", false));
        }
        out.add("headBannerInfoLs", head);
        return Reply.ok("获取成功", out);
    }

    /** tag_id = category (2 trends, 3 policy, 4 market, 5 book), lab_id = one of its tags, create_time = one day. */
    private Reply getCategoryNews(JsonObject in, Db db) {
        String category = str(in, "tag_id");
        String tagId = str(in, "lab_id");
        if ("0".equals(tagId)) {
            tagId = "";
        }
        String day = str(in, "create_time");
        Date begin = day.isEmpty() ? null : dayStart(day);
        Date end = day.isEmpty() ? null : dayEnd(day);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : newest(rows(db, "news"))) {
            if (category.equals(str(n, "category")) && (tagId.isEmpty() || has(n, "tags", tagId)) && inRange(n, begin, end)) {
                list.add(n);
            }
        }
        final String tag = tagId;
        return Reply.ok("获取成功", page(list, in, n -> newsJson(db, n, "", tag, false)));
    }

    /** Recommended news (flag "recommend"), optionally within beginDate..endDate. */
    private Reply getRecommandInfoLs(JsonObject in, Db db) {
        Date begin = dayStart(str(in, "beginDate"));
        Date end = dayEnd(str(in, "endDate"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : newest(rows(db, "news"))) {
            if ("1".equals(str(n, "recommend")) && inRange(n, begin, end)) {
                list.add(n);
            }
        }
        return Reply.ok("获取成功", page(list, in, n -> newsJson(db, n, "", "", false)));
    }

    private Reply getInfoBytags(JsonObject in, Db db) {
        String tagId = str(in, "tagId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : newest(rows(db, "news"))) {
            if (has(n, "tags", tagId)) {
                list.add(n);
            }
        }
        return Reply.ok("获取成功", page(list, in, n -> newsJson(db, n, "", tagId, false)));
    }

    /** The 先生回家 person gallery; tagId "" = every person. */
    private Reply getAllPerson(JsonObject in, Db db) {
        String tagId = str(in, "tagId");
        JsonArray out = new JsonArray();
        for (JsonObject p : rows(db, "persons")) {
            if (!tagId.isEmpty() && !tagId.equals(str(p, "tagId"))) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("title", str(p, "title"));
            o.addProperty("briefing", str(p, "briefing"));
            o.addProperty("head_img_url", url(db, str(p, "head_img_url")));
            // A person with a story gets its page; one without gets "" (the app then says 暂无简介).
            o.addProperty("linkedUrl", str(p, "text").isEmpty() ? "" : db.base + "/page/persons/id/" + str(p, "id"));
            out.add(o);
        }
        return Reply.ok("获取成功", out);
    }

    /** Every word must occur in the title, brief or text; only news of the last {@code days} days. */
    private Reply getSearchNews(JsonObject in, Db db) {
        String[] words = str(in, "words").trim().toLowerCase(Locale.ROOT).split("\\s+");
        int days = num(in, "days", 0);
        Date since = null;
        if (days > 0) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -days);
            since = c.getTime();
        }
        List<JsonObject> list = new ArrayList<>();
        if (!words[0].isEmpty()) {
            for (JsonObject n : newest(rows(db, "news"))) {
                String text = (str(n, "title") + " " + str(n, "brief") + " " + str(n, "content").replaceAll("<[^>]*>", ""))
                        .toLowerCase(Locale.ROOT);
                boolean all = inRange(n, since, null);
                for (String w : words) {
                    all &= text.contains(w);
                }
                if (all) {
                    list.add(n);
                }
            }
        }
        return Reply.ok("获取成功", page(list, in, n -> newsJson(db, n, "", "", false)));
    }

    // ------------------------------------------------------------------ detail, comments, favourites

    private Reply viewNewsDetail(JsonObject in, Db db) {
        JsonObject n = db.find("news", "infoId", str(in, "info_id"));
        if (n == null) {
            return Reply.fail("0", "资讯不存在");
        }
        n.addProperty("browser_count", toInt(str(n, "browser_count"), 0) + 1);
        String viewer = str(in, "cust_id");
        JsonObject o = newsJson(db, n, "", "", true);
        o.addProperty("is_enshrine", isFavourite(db, viewer, str(n, "infoId")) ? 1 : 0);
        o.addProperty("token", newToken(db, "info", str(n, "infoId"), viewer));
        return Reply.ok("获取成功", o);
    }

    private Reply getCommentLs(JsonObject in, Db db) {
        List<JsonObject> list = newestBy(where(db, "news_comments", "info_id", str(in, "info_id")), "time", "id");
        return Reply.ok("获取成功", page(list, in, c -> commentJson(db, c)));
    }

    /** CommentBean: author name and avatar come from the user at read time. */
    static JsonObject commentJson(Db db, JsonObject c) {
        JsonObject user = db.find("users", "id", str(c, "author_id"));
        JsonObject o = new JsonObject();
        String name = user != null ? displayName(user) : str(c, "author_name");
        o.addProperty("author", name.isEmpty() ? "匿名用户" : name);
        o.addProperty("comment_content", str(c, "comment_content"));
        o.addProperty("time", str(c, "time"));
        String avatar = user != null ? avatar(db, user) : "";
        o.addProperty("head_img_url", avatar);
        o.addProperty("avatar", avatar);
        return o;
    }

    private Reply addNewsComment(JsonObject in, Db db) {
        String infoId = str(in, "info_id");
        String author = str(in, "author_id");
        String content = str(in, "comment_content");
        if (db.find("users", "id", author) == null) {
            return Reply.fail("0", "请先登录");
        }
        if (db.find("news", "infoId", infoId) == null) {
            return Reply.fail("0", "资讯不存在");
        }
        if (content.trim().isEmpty()) {
            return Reply.fail("0", "评论内容不能为空");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", db.nextId("news_comments", "id"));
        c.addProperty("info_id", infoId);
        c.addProperty("type", str(in, "type").isEmpty() ? "1" : str(in, "type"));
        c.addProperty("author_id", author);
        c.addProperty("comment_content", content);
        c.addProperty("time", Db.now());
        db.table("news_comments").add(c);
        return Reply.ok("评论成功", null);
    }

    static boolean isFavourite(Db db, String custId, String infoId) {
        if (custId.isEmpty()) {
            return false;
        }
        for (JsonObject f : where(db, "favourites", "cust_id", custId)) {
            if (infoId.equals(str(f, "info_id"))) {
                return true;
            }
        }
        return false;
    }

    private Reply enshrineNews(JsonObject in, Db db) {
        String cust = str(in, "cust_id");
        String infoId = str(in, "info_id");
        if (db.find("users", "id", cust) == null) {
            return Reply.fail("0", "请先登录");
        }
        if (db.find("news", "infoId", infoId) == null) {
            return Reply.fail("0", "资讯不存在");
        }
        if (!isFavourite(db, cust, infoId)) {
            JsonObject f = new JsonObject();
            f.addProperty("cust_id", cust);
            f.addProperty("info_id", infoId);
            f.addProperty("time", Db.now());
            db.table("favourites").add(f);
        }
        return Reply.ok("收藏成功", null);
    }

    private Reply cancelEnshrine(JsonObject in, Db db) {
        String cust = str(in, "cust_id");
        String infoId = str(in, "info_id");
        removeWhere(db, "favourites", f -> cust.equals(str(f, "cust_id")) && infoId.equals(str(f, "info_id")));
        return Reply.ok("已取消收藏", null);
    }

    private Reply getEnshrineLs(JsonObject in, Db db) {
        String cust = str(in, "cust_id");
        List<JsonObject> favourites = where(db, "favourites", "cust_id", cust);
        Collections.reverse(favourites); // later additions first among equal times
        favourites.sort(Comparator.comparing((JsonObject f) -> str(f, "time")).reversed());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : favourites) {
            JsonObject n = db.find("news", "infoId", str(f, "info_id"));
            if (n != null) {
                list.add(n);
            }
        }
        return Reply.ok("获取成功", page(list, in, n -> {
            JsonObject o = newsJson(db, n, "", "", false);
            o.addProperty("is_enshrine", 1);
            return o;
        }));
    }

    private Reply updateEnshrineStatus(JsonObject in, Db db) {
        String cust = str(in, "cust_id");
        List<String> infos = strings(in, "infos");
        removeWhere(db, "favourites", f -> cust.equals(str(f, "cust_id")) && infos.contains(str(f, "info_id")));
        return Reply.ok("操作成功", null);
    }

    // ------------------------------------------------------------------ NewsBean

    /**
     * NewsBean of a news row. {@code channelId}/{@code tagId} pick the tag shown (tag_name);
     * {@code full} adds the HTML content.
     */
    static JsonObject newsJson(Db db, JsonObject n, String channelId, String tagId, boolean full) {
        String id = str(n, "infoId");
        JsonObject o = new JsonObject();
        o.addProperty("infoId", id);
        o.addProperty("title", str(n, "title"));
        o.addProperty("brief", str(n, "brief"));
        String time = str(n, "time");
        o.addProperty("time", time);
        o.addProperty("date", time.length() >= 10 ? time.substring(0, 10) : time);
        o.addProperty("createTime", time);
        o.addProperty("origin", str(n, "origin"));
        o.addProperty("author_name", str(n, "author_name"));
        o.addProperty("is_origin", "1".equals(str(n, "is_origin")) ? "1" : "0");
        o.addProperty("info_organization", str(n, "info_organization"));
        o.addProperty("info_org_title", str(n, "info_org_title"));
        o.addProperty("info_org_author", str(n, "info_org_author"));
        String thumb = url(db, str(n, "thumb"));
        String banner = url(db, str(n, "banner"));
        o.addProperty("thumb_url", thumb);
        o.addProperty("img", thumb);
        o.addProperty("bannerUrl", banner.isEmpty() ? thumb : banner);
        o.addProperty("comment_count", count(db, "news_comments", "info_id", id));
        o.addProperty("browser_count", String.valueOf(toInt(str(n, "browser_count"), 0)));
        o.addProperty("is_enshrine", 0);
        o.addProperty("shareUrl", db.base + "/page/news/infoId/" + id);
        JsonObject tag = pickTag(db, n, channelId, tagId);
        o.addProperty("tagId", tag == null ? "" : str(tag, "tagId"));
        o.addProperty("tag_name", tag == null ? "" : str(tag, "tagName"));
        o.addProperty("stick_info", "1".equals(str(n, "stick")) ? "1" : "0");
        o.addProperty("isOldGun", "1".equals(str(n, "isOldGun")) ? "1" : "0");
        o.addProperty("infoType", "info");
        o.addProperty("isValid", "1");
        if (full) {
            o.addProperty("content", html(db, str(n, "content")));
        }
        return o;
    }

    private static JsonObject pickTag(Db db, JsonObject n, String channelId, String tagId) {
        if (!tagId.isEmpty() && has(n, "tags", tagId)) {
            return db.find("tags", "tagId", tagId);
        }
        JsonObject first = null;
        if (n.has("tags") && n.get("tags").isJsonArray()) {
            for (JsonElement e : n.getAsJsonArray("tags")) {
                JsonObject t = db.find("tags", "tagId", e.getAsString());
                if (t == null) {
                    continue;
                }
                if (channelId.isEmpty() || channelId.equals(str(t, "labelId"))) {
                    return t;
                }
                if (first == null) {
                    first = t;
                }
            }
        }
        return channelId.isEmpty() ? first : null;
    }

    private static boolean inRange(JsonObject n, Date begin, Date end) {
        Date t = parseDate(str(n, "time"));
        if (t == null) {
            return begin == null && end == null;
        }
        return (begin == null || !t.before(begin)) && (end == null || !t.after(end));
    }

    /**
     * Gives seeded rows their "time" from "days_ago" and "clock" (once; the row keeps it), never later than now.
     */
    private static void fixTimes(Db db, String table) {
        for (JsonObject r : rows(db, table)) {
            if (str(r, "time").isEmpty() && r.has("days_ago")) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, -toInt(str(r, "days_ago"), 0));
                String clock = str(r, "clock").isEmpty() ? "08:00:00" : str(r, "clock");
                String time = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " " + clock;
                String now = Db.now();
                r.addProperty("time", time.compareTo(now) > 0 ? now : time);
            }
        }
    }

    private static List<JsonObject> newest(List<JsonObject> news) {
        return newestBy(news, "time", "infoId");
    }

    // ------------------------------------------------------------------ helpers shared with EditorService

    /** The value as text: "" for missing or JSON null; numbers and strings as written. */
    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A number sent as a JSON number or as text; {@code def} when missing or not a number. */
    static int num(JsonObject o, String key, int def) {
        return toInt(str(o, key), def);
    }

    static int toInt(String s, int def) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** A list of strings sent as a JSON array (or a single string). */
    static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                if (!e.isJsonNull()) {
                    out.add(e.getAsString());
                }
            }
        } else if (!str(o, key).isEmpty()) {
            out.add(str(o, key));
        }
        return out;
    }

    /** Whether the row's array {@code key} holds {@code value}. */
    static boolean has(JsonObject row, String key, String value) {
        if (row.has(key) && row.get(key).isJsonArray()) {
            for (JsonElement e : row.getAsJsonArray(key)) {
                if (!e.isJsonNull() && e.getAsString().equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    static List<JsonObject> rows(Db db, String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.table(table)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    static List<JsonObject> where(Db db, String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows(db, table)) {
            if (value.equals(str(r, key))) {
                out.add(r);
            }
        }
        return out;
    }

    static int count(Db db, String table, String key, String value) {
        return where(db, table, key, value).size();
    }

    static void removeWhere(Db db, String table, Predicate<JsonObject> test) {
        for (Iterator<JsonElement> it = db.table(table).iterator(); it.hasNext(); ) {
            if (test.test(it.next().getAsJsonObject())) {
                it.remove();
            }
        }
    }

    /** Newest first by the time key, then by the numeric id. */
    static List<JsonObject> newestBy(List<JsonObject> list, String timeKey, String idKey) {
        List<JsonObject> out = new ArrayList<>(list);
        out.sort(Comparator.comparing((JsonObject r) -> str(r, timeKey))
                .thenComparingLong(r -> (long) toInt(str(r, idKey), 0)).reversed());
        return out;
    }

    /** One page (pageNum 1-based, pageSize default 10); a page past the end is []. */
    static JsonArray page(List<JsonObject> list, JsonObject in, Function<JsonObject, JsonElement> map) {
        int size = Math.max(1, num(in, "pageSize", 10));
        int pageNum = Math.max(1, num(in, "pageNum", 1));
        JsonArray out = new JsonArray();
        for (int i = (pageNum - 1) * size; i < list.size() && i < pageNum * size; i++) {
            out.add(map.apply(list.get(i)));
        }
        return out;
    }

    /** An absolute URL for a stored picture: "/img/x.png" → base + path; absolute URLs and "" stay. */
    static String url(Db db, String path) {
        return path.startsWith("/") ? db.base + path : path;
    }

    /** HTML with its server-relative src/href made absolute (the app loads it with base about:blank). */
    static String html(Db db, String html) {
        return html.replaceAll("(src|href)=([\"'])/", "$1=$2" + Matcher.quoteReplacement(db.base) + "/");
    }

    static String displayName(JsonObject user) {
        for (String key : new String[] {"nick_name", "nickName", "user_name", "account"}) {
            if (!str(user, key).isEmpty()) {
                return str(user, key);
            }
        }
        return "用户" + str(user, "id");
    }

    static String avatar(Db db, JsonObject user) {
        String a = str(user, "head_img_url");
        return url(db, a.isEmpty() ? str(user, "imgPathInServer") : a);
    }

    /** A view token for visitorTimeStatics: tokens {token, kind, id, cust_id, start, end, seconds}. */
    static String newToken(Db db, String kind, String id, String custId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject t = new JsonObject();
        t.addProperty("token", token);
        t.addProperty("kind", kind);
        t.addProperty("id", id);
        t.addProperty("cust_id", custId);
        t.addProperty("start", Db.now());
        t.addProperty("end", "");
        t.addProperty("seconds", 0);
        db.table("tokens").add(t);
        return token;
    }

    /** Keeps a Base64 picture as an uploaded file and returns its URL. */
    static String saveImage(Db db, String base64) {
        byte[] bytes = Db.base64(base64);
        String ext = "jpg";
        if (bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
            ext = "png";
        } else if (bytes.length > 2 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
            ext = "gif";
        }
        return db.saveFile(bytes, ext);
    }

    private static final Pattern DIGITS = Pattern.compile("\\d+");

    /** Lenient date: "yyyy-M-d", "yyyy-MM-dd", "yyyy/MM/dd", optionally with "HH:mm[:ss]"; null if none. */
    static Date parseDate(String text) {
        Matcher m = DIGITS.matcher(text);
        int[] f = new int[6];
        int n = 0;
        while (n < 6 && m.find()) {
            f[n++] = Integer.parseInt(m.group().length() > 9 ? m.group().substring(0, 9) : m.group());
        }
        if (n < 3 || f[0] < 1000 || f[1] < 1 || f[1] > 12 || f[2] < 1 || f[2] > 31) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d H:m:s");
            format.setLenient(false);
            return format.parse(f[0] + "-" + f[1] + "-" + f[2] + " " + f[3] % 24 + ":" + f[4] % 60 + ":" + f[5] % 60);
        } catch (ParseException e) {
            return null;
        }
    }

    private static Date dayStart(String text) {
        Date d = parseDate(text);
        if (d == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static Date dayEnd(String text) {
        Date d = dayStart(text);
        if (d == null) {
            return null;
        }
        return new Date(d.getTime() + 24L * 3600 * 1000 - 1);
    }
}
