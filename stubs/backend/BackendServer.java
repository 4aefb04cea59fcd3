// Stand-in for the app's backend API server (configuration, lists, catalogue, customers, playback, push), which can't be had.
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One small HTTP server on 127.0.0.1:8089 that answers the app's API calls from the data files in
 * stubs/backend/data (configuration, languages, regions, dictionary, settings, operators, genres,
 * age ratings, catalogue, customers). Every answer is computed from the request: the language,
 * platform and region in the path pick the configuration, lists and dictionary; ids pick groups
 * and contents; URLs in answers are built from the Host the request was sent to; the customer
 * comes from the XML body or the GO-CustomerId header. Customers' sessions, watchlists, ratings,
 * reminders, personalization and tracking are kept in memory while the server runs.
 *
 * <p>Paths under /v4/{Resource}/json/{language}/{platform}/{region}/... ; the configuration is also
 * served at /v4/Configuration/json/{language}/{platform}, the path the app builds itself.
 *
 * <p>start() and stop() are idempotent. When another copy of this class (another class loader of
 * the same JVM, or another process) already serves the port, start() leaves it serving. Test-only
 * controls (setPaid, recorded) therefore speak HTTP to whichever copy serves the port.
 */
public final class BackendServer {

    public static final int PORT = 8089;
    public static final String HOST = "127.0.0.1";
    static final String ZERO_ID = "00000000-0000-0000-0000-000000000000";
    private static final String SIGNATURE = "backend stand-in";
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;

    private static HttpServer server;
    private static ExecutorService workers;

    // ---- data (read once per start) ----
    private final Path dataDir;
    private final JsonNode configuration;
    private final JsonNode languages;
    private final JsonNode regions;
    private final JsonNode dictionary;
    private final JsonNode settings;
    private final JsonNode operators;
    private final JsonNode genres;
    private final JsonNode ageRatings;
    private final JsonNode catalogue;
    private final Set<String> languageIds = new LinkedHashSet<>();

    // ---- state kept in memory ----
    private final Map<String, ObjectNode> customers = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> watchlists = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Integer>> ratings = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> reminders = new ConcurrentHashMap<>();
    private final Map<String, ArrayNode> personalization = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Integer>> positions = new ConcurrentHashMap<>();
    private final Map<String, List<String>> history = new ConcurrentHashMap<>();
    private final Set<String> paid = ConcurrentHashMap.newKeySet();
    private final Map<String, List<String>> recorded = new ConcurrentHashMap<>();
    private final Map<String, java.util.concurrent.BlockingQueue<String>> pushQueues = new ConcurrentHashMap<>();
    private final Map<String, JsonNode> pushSessions = new ConcurrentHashMap<>();
    /** The push sessions whose poll is open now. */
    private final java.util.Set<String> polled = ConcurrentHashMap.newKeySet();
    private volatile boolean maintenance;

    private BackendServer(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        configuration = read("configuration.json");
        languages = read("languages.json");
        regions = read("regions.json");
        dictionary = read("dictionary.json");
        settings = read("settings.json");
        operators = read("operators.json");
        genres = read("genres.json");
        ageRatings = read("age_ratings.json");
        catalogue = read("catalogue.json");
        for (JsonNode language : languages) {
            languageIds.add(language.path("Id").asText());
        }
        for (JsonNode customer : read("customers.json")) {
            ObjectNode copy = customer.deepCopy();
            String id = copy.path("Id").asText();
            customers.put(id, copy);
            Set<String> list = Collections.synchronizedSet(new LinkedHashSet<>());
            for (JsonNode item : customer.path("Watchlist")) {
                list.add(item.asText());
            }
            watchlists.put(id, list);
            copy.remove("Watchlist");
        }
    }

    private JsonNode read(String name) throws IOException {
        return JSON.readTree(dataDir.resolve(name).toFile());
    }

    // =====================================================================================
    // start / stop / main
    // =====================================================================================

