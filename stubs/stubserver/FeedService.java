/* Part of the replacement server that stands in for the app's backend (not to be had); see README. */
package stubserver;

import com.google.gson.JsonObject;

/** IAppBackFeedWebService: users' feedback, kept in the feedback table. */
public final class FeedService implements Service {
    @Override
    public Reply call(String method, JsonObject in, Db db) {
        if (!"addBackFeed".equals(method)) {
            return null;
        }
        if (db.find("users", "id", CustService.str(in, "cust_id")) == null) {
            return Reply.fail("2", "请先登录");
        }
        if (CustService.str(in, "content").trim().isEmpty()) {
            return Reply.fail("3", "反馈内容不能为空");
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", db.nextId("feedback", "id"));
        for (String key : new String[] {"cust_id", "content", "contact", "model", "version", "system"}) {
            row.addProperty(key, CustService.str(in, key));
        }
        row.addProperty("time", Db.now());
        db.table("feedback").add(row);
        return Reply.ok("感谢您的反馈", null);
    }
}
