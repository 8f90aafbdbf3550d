// Stand-in for the posts server, which can't be had here: a small HTTP server on this machine at
// google.Url.baseUrl. It answers the post request of PostListActivity from the form fields and the
// data in posts.json beside it (read again on every request, so edits show at once), and serves the
// images that the data names from images/ beside it. Not part of the app's classes.
package postsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import google.Url;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class PostsServer {
    public static final File DEFAULT_DATA = new File("stubs/server/postsserver/posts.json");

    private final File dataFile;
    private final HttpServer server;
    // user ids kept per device id; a new device gets the next one
    private final Map<String, String> userIds = new HashMap<>();

    public PostsServer(File dataFile) throws IOException {
        this.dataFile = dataFile;
        URI base = URI.create(Url.baseUrl);
        server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        server.createContext(URI.create(Url.apiUrl + Url.postList).getPath(), this::answerPosts);
        server.createContext(URI.create(Url.baseUrl + Url.imagePath).getPath(), this::serveImage);
    }

    public PostsServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void answerPosts(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", new byte[0]);
            return;
        }
        try {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
            send(exchange, 200, "application/json", answer(form, data).toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | NumberFormatException e) {
            send(exchange, 500, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(Map<String, String> form, JSONObject data) throws JSONException {
        JSONObject answer = new JSONObject();
        if (!data.getString("app_token").equals(form.get("app_token"))) {
            return answer.put("result", false).put("code", 500).put("message", data.getString("token_error"));
        }
        if (!data.getString("app_package").equals(form.get("app_package"))) {
            JSONObject moved = data.getJSONObject("moved");
            return answer.put("result", false).put("code", 404)
                    .put("data", new JSONObject()
                            .put("title", moved.getString("title"))
                            .put("message", moved.getString("message"))
                            .put("package_name", data.getString("package_name")))
                    .put("download_url", data.getString("download_url"));
        }
        String version = form.get("app_version");
        if (version == null || Integer.parseInt(version) < data.getInt("min_version")) {
            return answer.put("result", false).put("code", 204)
                    .put("message", data.getString("update_message"))
                    .put("package_name", data.getString("package_name"))
                    .put("download_url", data.getString("download_url"));
        }
        answer.put("result", true)
                .put("user_id", userIdFor(String.valueOf(form.get("device_id"))))
                .put("package_name", data.getString("package_name"))
                .put("download_url", data.getString("download_url"));
        for (String settings : new String[]{"fb_ads", "gl_ads", "my_ads"}) {
            if (data.has(settings)) {
                answer.put(settings, data.getJSONObject(settings));
            }
        }
        JSONArray posts = data.getJSONArray("posts");
        JSONArray list = new JSONArray();
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            list.put(new JSONObject()
                    .put("cm_id", post.getString("cm_id"))
                    .put("title", post.getString("title"))
                    .put("image", post.getString("image"))
                    .put("link", post.getString("link"))
                    .put("created_at", post.getString("created_at"))
                    .put("is_view", post.getString("is_view"))
                    .put("view_count", post.getString("view_count")));
        }
        return answer.put("data", list);
    }

    private synchronized String userIdFor(String deviceId) {
        String userId = userIds.get(deviceId);
        if (userId == null) {
            userId = String.valueOf(userIds.size() + 1);
            userIds.put(deviceId, userId);
        }
        return userId;
    }

    private void serveImage(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        File image = new File(new File(dataFile.getParentFile(), "images"), name);
        if (name.isEmpty() || name.contains("/") || name.contains("..") || !image.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
