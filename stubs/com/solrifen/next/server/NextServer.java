package com.solrifen.next.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Description:后台替身。代替应用的后台（http://203.0.113.10/v1/... 各接口，以及文章页和图片）
 * 和微信的 OAuth 接口（https://api.weixin.qq.com/sns/oauth2/access_token、/sns/userinfo）。
 * 数据放在内存里，启动时从种子文件读入（默认 stubs/server-data.json，文中 {base} 换成本服务地址）。
 * 客户端由本服务设置的 cookie sid 区分（学校、点赞、关注都记在它名下）；登录用户由
 * "Authorization: Token &lt;token&gt;" 头或 token 参数识别。图片是按颜色现做的纯色 PNG。
 */
public class NextServer {

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");
    private static final Gson GSON = new Gson();

    private final String path;
    private HttpServer server;
    private String base;
    private JsonArray colleges, medias, feeds, posters, containers, comments, users;
    private JsonObject wechat;
    private final JsonArray feedbacks = new JsonArray();
    private final Map<String, Client> clients = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();     // 应用 token -> 用户 id
    private final Map<String, String> wxTokens = new HashMap<>();    // 微信 access_token -> openid

    /** 一个客户端（cookie sid）的状态 */
    private static class Client {
        int college;
        final Set<Integer> likes = new HashSet<>(), follows = new HashSet<>(), commentLikes = new HashSet<>();
    }

    /** 出错时带状态码返回 {"error": ...} */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public NextServer() {
        this("stubs/server-data.json");
    }

