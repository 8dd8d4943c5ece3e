/**
 * Stand-in for the app's music server, which can't be had here: a small JDK
 * HttpServer program that reads the catalog file beside it (catalog.json) and
 * really answers each method the app sends to /api. It also serves a few bytes
 * for /media/ and the two small HTML pages. Tests run it in-process; main()
 * starts it standalone (args: catalog path, port, default 8080).
 */
package com.wellebex.stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.function.Predicate;
import org.json.JSONArray;
import org.json.JSONObject;

public class StandInServer {
    static final int PAGE_SIZE = 4;
    private static final Map<String, String> LISTS = Map.of("cat_list", "categories",
            "artist_list", "artists", "album_list", "albums", "playlist", "playlists");

    public final List<String> suggestions = Collections.synchronizedList(new ArrayList<>());

    private final JSONObject catalog;
    private final Map<String, String> refused = Collections.synchronizedMap(new HashMap<>());
    private HttpServer server;
    private String base = "";

    public StandInServer(String catalogPath) throws IOException {
        String text = Files.readString(Paths.get(catalogPath), UTF_8);
        try {
            catalog = new JSONObject(text);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public List<String> songUrls() {
        return all("songs").stream().map(this::url).toList();
    }

    public void refuse(String method, String message) {
        refused.put(method, message);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = "text/html; charset=utf-8";
        String text = "<h1>" + (path.startsWith("/dmca") ? "DMCA" : "Upload")
                + "</h1><p>Stand-in page.</p>";
        int code = 200;
        try {
            if (path.equals("/api") && ex.getRequestMethod().equals("POST")) {
                type = "application/json; charset=utf-8";
                text = api(form(new String(ex.getRequestBody().readAllBytes(), UTF_8))).toString();
            } else if (path.startsWith("/media/")) {
                type = "audio/mpeg";
                text = "ID3 stand-in";
            } else if (!path.equals("/dmca.html") && !path.equals("/upload.html")) {
                code = 404;
                text = "Not found";
            }
        } catch (Exception e) {
            code = 500;
            text = String.valueOf(e);
        }
        byte[] bytes = text.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> f = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            f.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
        return f;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (Exception e) {
            return s;
        }
    }

    private JSONObject api(Map<String, String> f) throws Exception {
        String m = arg(f, "method");
        if (m.equals("verify")) {
            return new JSONObject().put("status", "1").put("weburl", "-1")
                    .put("excuse", catalog.getJSONObject("app_details").optString("excuse"));
        }
        if (refused.containsKey(m)) {
            return reply("1", "-1", refused.get(m), List.of());
        }
        int page = arg(f, "page").matches("\\d{1,9}") ? Integer.parseInt(arg(f, "page")) : 0;
        String id = arg(f, "id");
        String type = arg(f, "type");
        String q = decode(arg(f, "search")).toLowerCase(Locale.ROOT);
        if (LISTS.containsKey(m)) {
            return list(m, all(LISTS.get(m)), page);
        }
        switch (m) {
            case "app_details":
                JSONObject d = new JSONObject(catalog.getJSONObject("app_details").toString());
                d.remove("excuse");
                return list(m, List.of(d), 0);
            case "home":
                return new JSONObject().put("status", "1").put("method", m)
                        .put("banners", new JSONArray(all("banners")))
                        .put("albums", new JSONArray(all("albums")))
                        .put("artists", new JSONArray(all("artists")))
                        .put("songs", new JSONArray(filter(songs(), s -> s.optBoolean("trending"))));
            case "latest", "all_songs":
                List<JSONObject> found = songs();
                if (m.equals("latest")) {
                    Collections.reverse(found);
                }
                return list(m, found, page);
            case "search_songs":
                return list(m, filter(songs(), s -> has(s, "name", q) || has(s, "artist", q)), page);
            case "search_artist", "search_album":
                return list(m, filter(all(m.substring(7) + "s"), o -> has(o, "name", q)), page);
            case "songs":
                boolean own = type.matches("cat|artist|album");
                List<JSONObject> out = filter(songs(), s -> own && id.equals(s.optString(type + "_id")));
                for (JSONObject h : all(type + "s")) {
                    JSONArray ids = id.equals(h.optString("id")) ? h.optJSONArray("song_ids") : null;
                    for (int i = 0; ids != null && i < ids.length(); i++) {
                        String sid = ids.optString(i);
                        out.addAll(filter(songs(), s -> s.optString("id").equals(sid)));
                    }
                }
                return list(m, out, page);
            case "login":
                for (JSONObject u : all("users")) {
                    if (u.optString("email").equalsIgnoreCase(arg(f, "email").trim())
                            && u.optString("password").equals(arg(f, "password"))) {
                        JSONObject user = new JSONObject(u.toString());
                        user.remove("password");
                        return reply("1", m, "Login successful", List.of(user));
                    }
                }
                return reply("0", m, "Wrong e-mail or password", List.of());
            case "suggestion":
                String text = arg(f, "message").trim();
                boolean ok = !text.isEmpty() && suggestions.add(text);
                return reply(ok ? "1" : "0", m,
                        ok ? "Thank you for your suggestion" : "Empty suggestion", List.of());
            default:
                return reply("0", m, "Unknown method", List.of());
        }
    }

    private static String arg(Map<String, String> f, String key) {
        return f.getOrDefault(key, "");
    }

    private static boolean has(JSONObject o, String key, String q) {
        return o.optString(key).toLowerCase(Locale.ROOT).contains(q);
    }

    private static List<JSONObject> filter(List<JSONObject> items, Predicate<JSONObject> test) {
        items.removeIf(test.negate());
        return items;
    }

    private List<JSONObject> all(String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = catalog.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) {
            out.add(a.optJSONObject(i));
        }
        return out;
    }

    private List<JSONObject> songs() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : all("songs")) {
            out.add(new JSONObject(s.toString()).put("url", url(s)));
        }
        return out;
    }

    private String url(JSONObject song) {
        return base + "/media/" + song.optString("id") + ".mp3";
    }

    private static JSONObject list(String method, List<JSONObject> items, int page)
            throws Exception {
        if (page >= 1) {
            int from = Math.min((page - 1) * PAGE_SIZE, items.size());
            items = items.subList(from, Math.min(page * PAGE_SIZE, items.size()));
        }
        return reply("1", method, "", items);
    }

    private static JSONObject reply(String status, String method, String message,
            List<JSONObject> items) throws Exception {
        return new JSONObject().put("status", status).put("method", method)
                .put("message", message).put("items", new JSONArray(items));
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer(args.length > 0 ? args[0] : "stubs/catalog.json");
        System.out.println(s.start(args.length > 1 ? Integer.parseInt(args[1]) : 8080));
    }
}
