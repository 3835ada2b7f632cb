// Stand-in for the app's API server: every endpoint of HomeService and UserService, over the seed
// catalogue in seed.json, with users, codes, tokens, chases, history and points kept in memory.
package com.zalvetec.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

/**
 * start(0) serves on a free port of 127.0.0.1 and returns the base URL, which RemoteServices takes
 * from the system property {@link #PROPERTY}. Lists are paged by {@link #PAGE_SIZE} from page 1;
 * nextIndex is the next page, 0 on the last one.
 */
public class StubApiServer {
    public static final String PROPERTY = "zalvetec.api.url";
    public static final int PAGE_SIZE = 6;
    /** Points one daily sign-in adds. */
    public static final int SIGN_IN_POINTS = 10;

    /** checkVersion answers version "-1" while the client's version is at least this one. */
    public volatile String latestVersion = "3";
    /** 1 forced, any other value optional. */
    public volatile int latestType = 2;
    public volatile String latestText = "Faster start and a new player.";
    /** The last code auth/code sent to each phone. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** API names (the path part after /api/v1/, "auth" for all of auth/) that answer errorCode 500 with this message. */
    public final Map<String, String> failures = new ConcurrentHashMap<>();
    /** API names (as in failures) that answer HTTP 503, as a server that is down. */
    public final Set<String> down = ConcurrentHashMap.newKeySet();
    /** The paths of the requests served since the last reset, in order. */
    public final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();

    private static StubApiServer shared;
    private static final byte[] WAV = wav(), ADTS = adts();
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private HttpServer server;
    private ExecutorService pool;
    private String base;
    private JsonObject seed;
    private List<Anime> anime;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, User> binds = new HashMap<>();
    /** Plays by anime id and by episode id (episode id = anime id * 1000 + episode number). */
    private final Map<Integer, Integer> views = new HashMap<>();

    static class Anime {
        int id, series, category, weekday, episodes, views;
        String name, region, date, desc, stream;
        List<String> tags;
    }

