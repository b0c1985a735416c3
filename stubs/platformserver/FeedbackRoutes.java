// Stand-in for the platform server's feedback paths: question types, image upload (the file is
// kept, its URL handed out and the file served there), threads per player that create_thread adds,
// posts that create_post and the customer service (reply) add, the unread counts and the helpful vote.
package platformserver;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps feedback in static maps for the life of the class loader and answers each path from them,
 * and the public reply() adds an admin post from outside any request. One counter, nextId, numbers
 * threads, posts and uploaded images alike, so ids never repeat across the three and get_threads
 * can list a player's threads newest first by walking ids down from the last one given out. Every
 * path but the types one goes through owner(), which only requires open_id and login_token to be
 * non-empty, and thread lookups also reject a thread whose stored open_id differs. Each upload
 * gets its own route serving its bytes, and the images parameter of the other paths is a
 * comma-separated list of URLs matched back to those uploads. The detail path returns a copy taken
 * before the posts are marked read, so that answer still shows them unread.
 */
public final class FeedbackRoutes {

    /** The question types the server offers; empty makes the types path fail. */
    public static final List<String> TYPES = new ArrayList<>(Arrays.asList("游戏问题", "充值问题", "账号问题", "其他建议"));
    /** Every thread by id; each keeps its owner's open_id and its posts. */
    public static final Map<Long, JSONObject> THREADS = new HashMap<>();
    /** Uploaded images by URL: image_no, width, height, size, url. */
    public static final Map<String, JSONObject> IMAGES = new HashMap<>();
    /** Uploaded files' bytes by URL. */
    public static final Map<String, byte[]> FILES = new HashMap<>();
    private static long nextId = 1;

    private FeedbackRoutes() {
    }

    /** The customer service answers a thread: an unread admin post. */
    public static synchronized void reply(long threadId, String author, String content) throws Exception {
        JSONObject thread = THREADS.get(threadId);
        thread.getJSONArray("posts").put(post(author, content, 2, new JSONArray()).put("has_not_read", true));
        thread.put("has_new_reply", true);
    }