    public NextServer(String path) {
        this.path = path;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new NextServer(args.length > 0 ? args[0] : "stubs/server-data.json").start().url());
    }

    /** 在 127.0.0.1 的空闲端口上启动，并读入种子数据 */
    public NextServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8).replace("{base}", base);
        JsonObject d = JsonParser.parseString(text).getAsJsonObject();
        colleges = d.getAsJsonArray("colleges");
        medias = d.getAsJsonArray("medias");
        feeds = d.getAsJsonArray("feeds");
        posters = d.getAsJsonArray("posters");
        containers = d.getAsJsonArray("containers");
        comments = d.getAsJsonArray("comments");
        users = d.getAsJsonArray("users");
        wechat = d.getAsJsonObject("wechat");
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public String url() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange x) throws IOException {
        int code = 200;
        Object r;
        try {
            r = route(x);
        } catch (Fail e) {
            code = e.code;
            r = obj("error", e.getMessage());
        } catch (Exception e) {
            code = 400;
            r = obj("error", e.toString());
        }
        byte[] b;
        String type;
        if (r instanceof byte[]) {
            b = (byte[]) r;
            type = "image/png";
        } else if (r instanceof String) {
            b = ((String) r).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            b = r.toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    private Object route(HttpExchange x) throws IOException {
        String p = x.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        String raw = x.getRequestURI().getRawQuery();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        if (p.startsWith("/img/")) return png(Integer.parseInt(p.substring(5, p.length() - 4), 16));
        if (p.startsWith("/pages/")) return article(find(feeds, Integer.parseInt(p.substring(7, p.length() - 5))));

        // 客户端：按 cookie sid 取，没有就发一个
        String sid = null, cookie = x.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) for (String c : cookie.split(";")) if (c.trim().startsWith("sid=")) sid = c.trim().substring(4);
        if (sid == null) {
            sid = UUID.randomUUID().toString();
            x.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/");
        }
        Client cl = clients.get(sid);
        if (cl == null) {
            clients.put(sid, cl = new Client());
            cl.college = num(colleges.get(0), "id");
        }
        // 登录用户：token 头或参数
        String auth = x.getRequestHeaders().getFirst("Authorization");
        Integer uid = tokens.get(auth != null && auth.startsWith("Token ") ? auth.substring(6) : q.get("token"));
        JsonObject in = null;
        if ("POST".equals(x.getRequestMethod())) {
            InputStream is = x.getRequestBody();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = is.read(buf)) > 0; ) bo.write(buf, 0, n);
            in = JsonParser.parseString(bo.toString("UTF-8")).getAsJsonObject();
        }
        String[] s = p.split("/");
        int id = s.length > 3 && s[3].matches("\\d+") ? Integer.parseInt(s[3]) : 0;
        boolean on = p.endsWith("/like") || p.endsWith("/follow");

        switch (x.getRequestMethod() + " " + p.replaceAll("/\\d+(?=/|$)", "/*")) {
            // 微信 OAuth
            case "GET /sns/oauth2/access_token": {
                // Only a non-empty code is checked here; appid, secret and grant_type are ignored
                // and the same code works any number of times. The real WeChat endpoint validates
                // those parameters and accepts each code only once.
                if (q.get("code") == null || q.get("code").isEmpty()) return obj("errcode", 40029, "errmsg", "invalid code");
                String token = UUID.randomUUID().toString().replace("-", "");
                wxTokens.put(token, str(wechat, "openid"));
                // expires_in is reported, but tokens in wxTokens never expire here, whereas a
                // WeChat access_token stops working after that many seconds.
                return obj("access_token", token, "expires_in", 7200, "refresh_token", UUID.randomUUID().toString().replace("-", ""),
                        "openid", str(wechat, "openid"), "scope", "snsapi_userinfo", "unionid", str(wechat, "unionid"));
            }
            case "GET /sns/userinfo": {
                String openid = wxTokens.get(q.get("access_token"));
                if (openid == null || !openid.equals(q.get("openid")))
                    return obj("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest");
                return wechat;
            }
            // 学校
            case "GET /v1/colleges": {
                JsonArray a = new JsonArray();
                for (JsonObject c : page(list(colleges, null, 0), q)) a.add(college(c));
                return obj("colleges", a);
            }
            case "PUT /v1/colleges/*/user": {
                JsonObject c = find(colleges, id);
                cl.college = id;
                if (uid != null) find(users, uid).addProperty("college", str(c, "name"));
                return obj("college", college(c));
            }
            // 首页
            case "GET /v1/posters": {
                JsonArray a = new JsonArray();
                for (JsonObject po : list(posters, "college", cl.college)) {
                    JsonObject f = find(feeds, num(po, "feed"));
                    a.add(obj("self_url", base + "/v1/feeds/" + num(f, "id"), "title", str(po, "title"),
                            "img_url", img(po), "view_style", str(f, "view_style")));
                }
                return obj("posters", a);
            }
            case "GET /v1/feeds": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject f : list(feeds, null, 0))
                    if (num(find(medias, num(f, "media")), "college") == cl.college) l.add(f);
                return feedList(l, q);
            }
            // 文章详情、点赞、评论
            case "GET /v1/feeds/*": {
                JsonObject f = find(feeds, id), m = find(medias, num(f, "media"));
                f.addProperty("views", num(f, "views") + 1);
                JsonObject o = feed(f);
                o.addProperty("feed_id", "" + id);
                o.addProperty("media_summ", str(m, "summ"));
                o.addProperty("content", base + "/pages/" + id + ".html");
                o.addProperty("src_url", f.has("src_url") ? str(f, "src_url") : base + "/pages/" + id + ".html");
                o.addProperty("media_follow", cl.follows.contains(num(m, "id")));
                o.addProperty("user_like", cl.likes.contains(id));
                return o;
            }
            case "PUT /v1/feeds/*/like":
            case "PUT /v1/feeds/*/unlike":
                return like(find(feeds, id), cl.likes, on);
            case "GET /v1/feeds/*/updates/top": {
                find(feeds, id);
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject c : list(comments, "feed", id)) if (num(c, "likes") > 0) l.add(c);
                l.sort((a, b) -> num(b, "likes") - num(a, "likes"));
                return updates(l.subList(0, Math.min(3, l.size())), cl);
            }
            case "GET /v1/feeds/*/updates":
                find(feeds, id);
                return updates(page(list(comments, "feed", id), q), cl);
            case "POST /v1/feeds/*/updates": {
                find(feeds, id);
                if (uid == null) throw new Fail(401, "login required");
                JsonObject c = obj("id", comments.size() + 1, "feed", id, "user", uid, "likes", 0,
                        "content", str(in.getAsJsonObject("update"), "content"), "ctime", now());
                comments.add(c);
                return obj("update", update(c, cl));
            }
            case "PUT /v1/updates/*/like":
            case "PUT /v1/updates/*/unlike":
                return like(find(comments, id), cl.commentLikes, on);
            // 发现
            case "GET /v1/containers": {
                JsonArray a = new JsonArray();
                for (JsonObject c : page(list(containers, "college", cl.college), q)) a.add(container(c));
                return obj("containers", a);
            }
            case "GET /v1/containers/*": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement e : find(containers, id).getAsJsonArray("feeds")) l.add(find(feeds, e.getAsInt()));
                return feedList(l, q);
            }
            // 公众号
            case "GET /v1/medias": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject m : list(medias, null, 0)) if (cl.follows.contains(num(m, "id"))) l.add(media(m));
                return obj("medias", page(l, q));
            }
            case "GET /v1/medias/*": {
                JsonObject m = find(medias, id), o = media(m);
                o.addProperty("back_img_url", base + "/img/" + str(m, "back_color") + ".png");
                o.add("tags", m.get("tags"));
                o.addProperty("follow", cl.follows.contains(id));
                return o;
            }
            case "GET /v1/medias/*/feeds":
                find(medias, id);
                return feedList(list(feeds, "media", id), q);
            case "PUT /v1/medias/*/follow":
            case "PUT /v1/medias/*/unfollow":
                find(medias, id);
                if (on) cl.follows.add(id);
                else cl.follows.remove(id);
                return obj("follow", on);
            // 反馈
            case "POST /v1/feedbacks": {
                JsonObject fb = in.getAsJsonObject("feedback").deepCopy();
                fb.addProperty("id", feedbacks.size() + 1);
                fb.addProperty("ctime", now());
                if (uid != null) fb.addProperty("user", uid);
                feedbacks.add(fb);
                return obj("feedback", fb);
            }
            // 用户与 token
            case "POST /v1/users": {
                JsonObject u = in.getAsJsonObject("user");
                for (JsonObject e : list(users, null, 0))
                    if (str(e, "openid").equals(str(u, "openid"))) return obj("user", user(e));
                JsonObject n = obj("id", users.size() + 1, "openid", str(u, "openid"), "alias", str(u, "alias"),
                        "img_url", str(u, "img_url"), "college", str(find(colleges, cl.college), "name"), "depart", "", "grade", "");
                users.add(n);
                return obj("user", user(n));
            }
            case "GET /v1/users/*":
                return obj("user", user(find(users, id)));
            case "POST /v1/auth/tokens": {
                JsonObject u = in.getAsJsonObject("auth").getAsJsonObject("identity").getAsJsonObject("user");
                for (JsonObject e : list(users, null, 0))
                    if (str(e, "openid").equals(str(u, "openid")) && (!u.has("id") || str(u, "id").equals(str(e, "id")))) {
                        String token = UUID.randomUUID().toString().replace("-", "");
                        tokens.put(token, num(e, "id"));
                        return obj("token", obj("audit_ids", token, "user", user(e)));
                    }
                throw new Fail(401, "unknown user");
            }
        }
        throw new Fail(404, "no route " + x.getRequestMethod() + " " + p);
    }

    // ---------- 组装返回的 JSON ----------

    private JsonObject college(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.addProperty("self_url", base + "/v1/colleges/" + num(c, "id"));
        o.addProperty("img_url", img(c));
        return o;
    }

    private JsonObject feed(JsonObject f) {
        JsonObject m = find(medias, num(f, "media"));
        int id = num(f, "id");
        return obj("self_url", base + "/v1/feeds/" + id, "media_name", str(m, "name"), "media_img_url", img(m),
                "media_url", base + "/v1/medias/" + num(m, "id"), "style", str(f, "style"), "view_style", str(f, "view_style"),
                "ctime", str(f, "ctime"), "mtime", str(f, "ctime"), "title", str(f, "title"), "summ", str(f, "summ"),
                "summ_img_url", img(f), "summ_img_num", imgNum(f), "views", num(f, "views"), "likes", num(f, "likes"),
                "posters", list(comments, "feed", id).size());
    }

    private JsonObject feedList(List<JsonObject> l, Map<String, String> q) {
        JsonArray a = new JsonArray();
        for (JsonObject f : page(l, q)) a.add(feed(f));
        return obj("feeds", a);
    }

    private JsonObject media(JsonObject m) {
        String mtime = "";
        for (JsonObject f : list(feeds, "media", num(m, "id"))) if (str(f, "ctime").compareTo(mtime) > 0) mtime = str(f, "ctime");
        return obj("self_url", base + "/v1/medias/" + num(m, "id"), "name", str(m, "name"), "summ", str(m, "summ"),
                "img_url", img(m), "mtime", mtime);
    }

    private JsonObject container(JsonObject c) {
        JsonArray ids = c.getAsJsonArray("feeds"), icons = new JsonArray(), texts = new JsonArray();
        for (JsonElement e : ids) {
            JsonObject f = find(feeds, e.getAsInt());
            // 公众号小图标是相对路径，应用自己加上主机
            String icon = "/img/" + str(find(medias, num(f, "media")), "color") + ".png";
            if (!icons.contains(GSON.toJsonTree(icon))) icons.add(icon);
            texts.add(obj("plain_url", base + "/pages/" + num(f, "id") + ".html", "title", str(f, "title")));
        }
        JsonObject f = find(feeds, ids.get(0).getAsInt());
        JsonObject content = obj("self_url", base + "/v1/feeds/" + num(f, "id"), "title", str(f, "title"), "summ", str(f, "summ"),
                "img_url", img(f), "img_num", imgNum(f), "plain_texts", texts);
        return obj("self_url", base + "/v1/containers/" + num(c, "id"), "name", str(c, "name"), "summ", str(c, "summ"),
                "img_url", img(c), "media_img_urls", icons,
                "view", obj("style", str(f, "view_style"), "sec_style", str(c, "sec_style"), "content", content));
    }

    private JsonObject updates(List<JsonObject> l, Client cl) {
        JsonArray a = new JsonArray();
        for (JsonObject c : l) a.add(update(c, cl));
        return obj("updates", a);
    }

    private JsonObject update(JsonObject c, Client cl) {
        JsonObject u = find(users, num(c, "user"));
        return obj("self_url", base + "/v1/updates/" + num(c, "id"), "user_name", str(u, "alias"), "user_img_url", str(u, "img_url"),
                "user_url", base + "/v1/users/" + num(u, "id"), "user_college", str(u, "college"), "user_depart", str(u, "depart"),
                "user_grade", str(u, "grade"), "likes", num(c, "likes"), "content", str(c, "content"),
                "user_like", cl.commentLikes.contains(num(c, "id")), "ctime", str(c, "ctime"));
    }

    private JsonObject user(JsonObject u) {
        return obj("id", str(u, "id"), "alias", str(u, "alias"), "img_url", str(u, "img_url"), "openid", str(u, "openid"),
                "self_url", base + "/v1/users/" + num(u, "id"));
    }

    /** 点赞/取消：状态有变才改计数 */
    private JsonObject like(JsonObject o, Set<Integer> liked, boolean on) {
        int id = num(o, "id");
        if (on ? liked.add(id) : liked.remove(id)) o.addProperty("likes", num(o, "likes") + (on ? 1 : -1));
        return obj("likes", num(o, "likes"), "user_like", on);
    }

    /** 文章页：种子里的正文（含链接），外加题图和 hideUpload() */
    private String article(JsonObject f) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + str(f, "title")
                + "</title><script>function hideUpload(){}</script></head><body><h2>" + str(f, "title")
                + "</h2><img src=\"" + img(f) + "\" width=\"100%\">" + str(f, "page") + "</body></html>";
    }

    // ---------- 小工具 ----------

    private String img(JsonObject o) {
        return base + "/img/" + str(o, "color") + ".png";
    }

    private static int imgNum(JsonObject f) {
        return f.has("img_num") ? num(f, "img_num") : 0;
    }

    private static String now() {
        return OffsetDateTime.now(ZoneOffset.ofHours(8)).format(ISO);
    }

    private static int num(JsonElement o, String k) {
        return o.getAsJsonObject().get(k).getAsInt();
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsString() : "";
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonObject find(JsonArray a, int id) {
        for (JsonElement e : a) if (num(e, "id") == id) return e.getAsJsonObject();
        throw new Fail(404, "no item " + id);
    }

    /** key 为 null 时取全部，否则取 key 等于 v 的 */
    private static List<JsonObject> list(JsonArray a, String key, int v) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) if (key == null || num(e, key) == v) l.add(e.getAsJsonObject());
        return l;
    }

    /** 按 offset、limits 分页 */
    private static <T> List<T> page(List<T> l, Map<String, String> q) {
        int off = Math.min(l.size(), Integer.parseInt(q.getOrDefault("offset", "0")));
        int lim = Integer.parseInt(q.getOrDefault("limits", "" + l.size()));
        return new ArrayList<>(l.subList(off, Math.min(l.size(), off + lim)));
    }

    /** 16x16 纯色 PNG：IHDR + IDAT(deflate) + IEND，各块带 CRC32 */
    private static byte[] png(int rgb) throws IOException {
        int n = 16, row = 1 + 3 * n;
        byte[] raw = new byte[n * row];
        for (int i = 0; i < raw.length; i++) if (i % row != 0) raw[i] = (byte) (rgb >> (16 - 8 * ((i % row - 1) % 3)));
        ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        }
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(n).putInt(n).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
