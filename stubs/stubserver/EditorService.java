/* Part of the replacement server that stands in for the app's backend (not to be had); see README.
 * The editor service: new-post hint, star columns and their articles and likes, reading-time tokens,
 * topics with moderation, posts (normal and senior) with pictures, post comments, likes and deletes. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.NewsService.avatar;
import static stubserver.NewsService.commentJson;
import static stubserver.NewsService.count;
import static stubserver.NewsService.displayName;
import static stubserver.NewsService.html;
import static stubserver.NewsService.newToken;
import static stubserver.NewsService.newestBy;
import static stubserver.NewsService.page;
import static stubserver.NewsService.parseDate;
import static stubserver.NewsService.removeWhere;
import static stubserver.NewsService.rows;
import static stubserver.NewsService.saveImage;
import static stubserver.NewsService.str;
import static stubserver.NewsService.strings;
import static stubserver.NewsService.toInt;
import static stubserver.NewsService.url;
import static stubserver.NewsService.where;

/**
 * Tables: columns, star_news, star_likes {cust_id, news_id, author_name, time}, tokens, topics, posts,
 * post_comments, post_likes {cust_id, editor_id, time}, follows (read), users (read), moderation.
 * moderation's one row holds the status new topics and posts get: "1102-5" approves them at once,
 * anything else leaves them pending (审核中).
 */
public final class EditorService implements Service {
    static final String APPROVED = "1102-5";

    @Override
    public Reply call(String method, JsonObject in, Db db) {
        synchronized (db) {
            switch (method) {
                case "getServerDateAndNewEditorFlag": return getServerDateAndNewEditorFlag(in, db);
                case "getStarColumnLs": return getStarColumnLs(db);
                case "getColumnNewsLs": return getColumnNewsLs(in, db);
                case "getColumnNewsDetail": return getColumnNewsDetail(in, db);
                case "addPostLikeForStart": return addPostLikeForStart(in, db);
                case "visitorTimeStatics": return visitorTimeStatics(in, db);
                case "getTopicLs": return getTopicLs(in, db);
                case "addTopic": return addTopic(in, db);
                case "deleteTopicId": return deleteTopicId(in, db);
                case "getEditorInfoLs": return postList(in, db, str(in, "cust_id"), str(in, "curCustId"), "", false);
                case "getEditorInfoLsUp":
                    return postList(in, db, str(in, "cust_id"), str(in, "curCustId"), str(in, "topic_id"),
                            "1".equals(str(in, "orderFlag")));
                case "getMyEditorView": return getMyEditorView(in, db, false);
                case "getMyTopicEditor": return getMyEditorView(in, db, true);
                case "getFollowCustEditor": return postList(in, db, str(in, "cust_id"), str(in, "user_id"), "", false);
                case "getSeniorEditorDetail": return getSeniorEditorDetail(in, db);
                case "getEditorCommentLs": return getEditorCommentLs(in, db);
                case "addEditorComment": return addEditorComment(in, db);
                case "addPostLike": return addPostLike(in, db);
                case "delEditorByCustId": return delEditorByCustId(in, db);
                case "addEditor":
                    return addPost(db, str(in, "cust_id"), str(in, "topic_id"), "0", "", "", str(in, "content"),
                            strings(in, "data"));
                case "addEditorsForGossip":
                    boolean senior = "1".equals(str(in, "senior_flag"));
                    return addPost(db, str(in, "cust_id"), str(in, "topic_id"), senior ? "1" : "0", str(in, "title"),
                            str(in, "banner"), senior ? str(in, "tempContent") : str(in, "content"), strings(in, "data"));
                default: return null;
            }
        }
    }

    // ------------------------------------------------------------------ new-post hint

