/*
 * Stand-in for the community server (the snsapi host that net/CommunityApi talks to): a small
 * in-memory server on the JDK HttpServer, for tests and for a run on this machine. It serves the
 * endpoints of the community jobs in the server's own shape: the {"code", "result"} envelope,
 * result.items + next_page_id paging (next_page_id > 0 means one more page), form bodies and the
 * ?v= version. State is real and shared: a post made with POST /media shows in the feeds, a like
 * changes the count, a follow shows in the lists, a comment in the thread.
 *
 * Login (POST /user/login) takes the code handed out by a sign-in stand-in (any code that is not
 * empty; the same code is the same user) and issues a token and a token secret. Every other request
 * that carries an Authorization header must carry Base64("token=T&signature=S") with
 * S = Base64(HMAC-SHA1(secret, X-Syvolin-Date + VERB + path)); a bad signature gets HTTP 403 and
 * code -500403, an unknown or expired token HTTP 401 and code -500399 (the app's "log in again").
 * Success is code 0 (POST /media answers code 1 with the new media id, as the app expects, and
 * /splash/screen code 1 with the event on now).
 *
 * The store starts seeded: Ana (the Xiaomi sign-in stand-in's code; a club founder who may go
 * live, with a live on air) and Bo (the Weibo one's, with a live on air), three posts, a club with a tutorial and
 * equipment, Bo's club that Ana is in, a carousel banner, a how-to-play page, a public message and a splash event. Every
 * answer is computed from it and the request. A new club is approved at once. The older SNS home's
 * feeds (/index/allData and the level pages) answer plain JSON from the same posts and tags, its
 * quick-video report (/v2/video/upload, its MD5 signature checked) is kept and its share page served at /share/N, and the China region's video
 * upload service (/iqiyi/file, /openupload/*) is served here too. The
 * photo editor's sticker lists (/stickies/pic/category, /stickies/pics) are the catalogue folder's
 * stickers, as the video editor's are, with their files at a catalogue stand-in this one starts.
 *
 * Run: mvn -q exec:java -Dexec.mainClass=stubs.community.CommunityServer -Dexec.classpathScope=test -Dexec.args=8032
 * (after mvn test-compile); the app is pointed at it through ResponseCodeChecker.localServerUrl
 * (or the system property community.server), e.g. http://127.0.0.1:8032.
 */
