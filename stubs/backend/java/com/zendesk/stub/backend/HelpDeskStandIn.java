/*
 * Stand-in for the help desk backend, which can't be had here: a small HTTP server on 127.0.0.1,
 * serving exactly the endpoints that the library's Retrofit interfaces declare, in the library's
 * JSON naming. It holds what clients send and answers from it: access tokens it issued (401
 * otherwise), requests and comments per user, uploads, user tags and fields, push devices and
 * article views; SDK settings and user field definitions come from data/settings.json, the Help
 * Center from data/helpcenter.json. Tests and the example start it in-process.
 */
package com.zendesk.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HelpDeskStandIn implements HttpHandler {

    private static final Pattern SETTINGS = Pattern.compile("/api/mobile/sdk_settings/([^/]+)\\.json");
    private static final Pattern REQUEST = Pattern.compile("/api/mobile/requests/([^/]+)\\.json");
    private static final Pattern COMMENTS = Pattern.compile("/api/mobile/requests/([^/]+)/comments\\.json");
    private static final Pattern UPLOAD = Pattern.compile("/api/mobile/uploads/([^/]+)\\.json");
    private static final Pattern PUSH_DEVICE = Pattern.compile("/api/mobile/push_notification_devices/([^/]+)\\.json");
    private static final Pattern CATEGORIES = Pattern.compile("/api/v2/help_center/[^/]+/categories\\.json");
    private static final Pattern SECTIONS = Pattern.compile("/api/v2/help_center/[^/]+/categories/(\\d+)/sections\\.json");
    private static final Pattern SECTION_ARTICLES = Pattern.compile("/api/v2/help_center/[^/]+/sections/(\\d+)/articles\\.json");
    private static final Pattern ARTICLE = Pattern.compile("/api/v2/help_center/([^/]+)/articles/(\\d+)\\.json");
    private static final Pattern ARTICLE_VIEW = Pattern.compile("/api/v2/help_center/[^/]+/articles/(\\d+)/stats/view\\.json");
    private static final Pattern LABELED_ARTICLES = Pattern.compile("/api/v2/help_center/[^/]+/articles\\.json");

    private final HttpServer mServer;
    private final JsonObject mSettings;
    private final JsonObject mHelpCenter;

    private final Map<String, String> mTokens = new HashMap<>();
    private final Map<String, JsonObject> mUsers = new LinkedHashMap<>();
    private final Map<String, JsonObject> mRequests = new LinkedHashMap<>();
    private final Map<String, String> mRequestOwners = new HashMap<>();
    private final Map<String, JsonArray> mComments = new HashMap<>();
    private final Map<String, String> mUploadOwners = new HashMap<>();
    private final Map<String, JsonObject> mPushDevices = new LinkedHashMap<>();
    private final List<JsonObject> mReceivedRequests = new ArrayList<>();
    private final List<JsonObject> mArticleViews = new ArrayList<>();
    private long mNextId = 1000;

    private HelpDeskStandIn(int port) throws IOException {
        mSettings = load("/stubs/settings.json");
        mHelpCenter = load("/stubs/helpcenter.json");
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this);
        mServer.start();
    }

    /**
     * Starts a stand-in on a free port of 127.0.0.1.
     */
    public static HelpDeskStandIn start() throws IOException {
        return start(0);
    }

    public static HelpDeskStandIn start(int port) throws IOException {
        return new HelpDeskStandIn(port);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * An agent answers a request: the comment is added to its conversation.
     */
    public synchronized String addAgentComment(String requestId, String body) {
        JsonObject comment = comment(body, 1L);
        mComments.get(requestId).add(comment);
        mRequests.get(requestId).addProperty("status", "pending");
        return comment.get("id").getAsString();
    }

    /**
     * @return each request created, as the client sent it
     */
    public synchronized List<JsonObject> getRequests() {
        return new ArrayList<>(mReceivedRequests);
    }

    /**
     * @return each article view recorded, as the client sent it, with the article's id added
     */
    public synchronized List<JsonObject> getArticleViews() {
        return new ArrayList<>(mArticleViews);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = read(exchange.getRequestBody());
            Answer answer = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    query(exchange.getRequestURI().getRawQuery()),
                    exchange.getRequestHeaders().getFirst("Authorization"), body);
            byte[] out = answer.body == null ? new byte[0] : answer.body.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(answer.status, answer.status == 204 ? -1 : out.length);
            if (answer.status != 204) {
                exchange.getResponseBody().write(out);
            }
        } finally {
            exchange.close();
        }
    }

    private Answer answer(String method, String path, Map<String, String> query, String authorization, byte[] body) {
        Matcher m;
        if ("GET".equals(method) && (m = SETTINGS.matcher(path)).matches()) {
            JsonElement settings = mSettings.getAsJsonObject("apps").get(m.group(1));
            return settings == null ? Answer.error(404, "Unknown application") : new Answer(200, settings);
        }
        if ("POST".equals(method) && path.equals("/access/sdk/anonymous")) {
            JsonObject user = json(body).getAsJsonObject("user");
            return has(user, "sdk_guid") ? issueToken("anonymous:" + user.get("sdk_guid").getAsString(), user)
                    : Answer.error(400, "An sdk_guid is required");
        }
        if ("POST".equals(method) && path.equals("/access/sdk/jwt")) {
            JsonObject user = json(body).getAsJsonObject("user");
            return has(user, "token") ? issueToken("jwt:" + user.get("token").getAsString(), user)
                    : Answer.error(400, "A user token is required");
        }

        String userKey = authorization == null ? null : mTokens.get(authorization.replaceFirst("^Bearer ", ""));
        if (userKey == null) {
            return Answer.error(401, "Unauthorized");
        }
        JsonObject user = mUsers.get(userKey);

        if (path.equals("/api/mobile/requests.json")) {
            return "POST".equals(method) ? createRequest(userKey, json(body).getAsJsonObject("request"))
                    : listRequests(userKey, query.get("status"));
        }
        if ((m = COMMENTS.matcher(path)).matches() && owns(userKey, m.group(1))) {
            JsonObject result = new JsonObject();
            result.add("comments", mComments.get(m.group(1)));
            JsonArray users = new JsonArray();
            users.add(user);
            result.add("users", users);
            return new Answer(200, result);
        }
        if ((m = REQUEST.matcher(path)).matches() && owns(userKey, m.group(1))) {
            JsonObject request = mRequests.get(m.group(1));
            if ("PUT".equals(method)) {
                JsonObject comment = json(body).getAsJsonObject("request").getAsJsonObject("comment");
                mComments.get(m.group(1)).add(comment(comment.get("value").getAsString(), user.get("id").getAsLong()));
                request.addProperty("status", "open");
                request.addProperty("comment_count", mComments.get(m.group(1)).size());
            }
            return new Answer(200, wrap("request", request));
        }
        if (path.equals("/api/mobile/users/me.json")) {
            if ("PUT".equals(method)) {
                JsonObject fields = json(body).getAsJsonObject("user").getAsJsonObject("user_fields");
                for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                    if (!isUserField(field.getKey())) {
                        return Answer.error(422, "Unknown user field " + field.getKey());
                    }
                    user.getAsJsonObject("user_fields").add(field.getKey(), field.getValue());
                }
            }
            return new Answer(200, wrap("user", user));
        }
        if ("GET".equals(method) && path.equals("/api/mobile/user_fields.json")) {
            return new Answer(200, wrap("user_fields", mSettings.get("user_fields")));
        }
        if ("POST".equals(method) && path.equals("/api/mobile/user_tags.json")) {
            for (JsonElement tag : json(body).getAsJsonArray("tags")) {
                if (!contains(user.getAsJsonArray("tags"), tag.getAsString())) {
                    user.getAsJsonArray("tags").add(tag);
                }
            }
            return new Answer(200, wrap("user", user));
        }
        if ("DELETE".equals(method) && path.equals("/api/mobile/user_tags/destroy_many.json")) {
            List<String> removed = csv(query.get("tags"));
            JsonArray kept = new JsonArray();
            for (JsonElement tag : user.getAsJsonArray("tags")) {
                if (!removed.contains(tag.getAsString())) {
                    kept.add(tag);
                }
            }
            user.add("tags", kept);
            return new Answer(200, wrap("user", user));
        }
        if ("POST".equals(method) && path.equals("/api/mobile/uploads.json")) {
            String token = UUID.randomUUID().toString();
            mUploadOwners.put(token, userKey);
            JsonObject attachment = new JsonObject();
            attachment.addProperty("id", mNextId++);
            attachment.addProperty("file_name", query.get("filename"));
            attachment.addProperty("size", body.length);
            JsonObject upload = new JsonObject();
            upload.addProperty("token", token);
            upload.add("attachment", attachment);
            return new Answer(201, wrap("upload", upload));
        }
        if ("DELETE".equals(method) && (m = UPLOAD.matcher(path)).matches()) {
            return userKey.equals(mUploadOwners.get(m.group(1))) && mUploadOwners.remove(m.group(1)) != null
                    ? new Answer(204, null) : Answer.error(404, "Unknown upload");
        }
        if ("POST".equals(method) && path.equals("/api/mobile/push_notification_devices.json")) {
            JsonObject device = json(body).getAsJsonObject("push_notification_device");
            device.addProperty("id", mNextId++);
            mPushDevices.put(device.get("identifier").getAsString(), device);
            return new Answer(201, wrap("push_notification_device", device));
        }
        if ("DELETE".equals(method) && (m = PUSH_DEVICE.matcher(path)).matches()) {
            return mPushDevices.remove(m.group(1)) != null ? new Answer(204, null) : Answer.error(404, "Unknown device");
        }
        return helpCenter(method, path, query, body);
    }

    private Answer helpCenter(String method, String path, Map<String, String> query, byte[] body) {
        Matcher m;
        if ((m = ARTICLE_VIEW.matcher(path)).matches() && "POST".equals(method)) {
            JsonObject view = json(body);
            view.addProperty("article_id", Long.parseLong(m.group(1)));
            mArticleViews.add(view);
            return new Answer(200, new JsonObject());
        }
        if (CATEGORIES.matcher(path).matches()) {
            return new Answer(200, wrap("categories", mHelpCenter.get("categories")));
        }
        if ((m = SECTIONS.matcher(path)).matches()) {
            return new Answer(200, wrap("sections", where("sections", "category_id", m.group(1))));
        }
        if ((m = SECTION_ARTICLES.matcher(path)).matches()) {
            return new Answer(200, wrap("articles", where("articles", "section_id", m.group(1))));
        }
        if ((m = ARTICLE.matcher(path)).matches()) {
            // An article is answered only in the locale that the data gives it.
            JsonArray found = where("articles", "id", m.group(2));
            return found.size() == 0 || !m.group(1).equals(found.get(0).getAsJsonObject().get("locale").getAsString())
                    ? Answer.error(404, "Unknown article") : new Answer(200, wrap("article", found.get(0)));
        }
        boolean search = path.equals("/api/v2/help_center/articles/search.json");
        if (search || LABELED_ARTICLES.matcher(path).matches()) {
            // Every match comes back in one answer with no page data, unlike Zendesk's Help Center
            // API, which pages its lists.
            return new Answer(200, articles(search ? query.get("query") : null, csv(query.get("label_names"))));
        }
        return Answer.error(404, "No such endpoint");
    }

    /**
     * Articles whose title or body hold every word of the text (when given) and that carry every
     * label, with their sections and categories.
     */
    private JsonObject articles(String text, List<String> labels) {
        JsonArray articles = new JsonArray();
        JsonArray sections = new JsonArray();
        JsonArray categories = new JsonArray();
        for (JsonElement element : mHelpCenter.getAsJsonArray("articles")) {
            JsonObject article = element.getAsJsonObject();
            String haystack = (article.get("title").getAsString() + " " + article.get("body").getAsString().replaceAll("<[^>]*>", " "))
                    .toLowerCase(Locale.US);
            boolean matches = true;
            // A match only needs each word to occur as a substring of the title or the
            // tag-stripped body, with no ranking, whereas Zendesk's search ranks results by
            // relevance.
            for (String word : text == null ? new ArrayList<String>() : Arrays.asList(text.toLowerCase(Locale.US).trim().split("\\s+"))) {
                matches &= haystack.contains(word);
            }
            for (String label : labels) {
                matches &= contains(article.getAsJsonArray("label_names"), label);
            }
            if (matches) {
                articles.add(article);
                JsonObject section = where("sections", "id", article.get("section_id").getAsString()).get(0).getAsJsonObject();
                addOnce(sections, section);
                addOnce(categories, where("categories", "id", section.get("category_id").getAsString()).get(0));
            }
        }
        JsonObject result = wrap("articles", articles);
        result.add("sections", sections);
        result.add("categories", categories);
        return result;
    }

    private Answer issueToken(String userKey, JsonObject identity) {
        JsonObject user = mUsers.get(userKey);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", mNextId++);
            user.add("tags", new JsonArray());
            user.add("user_fields", new JsonObject());
            mUsers.put(userKey, user);
        }
        user.add("name", identity.has("name") ? identity.get("name") : new JsonPrimitive(""));
        String token = UUID.randomUUID().toString();
        mTokens.put(token, userKey);
        JsonObject authentication = new JsonObject();
        authentication.addProperty("id", token.substring(0, 8));
        authentication.addProperty("access_token", token);
        authentication.addProperty("user_id", user.get("id").getAsString());
        return new Answer(201, wrap("authentication", authentication));
    }

    private Answer createRequest(String userKey, JsonObject received) {
        if (!has(received, "description")) {
            return Answer.error(422, "A description is required");
        }
        mReceivedRequests.add(received);
        String id = String.valueOf(mNextId++);
        JsonObject request = new JsonObject();
        request.addProperty("id", id);
        request.add("subject", received.has("subject") ? received.get("subject") : new JsonPrimitive(""));
        request.add("description", received.get("description"));
        request.addProperty("status", "new");
        request.addProperty("comment_count", 1);
        mRequests.put(id, request);
        mRequestOwners.put(id, userKey);
        JsonArray comments = new JsonArray();
        comments.add(comment(received.get("description").getAsString(), mUsers.get(userKey).get("id").getAsLong()));
        mComments.put(id, comments);
        return new Answer(201, wrap("request", request));
    }

    private Answer listRequests(String userKey, String statuses) {
        JsonArray requests = new JsonArray();
        for (Map.Entry<String, JsonObject> request : mRequests.entrySet()) {
            if (userKey.equals(mRequestOwners.get(request.getKey()))
                    && (statuses == null || csv(statuses).contains(request.getValue().get("status").getAsString()))) {
                requests.add(request.getValue());
            }
        }
        return new Answer(200, wrap("requests", requests));
    }

    private boolean owns(String userKey, String requestId) {
        return userKey.equals(mRequestOwners.get(requestId));
    }

    private boolean isUserField(String key) {
        for (JsonElement field : mSettings.getAsJsonArray("user_fields")) {
            if (field.getAsJsonObject().get("key").getAsString().equals(key)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject comment(String body, long authorId) {
        JsonObject comment = new JsonObject();
        comment.addProperty("id", mNextId++);
        comment.addProperty("body", body);
        comment.addProperty("author_id", authorId);
        return comment;
    }

    private JsonArray where(String collection, String field, String value) {
        JsonArray result = new JsonArray();
        for (JsonElement element : mHelpCenter.getAsJsonArray(collection)) {
            if (element.getAsJsonObject().get(field).getAsString().equals(value)) {
                result.add(element);
            }
        }
        return result;
    }

    private static void addOnce(JsonArray array, JsonElement element) {
        if (!contains(array, element)) {
            array.add(element);
        }
    }

    private static boolean contains(JsonArray array, Object value) {
        for (JsonElement element : array) {
            if (element.equals(value) || element.isJsonPrimitive() && element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static boolean has(JsonObject object, String key) {
        return object != null && object.has(key) && !object.get(key).isJsonNull()
                && object.get(key).getAsString().trim().length() > 0;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    private static List<String> csv(String value) {
        return value == null || value.isEmpty() ? new ArrayList<String>() : Arrays.asList(value.split(","));
    }

    private static JsonObject json(byte[] body) {
        return new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject load(String resource) throws IOException {
        InputStream stream = HelpDeskStandIn.class.getResourceAsStream(resource);
        try {
            return new JsonParser().parse(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            stream.close();
        }
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> result = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                result.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return result;
    }

    private static byte[] read(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = stream.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static final class Answer {
        final int status;
        final JsonElement body;

        Answer(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }

        static Answer error(int status, String message) {
            return new Answer(status, wrap("error", new JsonPrimitive(message)));
        }
    }
}