    /** Starts the stand-in on 127.0.0.1:8089 unless it (or another copy of it) already serves. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            BackendServer backend = new BackendServer(findDataDir());
            HttpServer http;
            try {
                http = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
            } catch (BindException busy) {
                if (isServing()) {
                    return;
                }
                throw busy;
            }
            workers = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "backend-stand-in");
                thread.setDaemon(true);
                return thread;
            });
            http.setExecutor(workers);
            http.createContext("/", backend::handle);
            http.start();
            server = http;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot start: " + e, e);
        }
    }

    /** Stops the stand-in if this copy started it; the next start() begins with fresh state. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            workers.shutdownNow();
            workers = null;
        }
    }

    /** Started by a launcher: serves until the process ends. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println(SIGNATURE + " serving http://" + HOST + ":" + PORT + "/ from " + findDataDir());
        Thread.currentThread().join();
    }

    /** Whether a stand-in answers on the port (this copy or another). */
    public static boolean isServing() {
        try {
            return SIGNATURE.equals(control("GET", "/backend/ping"));
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Test control: marks a content as paid (or unpaid again) for a customer. Purchases answer
     * unpaid until a test sets this; the app never calls it.
     */
    public static void setPaid(String customerId, String contentId, boolean isPaid) throws IOException {
        control("POST", "/backend/paid?customerId=" + enc(customerId) + "&contentId=" + enc(contentId) + "&paid=" + isPaid);
    }

    /** Test control: the push server sends a message (type, XML payload) to each push session of a customer. */
    public static void push(String customerId, String type, String payload) throws IOException {
        control("POST", "/backend/push?customerId=" + enc(customerId) + "&type=" + enc(type) + "&payload=" + enc(payload));
    }

    /** Test control: sets one value (JSON) of the settings answered from now on, as the backend's operators would. */
    public static void setSetting(String key, String jsonValue) throws IOException {
        control("POST", "/backend/setting?key=" + enc(key) + "&value=" + enc(jsonValue));
    }

    /** Test control: while on, every API call (/v4/...) answers 503, as the backend does in maintenance. */
    public static void setMaintenance(boolean on) throws IOException {
        control("POST", "/backend/maintenance?on=" + on);
    }

    /** Test control: what the stand-in recorded under a kind (tracking, marker, push, ...), one line each. */
    public static List<String> recorded(String kind) throws IOException {
        List<String> lines = new ArrayList<>();
        for (JsonNode line : JSON.readTree(control("GET", "/backend/recorded?kind=" + enc(kind)))) {
            lines.add(line.asText());
        }
        return lines;
    }

    private static String control(String method, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + HOST + ":" + PORT + path).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(2000);
        connection.setReadTimeout(5000);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    private static String enc(String value) {
        return java.net.URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /** The data folder: -Dbackend.data, else stubs/backend/data found from the working directory up. */
    static Path findDataDir() throws IOException {
        String configured = System.getProperty("backend.data");
        if (configured != null) {
            return Paths.get(configured);
        }
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path candidate = dir.resolve("stubs/backend/data");
            if (Files.isDirectory(candidate)) {
                return candidate;
            }
        }
        throw new IOException("stubs/backend/data not found from " + Paths.get("").toAbsolutePath());
    }

    // =====================================================================================
    // request plumbing
    // =====================================================================================

    /** One request: its method, path segments (decoded), query, body, headers and scope. */
    private final class Call {
        final HttpExchange exchange;
        final String method;
        final List<String> segments = new ArrayList<>();
        final Map<String, String> query = new LinkedHashMap<>();
        final byte[] body;
        final String base;
        Scope scope;
        int rest;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            URI uri = exchange.getRequestURI();
            for (String part : uri.getRawPath().split("/")) {
                if (!part.isEmpty()) {
                    segments.add(URLDecoder.decode(part.replace("+", "%2B"), StandardCharsets.UTF_8));
                }
            }
            if (uri.getRawQuery() != null) {
                for (String pair : uri.getRawQuery().split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            base = "http://" + (host != null && !host.isEmpty() ? host : HOST + ":" + PORT);
        }

        String segment(int index) {
            return index < segments.size() ? segments.get(index) : null;
        }

        /** Path segment after the scope (0 = first one). */
        String arg(int index) {
            return segment(rest + index);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The customer the call is made for: the GO-CustomerId header, else the session's customer. */
        String customerId() {
            String id = header("GO-CustomerId");
            if ((id == null || id.isEmpty()) && header("GO-SessionId") != null) {
                id = sessions.get(header("GO-SessionId"));
            }
            return id == null ? "" : id;
        }
    }

    /** The language, platform and region that a call is made for. */
    private static final class Scope {
        String language;
        String platform;
        JsonNode region;
        String error;

        String path() {
            return language + "/" + platform + "/" + region.path("Code").asText();
        }
    }

    /** An answer: status, content type and body. */
    static final class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Answer json(int status, JsonNode node) {
            return new Answer(status, "application/json; charset=utf-8", node.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Answer json(JsonNode node) {
            return json(200, node);
        }

        static Answer text(int status, String type, String text) {
            return new Answer(status, type, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            Call call = new Call(exchange);
            answer = route(call);
            record("request", call.method + " " + exchange.getRequestURI() + " -> " + answer.status);
        } catch (Exception e) {
            answer = Answer.json(500, error("Stand-in failure: " + e));
        }
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private static ObjectNode error(String message) {
        ObjectNode node = NODES.objectNode();
        node.put("Success", false);
        node.put("ErrorMessage", message);
        return node;
    }

    private static Answer notFound(String message) {
        return Answer.json(404, error(message));
    }

    /**
     * Reads the scope from /v4/{Resource}/json/{language}/{platform}[/{region}]; withRegion false
     * means the region segment is optional (the configuration paths the app builds itself).
     */
    private Scope scope(Call call, boolean regionOptional) {
        Scope scope = new Scope();
        scope.language = call.segment(3);
        scope.platform = call.segment(4);
        String regionCode = call.segment(5);
        call.rest = 6;
        if (scope.language == null || scope.platform == null) {
            scope.error = "The path names no language and platform";
            return scope;
        }
        if (!contains(configuration.path("Platforms"), scope.platform)) {
            scope.error = "Unknown platform " + scope.platform;
            return scope;
        }
        if (regionCode == null && regionOptional) {
            scope.region = regions.get(0);
        } else {
            scope.region = findBy(regions, "Code", regionCode);
            if (scope.region == null) {
                scope.error = "Unknown region " + regionCode;
                return scope;
            }
        }
        if (!contains(scope.region.path("Languages"), scope.language)) {
            scope.error = "Language " + scope.language + " is not served in region " + scope.region.path("Code").asText();
        }
        return scope;
    }

    private static boolean contains(JsonNode array, String value) {
        for (JsonNode item : array) {
            if (item.asText().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static JsonNode findBy(JsonNode array, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonNode item : array) {
            if (value.equals(item.path(field).asText())) {
                return item;
            }
        }
        return null;
    }

    /** Fills the stand-in's own markers in a template: $BASE, $HOST, $SCOPE, $LANG, $PLATFORM, $REGION. */
    private String expand(String template, Call call) {
        String text = template.replace("$BASE", call.base).replace("$HOST", call.base.substring("http://".length()));
        if (call.scope != null && call.scope.error == null) {
            text = text.replace("$SCOPE", call.scope.path())
                    .replace("$LANG", call.scope.language)
                    .replace("$PLATFORM", call.scope.platform)
                    .replace("$REGION", call.scope.region.path("Code").asText());
        }
        return text;
    }

    /**
     * A copy of a data node for the call: texts made for the call's language (an object whose
     * keys are all language ids stands for one localized text) and markers expanded.
     */
    private JsonNode local(JsonNode node, Call call) {
        if (node.isObject()) {
            if (node.size() > 0 && isLocalizedText(node)) {
                String language = call.scope != null ? call.scope.language : defaultLanguage();
                JsonNode text = node.has(language) ? node.get(language) : node.get(defaultLanguage());
                return local(text != null ? text : node.elements().next(), call);
            }
            ObjectNode copy = NODES.objectNode();
            for (Iterator<Map.Entry<String, JsonNode>> fields = node.fields(); fields.hasNext(); ) {
                Map.Entry<String, JsonNode> field = fields.next();
                copy.set(field.getKey(), local(field.getValue(), call));
            }
            return copy;
        }
        if (node.isArray()) {
            ArrayNode copy = NODES.arrayNode();
            for (JsonNode item : node) {
                copy.add(local(item, call));
            }
            return copy;
        }
        if (node.isTextual()) {
            return TextNode.valueOf(expand(node.asText(), call));
        }
        return node;
    }

    private boolean isLocalizedText(JsonNode node) {
        for (Iterator<String> names = node.fieldNames(); names.hasNext(); ) {
            if (!languageIds.contains(names.next())) {
                return false;
            }
        }
        return true;
    }

    private String defaultLanguage() {
        return configuration.path("DefaultLanguage").asText();
    }

    /** A text of the dictionary in the call's language (the default language where it lacks one). */
    private String text(Call call, String key) {
        String language = call.scope != null && call.scope.language != null ? call.scope.language : defaultLanguage();
        JsonNode value = dictionary.path(language).get(key);
        if (value == null) {
            value = dictionary.path(defaultLanguage()).get(key);
        }
        return value == null ? key : value.asText();
    }

    private void record(String kind, String line) {
        recorded.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>()).add(line);
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    // =====================================================================================
    // routes
    // =====================================================================================

    private Answer route(Call call) throws Exception {
        String first = call.segment(0);
        if ("backend".equals(first)) {
            return control(call);
        }
        if ("images".equals(first)) {
            return Media.image(call.segments, call.query);
        }
        if ("media".equals(first)) {
            return media(call);
        }
        if ("pages".equals(first)) {
            return page(call);
        }
        if ("partner".equals(first)) {
            return partnerSignOn(call);
        }
        if ("push".equals(first)) {
            return push(call);
        }
        if (maintenance && "v4".equals(first)) {
            return Answer.json(503, error("Maintenance"));
        }
        if (!"v4".equals(first) || call.segment(1) == null) {
            return notFound("No such resource: " + call.exchange.getRequestURI());
        }
        String resource = call.segment(1);
        if ("ServerTime".equals(resource)) {
            return Answer.json(TextNode.valueOf("Z".equals(call.segment(2)) ? now() : now().replace("Z", "")));
        }
        if ("Connectivity".equals(resource)) {
            return connectivity(call);
        }
        if (!"json".equals(call.segment(2))) {
            return notFound("No such resource: " + call.exchange.getRequestURI());
        }
        call.scope = scope(call, "Configuration".equals(resource));
        if ("Configuration".equals(resource)) {
            return configuration(call);
        }
        if (call.scope.error != null) {
            return notFound(call.scope.error);
        }
        switch (resource) {
            case "Settings":
                return Answer.json(local(settings, call));
            case "DictionaryList":
                return dictionaryList(call);
            case "LanguageList":
                return languageList(call);
            case "RegionList":
                return regionList(call);
            case "OperatorList":
                return items(local(operators, call));
            case "GenreList":
                return items(local(genres, call));
            case "AgeRatingList":
                return items(local(ageRatings, call));
            case "GroupList":
                return groupList(call);
            case "CustomerGroupList":
                return customerGroupList(call);
            case "CustomerGroup":
                return customerGroup(call);
            case "Group":
                return group(call);
            case "Content":
                return content(call);
            case "Search":
                return search(call);
            case "Recommendation":
                return recommendation(call);
            case "Customer":
                return customer(call);
            case "Watchlist":
                return watchlist(call);
            case "Rating":
                return rating(call);
            case "Reminder":
                return reminder(call);
            case "Personalization":
                return personalization(call);
            case "Playback":
                return playback(call);
            case "Purchase":
                return purchase(call);
            case "Tracking":
                return tracking(call);
            case "Device":
                return device(call);
            case "Parental":
                return parental(call);
            case "InstantMessages":
                return instantMessages(call);
            case "Download":
                return download(call);
            default:
                return notFound("No such resource: " + resource);
        }
    }

    private static Answer items(JsonNode items) {
        ObjectNode list = NODES.objectNode();
        list.set("Items", items);
        return Answer.json(list);
    }

    // ---- configuration and lists ----

    private Answer configuration(Call call) {
        if (call.scope.error != null) {
            ObjectNode failed = error(call.scope.error);
            failed.put("ServerTime", now());
            return Answer.json(failed);
        }
        ObjectNode answer = NODES.objectNode();
        answer.put("Success", true);
        answer.put("ErrorMessage", "");
        answer.put("ServerTime", now().replace("Z", ""));
        answer.put("ServerTimeWithTimeZone", now());
        ArrayNode apis = answer.putArray("ConfigurationAPIList");
        for (JsonNode api : configuration.path("ConfigurationAPIList")) {
            ObjectNode entry = (ObjectNode) local(api, call);
            entry.put("LastUpdated", now());
            if (!entry.has("ExpiryMin")) {
                entry.put("ExpiryMin", configuration.path("ExpiryMin").asInt());
            }
            apis.add(entry);
        }
        return Answer.json(answer);
    }

    private Answer dictionaryList(Call call) {
        Map<String, String> entries = new LinkedHashMap<>();
        dictionary.path(defaultLanguage()).fields().forEachRemaining(e -> entries.put(e.getKey(), e.getValue().asText()));
        dictionary.path(call.scope.language).fields().forEachRemaining(e -> entries.put(e.getKey(), e.getValue().asText()));
        ArrayNode items = NODES.arrayNode();
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            items.addObject().put("Key", entry.getKey()).put("Content", expand(entry.getValue(), call));
        }
        return items(items);
    }

    private Answer languageList(Call call) {
        ArrayNode items = NODES.arrayNode();
        for (JsonNode id : call.scope.region.path("Languages")) {
            JsonNode language = findBy(languages, "Id", id.asText());
            if (language != null) {
                items.add(local(language, call));
            }
        }
        return items(items);
    }

    private Answer regionList(Call call) {
        ArrayNode items = NODES.arrayNode();
        for (JsonNode region : regions) {
            ObjectNode item = items.addObject();
            item.set("Name", local(region.path("Name"), call));
            item.put("DefaultLanguage", region.path("DefaultLanguage").asText());
            // one template variable: the app expands it with the chosen language
            item.put("ApiUrl", call.base + "/v4/Configuration/json/{language}/" + call.scope.platform + "/" + region.path("Code").asText());
        }
        return items(items);
    }

    // ---- groups and contents ----

    private JsonNode contentData(String id) {
        JsonNode content = findBy(catalogue.path("Contents"), "Id", id);
        return content != null ? content : findBy(catalogue.path("Contents"), "ExternalId", id);
    }

    private boolean servedIn(JsonNode content, Call call) {
        JsonNode only = content.path("Regions");
        return only.isMissingNode() || contains(only, call.scope.region.path("Code").asText());
    }

    /** A content item as the app reads it (ContentItem), for the calling customer. */
    private ObjectNode contentItem(JsonNode data, Call call) {
        ObjectNode item = (ObjectNode) local(data, call);
        item.remove("Regions");
        item.remove("Children");
        item.remove("SubtitleLanguages");
        item.remove("AudioLanguages");
        item.set("Subtitles", subtitles(data, call));
        item.set("AudioTracks", audioTracks(data));
        String id = data.path("Id").asText();
        item.put("ObjectUrl", call.base + "/v4/Content/json/" + call.scope.path() + "/" + id);
        item.put("BackgroundUrl", call.base + "/images/content/" + id + ".png");
        if (!item.has("ImageProperties")) {
            ArrayNode properties = item.putArray("ImageProperties");
            ObjectNode property = properties.addObject();
            property.put("ImageType", 0);
            property.putObject("LeftTop").put("X", 0).put("Y", 0);
            property.putObject("RightBottom").put("X", 1280).put("Y", 720);
        }
        item.put("Success", true);
        String customerId = call.customerId();
        Map<String, Integer> seen = positions.get(customerId);
        int duration = data.path("Duration").asInt();
        if (seen != null && seen.containsKey(id) && duration > 0) {
            item.put("ElapsedPercentage", Math.min(100, seen.get(id) * 100 / duration));
        }
        // entitlement is the billing's: paid only where a test said so
        item.put("AllowPlay", isPaid(customerId, id));
        item.put("AllowFreePreview", data.path("Free").asBoolean());
        item.remove("Free");
        // a programme of a live channel: its slot (minutes from now) as today's "HH:mm"; it plays
        // while on air, and the live purchase decides whether the customer may watch it
        if (data.has("Slot")) {
            LocalTime now = LocalTime.now().truncatedTo(ChronoUnit.MINUTES);
            int from = data.path("Slot").path(0).asInt(), to = data.path("Slot").path(1).asInt();
            item.put("AvailabilityFrom", now.plusMinutes(from).toString());
            item.put("AvailabilityTo", now.plusMinutes(to).toString());
            item.put("AllowPlay", from <= 0 && to > 0);
            item.remove("Slot");
        } else if (!item.has("AvailabilityTo")) {
            // no end date: the server's no-date value (DateTime's minimum), which the app reads as none
            item.put("AvailabilityTo", "0001-01-01T00:00:00");
        }
        return item;
    }

    private Answer content(Call call) {
        String id = call.arg(0);
        JsonNode data = id == null ? null : contentData(id);
        if (data == null || !servedIn(data, call)) {
            return notFound("No content " + id);
        }
        ObjectNode item = contentItem(data, call);
        ArrayNode children = NODES.arrayNode();
        for (JsonNode childId : data.path("Children")) {
            JsonNode child = contentData(childId.asText());
            if (child != null) {
                children.add(contentItem(child, call));
            }
        }
        if (children.size() > 0) {
            ObjectNode childContents = item.putObject("ChildContents");
            childContents.put("Success", true);
            childContents.set("Items", children);
        }
        ObjectNode parent = parentItem(data.path("Id").asText(), call);
        if (parent != null) {
            item.set("Parent", parent);
        }
        item.put("ErrorMessage", "");
        return Answer.json(item);
    }

    /**
     * The content whose children hold an id (the series of an episode) with its children and its
     * own parent, as ContentItem.Parent: the app reads an episode's siblings through it.
     */
    private ObjectNode parentItem(String id, Call call) {
        for (JsonNode parent : catalogue.path("Contents")) {
            if (contains(parent.path("Children"), id)) {
                ObjectNode item = contentItem(parent, call);
                ObjectNode childContents = item.putObject("ChildContents");
                childContents.put("Success", true);
                ArrayNode children = childContents.putArray("Items");
                for (JsonNode childId : parent.path("Children")) {
                    JsonNode child = contentData(childId.asText());
                    if (child != null) {
                        children.add(contentItem(child, call));
                    }
                }
                ObjectNode grandParent = parentItem(parent.path("Id").asText(), call);
                if (grandParent != null) {
                    item.set("Parent", grandParent);
                }
                return item;
            }
        }
        return null;
    }

    /** A group entry of a group list: no contents, the URL that gives them. */
    private ObjectNode groupEntry(JsonNode data, String objectUrl, Call call) {
        ObjectNode entry = NODES.objectNode();
        entry.put("Id", data.path("Id").asText());
        entry.set("Name", local(data.path("Name"), call));
        entry.put("Index", data.path("Index").asInt());
        entry.put("ViewType", data.path("ViewType").asInt());
        entry.put("ObjectType", data.path("ObjectType").asText("Group"));
        entry.put("Color", data.path("Color").asText(""));
        entry.put("IsRemovable", data.path("IsRemovable").asBoolean());
        entry.put("Locked", false);
        entry.put("ExpiryMin", configuration.path("ExpiryMin").asInt());
        entry.put("ObjectUrl", objectUrl);
        entry.put("Success", true);
        return entry;
    }

    private Answer groupList(Call call) {
        ArrayNode items = NODES.arrayNode();
        for (JsonNode group : catalogue.path("Groups")) {
            JsonNode platforms = group.path("Platforms");
            if (platforms.isMissingNode() || contains(platforms, call.scope.platform)) {
                ObjectNode entry = groupEntry(group, call.base + "/v4/Group/json/" + call.scope.path() + "/" + group.path("Id").asText(), call);
                // each entry holds its containers with their contents (a Live group's channels with
                // their programmes): the menu, the main screen's pages and the tablet's group tiles
                // are made from the list
                entry.set("Container", fullGroup(group, call).get("Container"));
                items.add(entry);
            }
        }
        return items(items);
    }

    private Answer customerGroupList(Call call) {
        String customerId = call.arg(0);
        ArrayNode items = NODES.arrayNode();
        for (JsonNode group : catalogue.path("CustomerGroups")) {
            items.add(groupEntry(group, call.base + "/v4/CustomerGroup/json/" + call.scope.path() + "/" + group.path("Id").asText() + "/0", call));
        }
        record("customer-groups", customerId);
        return items(items);
    }

    /** A group with its containers and contents (Group). */
    private ObjectNode fullGroup(JsonNode data, List<List<String>> containers, List<JsonNode> containerData, Call call) {
        ObjectNode group = groupEntry(data, call.base + call.exchange.getRequestURI().getRawPath(), call);
        group.put("ErrorMessage", "");
        ArrayNode container = group.putArray("Container");
        for (int i = 0; i < containers.size(); i++) {
            JsonNode info = containerData.get(i);
            ObjectNode item = container.addObject();
            item.put("Id", info.path("Id").asText(data.path("Id").asText() + "-" + i));
            item.set("Name", local(info.path("Name").isMissingNode() ? data.path("Name") : info.path("Name"), call));
            item.put("Index", i);
            item.put("ViewType", info.path("ViewType").asInt(data.path("ViewType").asInt()));
            item.put("ObjectUrl", "");
            ObjectNode contents = item.putArray("Contents").addObject();
            contents.put("Success", true);
            ArrayNode list = contents.putArray("Items");
            int index = 0;
            for (String id : containers.get(i)) {
                JsonNode content = contentData(id);
                if (content != null && servedIn(content, call)) {
                    ObjectNode contentItem = contentItem(content, call);
                    contentItem.put("Index", index++);
                    list.add(contentItem);
                }
            }
        }
        ArrayNode filters = group.putArray("Filters");
        int filterId = 0;
        for (JsonNode filter : data.path("Filters")) {
            ObjectNode item = filters.addObject();
            item.put("Id", filterId);
            item.set("Name", local(filter.path("Name"), call));
            item.put("IsSelected", String.valueOf(filterId).equals(call.query.getOrDefault("filter", "0")));
            item.put("ViewType", data.path("ViewType").asInt());
            item.put("Url", call.base + call.exchange.getRequestURI().getRawPath() + "?filter=" + filterId);
            filterId++;
        }
        return group;
    }

    private Answer group(Call call) {
        JsonNode data = findBy(catalogue.path("Groups"), "Id", call.arg(0));
        if (data == null) {
            return notFound("No group " + call.arg(0));
        }
        return Answer.json(fullGroup(data, call));
    }

    /** A catalogue group with its containers (or its own contents as one container). */
    private ObjectNode fullGroup(JsonNode data, Call call) {
        List<List<String>> containers = new ArrayList<>();
        List<JsonNode> containerData = new ArrayList<>();
        if (data.has("Containers")) {
            for (JsonNode container : data.path("Containers")) {
                containers.add(ids(filtered(container.path("Contents"), data, call)));
                containerData.add(container);
            }
        } else {
            containers.add(ids(filtered(data.path("Contents"), data, call)));
            containerData.add(data);
        }
        return fullGroup(data, containers, containerData, call);
    }

    /** Contents of a group, narrowed by its filter (?filter=n: n-th filter's genre, 0 = all). */
    private List<JsonNode> filtered(JsonNode ids, JsonNode group, Call call) {
        int filter = 0;
        try {
            filter = Integer.parseInt(call.query.getOrDefault("filter", "0"));
        } catch (NumberFormatException ignored) {
        }
        String genre = filter > 0 ? group.path("Filters").path(filter).path("Genre").asText(null) : null;
        List<JsonNode> result = new ArrayList<>();
        for (JsonNode id : ids) {
            JsonNode content = contentData(id.asText());
            if (content != null && (genre == null || genre.equals(content.path("Genre").asText()))) {
                result.add(content);
            }
        }
        return result;
    }

    private static List<String> ids(List<JsonNode> contents) {
        List<String> ids = new ArrayList<>();
        for (JsonNode content : contents) {
            ids.add(content.path("Id").asText());
        }
        return ids;
    }

    /** A customer group: the caller's watchlist (favorites), history or purchases. */
    private Answer customerGroup(Call call) {
        JsonNode data = findBy(catalogue.path("CustomerGroups"), "Id", call.arg(0));
        if (data == null) {
            return notFound("No customer group " + call.arg(0));
        }
        String customerId = call.customerId();
        List<String> ids;
        switch (data.path("Kind").asText()) {
            case "Watchlist":
                ids = new ArrayList<>(watchlists.getOrDefault(customerId, Collections.emptySet()));
                break;
            case "History":
                ids = new ArrayList<>(history.getOrDefault(customerId, Collections.emptyList()));
                Collections.reverse(ids);
                break;
            default:
                ids = new ArrayList<>();
        }
        return Answer.json(fullGroup(data, Collections.singletonList(ids), Collections.singletonList(data), call));
    }

    private Answer search(Call call) {
        String keyword = call.arg(0) == null ? "" : call.arg(0).trim().toLowerCase(Locale.ROOT);
        List<String> found = new ArrayList<>();
        for (JsonNode content : catalogue.path("Contents")) {
            if (!servedIn(content, call) || content.path("Searchable").asBoolean(true) == false) {
                continue;
            }
            String haystack = (local(content.path("Name"), call).asText() + " " + content.path("OriginalName").asText() + " "
                    + content.path("Cast").asText() + " " + content.path("Director").asText() + " "
                    + local(content.path("Abstract"), call).asText()).toLowerCase(Locale.ROOT);
            if (!keyword.isEmpty() && haystack.contains(keyword)) {
                found.add(content.path("Id").asText());
            }
        }
        ObjectNode data = NODES.objectNode();
        data.put("Id", "search");
        data.put("Name", call.arg(0) == null ? "" : call.arg(0));
        data.put("ViewType", 0x65);
        record("search", call.arg(0));
        return Answer.json(fullGroup(data, Collections.singletonList(found), Collections.singletonList(data), call));
    }

    private Answer recommendation(Call call) {
        JsonNode seed = contentData(call.arg(1) == null ? "" : call.arg(1));
        List<String> ids = new ArrayList<>();
        if (seed != null) {
            for (JsonNode content : catalogue.path("Contents")) {
                if (content != seed && servedIn(content, call) && content.path("Genre").asText().equals(seed.path("Genre").asText())
                        && content.path("ContentType").asInt() != 3) {
                    ids.add(content.path("Id").asText());
                }
            }
        }
        ObjectNode answer = NODES.objectNode();
        answer.put("Success", true);
        ArrayNode items = answer.putArray("Items");
        for (String id : ids) {
            items.add(contentItem(contentData(id), call));
        }
        return Answer.json(answer);
    }

    // ---- customers ----

    private Answer customer(Call call) throws Exception {
        String action = call.arg(0);
        if (action == null) {
            return notFound("No customer action");
        }
        switch (action) {
            case "SilentSignIn":
                return silentSignIn(call);
            case "SilentRegister":
                return silentRegister(call);
            case "SignIn":
                return signIn(call, false);
            case "SSOSignIn":
                return signIn(call, true);
            case "AppToAppSignIn":
                return appToAppSignIn(call);
            case "SignUp":
                return signUp(call);
            case "Update":
                return updateCustomer(call);
            case "ResetPassword":
                return resetPassword(call);
            default:
                return notFound("No customer action " + action);
        }
    }

    /** The customer of a request body (the app writes Customer with simple-xml), as JSON. */
    private static ObjectNode bodyCustomer(Call call) throws Exception {
        JsonNode node = Xml.read(call.body);
        return node.isObject() ? (ObjectNode) node : NODES.objectNode();
    }

    private ObjectNode loginResponse(int status, String message, ObjectNode customer, String sessionId) {
        ObjectNode answer = NODES.objectNode();
        answer.put("Status", status);
        answer.put("ErrorMessage", message);
        if (customer != null) {
            answer.set("Customer", publicCustomer(customer));
            answer.put("SessionId", sessionId);
            answer.put("Token", UUID.nameUUIDFromBytes((sessionId + customer.path("Id").asText()).getBytes(StandardCharsets.UTF_8)).toString());
        }
        return answer;
    }

    /** The customer as answered: no password (hash), the device of the current request. */
    private static ObjectNode publicCustomer(ObjectNode customer) {
        ObjectNode copy = customer.deepCopy();
        copy.remove("PasswordSha256");
        copy.remove("OperatorTokenSha256");
        copy.put("Password", "");
        return copy;
    }

    private static ObjectNode device(JsonNode sent) {
        ObjectNode device = sent != null && sent.isObject() ? ((ObjectNode) sent).deepCopy() : NODES.objectNode();
        String individualization = device.path("Individualization").asText("");
        if (device.path("Id").asText("").isEmpty() || ZERO_ID.equals(device.path("Id").asText())) {
            device.put("Id", UUID.nameUUIDFromBytes(("device:" + individualization).getBytes(StandardCharsets.UTF_8)).toString());
        }
        if (device.path("CreatedDate").asText("").isEmpty()) {
            device.put("CreatedDate", now());
        }
        device.put("Confirmed", true);
        return device;
    }

    /** The request's device becomes the customer's current device and joins the customer's devices. */
    private static void attachDevice(ObjectNode customer, JsonNode sent) {
        ObjectNode device = device(sent);
        ArrayNode devices = customer.has("Devices") ? (ArrayNode) customer.get("Devices") : customer.putArray("Devices");
        JsonNode known = findDevice(devices, device);
        if (known != null) {
            device.put("Id", known.path("Id").asText());
            device.put("CreatedDate", known.path("CreatedDate").asText());
            removeDevice(devices, known.path("Individualization").asText());
        }
        devices.add(device);
        customer.set("CurrentDevice", device);
    }

    private String newSession(String customerId) {
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, customerId);
        return sessionId;
    }

    private Answer silentSignIn(Call call) throws Exception {
        ObjectNode sent = bodyCustomer(call);
        String id = sent.path("Id").asText("");
        ObjectNode known = customers.get(id);
        if (known == null) {
            // an unknown (or the all-zero) customer has to register first
            return Answer.json(loginResponse(6, text(call, "ERROR_UNKNOWN_CUSTOMER"), null, null));
        }
        attachDevice(known, sent.get("CurrentDevice"));
        record("signin", "silent " + id);
        return Answer.json(loginResponse(0, "", known, newSession(id)));
    }

    private Answer silentRegister(Call call) throws Exception {
        ObjectNode sent = bodyCustomer(call);
        ObjectNode customer = NODES.objectNode();
        String id = UUID.randomUUID().toString();
        customer.put("Id", id);
        customer.put("Nick", "");
        customer.put("EmailAddress", "");
        customer.put("OperatorId", ZERO_ID);
        customer.put("ParentId", ZERO_ID);
        customer.put("IsAnonymus", true);
        customer.put("ZipCode", "");
        customer.put("Language", call.scope.language);
        customer.set("ParentalControl", sent.has("ParentalControl") ? sent.get("ParentalControl") : NODES.objectNode().put("Active", false));
        attachDevice(customer, sent.get("CurrentDevice"));
        customers.put(id, customer);
        watchlists.put(id, Collections.synchronizedSet(new LinkedHashSet<>()));
        record("signin", "registered " + id);
        return Answer.json(loginResponse(0, "", customer, newSession(id)));
    }

    private ObjectNode findCustomer(String login, String operatorId) {
        for (ObjectNode customer : customers.values()) {
            if (customer.path("IsAnonymus").asBoolean()) {
                continue;
            }
            boolean sameLogin = !login.isEmpty() && (login.equalsIgnoreCase(customer.path("Nick").asText())
                    || login.equalsIgnoreCase(customer.path("EmailAddress").asText()));
            boolean sameOperator = operatorId.isEmpty() || ZERO_ID.equals(operatorId) || operatorId.equals(customer.path("OperatorId").asText());
            if (sameLogin && sameOperator) {
                return customer;
            }
        }
        return null;
    }

    private Answer signIn(Call call, boolean sso) throws Exception {
        ObjectNode sent = bodyCustomer(call);
        String login = sent.path("EmailAddress").asText("").isEmpty() ? sent.path("Nick").asText("") : sent.path("EmailAddress").asText();
        ObjectNode customer = findCustomer(login, sent.path("OperatorId").asText(""));
        boolean good;
        if (sso) {
            good = customer != null && call.arg(1) != null && call.arg(1).equals(customer.path("SsoId").asText());
        } else {
            good = customer != null && sha256(sent.path("Password").asText("")).equals(customer.path("PasswordSha256").asText());
        }
        record("signin", (good ? "signed in " : "refused ") + login);
        if (!good) {
            return Answer.json(loginResponse(6, text(call, "ERROR_WRONG_CREDENTIALS"), null, null));
        }
        String anonymousId = sent.path("Id").asText("");
        Set<String> anonymousList = watchlists.get(anonymousId);
        String id = customer.path("Id").asText();
        if (anonymousList != null && !anonymousId.equals(id) && customers.containsKey(anonymousId)
                && customers.get(anonymousId).path("IsAnonymus").asBoolean()) {
            // what the anonymous customer put on the watchlist comes along
            watchlists.computeIfAbsent(id, k -> Collections.synchronizedSet(new LinkedHashSet<>())).addAll(anonymousList);
        }
        attachDevice(customer, sent.get("CurrentDevice"));
        return Answer.json(loginResponse(0, "", customer, newSession(id)));
    }

    /** Sign-in handed over by an operator's app: the operator and its token name the customer. */
    private Answer appToAppSignIn(Call call) throws Exception {
        ObjectNode sent = bodyCustomer(call);
        String token = sent.path("OperatorToken").asText("");
        for (ObjectNode customer : customers.values()) {
            if (!token.isEmpty() && sha256(token).equals(customer.path("OperatorTokenSha256").asText())
                    && customer.path("OperatorId").asText().equals(sent.path("OperatorId").asText())) {
                attachDevice(customer, sent.get("CurrentDevice"));
                record("signin", "app to app " + customer.path("Id").asText());
                return Answer.json(loginResponse(0, "", customer, newSession(customer.path("Id").asText())));
            }
        }
        record("signin", "refused app to app " + sent.path("OperatorId").asText());
        return Answer.json(loginResponse(6, text(call, "ERROR_WRONG_CREDENTIALS"), null, null));
    }

    private Answer signUp(Call call) throws Exception {
        ObjectNode sent = bodyCustomer(call);
        String email = sent.path("EmailAddress").asText("");
        String nick = sent.path("Nick").asText("");
        if (email.isEmpty() && nick.isEmpty() || sent.path("Password").asText("").isEmpty()) {
            return Answer.json(loginResponse(6, text(call, "ERROR_SIGN_UP_MISSING"), null, null));
        }
        if (findCustomer(email, "") != null || (!nick.isEmpty() && findCustomer(nick, "") != null)) {
            return Answer.json(loginResponse(6, text(call, "ERROR_CUSTOMER_EXISTS"), null, null));
        }
        ObjectNode customer = sent.deepCopy();
        String id = UUID.randomUUID().toString();
        customer.put("Id", id);
        customer.put("IsAnonymus", false);
        customer.put("PasswordSha256", sha256(sent.path("Password").asText()));
        customer.remove("Password");
        attachDevice(customer, sent.get("CurrentDevice"));
        customers.put(id, customer);
        watchlists.put(id, Collections.synchronizedSet(new LinkedHashSet<>()));
        record("signin", "signed up " + (email.isEmpty() ? nick : email));
        return Answer.json(loginResponse(0, "", customer, newSession(id)));
    }

    private Answer updateCustomer(Call call) throws Exception {
        ObjectNode sent = bodyCustomer(call);
        ObjectNode customer = customers.get(sent.path("Id").asText(""));
        if (customer == null) {
            return Answer.json(loginResponse(6, text(call, "ERROR_UNKNOWN_CUSTOMER"), null, null));
        }
        for (String field : new String[] {"Nick", "EmailAddress", "ZipCode", "BirthYear", "Gender", "SubscribeForNewsletter", "ParentalControl", "TVPinCode", "Language"}) {
            if (sent.has(field)) {
                customer.set(field, sent.get(field));
            }
        }
        if (!sent.path("Password").asText("").isEmpty()) {
            customer.put("PasswordSha256", sha256(sent.path("Password").asText()));
        }
        record("customer", "updated " + customer.path("Id").asText());
        return Answer.json(loginResponse(0, "", customer, call.header("GO-SessionId") != null ? call.header("GO-SessionId") : newSession(customer.path("Id").asText())));
    }

    private Answer resetPassword(Call call) {
        ObjectNode customer = findCustomer(call.arg(2) == null ? "" : call.arg(2), call.arg(1) == null ? "" : call.arg(1));
        ObjectNode answer = NODES.objectNode();
        answer.put("Success", customer != null);
        answer.put("Message", text(call, customer != null ? "RESET_PASSWORD_SENT" : "ERROR_UNKNOWN_CUSTOMER"));
        if (customer != null) {
            record("mail", "password reset for " + customer.path("EmailAddress").asText());
        }
        return Answer.json(answer);
    }

    private boolean isPaid(String customerId, String contentId) {
        return paid.contains(customerId + "|" + contentId);
    }

    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- watchlist, ratings, reminders, personalization ----

    private Answer watchlist(Call call) {
        String customerId = call.customerId();
        String action = call.arg(0);
        String contentId = call.arg(1);
        Set<String> list = watchlists.computeIfAbsent(customerId, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
        ObjectNode answer = NODES.objectNode();
        if (customerId.isEmpty() || !customers.containsKey(customerId)) {
            answer.put("Success", false);
            answer.put("Message", text(call, "ERROR_UNKNOWN_CUSTOMER"));
            return Answer.json(answer);
        }
        if ("Add".equals(action)) {
            if (contentId == null || contentData(contentId) == null) {
                answer.put("Success", false);
                answer.put("Message", "No content " + contentId);
                return Answer.json(answer);
            }
            list.add(contentId);
            answer.put("Message", text(call, "WATCHLIST_ADDED"));
        } else if ("Remove".equals(action)) {
            if (!list.remove(contentId)) {
                answer.put("Success", false);
                answer.put("Message", "Not on the watchlist: " + contentId);
                return Answer.json(answer);
            }
            answer.put("Message", text(call, "WATCHLIST_REMOVED"));
        } else {
            answer.put("Message", "");
        }
        answer.put("Success", true);
        answer.put("Count", list.size());
        ArrayNode ids = answer.putArray("Items");
        synchronized (list) {
            list.forEach(ids::add);
        }
        return Answer.json(answer);
    }

    /** Add/{customerId}/{contentId}/{value} answers a RatingResult; {contentId} the Rating (count, average). */
    private Answer rating(Call call) {
        ObjectNode answer = NODES.objectNode();
        if ("Add".equals(call.arg(0))) {
            String customerId = call.arg(1);
            String contentId = call.arg(2);
            int value = -1;
            try {
                value = Integer.parseInt(call.arg(3));
            } catch (Exception ignored) {
            }
            boolean good = customers.containsKey(customerId) && contentData(contentId) != null && value >= 1 && value <= 5;
            if (good) {
                ratings.computeIfAbsent(contentData(contentId).path("Id").asText(), k -> new ConcurrentHashMap<>()).put(customerId, value);
            }
            answer.put("Success", good);
            answer.put("Message", good ? text(call, "RATING_SAVED") : "Rating " + call.arg(3) + " of " + contentId + " refused");
            return Answer.json(answer);
        }
        JsonNode content = call.arg(0) == null ? null : contentData(call.arg(0));
        if (content == null) {
            return Answer.json(answer.put("Count", 0).put("Rating", 0));
        }
        Map<String, Integer> votes = ratings.getOrDefault(content.path("Id").asText(), Collections.emptyMap());
        int count = content.path("RatingCount").asInt() + votes.size();
        double sum = content.path("Rating").asDouble() * content.path("RatingCount").asInt();
        for (int vote : votes.values()) {
            sum += vote;
        }
        answer.put("Count", count);
        answer.put("Rating", count == 0 ? 0 : Math.round(sum / count * 10) / 10.0);
        return Answer.json(answer);
    }

    private Answer reminder(Call call) {
        String customerId = call.customerId();
        Set<String> list = reminders.computeIfAbsent(customerId, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
        if ("Add".equals(call.arg(0)) && call.arg(1) != null) {
            list.add(call.arg(1));
        } else if ("Remove".equals(call.arg(0)) && call.arg(1) != null) {
            list.remove(call.arg(1));
        }
        ObjectNode answer = NODES.objectNode();
        answer.put("Success", true);
        ArrayNode items = answer.putArray("Items");
        synchronized (list) {
            for (String id : list) {
                JsonNode content = contentData(id);
                if (content != null) {
                    items.add(contentItem(content, call));
                }
            }
        }
        return Answer.json(answer);
    }

    private Answer personalization(Call call) throws Exception {
        if ("Add".equals(call.arg(0))) {
            String customerId = call.arg(1);
            JsonNode sent = Xml.read(call.body);
            ArrayNode chosen = NODES.arrayNode();
            for (JsonNode item : Xml.list(sent, "Items")) {
                chosen.add(item);
            }
            ObjectNode answer = NODES.objectNode();
            if (!customers.containsKey(customerId)) {
                answer.put("Success", false);
                answer.put("Message", text(call, "ERROR_UNKNOWN_CUSTOMER"));
                return Answer.json(answer);
            }
            personalization.put(customerId, chosen);
            List<String> codes = new ArrayList<>();
            chosen.forEach(item -> codes.add(item.path("Code").asText()));
            record("personalization", customerId + " " + String.join(",", codes));
            answer.put("Success", true);
            answer.put("Message", "");
            return Answer.json(answer);
        }
        ArrayNode chosen = personalization.getOrDefault(call.arg(0), NODES.arrayNode());
        ArrayNode items = NODES.arrayNode();
        for (JsonNode item : chosen) {
            JsonNode genre = findBy(genres, "Code", item.path("Code").asText());
            items.add(genre != null ? local(genre, call) : item);
        }
        return items(items);
    }

    // ---- playback, purchase, media ----

    /** Trailer playback info (PlaybackInfo): Trailer/{operatorId}/{contentId}. Trailers are free. */
    private Answer playback(Call call) {
        String contentId = "Trailer".equals(call.arg(0)) ? call.arg(2) : null;
        JsonNode content = contentId == null ? null : contentData(contentId);
        if (content == null || !servedIn(content, call) || !content.path("HasTrailer").asBoolean()) {
            return Answer.json(error("No trailer of " + contentId));
        }
        String id = content.path("Id").asText();
        ObjectNode answer = NODES.objectNode();
        answer.put("Url", call.base + "/media/trailer/" + id + ".mp4");
        answer.put("SecondaryUrl", call.base + "/media/trailer/" + id + ".mp4");
        answer.put("PlayerSessionId", UUID.randomUUID().toString());
        answer.set("Subtitles", subtitles(content, call));
        answer.set("AudioTracks", audioTracks(content));
        record("playback", call.customerId() + " trailer " + id);
        return Answer.json(answer);
    }

    private ArrayNode subtitles(JsonNode content, Call call) {
        ArrayNode subtitles = NODES.arrayNode();
        for (JsonNode code : content.path("SubtitleLanguages")) {
            ObjectNode subtitle = subtitles.addObject();
            JsonNode language = findBy(languages, "Id", code.asText());
            subtitle.put("Code", code.asText());
            subtitle.put("Name", language == null ? code.asText() : language.path("Name").asText());
            subtitle.put("IsDefault", code.asText().equals(call.scope.language));
            subtitle.put("Type", 0);
            subtitle.put("Url", call.base + "/media/subtitle/" + content.path("Id").asText() + "/" + code.asText() + ".xml");
        }
        return subtitles;
    }

    private ArrayNode audioTracks(JsonNode content) {
        ArrayNode tracks = NODES.arrayNode();
        for (JsonNode code : content.path("AudioLanguages")) {
            ObjectNode track = tracks.addObject();
            track.put("Code", code.asText());
            track.put("Name", code.asText());
            track.put("IsDefault", tracks.size() == 1);
            track.put("Url", "");
        }
        return tracks;
    }

    /**
     * Purchase (the body is the app's Purchase / LivePurchase XML): the stand-in of the billing
     * answers unpaid unless a test's own call (setPaid) marked the content paid for the customer.
     * A paid purchase carries the stream, subtitles and audio tracks (PurchaseResponse).
     */
    private Answer purchase(Call call) throws Exception {
        JsonNode sent = Xml.read(call.body);
        String customerId = sent.path("CustomerId").asText(call.customerId());
        String contentId = sent.path("ContentId").asText("");
        JsonNode content = contentData(contentId);
        boolean isPaid = content != null && servedIn(content, call) && isPaid(customerId, content.path("Id").asText());
        record("purchase", customerId + " " + contentId + (isPaid ? " paid" : " unpaid"));
        ObjectNode answer = NODES.objectNode();
        answer.put("Success", isPaid);
        answer.put("ErrorMessage", isPaid ? "" : content == null ? "No content " + contentId : text(call, "ERROR_NOT_PAID"));
        // live purchases and downloads read Purchase before Success: it is always there, empty when refused
        ObjectNode purchase = answer.putObject("Purchase");
        if (isPaid) {
            String id = content.path("Id").asText();
            purchase.put("MediaUrl", call.base + "/media/stream/" + id);
            purchase.put("SecondaryMediaUrl", call.base + "/media/stream/" + id);
            purchase.put("PlayerSessionId", UUID.randomUUID().toString());
            purchase.put("TransactionId", UUID.randomUUID().toString());
            purchase.put("StartPosition", positions.getOrDefault(customerId, Collections.emptyMap()).getOrDefault(id, 0));
            purchase.put("CreditRollStart", Math.max(0, content.path("Duration").asInt() - 60));
            purchase.put("ExpirationTime", 48);
            purchase.put("AuthXml", authXml(customerId, id, purchase.path("TransactionId").asText()));
            purchase.set("Subtitles", subtitles(content, call));
            purchase.set("AudioTracks", audioTracks(content));
            history.computeIfAbsent(customerId, k -> new CopyOnWriteArrayList<>()).remove(id);
            history.get(customerId).add(id);
        }
        return Answer.json(answer);
    }

    private Answer media(Call call) {
        String kind = call.segment(1);
        String name = call.segment(2);
        if ("subtitle".equals(kind) && call.segment(3) != null) {
            JsonNode content = contentData(name);
            String language = call.segment(3).replace(".xml", "");
            if (content == null || !contains(content.path("SubtitleLanguages"), language)) {
                return notFound("No subtitle " + name + "/" + language);
            }
            return Answer.text(200, "application/ttml+xml; charset=utf-8", Media.subtitle(content, language));
        }
        JsonNode content = name == null ? null : contentData(name.replace(".mp4", ""));
        if (content == null || !("stream".equals(kind) || "trailer".equals(kind) || "download".equals(kind))) {
            return notFound("No media " + call.exchange.getRequestURI());
        }
        int seconds = "trailer".equals(kind) ? 30 : Math.max(1, content.path("Duration").asInt());
        // bought streams and downloads are protected by the content's key; trailers are clear
        byte[] protection = "trailer".equals(kind) ? null : Media.playReadyHeader(content.path("Id").asText());
        if ("manifest".equals(call.segment(3))) {
            List<String> audio = new ArrayList<>();
            content.path("AudioLanguages").forEach(language -> audio.add(language.asText()));
            return Answer.text(200, "text/xml; charset=utf-8", Media.manifest(call.base + "/media/" + kind + "/" + content.path("Id").asText() + ".mp4", seconds, audio, protection));
        }
        return new Answer(200, "video/mp4", Media.stream(content.path("Id").asText(), seconds, protection));
    }

    private Answer page(Call call) {
        String language = call.segment(1) == null ? defaultLanguage() : call.segment(1);
        String name = call.segment(2) == null ? "index" : call.segment(2).replace(".html", "");
        JsonNode texts = dictionary.path(languageIds.contains(language) ? language : defaultLanguage());
        String title = texts.path("PAGE_" + name.toUpperCase(Locale.ROOT)).asText(name);
        return Answer.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html lang=\"" + language + "\"><head><meta charset=\"utf-8\"><title>"
                + title + "</title></head><body><h1>" + title + "</h1><p>" + texts.path("PAGE_TEXT").asText("") + "</p></body></html>");
    }

    /**
     * The cable partner's sign-on page (its RedirectionUrl), a stand-in for the partner's sign-in
     * service: it finds the subscriber by the app's customer and the operator of the request and
     * answers at once with the redirect to the app's scheme that the sign-up page reads, customerspec1
     * the subscriber number and customerspec2 the partner's code for that number on the request's device.
     */
    private Answer partnerSignOn(Call call) {
        String customer = call.query.getOrDefault("customer", "");
        String operator = call.query.getOrDefault("operator", "");
        if (customer.isEmpty() || findBy(operators, "Id", operator) == null) {
            return notFound("No subscriber for customer " + customer + " at operator " + operator);
        }
        String number = "CP-" + sha256(operator + "/" + customer).substring(0, 8).toUpperCase(Locale.ROOT);
        String code = sha256(number + "/" + call.query.getOrDefault("device", "")).substring(0, 12).toUpperCase(Locale.ROOT);
        String target = "evnotra://signon?customerspec1=" + number + "&customerspec2=" + code;
        call.exchange.getResponseHeaders().set("Location", target);
        return Answer.text(302, "text/html; charset=utf-8", "<!DOCTYPE html><html><body><a href=\"" + target.replace("&", "&amp;") + "\">" + number + "</a></body></html>");
    }

    private Answer connectivity(Call call) {
        if ("Bandwidth".equals(call.segment(2))) {
            return new Answer(200, "application/octet-stream", new byte[256 * 1024]);
        }
        return Answer.text(200, "text/plain; charset=utf-8", "OK");
    }

    // ---- tracking, devices, parental, messages, downloads ----

    private Answer tracking(Call call) throws Exception {
        String kind = call.arg(0) == null ? "event" : call.arg(0).toLowerCase(Locale.ROOT);
        String line = String.join("/", call.segments.subList(call.rest, call.segments.size()));
        if (call.body.length > 0) {
            line += " " + Xml.read(call.body);
        }
        record(kind, line);
        if ("position".equals(kind) && call.arg(4) != null) {
            // Position/{customerId}/{playerSessionId}/{contentId}/{position}
            try {
                positions.computeIfAbsent(call.arg(1), k -> new ConcurrentHashMap<>()).put(call.arg(3), Integer.parseInt(call.arg(4)));
            } catch (NumberFormatException ignored) {
            }
        }
        ObjectNode answer = NODES.objectNode();
        answer.put("Success", true);
        answer.put("ErrorMessage", "");
        return Answer.json(answer);
    }

    /**
     * Devices of a customer: Handle/{customerId} confirms the device of the body (the app's
     * Device XML) and answers a LoginResponse; Manage/{customerId} applies the app's Devices XML
     * (deleted or renamed items) and Info/{customerId} answers the DeviceInformations.
     */
    private Answer device(Call call) throws Exception {
        String action = call.arg(0);
        String customerId = call.arg(1);
        ObjectNode customer = customerId == null ? null : customers.get(customerId);
        if (customer == null) {
            return Answer.json(error(text(call, "ERROR_UNKNOWN_CUSTOMER")).put("Message", text(call, "ERROR_UNKNOWN_CUSTOMER")));
        }
        ArrayNode devices = customer.has("Devices") ? (ArrayNode) customer.get("Devices") : customer.putArray("Devices");
        ArrayNode deleted = customer.has("DeletedDevices") ? (ArrayNode) customer.get("DeletedDevices") : customer.putArray("DeletedDevices");
        if ("Handle".equals(action)) {
            ObjectNode sent = device(Xml.read(call.body));
            if (devices.size() >= customer.path("AllowedDevices").asInt(5) && findDevice(devices, sent) == null) {
                return Answer.json(loginResponse(1, text(call, "GO4_DEVICE_LIMIT"), null, null));
            }
            if (findDevice(devices, sent) == null) {
                devices.add(sent);
            }
            customer.set("CurrentDevice", sent);
            record("device", "confirmed " + customerId + " " + sent.path("Individualization").asText());
            return Answer.json(loginResponse(0, "", customer, newSession(customerId)));
        }
        int changes = customer.path("ActualDeviceChanges").asInt();
        if ("Manage".equals(action)) {
            for (JsonNode item : Xml.list(Xml.read(call.body), "Items")) {
                JsonNode device = findDevice(devices, item);
                if (device == null) {
                    continue;
                }
                if (item.path("IsDeleted").asBoolean()) {
                    ObjectNode gone = ((ObjectNode) device).deepCopy().put("IsDeleted", true).put("DeletedDate", now());
                    deleted.add(gone);
                    removeDevice(devices, device.path("Individualization").asText());
                    changes++;
                } else if (!item.path("Name").asText("").isEmpty()) {
                    ((ObjectNode) device).put("Name", item.path("Name").asText());
                }
            }
            customer.put("ActualDeviceChanges", changes);
            record("device", "managed " + customerId);
        }
        int allowedChanges = customer.path("AllowedDeviceChanges").asInt(3);
        ObjectNode answer = NODES.objectNode();
        answer.put("Success", true);
        answer.put("Message", "");
        answer.put("OperatorId", customer.path("OperatorId").asText());
        answer.put("AllowedDevices", customer.path("AllowedDevices").asInt(5));
        answer.put("AllowedDeviceChanges", allowedChanges);
        answer.put("ActualDeviceChanges", changes);
        answer.put("RemainingDeviceChanges", Math.max(0, allowedChanges - changes));
        answer.put("DeviceManagementText", text(call, "GO4_MAINTENANCE_NOTE"));
        answer.putObject("Devices").set("Items", deviceItems(devices));
        answer.putObject("DeletedDevices").set("Items", deviceItems(deleted));
        return Answer.json(answer);
    }

    private static JsonNode findDevice(ArrayNode devices, JsonNode wanted) {
        for (JsonNode device : devices) {
            if (device.path("Individualization").asText().equals(wanted.path("Individualization").asText())
                    || (!wanted.path("Id").asText("").isEmpty() && device.path("Id").asText().equals(wanted.path("Id").asText()))) {
                return device;
            }
        }
        return null;
    }

    /** Devices as DeviceItems' items carry them (no confirmation flags). */
    private static ArrayNode deviceItems(ArrayNode devices) {
        ArrayNode items = NODES.arrayNode();
        for (JsonNode device : devices) {
            ObjectNode item = items.addObject();
            for (String field : new String[] {"Brand", "CreatedDate", "DeletedDate", "Id", "Individualization", "IsDeleted", "Modell", "Name", "OSName", "OSVersion", "Platform", "SWVersion"}) {
                if (device.has(field)) {
                    item.set(field, device.get(field));
                }
            }
        }
        return items;
    }

    private static void removeDevice(ArrayNode devices, String individualization) {
        for (int i = devices.size() - 1; i >= 0; i--) {
            if (devices.get(i).path("Individualization").asText().equals(individualization)) {
                devices.remove(i);
            }
        }
    }

    private Answer parental(Call call) {
        String customerId = call.customerId();
        ObjectNode customer = customers.get(customerId);
        ObjectNode answer = NODES.objectNode();
        if ("ForgotPassword".equals(call.arg(0))) {
            answer.put("Success", customer != null);
            answer.put("Message", text(call, customer != null ? "RESET_PASSWORD_SENT" : "ERROR_UNKNOWN_CUSTOMER"));
            return Answer.json(answer);
        }
        String referenceId = call.arg(0);
        JsonNode control = customer == null ? null : customer.path("ParentalControl");
        boolean same = control != null && referenceId != null && referenceId.equals(control.path("ReferenceId").asText());
        answer.put("Success", same);
        answer.put("Message", same ? "" : text(call, "ERROR_UNKNOWN_CUSTOMER"));
        answer.put("Active", same && control.path("Active").asBoolean());
        answer.put("Rating", same ? control.path("Rating").asInt() : 0);
        return Answer.json(answer);
    }

    /**
     * A marker (the app's Marker XML) answered with the instant messages that it triggers: those
     * whose trigger names the marker's Type and, where given, its ObjectId.
     */
    private Answer instantMessages(Call call) throws Exception {
        JsonNode marker = Xml.read(call.body);
        record("marker", call.customerId() + " " + marker);
        ArrayNode items = NODES.arrayNode();
        for (JsonNode message : catalogue.path("InstantMessages")) {
            JsonNode trigger = message.path("Trigger");
            boolean sameType = trigger.path("Type").asText().equals(marker.path("Type").asText());
            boolean sameObject = !trigger.has("ObjectId") || trigger.path("ObjectId").asText().equals(marker.path("ObjectId").asText());
            if (sameType && sameObject) {
                ObjectNode item = (ObjectNode) local(message, call);
                item.remove("Trigger");
                items.add(item);
            }
        }
        return items(items);
    }

    /** Downloads (the app's Download XML): Add, License and Remove; like purchases, paid only if a test said so. */
    private Answer download(Call call) throws Exception {
        JsonNode sent = Xml.read(call.body);
        String action = call.arg(0);
        if ("License".equals(action) && !findNode(sent, "AcquireLicense").isMissingNode()) {
            return licence(sent);
        }
        String customerId = sent.path("CustomerId").asText(call.customerId());
        String contentId = sent.path("ContentId").asText("");
        JsonNode content = contentData(contentId);
        boolean remove = "Remove".equals(action);
        boolean allowed = content != null && content.path("IsDownloadable").asBoolean() && isPaid(customerId, content.path("Id").asText());
        record("download", action + " " + customerId + " " + contentId + (allowed || remove ? "" : " refused"));
        ObjectNode answer = NODES.objectNode();
        answer.put("Success", allowed || remove);
        answer.put("ErrorMessage", allowed || remove ? "" : content == null ? "No content " + contentId : text(call, "ERROR_NOT_PAID"));
        ObjectNode purchase = answer.putObject("Purchase");
        if (allowed && !remove) {
            String id = content.path("Id").asText();
            purchase.put("MediaUrl", call.base + "/media/download/" + id + ".mp4");
            purchase.put("SecondaryMediaUrl", call.base + "/media/download/" + id + ".mp4");
            purchase.put("TransactionId", sent.path("TransactionId").asText(UUID.randomUUID().toString()));
            purchase.put("EstimatedFileSize", Media.stream(id, Math.max(1, content.path("Duration").asInt()), Media.playReadyHeader(id)).length);
            purchase.put("DownloadDate", now());
            purchase.put("ExpirationTime", 30 * 24);
            purchase.put("ExpirationAfterFirstPlay", 48);
            purchase.put("AuthXml", authXml(customerId, id, purchase.path("TransactionId").asText()));
            purchase.set("Subtitles", subtitles(content, call));
            purchase.set("AudioTracks", audioTracks(content));
        }
        return Answer.json(answer);
    }

    /** What the licence server needs to know of a purchase: who bought which content, in which transaction. */
    private static String authXml(String customerId, String contentId, String transactionId) {
        return "<CustomData><CustomerId>" + customerId + "</CustomerId><ContentId>" + contentId + "</ContentId>"
                + "<TransactionId>" + transactionId + "</TransactionId></CustomData>";
    }

    /**
     * The licence server (the LAUrl of the settings): a PlayReady licence acquisition challenge
     * (SOAP AcquireLicense) whose custom data names the customer and content. The key of a
     * content that the customer has paid for is licensed for 48 hours (an AcquireLicenseResponse
     * with a License element: KID, Begin and End in UTC seconds); anything else is refused with
     * HTTP 500 and the server's Exception document.
     */
    private Answer licence(JsonNode sent) throws Exception {
        String customData = findNode(sent, "CustomData").asText("");
        JsonNode custom = customData.isEmpty() ? NODES.objectNode() : Xml.read(customData.getBytes(StandardCharsets.UTF_8));
        String customerId = custom.path("CustomerId").asText("");
        String contentId = custom.path("ContentId").asText("");
        String kid = findNode(sent, "KID").asText("");
        JsonNode content = contentData(contentId);
        boolean granted = content != null && kid.equals(Media.keyId(content.path("Id").asText())) && isPaid(customerId, content.path("Id").asText());
        record("licence", customerId + " " + contentId + " " + kid + (granted ? " granted" : " refused"));
        if (!granted) {
            // the player reads the first text inside Exception, then each element's own text
            String xml = "<?xml version=\"1.0\"?>\n<Exception xmlns=\"http://schemas.microsoft.com/DRM/2007/03/protocols/\">\n"
                    + "<ErrorCode>-2147172333</ErrorCode>"
                    + "<ErrorMsg>No licence of key " + kid + " for customer " + customerId + "</ErrorMsg>"
                    + "<ErrorId>" + UUID.randomUUID().toString().toUpperCase(Locale.ROOT) + "</ErrorId></Exception>";
            return Answer.text(500, "text/xml; charset=utf-8", xml);
        }
        long begin = Instant.now().getEpochSecond();
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<AcquireLicenseResponse xmlns=\"http://schemas.microsoft.com/DRM/2007/03/protocols\"><AcquireLicenseResult><Response>"
                + "<LicenseResponse><Licenses><License KID=\"" + kid + "\" Begin=\"" + begin + "\" End=\"" + (begin + 48 * 3600) + "\"/></Licenses></LicenseResponse>"
                + "</Response></AcquireLicenseResult></AcquireLicenseResponse></soap:Body></soap:Envelope>";
        return Answer.text(200, "text/xml; charset=utf-8", xml);
    }

    /** The first node of a name anywhere under a node (depth first), or a missing node. */
    private static JsonNode findNode(JsonNode node, String name) {
        if (node.has(name)) {
            return node.get(name);
        }
        for (JsonNode child : node) {
            JsonNode found = findNode(child, name);
            if (!found.isMissingNode()) {
                return found;
            }
        }
        return com.fasterxml.jackson.databind.node.MissingNode.getInstance();
    }

    // ---- push server ----

    /** The To with which the app sends a message to all the customer's other devices (PushManager, the messages' default). */
    private static final String ALL_DEVICES = "11111111-1111-1111-1111-111111111111";

    /**
     * The push server: /push/Connect/xml reads the app's HandShakeRequest and answers a
     * HandShakeResponse whose ApiUrl is this session's command address; {ApiUrl}/Command/xml reads
     * a Message. KeepAlive is the session's poll: it is held until a message for the session comes
     * (answered with it) or for 15 s (answered KeepAlive, so the app polls again); a session has one
     * open poll, and another one meanwhile, or one of a replaced session, is answered DoNothing. ListDevices is
     * answered with the DeviceList of the customer's sessions, which a new session's handshake also
     * sends to the customer's other sessions. Any other message goes to its To
     * session, or to all the customer's other sessions where To is empty or the app's fixed
     * recipient for them (ALL_DEVICES), and is answered DoNothing.
     */
    private Answer push(Call call) throws Exception {
        String action = call.segment(call.segments.size() - 2);
        JsonNode sent = Xml.read(call.body);
        if ("Connect".equals(action)) {
            String customerId = sent.path("CustomerId").asText("");
            boolean known = customers.containsKey(customerId) && !customers.get(customerId).path("IsAnonymus").asBoolean();
            String sessionId = UUID.randomUUID().toString();
            if (known) {
                // a device that connects again replaces its earlier session, whose open poll ends with DoNothing
                pushSessions.entrySet().removeIf(old -> customerId.equals(old.getValue().path("CustomerId").asText())
                        && sent.path("Individualization").asText().equals(old.getValue().path("Individualization").asText())
                        && pushQueues.get(old.getKey()).add(pushMessage("DoNothing", "")));
                sessions.put(sessionId, customerId);
                pushSessions.put(sessionId, sent);
                pushQueues.put(sessionId, new java.util.concurrent.LinkedBlockingQueue<>());
                String devices = deviceList(customerId);
                pushSessions.forEach((id, device) -> {
                    if (!id.equals(sessionId) && customerId.equals(device.path("CustomerId").asText())) {
                        pushQueues.get(id).add(devices);
                    }
                });
            }
            record("push", "connect " + customerId + " " + sent.path("Individualization").asText() + (known ? "" : " refused"));
            String xml = "<HandShakeResponse>"
                    + "<ApiUrl>" + call.base + "/push/" + sessionId + "</ApiUrl>"
                    + "<IpAddress>" + call.exchange.getRemoteAddress().getAddress().getHostAddress() + "</IpAddress>"
                    + "<SessionId>" + sessionId + "</SessionId>"
                    + "<State>" + (known ? "Active" : "Disconnected") + "</State>"
                    + "</HandShakeResponse>";
            return Answer.text(200, "application/xml; charset=utf-8", xml);
        }
        if ("Command".equals(action) && call.segments.size() >= 4) {
            String customerId = sessions.get(call.segment(1));
            if (customerId == null) {
                return notFound("No push session " + call.segment(1));
            }
            String type = sent.path("MessageType").asText();
            record("push", "command " + customerId + " " + type + " " + sent);
            String answer;
            if ("KeepAlive".equals(type) && !polled.add(call.segment(1))) {
                // a session holds one poll at a time: another poll while it is open is answered at once
                answer = pushMessage("DoNothing", "");
            } else if ("KeepAlive".equals(type)) {
                try {
                    answer = pushQueues.get(call.segment(1)).poll(15, java.util.concurrent.TimeUnit.SECONDS);
                } finally {
                    polled.remove(call.segment(1));
                }
                answer = answer != null ? answer : pushMessage("KeepAlive", "");
            } else if ("ListDevices".equals(type)) {
                answer = deviceList(customerId);
            } else {
                String to = sent.path("To").asText("");
                pushSessions.forEach((id, device) -> {
                    if (to.isEmpty() || ALL_DEVICES.equals(to) ? !id.equals(call.segment(1)) && customerId.equals(device.path("CustomerId").asText()) : to.equals(id)) {
                        pushQueues.get(id).add(call.bodyText());
                    }
                });
                answer = pushMessage("DoNothing", "");
            }
            return Answer.text(200, "application/xml; charset=utf-8", answer);
        }
        return notFound("No push action " + action);
    }

    /** The DeviceList message of a customer's push sessions. */
    private String deviceList(String customerId) {
        StringBuilder list = new StringBuilder("<DeviceList><Sessions><Items>");
        pushSessions.forEach((id, device) -> {
            if (customerId.equals(device.path("CustomerId").asText())) {
                list.append("<Session><Id>").append(id).append("</Id><Name>").append(device.path("Name").asText())
                        .append("</Name><Individualization>").append(device.path("Individualization").asText())
                        .append("</Individualization><DeviceType>").append(device.path("DeviceType").asText())
                        .append("</DeviceType><MediaId>").append(device.path("MediaId").asText(ZERO_ID)).append("</MediaId></Session>");
            }
        });
        return pushMessage("DeviceList", list.append("</Items></Sessions></DeviceList>").toString());
    }

    /** A push Message of a type, its payload (XML) escaped as the app's serializer writes it. */
    private static String pushMessage(String type, String payload) {
        String text = payload.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<Message><MessageType>" + type + "</MessageType><From>" + ZERO_ID + "</From><SerializedMessage>" + text + "</SerializedMessage></Message>";
    }

    // ---- test controls ----

    private Answer control(Call call) {
        switch (call.segment(1) == null ? "" : call.segment(1)) {
            case "ping":
                return Answer.text(200, "text/plain; charset=utf-8", SIGNATURE);
            case "paid":
                if (!"POST".equals(call.method)) {
                    return notFound("POST only");
                }
                String key = call.query.get("customerId") + "|" + call.query.get("contentId");
                if (Boolean.parseBoolean(call.query.get("paid"))) {
                    paid.add(key);
                } else {
                    paid.remove(key);
                }
                return Answer.text(200, "text/plain; charset=utf-8", "OK");
            case "push":
                String type = call.query.get("type");
                String payload = call.query.getOrDefault("payload", "");
                pushSessions.forEach((id, device) -> {
                    if (call.query.get("customerId").equals(device.path("CustomerId").asText())) {
                        pushQueues.get(id).add(pushMessage(type, payload));
                    }
                });
                return Answer.text(200, "text/plain; charset=utf-8", "OK");
            case "setting":
                try {
                    ((ObjectNode) settings).set(call.query.get("key"), JSON.readTree(call.query.get("value")));
                } catch (IOException e) {
                    return notFound("Not a JSON value: " + call.query.get("value"));
                }
                return Answer.text(200, "text/plain; charset=utf-8", "OK");
            case "maintenance":
                maintenance = Boolean.parseBoolean(call.query.get("on"));
                return Answer.text(200, "text/plain; charset=utf-8", "OK");
            case "recorded":
                ArrayNode lines = NODES.arrayNode();
                recorded.getOrDefault(call.query.getOrDefault("kind", "request"), Collections.emptyList()).forEach(lines::add);
                return Answer.json(lines);
            default:
                return notFound("No control " + call.segment(1));
        }
    }

    // =====================================================================================
    // XML bodies: read as the element trees that the app's simple-xml models write
    // =====================================================================================

    /** XML to JSON: elements with children become objects (repeated names arrays), leaves text. */
    static final class Xml {
        private Xml() {
        }

        static JsonNode read(byte[] body) throws Exception {
            if (body.length == 0) {
                return NODES.objectNode();
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setExpandEntityReferences(false);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
            return convert(root);
        }

        /** The items of a list element (a single item also counts as a list). */
        static List<JsonNode> list(JsonNode parent, String name) {
            List<JsonNode> result = new ArrayList<>();
            JsonNode list = parent.path(name);
            if (list.isObject() && list.size() == 1) {
                list = list.elements().next();
            }
            if (list.isArray()) {
                list.forEach(result::add);
            } else if (!list.isMissingNode()) {
                result.add(list);
            }
            return result;
        }

        private static String name(Node node) {
            return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
        }

        private static JsonNode convert(Element element) {
            List<Element> children = new ArrayList<>();
            for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    children.add((Element) child);
                }
            }
            if (children.isEmpty()) {
                String text = element.getTextContent().trim();
                if ("true".equals(text) || "false".equals(text)) {
                    return NODES.booleanNode(Boolean.parseBoolean(text));
                }
                return TextNode.valueOf(text);
            }
            ObjectNode object = NODES.objectNode();
            for (Element child : children) {
                String name = name(child);
                JsonNode value = convert(child);
                JsonNode existing = object.get(name);
                if (existing == null) {
                    object.set(name, value);
                } else if (existing.isArray()) {
                    ((ArrayNode) existing).add(value);
                } else {
                    ArrayNode array = NODES.arrayNode();
                    array.add(existing);
                    array.add(value);
                    object.set(name, array);
                }
            }
            for (int i = 0; i < element.getAttributes().getLength(); i++) {
                Node attribute = element.getAttributes().item(i);
                if (!attribute.getNodeName().startsWith("xmlns") && !object.has(name(attribute))) {
                    object.put(name(attribute), attribute.getNodeValue());
                }
            }
            return object;
        }
    }
}