package stubs.community;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CommunityServer {
    public static final int CODE_OK = 0;
    public static final int CODE_LOGIN_REQUIRED = -500399;
    public static final int CODE_BAD_SIGNATURE = -500403;
    public static final int CODE_NOT_FOUND = -500404;
    public static final int CODE_BAD_REQUEST = -500400;

    private HttpServer server;
    private final List<Object[]> routes = new ArrayList<>();

    // state
    final Map<Long, JSONObject> users = new LinkedHashMap<>();
    final Map<String, Long> codeToUser = new HashMap<>();
    final Map<String, long[]> sessions = new HashMap<>(); // token -> {userId}
    final Map<String, String> secrets = new HashMap<>();  // token -> secret
    final LinkedHashMap<Long, JSONObject> medias = new LinkedHashMap<>();
    final Set<String> likes = new HashSet<>();              // userId:mediaId
    final Map<Long, LinkedHashSet<Long>> follows = new HashMap<>();
    final Map<Long, LinkedHashSet<Long>> specials = new HashMap<>();
    final List<JSONObject> comments = new ArrayList<>();
    final List<JSONObject> tags = new ArrayList<>();
    final List<JSONObject> notices = new ArrayList<>();
    final LinkedHashMap<Long, JSONObject> clubs = new LinkedHashMap<>();
    final Map<Long, LinkedHashSet<Long>> clubMembers = new HashMap<>();
    final Set<String> clubAdmins = new HashSet<>();         // clubId:userId of the group admins (role 2)
    final LinkedHashMap<Long, JSONObject> lives = new LinkedHashMap<>();
    final List<JSONObject> carousels = new ArrayList<>(), howToPlay = new ArrayList<>(), publicMessages = new ArrayList<>(), splashEvents = new ArrayList<>();
    final List<JSONObject> guides = new ArrayList<>();
    final List<JSONObject> bulletins = new ArrayList<>();
    final LinkedHashMap<Long, JSONObject> commodities = new LinkedHashMap<>();
    final List<JSONObject> claims = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<String> logs = new ArrayList<>();
    final List<JSONObject> videoReports = new ArrayList<>(); // the quick-video reports, each served at /share/<its number>
    long nextId = 1000;
    int groups; // chat groups handed to clubs
    final CatalogueServer catalogue = new CatalogueServer(); // the photo editor's stickers
    /** The last request's path, query, headers and form, for tests that check what was sent. */
    public volatile String lastPath, lastQuery, lastMethod, lastAuthorization;
    public volatile Map<String, String> lastForm = new HashMap<>();
    /** Every request's method and path, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Every request's form, in order (pages other tests left alive may ask after the one a test checks). */
    public final List<Map<String, String>> forms = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        CommunityServer s = new CommunityServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8032);
        System.out.println("community stand-in on " + s.baseUrl());
    }

    public synchronized CommunityServer start(int port) throws IOException {
        catalogue.start(0);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        seed();
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
        catalogue.stop();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** host:port, the form RegionConfig.snsHost takes. */
    public String host() {
        return "127.0.0.1:" + port();
    }

    public String baseUrl() {
        return "http://" + host();
    }

    /** Drops every session, so the next signed request reads as token expired. */
    public synchronized void expireTokens() {
        sessions.clear();
    }

    // ---------------------------------------------------------------- seed data

    private void seed() {
        String[] tagNames = {"surf", "ski", "bike", "dive", "travel", "timelapse"};
        for (int i = 0; i < tagNames.length; i++) {
            JSONObject t = new JSONObject(true);
            t.put("id", i + 1);
            t.put("name", tagNames[i]);
            t.put("img", picture("tag-" + (i + 1)));
            t.put("count", 0);
            tags.add(t);
        }
        // codes as /user/login keys them (loginType:code): the Xiaomi sign-in stand-in's code is Ana, the Weibo one's Bo
        long a = newUser("Ana", "1:xiaomi-standin-code"), b = newUser("Bo", "3:weibo-standin-token");
        users.get(a).put("isv", 1);
        users.get(a).put("funs", new JSONArray(Collections.singletonList("user.live"))); // may go live
        addMedia(a, 2, "morning surf #surf", "1");
        addMedia(b, 1, "downhill run #bike", "3");
        addMedia(a, 1, "reef dive #dive", "4");
        for (long id : medias.keySet()) {
            picture("media-" + id);
            picture("media-" + id + "-thumb");
        }
        picture("media-live-1");
        picture("media-live-2");
        long cid = seedClub(a, "Surf club", "waves", "1").getLongValue("clubId");
        JSONObject g = new JSONObject(true);
        g.put("id", ++nextId);
        g.put("clubId", cid);
        g.put("title", "How to wax a board");
        g.put("iconUrl", picture("guide-" + g.getLongValue("id")));
        g.put("status", 1);
        guides.add(g);
        JSONObject c = new JSONObject(true);
        c.put("id", ++nextId);
        c.put("clubId", cid);
        c.put("title", "Board leash");
        c.put("introduction", "keeps the board");
        c.put("notes", "");
        c.put("mediaUrl", picture("commodity-" + c.getLongValue("id")));
        c.put("fileId", "");
        c.put("tagList", new JSONArray());
        c.put("extraList", new JSONArray());
        commodities.put(c.getLongValue("id"), c);
        JSONObject live = addLive(a, "Dawn patrol live", 100, "stream-1", baseUrl() + "/web/live/stream-1", "media-live-1");
        live.put("online", 3);
        addLive(b, "Ridge line live", 100, "stream-2", baseUrl() + "/web/live/stream-2", "media-live-2").put("online", 1);
        JSONObject banner = new JSONObject(true); // the discover page's carousel: a tag's page
        banner.put("id", 1);
        banner.put("imgUrl", picture("carousel-1"));
        banner.put("clickType", 2);
        banner.put("clickValue", "1");
        banner.put("title", "surf");
        carousels.add(banner);
        JSONObject h = new JSONObject(true); // the fields HowToPalyModel reads
        h.put("id", 1);
        h.put("title", "Tiny planet");
        h.put("mediaUrl", picture("howtoplay-1"));
        h.put("contentUrl", baseUrl() + "/web/howtoplay/1");
        h.put("shareUrl", baseUrl() + "/web/howtoplay/1/share");
        h.put("tagList", Collections.singletonList(new JSONObject(true).fluentPut("name", "Planet").fluentPut("mediaSpecial", 3)));
        howToPlay.add(h);
        JSONObject msg = new JSONObject(true); // a public message that opens a page
        msg.put("id", 1);
        msg.put("createdTime", System.currentTimeMillis());
        msg.put("description", "Welcome to the community");
        String action = "{\"action\":\"url\",\"data\":{\"url\":[\"" + baseUrl() + "/web/welcome\"]}}";
        msg.put("action", Base64.getEncoder().encodeToString(action.getBytes(StandardCharsets.UTF_8)));
        publicMessages.add(msg);
        JSONObject event = new JSONObject(true); // the splash event, on for a week
        event.put("name", "Summer ride");
        event.put("linkUrl", baseUrl() + "/web/event/1");
        event.put("imageUrl", picture("splash-1"));
        event.put("beginTime", System.currentTimeMillis() - 3600000L);
        event.put("endTime", System.currentTimeMillis() + 7 * 24 * 3600000L);
        splashEvents.add(event);
        // Bo's club, that Ana has joined: her profile lists two clubs
        clubMembers.get(seedClub(b, "Dive club", "reefs", "4").getLongValue("clubId")).add(a);
    }

    /** A seeded club with its name, memo, picture and tags. */
    private JSONObject seedClub(long founder, String name, String memo, String tagIds) {
        JSONObject club = newClub(founder);
        club.put("clubName", name);
        club.put("clubMemo", memo);
        club.put("iconUrl", picture("club-" + club.getLongValue("clubId")));
        club.put("tagIds", tagIds);
        club.put("nation", "");
        return club;
    }

    /** A new club, approved at once (status 2), with its chat group; its founder is its first member. */
    private JSONObject newClub(long founder) {
        JSONObject c = new JSONObject(true);
        long cid = ++nextId;
        c.put("clubId", cid);
        c.put("createdBy", founder);
        // Clubs are never held for review here: each is approved (status 2) as soon as it is made.
        // So GET /clubs/<id> shows a founder's new club under clubs, never under pendingclubs,
        // unless a test changes its status.
        c.put("status", 2);
        c.put("groupId", "group-" + (++groups));
        c.put("createdTime", System.currentTimeMillis());
        clubs.put(cid, c);
        clubMembers.computeIfAbsent(cid, k -> new LinkedHashSet<>()).add(founder);
        return c;
    }

    private long newUser(String name, String code) {
        long id = ++nextId;
        JSONObject u = new JSONObject(true);
        u.put("userId", id);
        u.put("name", name);
        u.put("icon", picture("avatar-" + id));
        u.put("sign", "");
        u.put("gender", "");
        u.put("nation", "");
        u.put("isv", 0);
        u.put("isSysNotice", 1);
        u.put("isCommentNotice", 1);
        u.put("isFollowNotice", 1);
        u.put("isLikeNotice", 1);
        u.put("funs", new JSONArray());
        users.put(id, u);
        codeToUser.put(code, id);
        return id;
    }

    private long addMedia(long userId, int type, String memo, String tagIds) {
        long id = ++nextId;
        JSONObject m = new JSONObject(true);
        m.put("mediaId", String.valueOf(id));
        m.put("id", id);
        m.put("userId", String.valueOf(userId));
        m.put("mediaType", type);
        m.put("mediaMemo", memo);
        m.put("fileId", "");
        m.put("mediaUrl", uploadUrl("media-" + id));
        m.put("thumbnailUrl", uploadUrl("media-" + id + "-thumb"));
        m.put("width", 1920);
        m.put("height", 1080);
        m.put("length", type == 1 ? 10 : 0);
        m.put("status", 1);
        m.put("createdTime", System.currentTimeMillis() + id);
        m.put("tagIds", tagIds == null ? "" : tagIds);
        medias.put(id, m);
        countTags();
        return id;
    }

    /** Each tag's count: the posts that carry it. */
    private void countTags() {
        for (JSONObject t : tags) {
            int uses = 0;
            for (JSONObject m : medias.values()) if (hasTag(m, t.getString("id"))) uses++;
            t.put("count", uses);
        }
    }

    /** A live as the live setup publishes it: its title, platform type, stream id and watch URL; status 0 is on air. */
    private JSONObject addLive(long userId, String title, int type, String fileId, String watchUrl, String thumbId) {
        long id = ++nextId;
        JSONObject l = new JSONObject(true);
        l.put("id", String.valueOf(id));
        l.put("userId", String.valueOf(userId));
        l.put("title", title);
        l.put("type", type);
        l.put("fileId", fileId);
        l.put("mediaUrl", watchUrl);
        l.put("thumbnailUrl", uploadUrl(thumbId));
        l.put("status", 0);
        l.put("online", 0);
        l.put("createdTime", String.valueOf(System.currentTimeMillis()));
        lives.put(id, l);
        return l;
    }

    // ---------------------------------------------------------------- plumbing

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    static class Req {
        String method, path, query;
        Matcher m;
        Map<String, String> q = new HashMap<>();
        Map<String, String> form = new HashMap<>();
        long uid; // 0 = guest
        byte[] body;
        String range, fileId; // a chunk's "first-last" byte range; the upload service's file_id header

        String p(String k) {
            String v = form.get(k);
            return v != null ? v : q.get(k);
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(p(k));
            } catch (Exception e) {
                return def;
            }
        }

        long l(String k) {
            try {
                return Long.parseLong(p(k));
            } catch (Exception e) {
                return 0;
            }
        }

        long g(int group) {
            return Long.parseLong(m.group(group));
        }
    }

    static class Fail extends RuntimeException {
        final int http, code;

        Fail(int http, int code, String msg) {
            super(msg);
            this.http = http;
            this.code = code;
        }
    }

    private void on(String method, String regex, boolean auth, Handler h) {
        routes.add(new Object[]{method, Pattern.compile(regex), auth, h});
    }

    private void handle(HttpExchange ex) throws IOException {
        int http = 200;
        Object body;
        Req r = new Req();
        try {
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            r.query = ex.getRequestURI().getRawQuery();
            r.q = parseForm(r.query);
            r.body = readAll(ex.getRequestBody());
            r.range = ex.getRequestHeaders().getFirst("range");
            r.fileId = ex.getRequestHeaders().getFirst("file_id");
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
                r.form = parseForm(new String(r.body, StandardCharsets.UTF_8));
            }
            // lastPath last: tests wait on it, then read the others
            lastMethod = r.method;
            lastQuery = r.query;
            lastForm = r.form;
            lastAuthorization = ex.getRequestHeaders().getFirst("Authorization");
            requests.add(r.method + " " + r.path);
            forms.add(r.form);
            lastPath = r.path;
            synchronized (this) {
                r.uid = authenticate(r, lastAuthorization, ex.getRequestHeaders().getFirst("X-Syvolin-Date"));
                body = route(r);
            }
            if (body instanceof byte[]) {
                ex.sendResponseHeaders(200, ((byte[]) body).length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write((byte[]) body);
                }
                return;
            }
            JSONObject env = new JSONObject(true);
            env.put("code", body instanceof Created ? 1 : CODE_OK);
            env.put("result", body instanceof Created ? ((Created) body).id : body);
            body = env;
        } catch (Fail f) {
            http = f.http;
            JSONObject env = new JSONObject(true);
            env.put("code", f.code);
            env.put("message", f.getMessage());
            body = env;
        } catch (Exception e) {
            http = 500;
            JSONObject env = new JSONObject(true);
            env.put("code", -500500);
            env.put("message", String.valueOf(e));
            body = env;
        }
        byte[] out = com.alibaba.fastjson.JSON.toJSONString(body, com.alibaba.fastjson.serializer.SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(http, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** An answer with code 1 (a new post's id, the splash event). */
    static class Created {
        final Object id;

        Created(Object id) {
            this.id = id;
        }
    }

    private Object route(Req r) throws Exception {
        if (routes.isEmpty()) routes();
        for (Object[] rt : routes) {
            if (!rt[0].equals(r.method)) continue;
            Matcher m = ((Pattern) rt[1]).matcher(r.path);
            if (!m.matches()) continue;
            if ((Boolean) rt[2] && r.uid == 0) throw new Fail(401, CODE_LOGIN_REQUIRED, "login required");
            r.m = m;
            return ((Handler) rt[3]).handle(r);
        }
        throw new Fail(404, CODE_NOT_FOUND, "no route " + r.method + " " + r.path);
    }

    private long authenticate(Req r, String auth, String date) throws Exception {
        if (auth == null || "/user/login".equals(r.path)) return 0;
        String decoded = new String(Base64.getDecoder().decode(auth.trim()), StandardCharsets.UTF_8);
        Map<String, String> kv = new HashMap<>(); // the signature is Base64: no URL decoding here
        for (String part : decoded.split("&")) {
            int i = part.indexOf('=');
            if (i > 0) kv.put(part.substring(0, i), part.substring(i + 1));
        }
        String token = kv.get("token");
        if (token == null || !sessions.containsKey(token)) throw new Fail(401, CODE_LOGIN_REQUIRED, "token expired");
        String expect = hmacSha1(secrets.get(token), date + r.method + r.path);
        if (!expect.equals(kv.get("signature")) && !hmacSha1(secrets.get(token), date + r.method + "/v3.0.0" + r.path + oldSnsQuery(r)).equals(kv.get("signature")))
            throw new Fail(403, CODE_BAD_SIGNATURE, "bad signature");
        return sessions.get(token)[0];
    }

    /** The older SNS client (SnsClient) signs date + VERB + /v3.0.0 + path + its query, rebuilt here in its order: a GET's sorted, POST /media's as it lists it. */
    private static String oldSnsQuery(Req r) throws Exception {
        if ("GET".equals(r.method)) {
            StringJoiner q = new StringJoiner("&");
            for (String k : new TreeSet<>(r.q.keySet())) q.add(k + "=" + r.q.get(k));
            return q.toString();
        }
        if (!"POST".equals(r.method) || !"/media".equals(r.path) || r.form.get("media_url") == null) return "";
        return "file_id=" + URLEncoder.encode(r.p("file_id"), "UTF-8") + "&height=" + r.p("height") + "&media_url=" + r.p("media_url")
                + "&thumbnail_id=" + URLEncoder.encode(r.p("thumbnail_id"), "UTF-8") + "&tags=" + URLEncoder.encode(r.p("tags"), "UTF-8")
                + "&title=" + URLEncoder.encode(r.p("title"), "UTF-8") + "&type=" + r.p("type") + "&view=" + r.p("view")
                + "&visits=" + r.p("visits") + "&width=" + r.p("width");
    }

    public static String hmacSha1(String key, String value) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(value.getBytes(StandardCharsets.UTF_8)));
    }

    // The form/query parser splits on '&' and '=' only; a '+' or %xx is decoded.
    static Map<String, String> parseForm(String s) throws Exception {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) continue;
            map.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    // ---------------------------------------------------------------- views

    private JSONObject userBrief(long id) {
        JSONObject u = users.get(id);
        JSONObject o = new JSONObject(true);
        o.put("userId", id);
        o.put("name", u == null ? "" : u.getString("name"));
        o.put("icon", u == null ? "" : u.getString("icon"));
        o.put("sign", u == null ? "" : u.getString("sign"));
        o.put("isv", u == null ? 0 : u.getIntValue("isv"));
        return o;
    }

    private boolean isFollowing(long a, long b) {
        return follows.getOrDefault(a, new LinkedHashSet<>()).contains(b);
    }

    private int countFans(long id) {
        int n = 0;
        for (Set<Long> s : follows.values()) if (s.contains(id)) n++;
        return n;
    }

    private int likeCount(long mediaId) {
        int n = 0;
        for (String k : likes) if (k.endsWith(":" + mediaId)) n++;
        return n;
    }

    private List<JSONObject> commentsOf(long mediaId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : comments) if (c.getLongValue("mediaId") == mediaId) list.add(c);
        return list;
    }

    private JSONObject mediaView(JSONObject m, long viewer) {
        JSONObject o = new JSONObject(true);
        o.putAll(m);
        long id = m.getLongValue("id"), owner = m.getLongValue("userId");
        JSONObject u = users.get(owner);
        o.put("userName", u == null ? "" : u.getString("name"));
        o.put("userIcon", u == null ? "" : u.getString("icon"));
        o.put("isv", u == null ? "0" : u.getString("isv"));
        o.put("likes", likeCount(id));
        o.put("comments", commentsOf(id).size());
        o.put("islike", likes.contains(viewer + ":" + id) ? 1 : 0);
        o.put("isFollow", isFollowing(viewer, owner) ? 1 : 0);
        JSONArray tl = new JSONArray();
        for (String t : m.getString("tagIds").split(",")) {
            for (JSONObject tag : tags) if (tag.getString("id").equals(t.trim())) tl.add(tag);
        }
        o.put("tagList", tl);
        o.remove("tagIds");
        return o;
    }

    /** One page of a list: result{items, next_page_id}; next_page_id is the next page, 0 when none. */
    private static JSONObject page(List<?> all, Req r, int defSize) {
        int pageId = Math.max(0, r.i("pageId", 0)), size = r.i("pageSize", defSize);
        if (size <= 0) size = defSize;
        int from = Math.min(all.size(), pageId * size), to = Math.min(all.size(), from + size);
        JSONObject res = new JSONObject(true);
        res.put("items", new JSONArray(new ArrayList<Object>(all.subList(from, to))));
        res.put("next_page_id", to < all.size() ? pageId + 1 : 0);
        return res;
    }

    private List<JSONObject> mediaList(long viewer, java.util.function.Predicate<JSONObject> keep, Comparator<JSONObject> order) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : medias.values()) if (keep.test(m)) list.add(mediaView(m, viewer));
        if (order != null) list.sort(order);
        else Collections.reverse(list);
        return list;
    }

    private static final Comparator<JSONObject> BY_LIKES = (x, y) -> y.getIntValue("likes") - x.getIntValue("likes");

    private JSONObject media(long id) {
        JSONObject m = medias.get(id);
        if (m == null) throw new Fail(404, CODE_NOT_FOUND, "no media " + id);
        return m;
    }

    private JSONObject user(long id) {
        JSONObject u = users.get(id);
        if (u == null) throw new Fail(404, CODE_NOT_FOUND, "no user " + id);
        return u;
    }

    private void notice(long toUser, int type, long fromUser, long mediaId, String text) {
        if (toUser == fromUser) return;
        JSONObject n = new JSONObject(true);
        n.put("id", ++nextId);
        n.put("toUser", toUser);
        n.put("type", type);
        n.put("key", String.valueOf(nextId));
        n.put("title", text);
        n.put("description", text);
        n.put("status", 0);
        n.put("noticeDate", System.currentTimeMillis());
        n.put("createdTime", System.currentTimeMillis());
        JSONObject action = new JSONObject(true);
        action.put("action", mediaId > 0 ? "media" : "user");
        JSONObject data = new JSONObject(true);
        if (mediaId > 0) data.put("mediaIds", Collections.singletonList(String.valueOf(mediaId))); // the app reads [0] of any list sent
        action.put("data", data);
        n.put("action", Base64.getEncoder().encodeToString(action.toJSONString().getBytes(StandardCharsets.UTF_8)));
        JSONObject attr = new JSONObject(true);
        attr.put("title", text);
        attr.put("commentContent", text);
        n.put("attribute", attr);
        if (mediaId > 0 && medias.containsKey(mediaId)) {
            JSONObject mi = new JSONObject(true);
            mi.put("mediaId", String.valueOf(mediaId));
            mi.put("thumbnailUrl", medias.get(mediaId).getString("thumbnailUrl"));
            mi.put("mediaType", medias.get(mediaId).getIntValue("mediaType"));
            n.put("mediaInfoRes", mi);
        }
        n.put("userInfoRes", userBrief(fromUser));
        notices.add(n);
    }

    private List<JSONObject> usersAsList(Collection<Long> ids) {
        List<JSONObject> list = new ArrayList<>();
        for (Long id : ids) if (users.containsKey(id)) list.add(userBrief(id));
        return list;
    }

    private static final String PLACEHOLDER_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGPQXb4dK2IYWhIAc4JiwSyWVS0AAAAASUVORK5CYII=";

    private String uploadUrl(String id) {
        return baseUrl() + "/upload/" + id;
    }

    /** A picture the server holds from the start (seed pictures, default avatars): one small placeholder image. */
    private String picture(String id) {
        uploads.put(id, java.util.Base64.getDecoder().decode(PLACEHOLDER_PNG));
        return uploadUrl(id);
    }

    /** A member's role in a club: 1 its founder, 2 a group admin, 0 a member or anyone else. */
    private int role(JSONObject c, long uid) {
        long cid = c.getLongValue("clubId");
        if (!clubMembers.getOrDefault(cid, new LinkedHashSet<>()).contains(uid)) return 0;
        return c.getLongValue("createdBy") == uid ? 1 : clubAdmins.contains(cid + ":" + uid) ? 2 : 0;
    }

    /** A club as the viewer sees it: admin is the viewer's role, with its member, notice, tutorial and equipment counts. */
    private JSONObject clubView(JSONObject c, long viewer) {
        JSONObject o = new JSONObject(true);
        o.putAll(c);
        long cid = c.getLongValue("clubId");
        Set<Long> members = clubMembers.getOrDefault(cid, new LinkedHashSet<>());
        o.put("isJoin", members.contains(viewer) ? 1 : 0);
        o.put("admin", role(c, viewer));
        o.put("isAdmin", role(c, viewer) > 0 ? 1 : 0);
        o.put("counts", members.size());
        o.put("memberCount", members.size());
        List<JSONObject> notes = new ArrayList<>();
        for (JSONObject b : bulletins) if (b.getLongValue("clubId") == cid) notes.add(b); // newest first
        o.put("bulletinCount", notes.size());
        o.put("newestBulletContent", notes.isEmpty() ? "" : notes.get(0).getString("content"));
        int guideCount = 0, commodityCount = 0;
        for (JSONObject g : guides) if (g.getLongValue("clubId") == cid) guideCount++;
        for (JSONObject x : commodities.values()) if (x.getLongValue("clubId") == cid) commodityCount++;
        o.put("guideCount", guideCount);
        o.put("commodityCount", commodityCount);
        return o;
    }

    private JSONObject club(String id) {
        JSONObject c = id == null ? null : clubs.get(Long.parseLong(id));
        if (c == null) throw new Fail(404, CODE_NOT_FOUND, "no club");
        return c;
    }

    /** The fields the club form sends (POST and PUT /club); no new cover file keeps the old one. */
    private void editClub(JSONObject c, Req r) {
        c.put("clubName", r.p("clubName"));
        c.put("clubMemo", r.p("memo"));
        c.put("nation", r.p("nation"));
        c.put("tagIds", r.p("tagIds"));
        if (r.p("fileId") != null && !r.p("fileId").isEmpty()) c.put("iconUrl", uploadUrl(r.p("fileId")));
        else c.putIfAbsent("iconUrl", "");
    }

    /** The upload service's answer: A00000 done, A00001 an unknown or empty file. */
    private static byte[] uploadCode(boolean ok) {
        return ("{\"code\":\"" + (ok ? "A00000" : "A00001") + "\"}").getBytes(StandardCharsets.UTF_8);
    }

    private JSONObject clubOfGroup(String groupId) {
        for (JSONObject c : clubs.values()) if (groupId.equals(c.getString("groupId"))) return c;
        throw new Fail(404, CODE_NOT_FOUND, "no club has group " + groupId);
    }

    /** A live as LiveItemModel and the live detail read it: its owner, and tag_id/tag_name tags. */
    private JSONObject liveView(JSONObject l, long viewer) {
        JSONObject o = new JSONObject(true);
        o.putAll(l);
        long owner = l.getLongValue("userId");
        JSONObject u = users.get(owner);
        o.put("userName", u == null ? "" : u.getString("name"));
        o.put("icon", u == null ? "" : u.getString("icon"));
        o.put("isv", u == null ? "0" : u.getString("isv"));
        o.put("isFollow", isFollowing(viewer, owner) ? 1 : 0);
        o.put("text", l.getString("title"));
        JSONArray tl = new JSONArray();
        for (String t : String.valueOf(l.getString("tagIds")).split(","))
            for (JSONObject tag : tags) if (tag.getString("id").equals(t)) tl.add(new JSONObject(true).fluentPut("tag_id", tag.get("id")).fluentPut("tag_name", tag.get("name")));
        o.put("tagList", tl);
        o.remove("tagIds");
        return o;
    }

    private List<JSONObject> liveList(long viewer, java.util.function.Predicate<JSONObject> keep, Comparator<JSONObject> order) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject l : lives.values()) if (keep.test(l)) list.add(0, liveView(l, viewer));
        if (order != null) list.sort(order);
        return list;
    }

    /** The older SNS home's pages: page counts from 1, and a page past the end leaves the list out (its "no more"). */
    private static byte[] snsPage(String key, List<?> all, Req r, JSONObject into) {
        int page = Math.max(1, r.i("page", 1)), size = 20;
        List<?> items = all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
        if (page == 1 || !items.isEmpty()) into.put(key, items);
        return into.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    /** A post as the SNS home's Video bean; a picture as its PicInfo. */
    private JSONObject snsVideo(JSONObject m) {
        JSONObject u = users.get(m.getLongValue("userId"));
        return new JSONObject(true).fluentPut("videoId", m.getLongValue("id")).fluentPut("videoName", m.getString("mediaMemo"))
                .fluentPut("videoUrl", m.getString("mediaUrl")).fluentPut("videoAuthor", u == null ? "" : u.getString("name"))
                .fluentPut("thumbnailUrl", m.getString("thumbnailUrl")).fluentPut("shareUrl", baseUrl() + "/web/media/" + m.getLongValue("id"));
    }

    private List<JSONObject> snsVideos(java.util.function.Predicate<JSONObject> keep) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : medias.values()) if (m.getIntValue("mediaType") == 1 && keep.test(m)) list.add(0, snsVideo(m));
        return list;
    }

    private List<JSONObject> snsPictures() {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : medias.values())
            if (m.getIntValue("mediaType") == 2) list.add(0, new JSONObject(true).fluentPut("picId", m.getLongValue("id"))
                    .fluentPut("picUrl", m.getString("mediaUrl")).fluentPut("thumbnailUrl", m.getString("thumbnailUrl")));
        return list;
    }

    private static boolean hasTag(JSONObject m, String tagId) {
        return Arrays.asList(m.getString("tagIds").split(",")).contains(tagId);
    }

    // ---------------------------------------------------------------- endpoints

    private void routes() {
        // account
        on("POST", "/user/login", false, r -> {
            String code = r.p("code");
            if (code == null || code.isEmpty()) throw new Fail(400, CODE_BAD_REQUEST, "no code");
            // Any code that is not empty signs in. The key is loginType:code, so the same code
            // under another loginType is another user, and an unknown pair makes a new user on the
            // spot.
            Long uid = codeToUser.get(r.p("loginType") + ":" + code);
            if (uid == null) {
                uid = newUser("user" + (nextId + 1), r.p("loginType") + ":" + code);
                users.get(uid).put("loginType", r.i("loginType", 0));
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            String secret = UUID.randomUUID().toString().replace("-", "");
            sessions.put(token, new long[]{uid});
            secrets.put(token, secret);
            JSONObject td = new JSONObject(true);
            td.put("token", token);
            // The expiry is only reported. authenticate never compares it with the clock, so a
            // session lasts until expireTokens or POST /user/deleteaccount drops it.
            td.put("expires", System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
            td.put("pid", uid);
            JSONObject res = new JSONObject(true);
            res.put("tokenData", td);
            res.put("tokenSecret", secret);
            res.put("userId", uid);
            return res;
        });
        // the older SNS home's sign-in (util.SnsHttpClient): GET with the OAuth code, answered in that API's own shape
        on("GET", "/user/login", false, r -> {
            Long uid = codeToUser.get("sns:" + r.p("code"));
            if (uid == null) uid = newUser("sns" + (nextId + 1), "sns:" + r.p("code"));
            JSONObject data = new JSONObject(true);
            data.put("token", "sns-" + uid);
            data.put("macKey", "key-" + uid);
            data.put("macAlg", "hmac-sha-1");
            data.put("userName", users.get(uid).getString("name"));
            data.put("userId", String.valueOf(uid));
            data.put("userImg", users.get(uid).getString("icon"));
            JSONObject answer = new JSONObject(true);
            answer.put("code", 20000);
            answer.put("data", data);
            return answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        });
        on("GET", "/user/url", true, r -> {
            String id = "avatar-" + (++nextId);
            JSONObject res = new JSONObject(true);
            res.put("url", uploadUrl(id));
            res.put("urlId", id);
            return res;
        });
        on("GET", "/user/recomms", false, r -> {
            List<Long> ids = new ArrayList<>();
            for (Long id : users.keySet()) if (id != r.uid && !isFollowing(r.uid, id)) ids.add(id);
            return page(usersAsList(ids), r, 20);
        });
        on("GET", "/user/(\\d+)/fans", false, r -> {
            List<Long> ids = new ArrayList<>();
            for (Map.Entry<Long, LinkedHashSet<Long>> e : follows.entrySet()) if (e.getValue().contains(r.g(1))) ids.add(e.getKey());
            return page(usersAsList(ids), r, 20);
        });
        on("GET", "/user/(\\d+)/follows", false, r -> {
            long uid = r.g(1);
            List<Long> normal = new ArrayList<>(follows.getOrDefault(uid, new LinkedHashSet<>()));
            normal.removeAll(specials.getOrDefault(uid, new LinkedHashSet<>()));
            JSONObject res = page(usersAsList(follows.getOrDefault(uid, new LinkedHashSet<>())), r, 20);
            JSONObject followList = page(usersAsList(normal), r, 20);
            res.put("followList", followList);
            res.put("specialFollowList", usersAsList(specials.getOrDefault(uid, new LinkedHashSet<>())));
            return res;
        });
        on("GET", "/user/(\\d+)/specialfollows", false, r -> usersAsList(specials.getOrDefault(r.g(1), new LinkedHashSet<>())));
        on("GET", "/user/swaplogin", true, r -> userBrief(r.uid));
        on("GET", "/user/(\\d+)", false, r -> {
            long id = r.g(1);
            JSONObject o = new JSONObject(true);
            o.putAll(user(id));
            o.put("fans", countFans(id));
            o.put("follows", follows.getOrDefault(id, new LinkedHashSet<>()).size());
            int shares = 0, liked = 0;
            for (JSONObject m : medias.values()) if (m.getLongValue("userId") == id) shares++;
            for (String k : likes) if (k.startsWith(id + ":")) liked++;
            o.put("shares", shares);
            o.put("likes", liked);
            o.put("isFollow", isFollowing(r.uid, id) ? 1 : 0);
            o.put("isSpecialFollow", specials.getOrDefault(r.uid, new LinkedHashSet<>()).contains(id) ? 1 : 0);
            int liveCount = 0;
            for (JSONObject l : lives.values()) if (l.getLongValue("userId") == id) liveCount++;
            o.put("liveCount", liveCount);
            o.put("hobbyTags", new JSONArray());
            List<JSONObject> userClubs = new ArrayList<>(); // the approved clubs they belong to
            for (JSONObject c : clubs.values()) if (c.getIntValue("status") == 2 && clubMembers.getOrDefault(c.getLongValue("clubId"), new LinkedHashSet<>()).contains(id)) userClubs.add(clubView(c, r.uid));
            o.put("clubs", userClubs);
            return o;
        });
        on("PUT", "/user/(\\d+)", true, r -> {
            if (r.g(1) != r.uid) throw new Fail(403, CODE_BAD_REQUEST, "not your account");
            JSONObject u = user(r.uid);
            for (String k : new String[]{"name", "sign", "gender", "nation"}) if (r.p(k) != null) u.put(k, r.p(k));
            if (r.p("iconUrlId") != null) u.put("icon", uploadUrl(r.p("iconUrlId")));
            return u;
        });
        on("POST", "/user/follow", true, r -> {
            boolean on = "1".equals(r.p("status"));
            for (String s : r.p("userIds").split(",")) {
                if (s.trim().isEmpty()) continue;
                long to = Long.parseLong(s.trim());
                user(to);
                if (on) {
                    if (follows.computeIfAbsent(r.uid, k -> new LinkedHashSet<>()).add(to)) notice(to, 4, r.uid, 0, "followed you");
                } else {
                    follows.computeIfAbsent(r.uid, k -> new LinkedHashSet<>()).remove(to);
                    specials.computeIfAbsent(r.uid, k -> new LinkedHashSet<>()).remove(to);
                }
            }
            return "";
        });
        on("POST", "/specialfollow/(\\d+)", true, r -> {
            long to = r.g(1);
            user(to);
            if ("true".equals(r.p("doSpecialFollow")) || "1".equals(r.p("doSpecialFollow"))) {
                follows.computeIfAbsent(r.uid, k -> new LinkedHashSet<>()).add(to);
                specials.computeIfAbsent(r.uid, k -> new LinkedHashSet<>()).add(to);
            } else {
                specials.computeIfAbsent(r.uid, k -> new LinkedHashSet<>()).remove(to);
            }
            return "";
        });
        on("POST", "/user/deleteaccount", true, r -> {
            users.remove(r.uid);
            sessions.values().removeIf(s -> s[0] == r.uid);
            medias.values().removeIf(m -> m.getLongValue("userId") == r.uid);
            return "";
        });
        on("GET", "/pid/token", true, r -> "pid-" + r.uid);

        // feeds
        on("GET", "/medias/index", false, r -> {
            // the live lists (SnsClient) name a type: 0 the newest lives, 1 the most watched
            if (r.p("type") != null) return page(liveList(r.uid, l -> true, r.i("type", 0) == 1 ? (x, y) -> y.getIntValue("online") - x.getIntValue("online") : null), r, 20);
            Set<Long> who = new HashSet<>(follows.getOrDefault(r.uid, new LinkedHashSet<>()));
            who.add(r.uid);
            return page(mediaList(r.uid, m -> who.contains(m.getLongValue("userId")), null), r, 20);
        });
        on("GET", "/media/weekbest", false, r -> page(mediaList(r.uid, m -> true, BY_LIKES), r, 20));
        on("GET", "/media/recommend", false, r -> page(mediaList(r.uid, m -> true, null), r, 24));
        on("GET", "/media/videos", false, r -> page(mediaList(r.uid, m -> m.getIntValue("mediaType") == 1, null), r, 20));
        on("GET", "/media/candidate", false, r -> page(mediaList(r.uid, m -> true, r.i("sortType", 0) == 1 ? BY_LIKES : null), r, 21));
        on("GET", "/medias/find", false, r -> page(mediaList(r.uid, m -> true, BY_LIKES), r, 24));
        on("GET", "/media/newshare", false, r -> {
            long since = 0;
            try {
                since = Long.parseLong(r.p("lasttime"));
            } catch (Exception ignored) {
            }
            int n = 0;
            for (JSONObject m : medias.values()) if (m.getLongValue("createdTime") > since) n++;
            return n;
        });
        on("GET", "/medias/user", false, r -> page(liveList(r.uid, l -> l.getString("userId").equals(r.p("userId")), null), r, 20));
        on("GET", "/medias/(\\d+)", false, r -> page(mediaList(r.uid, m -> m.getLongValue("userId") == r.g(1), null), r, 20));
        on("GET", "/media/(\\d+)/likes", false, r -> page(mediaList(r.uid, m -> likes.contains(r.g(1) + ":" + m.getLongValue("id")), null), r, 20));
        on("GET", "/tag/medias", false, r -> {
            Set<String> want = new HashSet<>(Arrays.asList(String.valueOf(r.p("tagIds")).split(",")));
            return page(mediaList(r.uid, m -> !Collections.disjoint(want, Arrays.asList(m.getString("tagIds").split(","))), null), r, 20);
        });
        on("GET", "/tag/(\\d+)/(hot|latest)", false, r -> {
            String t = r.m.group(1);
            return page(mediaList(r.uid, m -> Arrays.asList(m.getString("tagIds").split(",")).contains(t), "hot".equals(r.m.group(2)) ? BY_LIKES : null), r, 20);
        });
        on("GET", "/tag/(\\d+)/user", false, r -> {
            Set<Long> ids = new LinkedHashSet<>();
            for (JSONObject m : medias.values()) if (Arrays.asList(m.getString("tagIds").split(",")).contains(r.m.group(1))) ids.add(m.getLongValue("userId"));
            return page(usersAsList(ids), r, 20);
        });

        // one post
        on("GET", "/media/url(/s3)?", true, r -> {
            String id = "media-" + (++nextId);
            JSONObject res = new JSONObject(true);
            if (r.p("media_type") != null) { // the older SNS client (SnsClient, the live cover) reads media_url and url_id
                res.put("media_url", uploadUrl(id));
                res.put("url_id", id);
                return res;
            }
            res.put("mediaUrl", uploadUrl(id));
            res.put("thumbUrl", uploadUrl(id + "-thumb"));
            res.put("urlId", id);
            return res;
        });
        on("GET", "/media/urlid", true, r -> { // SnsClient.getUrlById: the address of a file put at an upload address
            if (!uploads.containsKey(String.valueOf(r.p("urlId")))) throw new Fail(404, CODE_NOT_FOUND, "no file");
            return uploadUrl(r.p("urlId"));
        });
        on("POST", "/media", true, r -> {
            String tagIds = "";
            try {
                JSONArray ta = JSONArray.parseArray(r.p("tags"));
                List<String> ids = new ArrayList<>();
                for (int i = 0; ta != null && i < ta.size(); i++) {
                    Object t = ta.get(i);
                    ids.add(t instanceof JSONObject ? ((JSONObject) t).getString("id") : String.valueOf(t));
                }
                tagIds = String.join(",", ids);
            } catch (Exception ignored) {
            }
            if (r.p("media_url") != null) { // the live setup (SnsClient) publishes a live
                JSONObject l = addLive(r.uid, r.p("title"), r.i("type", 0), r.p("file_id"), r.p("media_url"), r.p("thumbnail_id"));
                l.put("tagIds", tagIds);
                return new Created(l.getString("id"));
            }
            long id = addMedia(r.uid, r.i("mediaType", 2), r.p("mediaMemo"), tagIds);
            JSONObject m = medias.get(id);
            String fileId = r.p("fileId");
            m.put("fileId", fileId);
            if (fileId != null) {
                m.put("mediaUrl", uploadUrl(fileId));
                m.put("thumbnailUrl", uploadUrl(fileId + "-thumb"));
            }
            m.put("length", r.i("length", 0));
            m.put("width", r.i("width", 0));
            m.put("height", r.i("height", 0));
            if (r.p("locationDesc") != null) m.put("locationDesc", r.p("locationDesc"));
            if (r.p("exIf") != null) m.put("exIf", r.p("exIf"));
            if (r.p("clubId") != null) m.put("clubId", r.p("clubId"));
            return new Created(id);
        });
        on("POST", "/media/checkfile", true, r -> { // has the file been published: its post's id
            for (JSONObject m : medias.values()) if (m.getString("fileId") != null && m.getString("fileId").equals(r.p("fileId"))) return m.getLongValue("id");
            throw new Fail(404, CODE_NOT_FOUND, "no post of file " + r.p("fileId"));
        });
        on("POST", "/media/like", true, r -> {
            long id = Long.parseLong(r.p("mediaId"));
            JSONObject m = media(id);
            if ("1".equals(r.p("doLike")) || "true".equals(r.p("doLike"))) {
                if (likes.add(r.uid + ":" + id)) notice(m.getLongValue("userId"), 5, r.uid, id, "liked your post");
            } else {
                likes.remove(r.uid + ":" + id);
            }
            return likeCount(id);
        });
        on("GET", "/media/(\\d+)", false, r -> {
            if (lives.containsKey(r.g(1))) return liveView(lives.get(r.g(1)), r.uid);
            JSONObject o = mediaView(media(r.g(1)), r.uid);
            o.put("commentResList", commentsOf(r.g(1)));
            return o;
        });
        on("DELETE", "/media/(\\d+)", true, r -> {
            if (media(r.g(1)).getLongValue("userId") != r.uid) throw new Fail(403, CODE_BAD_REQUEST, "not your post");
            medias.remove(r.g(1));
            countTags();
            return "";
        });
        on("GET", "/comments", false, r -> {
            List<JSONObject> list = commentsOf(Long.parseLong(r.p("mediaId")));
            JSONObject res = page(list, r, 20);
            res.put("commentResList", res.get("items"));
            return res;
        });
        on("POST", "/comments", true, r -> {
            long mid = Long.parseLong(r.p("mediaId"));
            JSONObject m = media(mid);
            JSONObject c = new JSONObject(true);
            c.put("commentId", String.valueOf(++nextId));
            c.put("mediaId", String.valueOf(mid));
            c.put("authorId", String.valueOf(r.uid));
            c.put("authorName", user(r.uid).getString("name"));
            c.put("authorIcon", user(r.uid).getString("icon"));
            c.put("content", r.p("content"));
            String to = r.p("userId");
            if (to != null && !to.isEmpty() && !"0".equals(to) && users.containsKey(Long.parseLong(to))) {
                c.put("replyTo", to);
                c.put("replyToName", users.get(Long.parseLong(to)).getString("name"));
            }
            c.put("createdTime", String.valueOf(System.currentTimeMillis()));
            comments.add(c);
            notice(m.getLongValue("userId"), 2, r.uid, mid, r.p("content"));
            return c;
        });
        on("DELETE", "/comment/(\\d+)", true, r -> {
            comments.removeIf(c -> c.getString("commentId").equals(r.m.group(1)));
            return "";
        });
        on("POST", "/claim(/club|/commodity)?(/\\d+)?", true, r -> {
            JSONObject c = new JSONObject(true);
            c.put("path", r.path);
            c.put("id", r.p("mediaId"));
            c.put("comment", r.p("comment"));
            claims.add(c);
            return "";
        });

        // tags, search, discover
        on("GET", "/tags", false, r -> page(tags, r, 100));
        on("GET", "/search/tag", false, r -> {
            String w = String.valueOf(r.p("tagName")).toLowerCase();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject t : tags) if (t.getString("name").toLowerCase().contains(w)) list.add(t);
            return page(list, r, 20);
        });
        on("GET", "/search/user", false, r -> {
            String w = String.valueOf(r.p("searchDesc")).toLowerCase();
            List<Long> ids = new ArrayList<>();
            for (JSONObject u : users.values()) if (u.getString("name").toLowerCase().contains(w)) ids.add(u.getLongValue("userId"));
            return page(usersAsList(ids), r, 20);
        });
        on("GET", "/tagdetail/(\\d+)", false, r -> {
            JSONObject res = new JSONObject(true);
            int uses = 0;
            for (JSONObject m : medias.values()) if (Arrays.asList(m.getString("tagIds").split(",")).contains(r.m.group(1))) uses++;
            res.put("img", uploadUrl("tag-" + r.m.group(1)));
            res.put("useCounts", uses);
            JSONArray rel = new JSONArray();
            for (JSONObject t : tags) if (!t.getString("id").equals(r.m.group(1))) rel.add(t);
            res.put("relatedTagIds", rel);
            return res;
        });
        on("GET", "/carousels", false, r -> {
            JSONObject res = new JSONObject(true);
            res.put("carousel", carousels);
            res.put("tagCategory", tags);
            res.put("users", usersAsList(users.keySet()));
            return res;
        });
        on("GET", "/howtoplay/more", false, r -> page(howToPlay, r, 20));

        // notices
        on("GET", "/notices", true, r -> {
            // The list asked for (1 comments, 2 follows, 3 likes, 4 system) and the item types it holds.
            List<Integer> types = Arrays.asList(new Integer[][]{{1, 2, 3}, {4}, {5}, {6, 7, 8}}[Math.max(0, Math.min(3, r.i("type", 1) - 1))]);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject n : notices) if (n.getLongValue("toUser") == r.uid && types.contains(n.getIntValue("type"))) list.add(n);
            Collections.reverse(list);
            return page(list, r, 20);
        });
        on("GET", "/publicmsg/pull", false, r -> {
            List<JSONObject> list = new ArrayList<>(publicMessages);
            Collections.reverse(list);
            return page(list, r, 20);
        });
        on("GET", "/publicmsg/unread", false, r -> {
            int n = 0;
            for (JSONObject m : publicMessages) if (m.getLongValue("createdTime") > r.l("lastRead")) n++;
            return n;
        });
        on("GET", "/notice/count/(\\d+)", true, r -> {
            int n = 0;
            for (JSONObject x : notices) if (x.getLongValue("toUser") == r.uid && x.getIntValue("status") == 0) n++;
            return n;
        });
        on("DELETE", "/notice", true, r -> {
            notices.removeIf(n -> n.getLongValue("toUser") == r.uid && n.getString("key").equals(r.p("key")));
            return "";
        });

        // clubs
        on("GET", "/club", false, r -> clubView(club(r.p("clubId")), r.uid));
        on("POST", "/club", true, r -> {
            JSONObject c = newClub(r.uid);
            editClub(c, r);
            return c.getLongValue("clubId");
        });
        on("PUT", "/club", true, r -> {
            JSONObject c = club(r.p("clubId"));
            if (role(c, r.uid) != 1) throw new Fail(403, CODE_BAD_REQUEST, "not the club's founder");
            editClub(c, r);
            return "";
        });
        on("PUT", "/club/members/role", true, r -> { // the founder makes a member a group admin (role 2) or takes it back
            JSONObject c = club(r.p("clubId"));
            long uid = Long.parseLong(r.p("userId"));
            if (role(c, r.uid) != 1 || !clubMembers.get(c.getLongValue("clubId")).contains(uid)) throw new Fail(403, CODE_BAD_REQUEST, "not the club's founder, or not a member");
            if ("2".equals(r.p("role"))) clubAdmins.add(c.getLongValue("clubId") + ":" + uid);
            else clubAdmins.remove(c.getLongValue("clubId") + ":" + uid);
            return "";
        });
        on("DELETE", "/club", true, r -> {
            clubs.remove(Long.parseLong(r.p("clubId")));
            return "";
        });
        on("POST", "/club/members", true, r -> {
            clubMembers.computeIfAbsent(Long.parseLong(r.p("clubId")), k -> new LinkedHashSet<>()).add(Long.parseLong(r.p("userId")));
            return "";
        });
        on("DELETE", "/club/members", true, r -> {
            clubMembers.computeIfAbsent(Long.parseLong(r.p("clubId")), k -> new LinkedHashSet<>()).remove(Long.parseLong(r.p("userId")));
            return "";
        });
        on("GET", "/club/tag", false, r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject t : tags) list.add(new JSONObject(true).fluentPut("id", t.getString("id")).fluentPut("name", t.getString("name")));
            return list;
        });
        on("GET", "/clubs/recomm", false, r -> { // the clubs of the tags asked for, joined or not as asked, of the nation asked or of none
            Set<String> want = new HashSet<>(Arrays.asList(String.valueOf(r.p("tagIds")).split(",")));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : clubs.values()) {
                JSONObject o = clubView(c, r.uid);
                String nation = c.getString("nation") == null ? "" : c.getString("nation");
                if (r.p("tagIds") != null && !r.p("tagIds").isEmpty() && Collections.disjoint(want, Arrays.asList(String.valueOf(c.getString("tagIds")).split(",")))) continue;
                if (r.p("isJoin") != null && !r.p("isJoin").equals(o.getString("isJoin"))) continue;
                if (r.p("nation") != null && !r.p("nation").isEmpty() && !nation.isEmpty() && !nation.equalsIgnoreCase(r.p("nation"))) continue;
                list.add(o);
            }
            return page(list, r, 20);
        });
        on("GET", "/clubs", true, r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : clubs.values()) if (clubMembers.getOrDefault(c.getLongValue("clubId"), new LinkedHashSet<>()).contains(r.uid)) list.add(clubView(c, r.uid));
            return list;
        });
        on("GET", "/clubs/(\\d+)", false, r -> { // a user's clubs (of one tag, if named) and the ones they founded still under review
            String tag = r.p("clubTagId");
            List<JSONObject> list = new ArrayList<>(), pending = new ArrayList<>();
            for (JSONObject c : clubs.values()) {
                if (tag != null && !tag.isEmpty() && !"0".equals(tag) && !Arrays.asList(c.getString("tagIds").split(",")).contains(tag)) continue;
                if (c.getIntValue("status") != 2 && c.getLongValue("createdBy") == r.g(1)) pending.add(clubView(c, r.uid));
                else if (clubMembers.getOrDefault(c.getLongValue("clubId"), new LinkedHashSet<>()).contains(r.g(1))) {
                    // its newest post (MyClubModel.mediaInfo; no name when there is none), and a red dot for posts since lookDate
                    List<JSONObject> posts = mediaList(r.uid, m -> c.getString("clubId").equals(m.getString("clubId")), null);
                    JSONObject o = clubView(c, r.uid);
                    o.put("mediaInfo", posts.isEmpty() ? new JSONObject().fluentPut("userName", "") : posts.get(0));
                    o.put("clubMediaStatus", !posts.isEmpty() && posts.get(0).getLongValue("createdTime") > r.l("lookDate") ? 1 : 0);
                    list.add(o);
                }
            }
            JSONObject res = new JSONObject(true);
            res.put("clubs", page(list, r, 20));
            res.put("pendingclubs", pending);
            return res;
        });
        on("POST", "/club/bulletin", true, r -> {
            JSONObject b = new JSONObject(true);
            b.put("id", String.valueOf(++nextId));
            b.put("clubId", Long.parseLong(r.p("clubId")));
            b.put("content", r.p("content"));
            b.put("createdBy", r.uid);
            b.put("createdTime", System.currentTimeMillis());
            bulletins.add(0, b);
            return "";
        });
        on("GET", "/club/bulletins/(\\d+)", false, r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject b : bulletins) if (b.getLongValue("clubId") == r.g(1)) list.add(b);
            return list;
        });
        on("DELETE", "/club/bulletin", true, r -> {
            bulletins.removeIf(b -> b.getString("id").equals(r.p("id")));
            return "";
        });
        // chat: the customer service accounts, and a club's chat group with its members
        on("GET", "/customer/services", false, r -> {
            JSONObject cs = new JSONObject(true);
            cs.put("userId", "service-1");
            cs.put("nickName", "Support");
            cs.put("iconUrl", picture("service-1"));
            return Collections.singletonList(cs);
        });
        on("GET", "/club/group/([\\w-]+)", false, r -> {
            JSONObject res = new JSONObject(true);
            res.put("club", clubView(clubOfGroup(r.m.group(1)), r.uid));
            return res;
        });
        on("GET", "/club/group/([\\w-]+)/members", false, r -> {
            JSONObject c = clubOfGroup(r.m.group(1));
            List<JSONObject> members = new ArrayList<>();
            for (long uid : clubMembers.getOrDefault(c.getLongValue("clubId"), new LinkedHashSet<>())) {
                JSONObject m = userBrief(uid);
                m.put("role", role(c, uid));
                members.add(m);
            }
            JSONObject res = new JSONObject(true);
            res.put("club", clubView(c, r.uid));
            res.put("clubMembers", page(members, r, 20));
            return res;
        });
        on("GET", "/club/(\\d+)/topic/latest", false, r -> page(mediaList(r.uid, m -> r.m.group(1).equals(m.getString("clubId")), null), r, 21));
        on("GET", "/clubGuide", false, r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject g : guides) if (g.getString("clubId").equals(r.p("clubId"))) list.add(g);
            return page(list, r, 20);
        });
        on("GET", "/clubGuide/(\\d+)", false, r -> {
            for (JSONObject g : guides) if (g.getLongValue("id") == r.g(1)) return g;
            throw new Fail(404, CODE_NOT_FOUND, "no guide");
        });
        on("GET", "/commodity/(\\d+)", false, r -> {
            JSONObject c = commodities.get(r.g(1));
            if (c == null) throw new Fail(404, CODE_NOT_FOUND, "no commodity");
            return c;
        });
        on("GET", "/club/(\\d+)/commodity", false, r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : commodities.values()) if (c.getLongValue("clubId") == r.g(1)) list.add(c);
            return page(list, r, 20);
        });
        on("POST", "/club/(\\d+)/commodity", true, r -> {
            JSONObject c = new JSONObject(true);
            long id = ++nextId;
            c.put("id", id);
            c.put("clubId", r.g(1));
            for (String k : new String[]{"title", "introduction", "notes", "fileId", "tags", "extra"}) c.put(k, r.p(k));
            c.put("mediaUrl", r.p("fileId") == null ? "" : uploadUrl(r.p("fileId")));
            commodities.put(id, c);
            return id;
        });
        on("PUT", "/club/(\\d+)/commodity/(\\d+)", true, r -> {
            JSONObject c = commodities.get(r.g(2));
            if (c == null) throw new Fail(404, CODE_NOT_FOUND, "no commodity");
            for (String k : new String[]{"title", "introduction", "notes", "fileId", "tags", "extra"}) if (r.p(k) != null) c.put(k, r.p(k));
            return c.getLongValue("id");
        });
        on("DELETE", "/club/(\\d+)/commodity/(\\d+)", true, r -> {
            if (commodities.remove(r.g(2)) == null) throw new Fail(404, CODE_NOT_FOUND, "no commodity");
            return "";
        });

        // logs and uploads
        on("GET", "/app/log/url", true, r -> {
            String id = "log-" + (++nextId);
            JSONObject res = new JSONObject(true);
            res.put("url", uploadUrl(id));
            res.put("fileId", id);
            res.put("urlId", id);
            return res;
        });
        on("POST", "/app/log", true, r -> { // the log whose upload arrived at its address
            if (!uploads.containsKey(String.valueOf(r.p("fileId")))) throw new Fail(404, CODE_NOT_FOUND, "no file");
            logs.add(r.p("fileId"));
            return "";
        });
        on("PUT", "/upload/([\\w.-]+)", false, r -> {
            uploads.put(r.m.group(1), r.body);
            return "";
        });
        on("POST", "/upload/([\\w.-]+)", false, r -> { // a whole file, or one chunk of it at its byte range
            byte[] old = uploads.getOrDefault(r.m.group(1), new byte[0]), b = r.body;
            if (r.range != null) {
                int from = Integer.parseInt(r.range.split("-")[0]);
                b = Arrays.copyOf(old, Math.max(old.length, from + r.body.length));
                System.arraycopy(r.body, 0, b, from, r.body.length);
            }
            uploads.put(r.m.group(1), b);
            return "";
        });
        // the China region's video upload service: a file id and upload address, its title, then "finished"
        on("GET", "/iqiyi/file", true, r -> {
            String id = "media-" + (++nextId);
            JSONObject res = new JSONObject(true);
            res.put("file_id", id);
            res.put("upload_url", uploadUrl(id));
            res.put("access_token", "upload-" + r.uid);
            // The upload address starts out holding an empty file. /openupload/fileinfo therefore
            // answers A00000 at once, while /openupload/finish answers A00000 only after a PUT or
            // POST to /upload/<id> has stored bytes.
            uploads.put(id, new byte[0]);
            return res;
        });
        on("GET", "/openupload/fileinfo", false, r -> uploadCode(uploads.containsKey(String.valueOf(r.p("file_id")))));
        on("GET", "/openupload/finish", false, r -> uploadCode(uploads.getOrDefault(String.valueOf(r.fileId), new byte[0]).length > 0));
        on("GET", "/upload/([\\w.-]+)", false, r -> {
            byte[] b = uploads.get(r.m.group(1));
            if (b == null) throw new Fail(404, CODE_NOT_FOUND, "no file");
            return b;
        });
        // the photo editor's stickers (StickerApi)
        on("GET", "/stickies/pic/category", false, r -> JSONArray.parseArray("[" + catalogue.categories("stickers") + "]"));
        on("GET", "/stickies/pics", false, r -> JSONArray.parseArray("[" + catalogue.items("stickers", String.valueOf(r.p("categoryId")), "clip_url") + "]"));
        on("GET", "/splash/screen", false, r -> { // the event on now: code 1 with it, else code 0
            for (JSONObject e : splashEvents)
                if (e.getLongValue("beginTime") <= System.currentTimeMillis() && System.currentTimeMillis() < e.getLongValue("endTime")) return new Created(e);
            return "";
        });

        // the older SNS home (util.SnsHttpClient): plain JSON, no envelope
        on("GET", "/index/allData", false, r -> {
            JSONObject res = new JSONObject(true);
            List<JSONObject> top = snsVideos(m -> true), types = new ArrayList<>(), groups = new ArrayList<>();
            top.sort((x, y) -> likeCount(y.getLongValue("videoId")) - likeCount(x.getLongValue("videoId")));
            List<JSONObject> slides = new ArrayList<>();
            for (JSONObject v : top.subList(0, Math.min(3, top.size()))) // the most liked videos
                slides.add(new JSONObject(true).fluentPut("type", 2).fluentPut("name", v.get("videoName")).fluentPut("url", v.get("videoUrl"))
                        .fluentPut("author", v.get("videoAuthor")).fluentPut("shareUrl", v.get("shareUrl")).fluentPut("thumbnailUrl", v.get("thumbnailUrl")));
            res.put("indexCarouselData", slides);
            for (JSONObject t : tags) {
                types.add(new JSONObject(true).fluentPut("typeId", t.getString("id")).fluentPut("typeName", t.get("name")).fluentPut("typePic", t.get("img")));
                List<JSONObject> videos = snsVideos(m -> hasTag(m, t.getString("id")));
                if (!videos.isEmpty()) groups.add(new JSONObject(true).fluentPut("typeId", t.getLongValue("id")).fluentPut("typeName", t.get("name")).fluentPut("data", videos));
            }
            res.put("typeInfoData", types);
            List<JSONObject> pictures = snsPictures();
            res.put("picInfoData", pictures.subList(0, Math.min(20, pictures.size())));
            res.put("videoInfoData", groups);
            return res.toJSONString().getBytes(StandardCharsets.UTF_8);
        });
        on("GET", "/video/levelPage", false, r -> snsPage("videoInfoData", snsVideos(m -> hasTag(m, r.p("typeId"))), r, new JSONObject(true)));
        on("GET", "/recommend/levelPage", false, r -> {
            List<JSONObject> videos = snsVideos(m -> true);
            videos.sort((x, y) -> likeCount(y.getLongValue("videoId")) - likeCount(x.getLongValue("videoId")));
            return snsPage("recommendPageData", videos, r, new JSONObject(true));
        });
        on("GET", "/pic/levelPage", false, r -> snsPage("picInfoData", snsPictures(), r, new JSONObject(true)));
        // the quick-video upload's last step: the clip and cover it put in the file store are reported, signed as SnsHttpClient
        // signs (the first 10 hex digits of the MD5 of author, userId, thumbnailUrl, videoUrl and memo in that order); the
        // report is kept and answered with its share page
        on("GET", "/v2/video/upload", false, r -> {
            String signed = "author=" + r.p("author") + "&userId=" + r.p("userId") + "&thumbnailUrl=" + r.p("thumbnailUrl")
                    + "&videoUrl=" + r.p("videoUrl") + "&memo=" + r.p("memo");
            String md5 = String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8))));
            if (!md5.substring(0, 10).equals(r.p("signature"))) throw new Fail(403, CODE_BAD_SIGNATURE, "bad signature");
            videoReports.add(new JSONObject(true).fluentPut("author", r.p("author")).fluentPut("userId", r.p("userId"))
                    .fluentPut("videoUrl", r.p("videoUrl")).fluentPut("thumbnailUrl", r.p("thumbnailUrl")).fluentPut("memo", r.p("memo")));
            return new JSONObject(true).fluentPut("code", 20000).fluentPut("data", baseUrl() + "/share/" + videoReports.size())
                    .toJSONString().getBytes(StandardCharsets.UTF_8);
        });
        on("GET", "/share/(\\d+)", false, r -> { // a quick-video report's share page: its memo, author, clip and cover
            if (r.g(1) < 1 || r.g(1) > videoReports.size()) throw new Fail(404, CODE_NOT_FOUND, "no such share");
            JSONObject v = videoReports.get((int) r.g(1) - 1);
            Map<String, String> h = new HashMap<>();
            for (String k : v.keySet()) h.put(k, String.valueOf(v.get(k)).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"));
            return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + h.get("memo") + "</title></head><body><h1>" + h.get("memo")
                    + "</h1><p>" + h.get("author") + "</p><video src=\"" + h.get("videoUrl") + "\" poster=\"" + h.get("thumbnailUrl")
                    + "\" controls></video></body></html>").getBytes(StandardCharsets.UTF_8);
        });
    }
}
