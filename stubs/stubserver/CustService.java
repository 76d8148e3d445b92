/* Part of the replacement server that stands in for the app's backend (not to be had); see README. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * IAppCustWebService (users, codes, logins, profile, follows) and the user-side JSON "Api" methods
 * (vcards, system messages, share statistics, image upload) that StubServer maps its /cbtt/ paths to.
 * Tables: users, follows, codes, messages, message_reads, vcards, shares; counts read from favourites and posts.
 */
public final class CustService implements Service {
    private static final String[] VCARD_KEYS = {"name", "company", "department", "title", "phoneNumber",
            "telephone", "fax", "email", "address", "website", "qq", "wechat", "cust_id"};
    private static final List<String> SHARE_TYPES = Arrays.asList("info", "start", "topic", "editor", "app");
    private final Random random = new Random();

    @Override
    public Reply call(String method, JsonObject in, Db db) {
        switch (method) {
            case "getVerificationCode":
                return verificationCode(in, db);
            case "singUp":
                return signUp(in, db);
            case "singlogIn":
                return logIn(in, db);
            case "bindPhoneUp":
                return bindPhone(in, db);
            case "modifyPwd":
                return modifyPassword(in, db);
            case "setCustNickName":
                return setNickName(in, db);
            case "setCustSignature":
                return setSignature(in, db);
            case "setCustHeadImg":
                return setHeadImage(in, db);
            case "followCust":
                return follow(in, db);
            case "getFollowCustList":
                return followList(in, db);
            case "getFansCustList":
                return fansList(in, db);
            // the Api paths under /cbtt/
            case "vCard":
                return createVcard(in, db);
            case "getVcard":
                return getVcard(in, db);
            case "getMessagesLs":
                return messages(in, db);
            case "signMessageRead":
                return markRead(in, db);
            case "getNoReadNumber":
                return unreadCount(in, db);
            case "statisForShare":
                return share(in, db);
            case "uploadImage":
                return uploadImages(in, db);
            default:
                return null;
        }
    }

    // ---- codes, sign-up, log-in ----