    static void register() {
        PlatformServer.route("/game_sdk/light_game/feedback/feedback_type", new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                call.require("app_id");
                if (TYPES.isEmpty()) {
                    throw new PlatformServer.ApiError(5001, "no feedback types");
                }
                return new JSONArray(TYPES);
            }
        });
        PlatformServer.route("/game_sdk/light_game/upload/image", new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                JSONArray images = new JSONArray();
                Map<String, String> fields = new HashMap<>();
                for (Part part : multipart(call)) {
                    if (part.fileName == null) {
                        fields.put(part.name, new String(part.bytes, StandardCharsets.UTF_8));
                    } else if ("images".equals(part.name)) {
                        images.put(keep(part));
                    }
                }
                owner(fields.get("open_id"), fields.get("login_token"));
                if (images.length() == 0) {
                    throw new PlatformServer.ApiError(1001, "missing images");
                }
                return images;
            }
        });
        PlatformServer.route("/game_sdk/light_game/feedback/create_thread", new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                String openId = owner(call.param("open_id"), call.param("login_token"));
                synchronized (FeedbackRoutes.class) {
                    JSONObject thread = post(null, call.require("content"), 1, images(call.param("images")))
                            .put("open_id", openId)
                            .put("feedback_type_name", call.require("feedback_type_name"))
                            .put("mobile_phone", call.param("mobile_phone"))
                            .put("is_helpful", 0)
                            .put("has_new_reply", false)
                            .put("posts", new JSONArray());
                    THREADS.put(thread.getLong("id"), thread);
                    return null;
                }
            }
        });
        PlatformServer.route("/game_sdk/light_game/feedback/status", new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                String openId = owner(call.param("open_id"), call.param("login_token"));
                int threads = 0;
                int replies = 0;
                synchronized (FeedbackRoutes.class) {
                    for (JSONObject thread : THREADS.values()) {
                        if (openId.equals(thread.getString("open_id")) && thread.getBoolean("has_new_reply")) {
                            threads++;
                            JSONArray posts = thread.getJSONArray("posts");
                            for (int i = 0; i < posts.length(); i++) {
                                replies += posts.getJSONObject(i).optBoolean("has_not_read") ? 1 : 0;
                            }
                        }
                    }
                }
                return new JSONObject().put("unread_thread_count", threads).put("unread_reply_count", replies);
            }
        });
        PlatformServer.route("/game_sdk/light_game/feedback/get_threads", new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                String openId = owner(call.param("open_id"), call.param("login_token"));
                JSONArray threads = new JSONArray();
                synchronized (FeedbackRoutes.class) {
                    for (long id = nextId - 1; id > 0; id--) {
                        JSONObject thread = THREADS.get(id);
                        if (thread != null && openId.equals(thread.getString("open_id"))) {
                            threads.put(new JSONObject(thread, new String[]{"id", "feedback_type_name", "content",
                                    "has_new_reply", "images", "created_at"}));
                        }
                    }
                }
                return new JSONObject().put("threads", threads);
            }
        });
        PlatformServer.route("/game_sdk/light_game/feedback/thread/detail", new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                synchronized (FeedbackRoutes.class) {
                    JSONObject thread = thread(call);
                    JSONObject detail = new JSONObject(thread.toString());
                    detail.remove("open_id");
                    JSONArray posts = thread.getJSONArray("posts");
                    for (int i = 0; i < posts.length(); i++) {
                        posts.getJSONObject(i).put("has_not_read", false);
                    }
                    thread.put("has_new_reply", false);
                    return detail;
                }
            }
        });
        PlatformServer.route("/game_sdk/light_game/feedback/report_helpful", new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                synchronized (FeedbackRoutes.class) {
                    thread(call).put("is_helpful", Boolean.parseBoolean(call.require("is_helpful")) ? 1 : 2);
                    return null;
                }
            }
        });
        PlatformServer.route("/game_sdk/light_game/feedback/create_post", new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) throws Exception {
                synchronized (FeedbackRoutes.class) {
                    JSONObject thread = thread(call);
                    thread.getJSONArray("posts").put(post(thread.getString("open_id"), call.require("content"), 1,
                            images(call.param("images"))));
                    return null;
                }
            }
        });
    }

    private static String owner(String openId, String token) throws PlatformServer.ApiError {
        if (openId == null || openId.isEmpty() || token == null || token.isEmpty()) {
            throw new PlatformServer.ApiError(4001, "not logged in");
        }
        return openId;
    }

    private static JSONObject thread(PlatformServer.Call call) throws Exception {
        String openId = owner(call.param("open_id"), call.param("login_token"));
        JSONObject thread = THREADS.get(Long.parseLong(call.require("thread_id")));
        if (thread == null || !openId.equals(thread.getString("open_id"))) {
            throw new PlatformServer.ApiError(4004, "no such thread");
        }
        return thread;
    }

    private static JSONObject post(String author, String content, int authorType, JSONArray images) throws Exception {
        return new JSONObject().put("id", nextId++).put("author", author).put("author_type", authorType)
                .put("content", content).put("images", images).put("created_at", System.currentTimeMillis() / 1000);
    }

    private static JSONArray images(String urls) throws Exception {
        JSONArray images = new JSONArray();
        if (urls != null && !urls.isEmpty()) {
            for (String url : urls.split(",")) {
                images.put(IMAGES.containsKey(url) ? IMAGES.get(url) : new JSONObject().put("url", url));
            }
        }
        return images;
    }

    private static synchronized JSONObject keep(Part part) throws Exception {
        String path = "/feedback_images/" + nextId++ + "_" + part.fileName;
        String url = PlatformServer.start() + path;
        int width = 0;
        int height = 0;
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(part.bytes));
            width = image.getWidth();
            height = image.getHeight();
        } catch (Exception ignored) {
        }
        JSONObject image = new JSONObject().put("image_no", String.valueOf(nextId - 1)).put("url", url)
                .put("size", part.bytes.length).put("width", width).put("height", height);
        IMAGES.put(url, image);
        FILES.put(url, part.bytes);
        final byte[] file = part.bytes;
        PlatformServer.route(path, new PlatformServer.Route() {
            @Override
            public Object handle(PlatformServer.Call call) {
                return file;
            }
        });
        return image;
    }

    static final class Part {
        String name;
        String fileName;
        byte[] bytes;
    }

    /** Splits a multipart/form-data body into its parts. */
    static List<Part> multipart(PlatformServer.Call call) {
        List<Part> parts = new ArrayList<>();
        String type = String.valueOf(call.headers.get("content-type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] body = call.raw;
        byte[] boundary = ("--" + type.substring(at + 9)).getBytes(StandardCharsets.UTF_8);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int head = start + boundary.length + 2;
            int next = indexOf(body, boundary, head);
            int blank = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), head);
            if (next < 0 || blank < 0 || blank > next) {
                break;
            }
            String headers = new String(body, head, blank - head, StandardCharsets.UTF_8);
            Part part = new Part();
            part.name = attribute(headers, "name");
            part.fileName = attribute(headers, "filename");
            part.bytes = Arrays.copyOfRange(body, blank + 4, next - 2);
            parts.add(part);
            start = next;
        }
        return parts;
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
