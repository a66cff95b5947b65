/*
 * Stand-in for the app's content API, navigation and newsletter servers, serving data files.
 * The data files hold content only; this server does the routing, lookup, filtering and errors.
 * Data dir: assets/<id>.json, fronts/<name>.json, exclusions/<id>.json (optional),
 * parsely/analytics/section_posts (the posts a section's most read list picks from),
 * nav_config.json, newsletters.json, eedition/native.json and eedition/index.html, comments.html
 * (the comments page, at /comments), and any other files served as is under /files/.
 */
package com.alravik.stubs.server;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Every request goes to the one "/" context: handle logs it, route picks the answer by path and
 * method, and any HttpError thrown on the way becomes the response status and JSON error body.
 */
public final class ContentServer {
    /**
     * One mapper is shared by all request threads; Jackson allows concurrent reads and writes once
     * it is configured, and it is never reconfigured here.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    private final Path dataDir;
    /**
     * Exchanges run on this pool, so handlers for different requests may run at once; stop shuts
     * it down.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Appended from the pool's threads, hence a copy-on-write list; requests() copies it so
     * callers never see it change.
     */
    private final List<String> requestLog = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /** An HTTP failure, answered as {"error":{"code":N,"message":"..."}}. */
    private static class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        HttpError(int status, String message) { super(message); this.status = status; }
    }

    /** A redirect to location, answered with no body. */
    private static final class Redirect extends HttpError {
        private static final long serialVersionUID = 1L;
        final String location;
        Redirect(String location) { super(302, "Found"); this.location = location; }
    }

    private ContentServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        // Binds to the loopback address only, so only this machine can connect; a backlog of 0
        // lets the system pick its default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        // The server is started before the constructor returns, so start hands back a server
        // already taking requests.
        server.start();
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port), serving the files in dataDir. */
    public static ContentServer start(int port, Path dataDir) {
        try {
            return new ContentServer(port, dataDir);
        } catch (IOException e) {
            // An IOException here, such as a port already in use, surfaces unchecked from start.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Reads the bound port back from the server, so with port 0 the URL carries the free port the
     * system chose.
     */
    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() {
        // stop(0) does not wait for open exchanges, and shutdownNow then interrupts the handlers
        // still running.
        server.stop(0);
        executor.shutdownNow();
    }

    /** Requests received so far. */
    public int requestCount() { return requests.get(); }

    /** The requests received so far, in order, each as "METHOD /path?query" then its body if any. */
    public List<String> requests() { return List.copyOf(requestLog); }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        // With no arguments this serves stubs/server/data, relative to the working directory, on
        // port 8080.
        Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        System.out.println("ContentServer serving " + dir.toAbsolutePath() + " at " + start(port, dir).url());
    }

    private void handle(HttpExchange ex) {
        // Counted before anything can fail, so requests that end in an error are counted too.
        requests.incrementAndGet();
        try {
            byte[] received = ex.getRequestBody().readAllBytes();
            // The body can be read only once, so it is kept and put back as a fresh stream;
            // subscribe then reads it a second time through getRequestBody. The null output keeps
            // the original response stream.
            ex.setStreams(new ByteArrayInputStream(received), null);
            requestLog.add(ex.getRequestMethod() + " " + ex.getRequestURI()
                    + (received.length == 0 ? "" : " " + new String(received, StandardCharsets.UTF_8)));
            int status = 200;
            byte[] body;
            try {
                body = route(ex);
            } catch (Redirect e) {
                status = e.status;
                body = new byte[0];
                ex.getResponseHeaders().set("Location", e.location);
            } catch (HttpError e) {
                status = e.status;
                body = error(status, e.getMessage());
            } catch (Exception e) {
                status = 500;
                body = error(status, String.valueOf(e));
            }
            String path = ex.getRequestURI().getPath();
            // The type is chosen from the path alone, whatever the status, so an error on
            // /comments or /eedition/ is still labelled text/html.
            boolean page = path.endsWith("/") || path.endsWith(".html") || path.equals("/comments");
            ex.getResponseHeaders().set("Content-Type", page ? "text/html" : "application/json");
            // Only successful GETs may be cached, for 60 seconds; errors, redirects and POST
            // answers carry no Cache-Control.
            if (status == 200 && ex.getRequestMethod().equals("GET")) {
                ex.getResponseHeaders().set("Cache-Control", "public, max-age=60");
            }
            // A length of -1 tells HttpExchange there is no body, as for a redirect or an empty
            // file; writing zero bytes afterwards is harmless.
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
        } catch (IOException ignored) {
            // the client went away
        } finally {
            // Closing ends the exchange on every path, including the IOException one.
            ex.close();
        }
    }

    /**
     * Fixed paths are checked first, then the /api/<root>[/<id>] forms; anything left is a 404.
     */
    private byte[] route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        // Matched by suffix, so any path ending in /nav_config.js serves the same file, after
        // checking that it parses as JSON.
        if (path.endsWith("/nav_config.js")) {
            requireMethod(ex, "GET");
            return asIs("nav_config.json", true);
        }
        if (path.equals("/newsletters")) {
            requireMethod(ex, "GET");
            // Only the presence of businessUnitCode is checked; every code gets the same
            // newsletters.json.
            if (q.getOrDefault("businessUnitCode", "").isEmpty()) {
                throw new HttpError(400, "Missing parameter: businessUnitCode");
            }
            return asIs("newsletters.json", true);
        }
        if (path.equals("/newsletters/subscribe")) {
            requireMethod(ex, "POST");
            // Reads the copy of the body that handle put back.
            return subscribe(ex.getRequestBody().readAllBytes());
        }
        if (path.equals("/comments")) {
            requireMethod(ex, "GET");
            if (q.getOrDefault("storyUrl", "").isEmpty()) throw new HttpError(400, "Missing parameter: storyUrl");
            return asIs("comments.html", false);
        }
        if (path.equals("/eedition/")) {
            requireMethod(ex, "GET");
            return asIs("eedition/index.html", false);
        }
        if (path.equals("/eedition/native")) {
            // No method check here: any method gets either the redirect or the 401 from
            // nativeEditionLocation.
            throw new Redirect(nativeEditionLocation(q));
        }
        if (path.startsWith("/files/")) {
            requireMethod(ex, "GET");
            String rel = path.substring("/files/".length());
            // Rejects an empty path or one holding "..", a backslash or a leading slash, with 400.
            if (!safe(rel)) throw new HttpError(400, "Invalid path: " + rel);
            // With a section, the posts list is filtered from section_posts, so
            // /files/parsely/analytics/posts?section=sport returns its sport entries; without one,
            // the posts file is served as is.
            if (rel.equals("parsely/analytics/posts") && q.containsKey("section")) return postsOfSection(q.get("section"));
            return asIs(rel, false);
        }
        // The -1 limit keeps trailing empty parts: "/api/assets/" splits into "", "api", "assets",
        // "" and so reaches the 4-part branch with an empty id, which ends as a 404.
        String[] seg = path.split("/", -1); // "", "api", root, [id]
        if (seg.length < 3 || !seg[1].equals("api")) throw new HttpError(404, "Not found: " + path);
        String root = seg[2];
        if (seg.length == 3 && root.equals("assets")) {
            requireMethod(ex, "GET");
            // Results keep the order of ids; a repeated id appears twice, and an unknown id, or
            // one read refuses because of "..", is left out without an error.
            List<String> ids = list(q.get("ids"));
            if (ids.isEmpty()) throw new HttpError(400, "Missing parameter: ids");
            ArrayNode found = JSON.createArrayNode();
            for (String id : ids) {
                JsonNode asset = read("assets/" + id + ".json");
                if (asset != null) found.add(asset);
            }
            return envelope(found);
        }
        if (seg.length == 3 && root.equals("breaking-news")) {
            requireMethod(ex, "GET");
            return envelope(readRequired("breaking-news.json"));
        }
        if (seg.length == 3 && root.equals("search")) {
            requireMethod(ex, "GET");
            return envelope(search(q));
        }
        if (seg.length == 4 && (root.equals("assets") || root.equals("fronts"))) {
            requireMethod(ex, "GET");
            // For /api/assets/42 this reads assets/42.json and wraps it in the data/response
            // envelope; a missing file gives 404 "Not found: assets/42".
            return envelope(readRequired(root + "/" + seg[3] + ".json"));
        }
        if (seg.length == 4 && root.equals("exclusions")) {
            requireMethod(ex, "GET");
            // The exclusions file is optional: if only the asset exists the answer is an empty
            // array, and if neither exists readRequired answers 404 naming the asset.
            JsonNode exclusions = read("exclusions/" + seg[3] + ".json");
            if (exclusions != null) return envelope(exclusions);
            readRequired("assets/" + seg[3] + ".json");
            return envelope(JSON.createArrayNode());
        }
        throw new HttpError(404, "Not found: " + path);
    }

    /**
     * The native e-edition's sign-in: the long-lived session key (lls) of a signed-in reader listed
     * in eedition/native.json ("readers") is sent on to the reader with the reader's token, and the
     * customer number and edition there; any other key is refused.
     */
    private String nativeEditionLocation(Map<String, String> q) throws IOException {
        String lls = q.getOrDefault("lls", "");
        // A missing or empty key is answered 401, not 400, like a key that no reader holds.
        if (lls.isEmpty()) throw new HttpError(401, "Missing parameter: lls");
        JsonNode edition = readRequired("eedition/native.json");
        boolean reader = false;
        // Each entry of "readers" is compared as text with the key; a missing "readers" field
        // matches nothing.
        for (JsonNode key : edition.path("readers")) reader |= key.asText().equals(lls);
        if (!reader) throw new HttpError(401, "Not signed in");
        String token;
        try {
            byte[] digest = java.security.MessageDigest.getInstance("SHA-256").digest(lls.getBytes(StandardCharsets.UTF_8));
            // The token is the first 8 bytes of the key's SHA-256 as 16 hex digits, so the same
            // key always gets the same token.
            token = java.util.HexFormat.of().formatHex(digest, 0, 8);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        // cnum and fod are copied into the URL without encoding; a missing field gives an empty
        // value, as in "&cnum=&fod=".
        return "/eedition/reader?token=" + token + "&cnum=" + edition.path("cnum").asText()
                + "&fod=" + edition.path("fod").asText();
    }

    private ObjectNode search(Map<String, String> q) throws IOException {
        Set<String> tags = new HashSet<>(list(q.get("tags")));
        Set<String> types = new HashSet<>(list(q.get("types")));
        Set<String> sites = new HashSet<>(list(q.get("sites")));
        Set<String> exclude = new HashSet<>(list(q.get("exclude")));
        // limit defaults to 20 and must be at least 1; cursor defaults to 0 and must not be
        // negative; anything else is a 400.
        int limit = number(q, "limit", 20, 1);
        int cursor = number(q, "cursor", 0, 0);

        // Without an assets folder the search simply finds nothing.
        List<Path> files = List.of();
        Path assetsDir = dataDir.resolve("assets");
        if (Files.isDirectory(assetsDir)) {
            try (Stream<Path> s = Files.list(assetsDir)) {
                files = s.filter(p -> p.toString().endsWith(".json")).collect(Collectors.toList());
            }
        }
        List<JsonNode> matches = new ArrayList<>();
        for (Path f : files) {
            // Every asset file is parsed on each search, so one malformed file makes the whole
            // search a 500.
            JsonNode a = parse(f);
            if (exclude.contains(a.path("id").asText())) continue;
            // The kinds of filter combine with AND, values within one kind with OR; an empty kind
            // lets every asset through.
            if (!types.isEmpty() && !types.contains(a.path("type").asText())) continue;
            if (!sites.isEmpty() && !sites.contains(a.path("siteCode").asText())) continue;
            // An asset passes when any of its tag or topic ids is among the tags asked for.
            if (!tags.isEmpty() && tagIds(a).stream().noneMatch(tags::contains)) continue;
            matches.add(a);
        }
        // Ids are compared as text, so "10" sorts before "9".
        matches.sort(Comparator.comparing(a -> a.path("id").asText()));

        ObjectNode result = JSON.createObjectNode();
        ArrayNode page = result.putArray("results");
        matches.stream().skip(cursor).limit(limit).forEach(page::add);
        // With 45 matches and limit 20, cursor 0 gives results 1–20 and cursor "20"; cursor 40
        // gives the last 5 and a null cursor.
        if (cursor + limit < matches.size()) result.put("cursor", String.valueOf(cursor + limit));
        else result.putNull("cursor");
        return result;
    }

    /** Parse.ly's most read posts of one section: those of parsely/analytics/section_posts in it. */
    private byte[] postsOfSection(String section) throws IOException {
        // The root must be a JSON object; an array there fails the cast and becomes a 500 in
        // handle.
        ObjectNode posts = (ObjectNode) readRequired("parsely/analytics/section_posts").deepCopy();
        ArrayNode kept = JSON.createArrayNode();
        // A post is kept only when its "section" equals the query value exactly, case included.
        for (JsonNode post : posts.path("data")) if (post.path("section").asText().equals(section)) kept.add(post);
        posts.set("data", kept);
        return JSON.writeValueAsBytes(posts);
    }

    private static byte[] subscribe(byte[] requestBody) throws IOException {
        JsonNode body;
        try {
            // An empty body parses to null or a missing node; either way no "email" is found and
            // the answer is 400 "Missing field: email".
            body = JSON.readTree(requestBody);
        } catch (JsonProcessingException e) {
            throw new HttpError(400, "Malformed JSON body");
        }
        JsonNode email = body == null ? null : body.get("email");
        if (email == null || !email.isTextual() || email.asText().isEmpty()) {
            throw new HttpError(400, "Missing field: email");
        }
        JsonNode ids = body.get("newsletterIds");
        ObjectNode reply = JSON.createObjectNode().put("status", "subscribed");
        reply.set("email", email);
        // newsletterIds is echoed back as given, of whatever JSON type; absent or null becomes [].
        // Nothing is stored.
        reply.set("newsletterIds", ids == null || ids.isNull() ? JSON.createArrayNode() : ids);
        return JSON.writeValueAsBytes(reply);
    }

    /** Tag/topic ids of an asset: "tags" or "topics", items strings or objects with "id". */
    private static List<String> tagIds(JsonNode asset) {
        List<String> ids = new ArrayList<>();
        for (String field : new String[] {"tags", "topics"}) {
            // For tags ["news", {"id":"sport"}] this gives news and sport.
            for (JsonNode t : asset.path(field)) ids.add(t.isObject() ? t.path("id").asText() : t.asText());
        }
        return ids;
    }

    private static void requireMethod(HttpExchange ex, String method) {
        if (!ex.getRequestMethod().equals(method)) {
            throw new HttpError(405, "Method not allowed: " + ex.getRequestMethod());
        }
    }

    /** A relative path that stays inside the data dir. */
    private static boolean safe(String rel) {
        // A purely textual check: "a/../b" is refused even though it would resolve inside the data
        // dir.
        return !rel.isEmpty() && !rel.contains("..") && !rel.startsWith("/") && !rel.contains("\\");
    }

    /** The parsed data file, or null when it is missing (or its path is unsafe). */
    private JsonNode read(String rel) throws IOException {
        Path p = dataDir.resolve(rel);
        // A directory, or a path refused by safe, counts as missing and gives null.
        return safe(rel) && Files.isRegularFile(p) ? parse(p) : null;
    }

    private JsonNode readRequired(String rel) throws IOException {
        JsonNode node = read(rel);
        // The message drops ".json", so a missing assets/42.json is reported as "Not found:
        // assets/42".
        if (node == null) throw new HttpError(404, "Not found: " + rel.replaceAll("\\.json$", ""));
        return node;
    }

    /** The data file's bytes unchanged (checked to be valid JSON when asked); 404 if missing. */
    private byte[] asIs(String rel, boolean checkJson) throws IOException {
        // No safe check here: callers pass fixed names or /files/ paths that route has already
        // checked.
        Path p = dataDir.resolve(rel);
        if (!Files.isRegularFile(p)) throw new HttpError(404, "Not found: " + rel);
        // Parsing only validates the file; the original bytes are returned, formatting included.
        if (checkJson) parse(p);
        return Files.readAllBytes(p);
    }

    /** Parses a UTF-8 JSON data file; an empty or malformed file is an error (500). */
    private static JsonNode parse(Path p) throws IOException {
        try {
            JsonNode node = JSON.readTree(Files.readAllBytes(p));
            // An empty file parses to null or a missing node, so it falls through to the 500 as
            // well.
            if (node != null && !node.isMissingNode()) return node;
        } catch (JsonProcessingException e) {
            // answered below
        }
        throw new HttpError(500, "Malformed data file: " + p.getFileName());
    }

    private static byte[] envelope(JsonNode response) throws IOException {
        ObjectNode root = JSON.createObjectNode();
        // For example {"data":{"response":[...]}}.
        root.putObject("data").set("response", response);
        return JSON.writeValueAsBytes(root);
    }

    private static byte[] error(int code, String message) throws IOException {
        ObjectNode root = JSON.createObjectNode();
        root.putObject("error").put("code", code).put("message", message);
        return JSON.writeValueAsBytes(root);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null || raw.isEmpty()) return params;
        // "a=1&b" gives a = "1" and b = ""; a repeated key keeps its last value; '+' decodes to a
        // space, and a bad percent escape throws IllegalArgumentException, answered 500 by handle.
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    /** A comma list, trimmed, empty items dropped; empty when absent. */
    private static List<String> list(String value) {
        List<String> items = new ArrayList<>();
        if (value == null) return items;
        // " a, ,b " gives a and b.
        for (String s : value.split(",")) if (!s.isBlank()) items.add(s.trim());
        return items;
    }

    private static int number(Map<String, String> q, String name, int fallback, int min) {
        String value = q.get(name);
        if (value == null || value.isEmpty()) return fallback;
        try {
            // The value is trimmed, so " 5 " reads as 5; a non-number or a value below min, such
            // as limit=0, falls through to the 400.
            int n = Integer.parseInt(value.trim());
            if (n >= min) return n;
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw new HttpError(400, "Bad number for " + name + ": " + value);
    }
}