    /** newEditorFlag "1" when an approved post is newer than the serverDate the app kept (or it kept none). */
    private Reply getServerDateAndNewEditorFlag(JsonObject in, Db db) {
        Date last = parseDate(str(in, "serverDate"));
        boolean fresh = last == null;
        for (JsonObject p : rows(db, "posts")) {
            Date t = parseDate(str(p, "time"));
            if (APPROVED.equals(str(p, "check_status")) && t != null && last != null && t.after(last)) {
                fresh = true;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("newEditorFlag", fresh ? "1" : "0");
        o.addProperty("serverDate", Db.now());
        return Reply.ok("获取成功", o);
    }

    // ------------------------------------------------------------------ star columns

    private Reply getStarColumnLs(Db db) {
        List<JsonObject> columns = new ArrayList<>();
        for (JsonObject c : rows(db, "columns")) {
            if (!"0".equals(str(c, "is_valid"))) {
                columns.add(c);
            }
        }
        columns.sort(Comparator.comparingInt(c -> toInt(str(c, "column_order"), 0)));
        JsonArray out = new JsonArray();
        for (JsonObject c : columns) {
            JsonObject o = new JsonObject();
            for (String key : new String[] {"column_id", "column_name", "column_owner", "column_desc", "column_order",
                    "is_check", "is_valid", "create_time", "update_time", "resv1"}) {
                o.addProperty(key, str(c, key));
            }
            o.addProperty("column_icon", url(db, str(c, "column_icon")));
            JsonArray latest = new JsonArray();
            List<JsonObject> news = columnNews(db, str(c, "column_id"));
            if (!news.isEmpty()) {
                latest.add(starJson(db, news.get(0), "", false));
            }
            o.add("columnNews", latest);
            out.add(o);
        }
        return Reply.ok("获取成功", out);
    }

    private static List<JsonObject> columnNews(Db db, String columnId) {
        return newestBy(where(db, "star_news", "column_id", columnId), "create_time", "news_id");
    }

    private Reply getColumnNewsLs(JsonObject in, Db db) {
        List<JsonObject> list = columnNews(db, str(in, "column_id"));
        return Reply.ok("获取成功", page(list, in, n -> starJson(db, n, "", false)));
    }

    private Reply getColumnNewsDetail(JsonObject in, Db db) {
        JsonObject n = db.find("star_news", "news_id", str(in, "news_id"));
        if (n == null) {
            return Reply.fail("0", "文章不存在");
        }
        n.addProperty("browser_count", toInt(str(n, "browser_count"), 0) + 1);
        String viewer = str(in, "curCustId");
        JsonObject o = starJson(db, n, viewer, true);
        o.addProperty("token", newToken(db, "start", str(n, "news_id"), viewer));
        return Reply.ok("获取成功", o);
    }

    /** StarNews: every value a string; create_time "yyyy-MM-dd HH:mm:ss". */
    private static JsonObject starJson(Db db, JsonObject n, String viewer, boolean full) {
        String id = str(n, "news_id");
        JsonObject column = db.find("columns", "column_id", str(n, "column_id"));
        String banner = url(db, str(n, "banner_url"));
        JsonObject o = new JsonObject();
        o.addProperty("news_id", id);
        o.addProperty("column_id", str(n, "column_id"));
        o.addProperty("author_id", str(n, "author_id"));
        o.addProperty("title", str(n, "title"));
        o.addProperty("has_image", banner.isEmpty() ? "0" : "1");
        o.addProperty("banner_url", banner);
        o.addProperty("stage", str(n, "stage"));
        o.addProperty("status", "1");
        o.addProperty("is_recommand", "1".equals(str(n, "is_recommand")) ? "1" : "0");
        o.addProperty("create_time", str(n, "create_time"));
        o.addProperty("update_time", str(n, "update_time").isEmpty() ? str(n, "create_time") : str(n, "update_time"));
        o.addProperty("publish_time", str(n, "create_time"));
        o.addProperty("is_valid", "1");
        o.addProperty("resv1", "");
        o.addProperty("resv5", "");
        o.addProperty("column_name", column == null ? "" : str(column, "column_name"));
        List<JsonObject> likes = where(db, "star_likes", "news_id", id);
        o.addProperty("like_count", String.valueOf(likes.size()));
        boolean liked = false;
        for (JsonObject l : likes) {
            liked |= !viewer.isEmpty() && viewer.equals(str(l, "cust_id"));
        }
        o.addProperty("is_like", liked ? "1" : "0");
        o.addProperty("shareUrl", db.base + "/page/star_news/news_id/" + id);
        if (full) {
            o.addProperty("content", html(db, str(n, "content")));
        }
        return o;
    }

    /** is_add_post_flag "0" likes, "1" takes the like back. */
    private Reply addPostLikeForStart(JsonObject in, Db db) {
        String cust = str(in, "author_id");
        String newsId = str(in, "news_id");
        if (db.find("users", "id", cust) == null) {
            return Reply.fail("0", "请先登录");
        }
        if (db.find("star_news", "news_id", newsId) == null) {
            return Reply.fail("0", "文章不存在");
        }
        removeWhere(db, "star_likes", l -> cust.equals(str(l, "cust_id")) && newsId.equals(str(l, "news_id")));
        if ("1".equals(str(in, "is_add_post_flag"))) {
            return Reply.ok("已取消点赞", null);
        }
        JsonObject l = new JsonObject();
        l.addProperty("cust_id", cust);
        l.addProperty("news_id", newsId);
        l.addProperty("author_name", str(in, "author_name"));
        l.addProperty("time", Db.now());
        db.table("star_likes").add(l);
        return Reply.ok("点赞成功", null);
    }

    // ------------------------------------------------------------------ reading time

    /** Closes a view token: the time from the detail request to now, in seconds. */
    private Reply visitorTimeStatics(JsonObject in, Db db) {
        JsonObject t = db.find("tokens", "token", str(in, "token"));
        if (t == null) {
            return Reply.fail("0", "无效的访问标识");
        }
        String now = Db.now();
        Date start = parseDate(str(t, "start"));
        Date end = parseDate(now);
        t.addProperty("end", now);
        t.addProperty("seconds", start == null || end == null ? 0 : (end.getTime() - start.getTime()) / 1000);
        return Reply.ok("统计成功", null);
    }

    // ------------------------------------------------------------------ topics

    /** flag "1": topics owned by topic_owner (any status); else approved topics plus the viewer's own. */
    private Reply getTopicLs(JsonObject in, Db db) {
        String owner = str(in, "topic_owner");
        String viewer = str(in, "cust_id");
        boolean own = "1".equals(str(in, "flag"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : newestBy(rows(db, "topics"), "time", "topic_id")) {
            String o = str(t, "topic_owner");
            boolean show = own ? o.equals(owner)
                    : APPROVED.equals(str(t, "check_status")) || (!o.isEmpty() && (o.equals(owner) || o.equals(viewer)));
            if (show) {
                list.add(t);
            }
        }
        if (!own) {
            List<JsonObject> stuck = new ArrayList<>();
            for (JsonObject t : list) {
                if ("1".equals(str(t, "stick_topic")) && APPROVED.equals(str(t, "check_status"))) {
                    stuck.add(t);
                }
            }
            list.removeAll(stuck);
            list.addAll(0, stuck);
        }
        return Reply.ok("获取成功", page(list, in, t -> topicJson(db, t)));
    }

    /** Special: the topic with its owner's name and counts over its approved posts. */
    static JsonObject topicJson(Db db, JsonObject t) {
        String id = str(t, "topic_id");
        JsonObject owner = db.find("users", "id", str(t, "topic_owner"));
        JsonObject o = new JsonObject();
        o.addProperty("topic_id", id);
        o.addProperty("topic_title", str(t, "topic_title"));
        o.addProperty("topic_desc", str(t, "topic_desc"));
        o.addProperty("topic_icon", url(db, str(t, "topic_icon")));
        o.addProperty("topic_owner", str(t, "topic_owner"));
        o.addProperty("nick_name", owner == null ? "" : displayName(owner));
        o.addProperty("time", str(t, "time"));
        o.addProperty("check_status", str(t, "check_status"));
        o.addProperty("check_reason", str(t, "check_reason"));
        o.addProperty("stick_topic", "1".equals(str(t, "stick_topic")) ? "1" : "0");
        Set<String> authors = new HashSet<>();
        int likes = 0;
        int comments = 0;
        for (JsonObject p : where(db, "posts", "topic_id", id)) {
            if (APPROVED.equals(str(p, "check_status"))) {
                authors.add(str(p, "cust_id"));
                likes += count(db, "post_likes", "editor_id", str(p, "id"));
                comments += count(db, "post_comments", "editor_id", str(p, "id"));
            }
        }
        o.addProperty("followCount", authors.size());
        o.addProperty("like_count", likes);
        o.addProperty("comment_count", comments);
        o.addProperty("shareUrl", db.base + "/page/topics/topic_id/" + id);
        return o;
    }

    private Reply addTopic(JsonObject in, Db db) {
        String title = str(in, "title").trim();
        String owner = str(in, "topic_owner");
        if (db.find("users", "id", owner) == null) {
            return Reply.fail("0", "请先登录");
        }
        if (title.isEmpty()) {
            return Reply.fail("0", "请输入专题标题");
        }
        String icon = str(in, "topic_icon");
        if (!icon.isEmpty() && !icon.startsWith("http")) {
            if (!decodes(icon)) {
                return Reply.fail("0", "图片数据有误");
            }
            icon = saveImage(db, icon);
        }
        JsonObject t = new JsonObject();
        t.addProperty("topic_id", db.nextId("topics", "topic_id"));
        t.addProperty("topic_title", title);
        t.addProperty("topic_desc", str(in, "topic_desc"));
        t.addProperty("topic_icon", icon);
        t.addProperty("topic_owner", owner);
        t.addProperty("time", Db.now());
        t.addProperty("check_status", newStatus(db, "new_topic_status"));
        t.addProperty("check_reason", "");
        t.addProperty("stick_topic", "0");
        db.table("topics").add(t);
        return Reply.ok(APPROVED.equals(str(t, "check_status")) ? "专题创建成功" : "专题已提交，等待审核", null);
    }

    private Reply deleteTopicId(JsonObject in, Db db) {
        String id = str(in, "topic_id");
        JsonObject t = db.find("topics", "topic_id", id);
        if (t == null) {
            return Reply.fail("0", "专题不存在");
        }
        if (!str(t, "topic_owner").equals(str(in, "cust_id"))) {
            return Reply.fail("0", "只能删除自己创建的专题");
        }
        for (JsonObject p : where(db, "posts", "topic_id", id)) {
            deletePost(db, str(p, "id"));
        }
        removeWhere(db, "topics", r -> id.equals(str(r, "topic_id")));
        return Reply.ok("专题已删除", null);
    }

    /** The status a new topic or post gets, from the moderation row (approved when there is none). */
    private static String newStatus(Db db, String key) {
        List<JsonObject> m = rows(db, "moderation");
        String s = m.isEmpty() ? "" : str(m.get(0), key);
        return s.isEmpty() ? APPROVED : s;
    }

    // ------------------------------------------------------------------ posts

    /**
     * Posts by {@code author} ("" = everyone), in {@code topicId} (""/"0" = any), as {@code viewer} sees them:
     * approved posts plus the viewer's own; newest first or, when {@code hot}, most liked and commented first.
     */
    private Reply postList(JsonObject in, Db db, String author, String viewer, String topicId, boolean hot) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : newestBy(rows(db, "posts"), "time", "id")) {
            boolean visible = APPROVED.equals(str(p, "check_status")) || (!viewer.isEmpty() && viewer.equals(str(p, "cust_id")));
            if (visible && (author.isEmpty() || author.equals(str(p, "cust_id")))
                    && (topicId.isEmpty() || "0".equals(topicId) || topicId.equals(str(p, "topic_id")))) {
                list.add(p);
            }
        }
        if (hot) {
            list.sort(Comparator.comparingInt((JsonObject p) -> -(count(db, "post_likes", "editor_id", str(p, "id"))
                    + count(db, "post_comments", "editor_id", str(p, "id")))));
        }
        return Reply.ok("获取成功", page(list, in, p -> postJson(db, p, viewer, false)));
    }

    /** The user's own posts in any status; {@code inTopics} keeps those in a topic and adds the topic. */
    private Reply getMyEditorView(JsonObject in, Db db, boolean inTopics) {
        String cust = str(in, "cust_id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : newestBy(where(db, "posts", "cust_id", cust), "time", "id")) {
            String topic = str(p, "topic_id");
            if (!inTopics || (!topic.isEmpty() && !"0".equals(topic))) {
                list.add(p);
            }
        }
        return Reply.ok("获取成功", page(list, in, p -> postJson(db, p, cust, inTopics)));
    }

    private Reply getSeniorEditorDetail(JsonObject in, Db db) {
        JsonObject p = db.find("posts", "id", str(in, "editor_id"));
        if (p == null) {
            return Reply.fail("0", "采编不存在");
        }
        p.addProperty("browser_count", toInt(str(p, "browser_count"), 0) + 1);
        String viewer = str(in, "cust_id");
        JsonObject o = postJson(db, p, viewer, false);
        o.addProperty("content", html(db, str(p, "content")));
        o.addProperty("token", newToken(db, "editor", str(p, "id"), viewer));
        return Reply.ok("获取成功", o);
    }

    /** MineBean of a post row; counts, names and the viewer's flags are worked out now. An expert post's content is its text. */
    static JsonObject postJson(Db db, JsonObject p, String viewer, boolean withTopic) {
        String id = str(p, "id");
        String authorId = str(p, "cust_id");
        JsonObject author = db.find("users", "id", authorId);
        String status = str(p, "check_status");
        boolean rejected = "1102-2".equals(status) || "1102-4".equals(status);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("cust_id", authorId);
        o.addProperty("user_name", author == null ? "" : displayName(author));
        o.addProperty("head_img_url", author == null ? "" : avatar(db, author));
        o.addProperty("time", str(p, "time"));
        boolean senior = "1".equals(str(p, "senior_flag"));
        o.addProperty("content", senior ? text(str(p, "content")) : str(p, "content"));
        JsonArray images = new JsonArray();
        for (String path : strings(p, "imgLs")) {
            JsonObject image = new JsonObject();
            image.addProperty("url", url(db, path));
            images.add(image);
        }
        o.add("imgLs", images);
        o.addProperty("senior_flag", senior ? "1" : "0");
        o.addProperty("title", str(p, "title"));
        o.addProperty("banner_url", url(db, str(p, "banner_url")));
        o.addProperty("topic_id", str(p, "topic_id").isEmpty() ? "0" : str(p, "topic_id"));
        o.addProperty("check_status", status);
        o.addProperty("statues", APPROVED.equals(status) ? "审核通过" : rejected ? "审核不通过" : "审核中");
        o.addProperty("reason", str(p, "reason"));
        o.addProperty("is_check", APPROVED.equals(status) ? "1" : "0");
        List<JsonObject> likes = where(db, "post_likes", "editor_id", id);
        boolean liked = false;
        for (JsonObject l : likes) {
            liked |= !viewer.isEmpty() && viewer.equals(str(l, "cust_id"));
        }
        o.addProperty("like_count", likes.size());
        o.addProperty("is_like", liked ? "1" : "0");
        o.addProperty("comment_count", count(db, "post_comments", "editor_id", id));
        List<JsonObject> fans = where(db, "follows", "follow_cust_id", authorId);
        boolean follows = false;
        for (JsonObject f : fans) {
            follows |= !viewer.isEmpty() && viewer.equals(str(f, "cust_id"));
        }
        o.addProperty("followCount", fans.size());
        o.addProperty("followFlag", follows ? "1" : "0");
        o.addProperty("browser_count", String.valueOf(toInt(str(p, "browser_count"), 0)));
        o.addProperty("shareUrl", db.base + "/page/posts/id/" + id);
        if (withTopic) {
            JsonObject topic = db.find("topics", "topic_id", str(p, "topic_id"));
            if (topic != null) {
                o.add("topic", topicJson(db, topic));
            }
        }
        return o;
    }

    /** An expert post's HTML as the plain text that list rows show: paragraphs on their own lines. */
    static String text(String html) {
        return html.replaceAll("(?i)<br\\s*/?>|</p>\\s*", "\n").replaceAll("<[^>]*>", "").replace("&nbsp;", " ")
                .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&").trim();
    }

    private static final Pattern DATA_IMAGE = Pattern.compile("data:image/[A-Za-z+.-]*;base64,([A-Za-z0-9+/=\\s]+)");

    /**
     * A new post. Normal posts carry text and up to 9 Base64 pictures; senior posts ("1") a title,
     * a banner (Base64 or URL) and HTML whose inline data-URI pictures are kept as files.
     */
    private Reply addPost(Db db, String cust, String topicId, String senior, String title, String banner,
                          String content, List<String> data) {
        if (db.find("users", "id", cust) == null) {
            return Reply.fail("0", "请先登录");
        }
        if (topicId.isEmpty()) {
            topicId = "0";
        }
        if (!"0".equals(topicId)) {
            JsonObject topic = db.find("topics", "topic_id", topicId);
            if (topic == null) {
                return Reply.fail("0", "专题不存在");
            }
            String status = str(topic, "check_status");
            if ("1102-2".equals(status) || "1102-4".equals(status)) {
                return Reply.fail("0", "专题未通过审核，不能发布");
            }
        }
        if (data.size() > 9) {
            return Reply.fail("0", "最多只能上传9张图片");
        }
        List<String> pictures = new ArrayList<>(data);
        if ("1".equals(senior)) {
            Matcher inline = DATA_IMAGE.matcher(content);
            while (inline.find()) {
                pictures.add(inline.group(1));
            }
            if (!banner.startsWith("http")) {
                pictures.add(banner);
            }
        }
        for (String picture : pictures) {
            if (!picture.isEmpty() && !decodes(picture)) {
                return Reply.fail("0", "图片数据有误");
            }
        }
        if ("1".equals(senior)) {
            if (title.trim().isEmpty()) {
                return Reply.fail("0", "请输入标题");
            }
            if (content.trim().isEmpty()) {
                return Reply.fail("0", "请添加内容");
            }
            StringBuffer html = new StringBuffer();
            Matcher m = DATA_IMAGE.matcher(content);
            while (m.find()) {
                m.appendReplacement(html, Matcher.quoteReplacement(saveImage(db, m.group(1))));
            }
            m.appendTail(html);
            content = html.toString();
            if (!banner.isEmpty() && !banner.startsWith("http")) {
                banner = saveImage(db, banner);
            }
        } else {
            if (content.trim().isEmpty() && data.isEmpty()) {
                return Reply.fail("0", "请输入要发布的内容");
            }
            title = "";
            banner = "";
        }
        JsonArray images = new JsonArray();
        for (String image : data) {
            images.add(saveImage(db, image));
        }
        JsonObject p = new JsonObject();
        p.addProperty("id", db.nextId("posts", "id"));
        p.addProperty("cust_id", cust);
        p.addProperty("time", Db.now());
        p.addProperty("content", content);
        p.add("imgLs", images);
        p.addProperty("senior_flag", senior);
        p.addProperty("title", title.trim());
        p.addProperty("banner_url", banner);
        p.addProperty("topic_id", topicId);
        p.addProperty("check_status", newStatus(db, "new_post_status"));
        p.addProperty("reason", "");
        p.addProperty("browser_count", 0);
        db.table("posts").add(p);
        return Reply.ok(APPROVED.equals(str(p, "check_status")) ? "发布成功" : "发布成功，等待审核", null);
    }

    private Reply getEditorCommentLs(JsonObject in, Db db) {
        List<JsonObject> list = newestBy(where(db, "post_comments", "editor_id", str(in, "editor_id")), "time", "id");
        return Reply.ok("获取成功", page(list, in, c -> commentJson(db, c)));
    }

    private Reply addEditorComment(JsonObject in, Db db) {
        String author = str(in, "author_id");
        String editorId = str(in, "editor_id");
        String content = str(in, "comment_content");
        if (db.find("users", "id", author) == null) {
            return Reply.fail("0", "请先登录");
        }
        if (db.find("posts", "id", editorId) == null) {
            return Reply.fail("0", "采编不存在");
        }
        if (content.trim().isEmpty()) {
            return Reply.fail("0", "评论内容不能为空");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", db.nextId("post_comments", "id"));
        c.addProperty("editor_id", editorId);
        c.addProperty("author_id", author);
        c.addProperty("author_name", str(in, "author_name"));
        c.addProperty("comment_content", content);
        c.addProperty("time", Db.now());
        db.table("post_comments").add(c);
        return Reply.ok("评论成功", null);
    }

    /** author_id is the liker; is_add_post_flag "0" likes, "1" takes the like back. */
    private Reply addPostLike(JsonObject in, Db db) {
        String cust = str(in, "author_id");
        String editorId = str(in, "editor_id");
        if (db.find("users", "id", cust) == null) {
            return Reply.fail("0", "请先登录");
        }
        if (db.find("posts", "id", editorId) == null) {
            return Reply.fail("0", "采编不存在");
        }
        removeWhere(db, "post_likes", l -> cust.equals(str(l, "cust_id")) && editorId.equals(str(l, "editor_id")));
        if ("1".equals(str(in, "is_add_post_flag"))) {
            return Reply.ok("已取消点赞", null);
        }
        JsonObject l = new JsonObject();
        l.addProperty("cust_id", cust);
        l.addProperty("editor_id", editorId);
        l.addProperty("time", Db.now());
        db.table("post_likes").add(l);
        return Reply.ok("点赞成功", null);
    }

    private Reply delEditorByCustId(JsonObject in, Db db) {
        JsonObject p = db.find("posts", "id", str(in, "editor_id"));
        if (p == null) {
            return Reply.fail("0", "采编不存在");
        }
        if (!str(p, "cust_id").equals(str(in, "cust_id"))) {
            return Reply.fail("0", "只能删除自己发布的采编");
        }
        deletePost(db, str(p, "id"));
        return Reply.ok("删除成功", null);
    }

    /** Whether the text is Base64 the server can read (checked before anything is saved). */
    private static boolean decodes(String base64) {
        try {
            Db.base64(base64);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Removes a post with its comments and likes. */
    private static void deletePost(Db db, String id) {
        removeWhere(db, "post_comments", c -> id.equals(str(c, "editor_id")));
        removeWhere(db, "post_likes", l -> id.equals(str(l, "editor_id")));
        removeWhere(db, "posts", p -> id.equals(str(p, "id")));
    }
}