    private Reply verificationCode(JsonObject in, Db db) {
        String phone = str(in, "user_name");
        String opt = str(in, "opt_type");
        if (!isPhone(phone)) {
            return Reply.fail("2", "请输入正确的手机号");
        }
        JsonObject user = db.find("users", "account", phone);
        switch (opt) {
            case "1":
            case "4":
                if (user != null) {
                    return Reply.fail("0", "1".equals(opt) ? "该手机号已注册" : "该手机号已绑定");
                }
                break;
            case "3":
                if (user == null) {
                    return Reply.fail("3", "该手机号未注册");
                }
                break;
            case "2":
                break;
            default:
                return Reply.fail("4", "操作类型错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        JsonArray codes = db.table("codes");
        for (int i = codes.size() - 1; i >= 0; i--) {
            JsonObject row = codes.get(i).getAsJsonObject();
            if (phone.equals(str(row, "phone")) && opt.equals(str(row, "opt_type"))) {
                codes.remove(i);
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("phone", phone);
        row.addProperty("opt_type", opt);
        row.addProperty("code", code);
        row.addProperty("time", Db.now());
        codes.add(row);
        System.out.println("[stub] verification code for " + phone + " (opt_type " + opt + "): " + code);
        return Reply.ok("验证码已发送", new JsonPrimitive(code));
    }

    private Reply signUp(JsonObject in, Db db) {
        String phone = str(in, "user_name");
        if (!isPhone(phone)) {
            return Reply.fail("2", "请输入正确的手机号");
        }
        if (db.find("users", "account", phone) != null) {
            return Reply.fail("0", "该手机号已注册");
        }
        JsonObject row = newUser(db, phone, phone, "用户" + phone.substring(phone.length() - 4), "");
        row.addProperty("password", str(in, "password"));
        logDevice(row, in);
        return Reply.ok("注册成功", user(row, db));
    }

    private Reply logIn(JsonObject in, Db db) {
        String name = str(in, "user_name");
        String type = str(in, "type");
        JsonObject row;
        switch (type) {
            case "1":
                row = db.find("users", "account", name);
                if (row == null) {
                    return Reply.fail("2", "该手机号未注册");
                }
                if (str(row, "password").isEmpty()) {
                    return Reply.fail("3", "尚未设置密码，请用验证码登录");
                }
                if (!str(row, "password").equalsIgnoreCase(str(in, "password"))) {
                    return Reply.fail("3", "密码错误");
                }
                break;
            case "5":
                if (!isPhone(name)) {
                    return Reply.fail("2", "请输入正确的手机号");
                }
                row = db.find("users", "account", name);
                if (row == null) {
                    row = newUser(db, name, name, "用户" + name.substring(name.length() - 4), "");
                }
                break;
            case "2":
            case "3":
            case "4":
                String key = "2".equals(type) ? "wei_xin" : "3".equals(type) ? "qq" : "sina_wei_bo";
                if (name.isEmpty()) {
                    return Reply.fail("2", "第三方账号为空");
                }
                row = db.find("users", key, name);
                if (row == null) {
                    String id = db.nextId("users", "id");
                    String nick = str(in, "nick_name").isEmpty() ? "用户" + id : str(in, "nick_name");
                    row = newUser(db, "", nick, nick, str(in, "head_img_url"));
                    row.addProperty(key, name);
                }
                break;
            default:
                return Reply.fail("4", "登录方式错误");
        }
        logDevice(row, in);
        return Reply.ok("登录成功", user(row, db));
    }

    private Reply bindPhone(JsonObject in, Db db) {
        String phone = str(in, "user_name");
        JsonObject row = db.find("users", "id", str(in, "cust_id"));
        if (row == null) {
            return Reply.fail("2", "用户不存在");
        }
        if (!isPhone(phone)) {
            return Reply.fail("2", "请输入正确的手机号");
        }
        JsonObject owner = db.find("users", "account", phone);
        if (owner != null && owner != row) {
            return Reply.fail("0", "该手机号已绑定");
        }
        if (str(row, "account").isEmpty()) {
            row.addProperty("user_name", phone);
        }
        row.addProperty("account", phone);
        if (nick(row).isEmpty() && !str(in, "nick_name").isEmpty()) {
            setNick(row, str(in, "nick_name"));
        }
        if (head(row).isEmpty() && !str(in, "head_img_url").isEmpty()) {
            setHead(row, str(in, "head_img_url"));
        }
        return Reply.ok("绑定成功", user(row, db));
    }

    private Reply modifyPassword(JsonObject in, Db db) {
        JsonObject row = db.find("users", "account", str(in, "user_name"));
        if (row == null) {
            return Reply.fail("2", "该手机号未注册");
        }
        if (str(in, "password").isEmpty()) {
            return Reply.fail("3", "密码不能为空");
        }
        row.addProperty("password", str(in, "password"));
        return Reply.ok("密码设置成功", null);
    }

    // ---- profile ----

    private Reply setNickName(JsonObject in, Db db) {
        JsonObject row = db.find("users", "id", str(in, "cust_id"));
        if (row == null) {
            return Reply.fail("2", "用户不存在");
        }
        if (str(in, "nick_name").trim().isEmpty()) {
            return Reply.fail("3", "昵称不能为空");
        }
        setNick(row, str(in, "nick_name").trim());
        return Reply.ok("修改成功", null);
    }

    private Reply setSignature(JsonObject in, Db db) {
        JsonObject row = db.find("users", "id", str(in, "cust_id"));
        if (row == null) {
            return Reply.fail("2", "用户不存在");
        }
        row.addProperty("signature", str(in, "signature"));
        return Reply.ok("修改成功", null);
    }

    private Reply setHeadImage(JsonObject in, Db db) {
        JsonObject row = db.find("users", "id", str(in, "cust_id"));
        if (row == null) {
            return Reply.fail("001", "用户不存在");
        }
        if (str(in, "data").isEmpty()) {
            return Reply.fail("002", "没有图片数据");
        }
        byte[] image;
        try {
            image = Db.base64(str(in, "data"));
        } catch (IllegalArgumentException e) {
            return Reply.fail("003", "图片数据错误");
        }
        boolean png = image.length > 1 && image[0] == (byte) 0x89 && image[1] == 'P';
        setHead(row, db.saveFile(image, png ? "png" : "jpg"));
        return Reply.ok("头像上传成功", user(row, db));
    }

    // ---- follows ----

    private Reply follow(JsonObject in, Db db) {
        String follower = str(in, "cust_id");
        String followee = str(in, "follow_cust_id");
        if (db.find("users", "id", follower) == null) {
            return Reply.fail("2", "请先登录");
        }
        if (db.find("users", "id", followee) == null) {
            return Reply.fail("2", "该用户不存在");
        }
        if (follower.equals(followee)) {
            return Reply.fail("3", "不能关注自己");
        }
        JsonArray follows = db.table("follows");
        int found = -1;
        for (int i = 0; i < follows.size(); i++) {
            JsonObject row = follows.get(i).getAsJsonObject();
            if (follower.equals(str(row, "cust_id")) && followee.equals(str(row, "follow_cust_id"))) {
                found = i;
            }
        }
        switch (str(in, "flag")) {
            case "1":
                if (found < 0) {
                    JsonObject row = new JsonObject();
                    row.addProperty("cust_id", follower);
                    row.addProperty("follow_cust_id", followee);
                    row.addProperty("time", Db.now());
                    follows.add(row);
                }
                return Reply.ok("关注成功", null);
            case "0":
                if (found >= 0) {
                    follows.remove(found);
                }
                return Reply.ok("已取消关注", null);
            default:
                return Reply.fail("4", "操作类型错误");
        }
    }

    private Reply followList(JsonObject in, Db db) {
        return Reply.ok("获取成功", page(related(db, "cust_id", str(in, "cust_id"), "follow_cust_id"), in));
    }

    private Reply fansList(JsonObject in, Db db) {
        List<JsonObject> fans = related(db, "follow_cust_id", str(in, "cust_id"), "cust_id");
        JsonObject idol = new JsonObject();
        idol.addProperty("fance_count", fans.size());
        idol.add("custLs", page(fans, in));
        return Reply.ok("获取成功", idol);
    }

    /** Users (public view) at the other end of the follows whose {@code key} is id, newest first. */
    private static List<JsonObject> related(Db db, String key, String id, String otherKey) {
        List<JsonObject> users = new ArrayList<>();
        JsonArray follows = db.table("follows");
        for (int i = follows.size() - 1; i >= 0; i--) {
            JsonObject row = follows.get(i).getAsJsonObject();
            JsonObject other = db.find("users", "id", str(row, otherKey));
            if (id.equals(str(row, key)) && other != null) {
                JsonObject u = user(other, db);
                u.remove("password");
                users.add(u);
            }
        }
        return users;
    }

    // ---- Api: vcards ----

    private Reply createVcard(JsonObject in, Db db) {
        JsonObject card;
        try {
            card = new JsonParser().parse(str(in, "vcard")).getAsJsonObject();
        } catch (RuntimeException e) {
            return Reply.fail("1", "名片数据错误");
        }
        JsonObject user = db.find("users", "id", str(card, "cust_id"));
        if (user == null) {
            return Reply.fail("2", "请先登录");
        }
        JsonObject row = db.find("vcards", "cust_id", str(card, "cust_id"));
        if (row == null) {
            row = new JsonObject();
            db.table("vcards").add(row);
        }
        StringBuilder text = new StringBuilder("BEGIN:VCARD\nVERSION:3.0\n");
        for (String key : VCARD_KEYS) {
            row.addProperty(key, str(card, key));
            text.append(key).append(':').append(str(card, key)).append('\n');
        }
        row.addProperty("time", Db.now());
        String url = db.saveFile(qrPng(text.append("END:VCARD").toString()), "png");
        user.addProperty("vcard_url", url);
        return Reply.ok("名片已生成", new JsonPrimitive(url));
    }

    private Reply getVcard(JsonObject in, Db db) {
        JsonObject row = db.find("vcards", "cust_id", str(in, "cust_id"));
        if (row == null) {
            return Reply.fail("2", "尚未创建名片");
        }
        JsonObject card = new JsonObject();
        for (String key : VCARD_KEYS) {
            card.addProperty(key, str(row, key));
        }
        return Reply.ok("获取成功", card);
    }

    /** A QR-code-like picture of the text: 25x25 modules from its hash, three finder squares, 8 px a module. */
    private static byte[] qrPng(String text) {
        int n = 25;
        int quiet = 2;
        int scale = 8;
        int size = (n + 2 * quiet) * scale;
        byte[] bits = new byte[0];
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] block = text.getBytes(StandardCharsets.UTF_8);
            while (bits.length * 8 < n * n) {
                block = sha.digest(block);
                byte[] more = Arrays.copyOf(bits, bits.length + block.length);
                System.arraycopy(block, 0, more, bits.length, block.length);
                bits = more;
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        int[] rgb = new int[size * size];
        for (int py = 0; py < size; py++) {
            for (int px = 0; px < size; px++) {
                int x = px / scale - quiet;
                int y = py / scale - quiet;
                boolean dark = false;
                if (x >= 0 && y >= 0 && x < n && y < n) {
                    boolean left = x < 8;
                    boolean right = x >= n - 8;
                    boolean top = y < 8;
                    boolean bottom = y >= n - 8;
                    if ((left || right) && (top || bottom) && !(right && bottom)) {
                        // a finder square (7x7 rings) with its light border
                        int fx = left ? x : x - (n - 7);
                        int fy = top ? y : y - (n - 7);
                        int d = Math.max(Math.abs(fx - 3), Math.abs(fy - 3));
                        dark = d <= 1 || d == 3;
                    } else {
                        int bit = y * n + x;
                        dark = (bits[bit / 8] >> (bit % 8) & 1) == 1;
                    }
                }
                rgb[py * size + px] = dark ? 0x000000 : 0xffffff;
            }
        }
        return StubServer.png(size, size, rgb);
    }

    // ---- Api: system messages ----

    private Reply messages(JsonObject in, Db db) {
        String custId = str(in, "cust_id");
        // no login needed: without a cust_id the list holds the messages for everyone
        if (!custId.isEmpty() && db.find("users", "id", custId) == null) {
            return Reply.fail("2", "请先登录");
        }
        JsonArray list = new JsonArray();
        JsonArray messages = db.table("messages");
        for (int i = messages.size() - 1; i >= 0; i--) {
            JsonObject row = messages.get(i).getAsJsonObject();
            if (!visible(row, custId)) {
                continue;
            }
            String id = str(row, "id");
            JsonObject m = new JsonObject();
            m.addProperty("id", id);
            m.addProperty("title", str(row, "title"));
            m.addProperty("time", str(row, "time"));
            m.addProperty("author_name", str(row, "author_name"));
            m.addProperty("author_img_url", url(db, str(row, "author_img_url")));
            m.addProperty("image_url", url(db, str(row, "image_url")));
            m.addProperty("is_read", isRead(db, custId, id) ? "1" : "0");
            m.addProperty("m_type", str(row, "m_type"));
            // a detail message links to its own page
            m.addProperty("link", str(row, "link").isEmpty() ? db.base + "/page/messages/id/" + id
                    : url(db, str(row, "link")));
            list.add(m);
        }
        return Reply.ok("获取成功", list);
    }

    private Reply markRead(JsonObject in, Db db) {
        String custId = str(in, "cust_id");
        String messageId = str(in, "message_id");
        if (db.find("users", "id", custId) == null) {
            return Reply.fail("2", "请先登录");
        }
        JsonObject message = db.find("messages", "id", messageId);
        if (message == null || !visible(message, custId)) {
            return Reply.fail("3", "消息不存在");
        }
        if (!isRead(db, custId, messageId)) {
            JsonObject row = new JsonObject();
            row.addProperty("cust_id", custId);
            row.addProperty("message_id", messageId);
            row.addProperty("time", Db.now());
            db.table("message_reads").add(row);
        }
        return Reply.ok("已读", new JsonPrimitive(true));
    }

    private Reply unreadCount(JsonObject in, Db db) {
        String custId = str(in, "cust_id");
        if (db.find("users", "id", custId) == null) {
            return Reply.fail("2", "请先登录");
        }
        int unread = 0;
        for (JsonElement e : db.table("messages")) {
            JsonObject row = e.getAsJsonObject();
            if (visible(row, custId) && !isRead(db, custId, str(row, "id"))) {
                unread++;
            }
        }
        return Reply.ok("获取成功", new JsonPrimitive(String.valueOf(unread)));
    }

    /** A message with no cust_id goes to everyone, otherwise to that user only. */
    private static boolean visible(JsonObject message, String custId) {
        return str(message, "cust_id").isEmpty() || str(message, "cust_id").equals(custId);
    }

    private static boolean isRead(Db db, String custId, String messageId) {
        for (JsonElement e : db.table("message_reads")) {
            JsonObject row = e.getAsJsonObject();
            if (custId.equals(str(row, "cust_id")) && messageId.equals(str(row, "message_id"))) {
                return true;
            }
        }
        return false;
    }

    // ---- Api: share statistics, image upload ----

    private Reply share(JsonObject in, Db db) {
        String type = str(in, "post_type");
        if (!SHARE_TYPES.contains(type)) {
            return Reply.fail("3", "分享类型错误");
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", db.nextId("shares", "id"));
        row.addProperty("cust_id", str(in, "cust_id"));
        row.addProperty("post_type", type);
        row.addProperty("post_id", str(in, "post_id"));
        row.addProperty("share_road", str(in, "share_road"));
        row.addProperty("time", Db.now());
        db.table("shares").add(row);
        int count = 0;
        for (JsonElement e : db.table("shares")) {
            JsonObject s = e.getAsJsonObject();
            if (type.equals(str(s, "post_type")) && str(in, "post_id").equals(str(s, "post_id"))) {
                count++;
            }
        }
        System.out.println("[stub] share of " + type + " " + str(in, "post_id") + " via " + str(in, "share_road")
                + ": shared " + count + " time(s)");
        return Reply.ok("分享成功", new JsonPrimitive(true));
    }

    private Reply uploadImages(JsonObject in, Db db) {
        if (!in.has("data") || !in.get("data").isJsonArray() || in.getAsJsonArray("data").size() == 0) {
            return Reply.fail("2", "没有图片");
        }
        for (JsonElement e : in.getAsJsonArray("data")) {
            db.saveFile(Db.base64(e.getAsString()), "jpg");
        }
        return Reply.ok("上传成功", new JsonPrimitive(true));
    }

    // ---- users ----

    private static JsonObject newUser(Db db, String account, String userName, String nick, String head) {
        JsonObject row = new JsonObject();
        row.addProperty("id", db.nextId("users", "id"));
        row.addProperty("account", account);
        row.addProperty("user_name", userName);
        row.addProperty("password", "");
        setNick(row, nick);
        setHead(row, head);
        row.addProperty("signature", "");
        row.addProperty("qq", "");
        row.addProperty("wei_xin", "");
        row.addProperty("sina_wei_bo", "");
        row.addProperty("certificationFlag", "0");
        row.addProperty("vcard_url", "");
        row.addProperty("time", Db.now());
        db.table("users").add(row);
        return row;
    }

    private static void logDevice(JsonObject row, JsonObject in) {
        JsonObject device = new JsonObject();
        for (String key : new String[] {"imei", "phoneModel", "phoneVersion", "appVersion", "mac", "lan_ip",
                "net_ip", "net_supplier"}) {
            device.addProperty(key, str(in, key));
        }
        device.addProperty("time", Db.now());
        row.add("device", device);
        System.out.println("[stub] user " + str(row, "id") + " device " + device);
    }

    /** The User JSON the app reads (both name and avatar spellings), with counts taken from the tables now. */
    static JsonObject user(JsonObject row, Db db) {
        String id = str(row, "id");
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("account", str(row, "account"));
        u.addProperty("user_name", str(row, "user_name"));
        u.addProperty("password", str(row, "password"));
        u.addProperty("nickName", nick(row));
        u.addProperty("nick_name", nick(row));
        if (!head(row).isEmpty()) { // no avatar: no keys, as the app shows its default avatar only for null
            u.addProperty("head_img_url", url(db, head(row)));
            u.addProperty("imgPathInServer", url(db, head(row)));
        }
        u.addProperty("signature", str(row, "signature"));
        u.addProperty("qq", str(row, "qq"));
        u.addProperty("wei_xin", str(row, "wei_xin"));
        u.addProperty("sina_wei_bo", str(row, "sina_wei_bo"));
        u.addProperty("attention_count", count(db, "follows", "cust_id", id));
        u.addProperty("fans_count", count(db, "follows", "follow_cust_id", id));
        u.addProperty("collection_count", count(db, "favourites", "cust_id", id));
        u.addProperty("editorCount", count(db, "posts", "cust_id", id));
        u.addProperty("certificationFlag", str(row, "certificationFlag").isEmpty() ? "0" : str(row, "certificationFlag"));
        u.addProperty("vcard_url", url(db, str(row, "vcard_url")));
        return u;
    }

    private static String nick(JsonObject row) {
        return str(row, "nick_name").isEmpty() ? str(row, "nickName") : str(row, "nick_name");
    }

    private static void setNick(JsonObject row, String nick) {
        row.addProperty("nick_name", nick);
        row.addProperty("nickName", nick);
    }

    private static String head(JsonObject row) {
        return str(row, "head_img_url").isEmpty() ? str(row, "imgPathInServer") : str(row, "head_img_url");
    }

    private static void setHead(JsonObject row, String url) {
        row.addProperty("head_img_url", url);
        row.addProperty("imgPathInServer", url);
    }

    private static int count(Db db, String table, String key, String value) {
        int n = 0;
        for (JsonElement e : db.table(table)) {
            if (value.equals(str(e.getAsJsonObject(), key))) {
                n++;
            }
        }
        return n;
    }

    private static boolean isPhone(String s) {
        return s.matches("1\\d{10}");
    }

    // ---- helpers ----

    /** The key's value as text; "" when missing or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    /** A picture or page path of the data file ("/img/...") as an absolute URL of this server. */
    static String url(Db db, String path) {
        return path.startsWith("/") ? db.base + path : path;
    }

    /** One page of rows: pageNum from 1, pageSize 10 by default; past the end an empty array. */
    static JsonArray page(List<JsonObject> rows, JsonObject in) {
        int num = Math.max(1, number(in, "pageNum", 1));
        int size = number(in, "pageSize", 10);
        if (size <= 0) {
            size = 10;
        }
        JsonArray out = new JsonArray();
        for (int i = (num - 1) * size; i < rows.size() && i < num * size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    private static int number(JsonObject in, String key, int fallback) {
        try {
            return Integer.parseInt(str(in, key).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