    static class User {
        String account, password, signDay;
        int points;
        final List<Integer> chases = new ArrayList<>();
        final List<Map<String, Object>> history = new ArrayList<>(), records = new ArrayList<>();
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * One server per class loader (a Robolectric sandbox keeps RemoteServices as long), started on
     * first use; each call points the setting at it, since sandboxes share the JVM's properties.
     */
    public static synchronized StubApiServer shared() throws IOException {
        if (shared == null) {
            shared = new StubApiServer();
            shared.start(0);
        }
        System.setProperty(PROPERTY, shared.base);
        return shared;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new StubApiServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        reset();
        server.createContext("/", this::handle);
        server.setExecutor(pool = Executors.newCachedThreadPool());
        server.start();
        return base;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Back to the seed: the catalogue, its users and binds, the first version, and nothing else. */
    public synchronized void reset() throws IOException {
        latestVersion = "3";
        latestType = 2;
        InputStream in = getClass().getResourceAsStream("seed.json");
        if (in == null) in = new FileInputStream("stubs/host/com/zalvetec/stub/seed.json");
        String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next().replace("{base}", base);
        seed = gson.fromJson(text, JsonObject.class);
        anime = Arrays.asList(gson.fromJson(seed.get("anime"), Anime[].class));
        users.clear();
        tokens.clear();
        binds.clear();
        views.clear();
        codes.clear();
        failures.clear();
        down.clear();
        requests.clear();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            User u = gson.fromJson(e, User.class);
            users.put(u.account, u);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("binds").entrySet()) {
            binds.put(e.getKey(), users.get(e.getValue().getAsString()));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        requests.add(ex.getRequestURI().getRawPath());
        String[] p = ex.getRequestURI().getRawPath().substring(1).split("/");
        for (int i = 0; i < p.length; i++) p[i] = URLDecoder.decode(p[i].replace("+", "%2B"), "UTF-8");
        String type = "application/json; charset=utf-8";
        byte[] body;
        int status = 200;
        if (p[0].equals("img")) {
            type = "image/png";
            BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
            int rgb = p[1].hashCode() | 0x404040;
            for (int x = 0; x < 64; x++) for (int y = 0; y < 36; y++) image.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            body = out.toByteArray();
        } else if (p[0].equals("media")) {
            type = "audio/wav";
            byte[] media = p[p.length - 1].endsWith(".aac") ? ADTS : p[p.length - 1].endsWith(".m3u8") ? ("#EXTM3U\n"
                    + "#EXT-X-TARGETDURATION:1\n#EXTINF:1.0,\n1.aac\n#EXT-X-ENDLIST\n").getBytes() : WAV;
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            body = Arrays.copyOfRange(media, from, media.length);
            if (range != null) {
                status = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (media.length - 1) + "/" + media.length);
            }
        } else if (p[0].equals("web")) {
            type = "text/html; charset=utf-8";
            body = ("<html><head><title>" + p[1] + "</title></head><body><h1>" + p[1] + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
        } else if (p.length > 2 && p[0].equals("api") && down.contains(p[2])) {
            type = "text/plain; charset=utf-8";
            body = "Service unavailable".getBytes(StandardCharsets.UTF_8);
            status = 503;
        } else {
            Object answer;
            try {
                JsonObject b = gson.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
                synchronized (this) {
                    answer = ok(api(p, b == null ? new JsonObject() : b));
                }
            } catch (Fail f) {
                answer = m("errorCode", f.code, "message", f.getMessage());
            } catch (RuntimeException e) {
                answer = m("errorCode", 500, "message", String.valueOf(e));
            }
            body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** p is the path, /api/v1/name/...; b the JSON body of a POST. */
    private Object api(String[] p, JsonObject b) {
        String failure = failures.get(p.length > 2 && p[0].equals("api") ? p[2] : "");
        if (failure != null) throw new Fail(500, failure);
        switch (p.length > 2 && p[0].equals("api") ? p[2] : "") {
            case "getIndex":
                List<List<Object>> week = new ArrayList<>();
                for (int d = 0; d < 7; d++) {
                    final int day = d;
                    week.add(anime.stream().filter(a -> a.weekday == day).map(a -> m("id", a.id, "name", a.name,
                            "imgUrl", img("a" + a.id), "updatedEpisode", "" + a.episodes, "resource", res(3, a.id, a.name)))
                            .collect(Collectors.toList()));
                }
                return m("carousel", seed.get("carousel"), "weekList", week,
                        "editorPick", first(seed.get("editorPick")), "ugcPick", first(seed.get("ugcPick")));
            case "getCategories":
                List<Object> categories = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray("categories")) {
                    JsonObject c = e.getAsJsonObject();
                    String name = c.get("name").getAsString();
                    categories.add(m("imgUrl", img("c" + c.get("id")), "name", name, "resource", res(1, c.get("id").getAsInt(), name)));
                }
                return m("carousel", seed.get("carousel"), "categories", categories);
            case "getEditorPickList":
            case "getUgcPickList":
                List<JsonElement> picks = new ArrayList<>();
                seed.getAsJsonArray(p[2].equals("getUgcPickList") ? "ugcPick" : "editorPick").forEach(picks::add);
                return page(picks, Integer.parseInt(p[3]), "pickList");
            case "getRefillAnime":
                return page(briefs(anime.stream()), Integer.parseInt(p[3]), "animeList");
            case "getMaxWatchAnime":
                return page(briefs(anime.stream().sorted((x, y) -> watched(y) - watched(x))), Integer.parseInt(p[3]), "animeList");
            case "getAnimeList":
                int category = Integer.parseInt(p[3]);
                return page(briefs(anime.stream().filter(a -> a.category == category)), Integer.parseInt(p[4]), "animeList");
            case "getSearch":
                String keyword = p[3].toLowerCase();
                return page(anime.stream().filter(a -> a.name.toLowerCase().contains(keyword)).map(this::pick)
                        .collect(Collectors.toList()), Integer.parseInt(p[4]), "pickList");
            case "getAnimeDetail":
                return seasons(anime(Integer.parseInt(p[3])));
            case "getEpisodeDetail":
                return seasons(anime(episode(Integer.parseInt(p[3])) / 1000));
            case "stream":
                int id = episode(Integer.parseInt(p[3]));
                views.merge(id, 1, Integer::sum);
                views.merge(id / 1000, 1, Integer::sum);
                if ("hls".equals(anime(id / 1000).stream)) return m("container", "hls", "referer", base, "ip", "127.0.0.1",
                        "cover", img("e" + id), "userAgent", "", "playUrl", Arrays.asList(base + "/media/" + id + "/index.m3u8"));
                return m("container", "wav", "referer", base, "ip", "127.0.0.1", "cover", img("e" + id), "userAgent", "",
                        "playUrl", Arrays.asList(base + "/media/" + id + "-1.wav", base + "/media/" + id + "-2.wav"));
            case "getAd":
                return seed.get("ads");
            case "checkVersion":
                if (Integer.parseInt(p[4]) >= Integer.parseInt(latestVersion)) return m("version", "-1");
                return m("version", latestVersion, "show", latestText, "type", latestType, "url", base + "/web/download");
            case "auth":
                return auth(p[3], b);
        }
        throw new Fail(404, "Not found");
    }

    private Object auth(String name, JsonObject b) {
        User u;
        switch (name) {
            case "code":
                if (s(b, "phone").isEmpty()) throw new Fail(1004, "Phone number needed");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(s(b, "phone"), code);
                System.out.println("stub: code " + code + " sent to " + s(b, "phone"));
                return null;
            case "register":
                if (!s(b, "code").equals(codes.get(s(b, "phone")))) throw new Fail(1002, "Wrong security code");
                if (s(b, "account").isEmpty() || users.containsKey(s(b, "account"))) throw new Fail(1003, "Account already taken");
                codes.remove(s(b, "phone"));
                u = new User();
                u.account = s(b, "account");
                u.password = s(b, "password");
                users.put(u.account, u);
                return login(u, b, "type", "sourceTag");
            case "login":
                u = users.get(s(b, "username"));
                if (u == null || !u.password.equals(s(b, "password"))) throw new Fail(1001, "Wrong account or password");
                return login(u, b, "accountType", "authId");
            case "oauthLogin":
                u = binds.get(i(b, "type") + ":" + s(b, "openId"));
                if (u == null) throw new Fail(5001, "No account bound to this id");
                return login(u, b, "", "");
        }
        u = tokens.get(s(b, "token"));
        if (u == null) throw new Fail(401, "Please log in");
        int id = i(b, "id");
        switch (name) {
            case "subscription":
                Integer animeId = anime(i(b, "animeId")).id;
                u.chases.remove(animeId);
                if (i(b, "status") == 1) u.chases.add(0, animeId);
            case "checkSubscription":
                return m("isSubscription", u.chases.contains(name.equals("subscription") ? i(b, "animeId") : id));
            case "getSubscription":
                return page(briefs(u.chases.stream().map(this::anime)), i(b, "page"), "animeList");
            case "history":
                Anime a = anime(episode(id) / 1000);
                u.history.removeIf(h -> h.get("id").equals(id));
                u.history.add(0, m("id", id, "imgUrl", img("e" + id), "name", a.name, "episode", "" + id % 1000,
                        "description", "Episode " + id % 1000, "updatedAt", now(), "resource", res(4, id, a.name)));
                return m();
            case "getHistory":
                return page(u.history, i(b, "page"), "pickList");
            case "addSignin":
                if (!LocalDate.now().toString().equals(u.signDay)) {
                    u.signDay = LocalDate.now().toString();
                    u.points += SIGN_IN_POINTS;
                    u.records.add(0, m("id", u.records.size() + 1, "title", "Daily sign-in", "exp", SIGN_IN_POINTS, "date", now()));
                }
            case "getSignin":
                Map<String, Object> r = page(u.records, i(b, "page"), "list");
                r.put("signin", u.points);
                return r;
        }
        throw new Fail(404, "Not found");
    }

    /** Binds the third-party id named by the body's typeKey and idKey, if any, and logs u in with a fresh token. */
    private Object login(User u, JsonObject b, String typeKey, String idKey) {
        if (b.has(typeKey) && i(b, typeKey) != -1 && !s(b, idKey).isEmpty()) binds.put(i(b, typeKey) + ":" + s(b, idKey), u);
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        return m("userInfo", m("name", u.account, "imgUrl", img("u-" + u.account)), "token", token);
    }

    private List<Object> seasons(Anime a) {
        return anime.stream().filter(s -> s.series == a.series).map(s -> {
            List<Object> episodes = new ArrayList<>();
            for (int n = 1; n <= s.episodes; n++) {
                int id = s.id * 1000 + n;
                episodes.add(m("id", id, "name", s.name + " " + n, "episode", "" + n, "imgUrl", img("e" + id),
                        "streams", m("putUrl", base + "/api/v1/stream/" + id), "viewedCount", views.getOrDefault(id, 0),
                        "bbsTid", id, "bbsUrl", base + "/web/bbs-" + id, "writer", "", "updatedAt", s.date, "isUgc", 0));
            }
            return m("id", s.id, "name", s.name, "imgUrl", img("a" + s.id), "updatedEpisode", "" + s.episodes,
                    "releaseDate", s.date, "description", s.desc, "region", s.region, "tags", s.tags, "isUgc", 0,
                    "bbsTid", s.id, "bbsUrl", base + "/web/bbs-" + s.id, "feedbackUrl", base + "/web/feedback-" + s.id,
                    "episodeList", episodes, "similarList", briefs(anime.stream()
                            .filter(o -> o.category == s.category && o.series != s.series).limit(6)));
        }).collect(Collectors.toList());
    }

    private Anime anime(int id) {
        return anime.stream().filter(a -> a.id == id).findFirst().orElseThrow(() -> new Fail(404, "No such anime"));
    }

    /** Checks the episode id and returns it. */
    private int episode(int id) {
        if (id % 1000 < 1 || id % 1000 > anime(id / 1000).episodes) throw new Fail(404, "No such episode");
        return id;
    }

    private int watched(Anime a) {
        return a.views + views.getOrDefault(a.id, 0);
    }

    private List<Object> briefs(Stream<Anime> list) {
        return list.map(a -> m("imgUrl", img("a" + a.id), "name", a.name, "resource", res(3, a.id, a.name))).collect(Collectors.toList());
    }

    private Object pick(Anime a) {
        return m("id", a.id, "imgUrl", img("a" + a.id), "name", a.name, "episode", "" + a.episodes, "writer", a.region,
                "description", a.desc, "updatedAt", a.date, "resource", res(3, a.id, a.name));
    }

    private static List<JsonElement> first(JsonElement list) {
        List<JsonElement> head = new ArrayList<>();
        for (JsonElement e : list.getAsJsonArray()) if (head.size() < 4) head.add(e);
        return head;
    }

    private static Map<String, Object> page(List<?> all, int index, String key) {
        int p = Math.max(1, index);
        int from = Math.min(all.size(), (p - 1) * PAGE_SIZE), to = Math.min(all.size(), from + PAGE_SIZE);
        return m(key, new ArrayList<>(all.subList(from, to)), "nextIndex", to < all.size() ? p + 1 : 0);
    }

    private String img(String name) {
        return base + "/img/" + name + ".png";
    }

    private static Map<String, Object> res(int type, int location, String name) {
        return m("resType", type, "resLocation", "" + location, "name", name);
    }

    private static Map<String, Object> ok(Object data) {
        return m("errorCode", 0, "message", "ok", "data", data);
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static String s(JsonObject b, String key) {
        return b.has(key) && !b.get(key).isJsonNull() ? b.get(key).getAsString() : "";
    }

    private static int i(JsonObject b, String key) {
        return b.has(key) && !b.get(key).isJsonNull() ? b.get(key).getAsInt() : -1;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** One second of a 440 Hz tone, 8 kHz 16-bit mono PCM. */
    private static byte[] wav() {
        ByteBuffer b = ByteBuffer.allocate(44 + 16000).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 16000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(16000);
        for (int n = 0; n < 8000; n++) b.putShort((short) (3000 * Math.sin(n * 2 * Math.PI * 440 / 8000)));
        return b.array();
    }

    /** One second of ADTS frames (AAC LC, 8 kHz mono) with empty payloads: HLS segments whose track is found, not decoded. */
    private static byte[] adts() {
        ByteBuffer b = ByteBuffer.allocate(8 * 15);
        for (int n = 0; n < 8; n++) b.put(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x6C, 0x40, 0x01, (byte) 0xFF, (byte) 0xFC}).put(new byte[8]);
        return b.array();
    }
}
