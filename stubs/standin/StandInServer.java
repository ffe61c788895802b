/*
 * STAND-IN, not the real servers. One small in-memory HTTP server that plays both servers the
 * library talks to, on one loopback port: the feedback server (feedback/mamContorl/*.do and
 * mam/dict/getDictByType.do) and the FastDFS-style file server (time, upload). It keeps what is
 * posted and answers from it; nothing is written to disk. Only the paths the library calls exist.
 *
 * Run: java standin.StandInServer PORT USER_ID USER_SECRET (see README.md).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.ralvalor.feedbacklibrary.constants.FBConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every request goes through one synchronized handler that switches on the path, so the shared
 * lists, the files map and the nextId counter are touched by one request at a time. Feedbacks,
 * replies and file ids all draw from that one counter, and feedbacks and replies also get the
 * server's current time as their timestamp. List queries keep only items that match each field the
 * request gives and fall between any timestamp bounds it sets. Feedback paths answer HTTP 200 with
 * a state "1" or "0" envelope, while time, upload and unknown paths send bare bodies with their
 * own status codes.
 */
public class StandInServer {
    private static final String FEEDBACK = "/feedback/mamContorl/";

    /** What was posted, as the server keeps it. */
    public final List<JsonObject> feedbacks = new ArrayList<>();
    public final List<JsonObject> replies = new ArrayList<>();
    public final List<JsonObject> crashReports = new ArrayList<>();
    /** Uploaded files by file id. */
    public final Map<String, byte[]> files = new HashMap<>();

    private final String userId;
    private final String userSecret;
    private final HttpServer server;
    private long nextId = 1;

    /** Port 0 takes a free one. */
    public StandInServer(int port, String userId, String userSecret) throws IOException {
        this.userId = userId;
        this.userSecret = userSecret;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        StandInServer standIn = new StandInServer(Integer.parseInt(args[0]), args[1], args[2]);
        standIn.start();
        System.out.println("stand-in feedback and file server on http://127.0.0.1:" + standIn.getPort() + "/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String utf8 = new String(body.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        long now = System.currentTimeMillis();
        switch (path) {
            case "/time":
                send(exchange, 200, "{\"timestramp\":" + now + "}");
                return;
            case "/upload":
                upload(exchange, body, now);
                return;
            case "/mam/dict/getDictByType.do":
                JsonArray types = new JsonArray();
                for (FBConstants.FeedBackType type : FBConstants.FeedBackType.values()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("code", type.getCode());
                    item.addProperty("name", type.getName());
                    types.add(item);
                }
                ok(exchange, types);
                return;
            case FEEDBACK + "feedback.do":
                JsonObject feedback = JsonParser.parseString(utf8).getAsJsonObject();
                feedback.addProperty("feedbackId", String.valueOf(nextId++));
                feedback.addProperty("timestamp", now);
                feedbacks.add(feedback);
                ok(exchange, feedback.get("feedbackId"));
                return;
            case FEEDBACK + "listFeedback.do": {
                JsonObject request = JsonParser.parseString(utf8).getAsJsonObject();
                JsonArray found = new JsonArray();
                for (JsonObject item : feedbacks) {
                    JsonElement info = item.get("collectionInfoBean");
                    if (same(request, "feedbackUserId", item.get("feedbackUserId"))
                            && same(request, "appPackageName", info == null ? null : info.getAsJsonObject().get("appPackageName"))
                            && inBounds(request, item)) {
                        found.add(item);
                    }
                }
                ok(exchange, found);
                return;
            }
            case FEEDBACK + "getFeedback.do": {
                JsonObject item = find(feedbacks, "feedbackId", JsonParser.parseString(utf8).getAsJsonObject().get("feedbackId"));
                answer(exchange, item, "反馈不存在");
                return;
            }
            case FEEDBACK + "reply.do": {
                JsonObject reply = JsonParser.parseString(utf8).getAsJsonObject();
                if (null == find(feedbacks, "feedbackId", reply.get("feedbackId"))) {
                    fail(exchange, "反馈不存在");
                    return;
                }
                reply.addProperty("replyId", String.valueOf(nextId++));
                reply.addProperty("timestamp", now);
                replies.add(reply);
                ok(exchange, reply);
                return;
            }
            case FEEDBACK + "listReply.do": {
                JsonObject request = request(exchange, utf8);
                JsonArray found = new JsonArray();
                for (JsonObject item : replies) {
                    if (same(request, "feedbackId", item.get("feedbackId")) && inBounds(request, item)) {
                        found.add(item);
                    }
                }
                ok(exchange, found);
                return;
            }
            case FEEDBACK + "getReply.do":
                answer(exchange, find(replies, "replyId", new JsonPrimitive(form(utf8).get("replyId"))), "回复不存在");
                return;
            case FEEDBACK + "reportExceptions.do":
                for (JsonElement report : JsonParser.parseString(form(utf8).get("jsonData")).getAsJsonArray()) {
                    crashReports.add(report.getAsJsonObject());
                }
                ok(exchange, JsonNull.INSTANCE);
                return;
            default:
                send(exchange, 404, "no such path");
        }
    }

    /**
     * Checks the user id, the sign (HMAC-SHA1 of userid+ts keyed with the secret, hex) and that ts
     * has not passed; then keeps the "file" part and answers its id with "/" escaped as "\/".
     */
    private void upload(HttpExchange exchange, String body, long now) throws IOException {
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String ts = query.get("ts");
        if (!userId.equals(query.get("userid")) || ts == null || Long.parseLong(ts) < now
                || !sign(userId + ts).equals(query.get("sign"))) {
            send(exchange, 403, "refused");
            return;
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        for (String part : body.split(boundary)) {
            int start = part.indexOf("\r\n\r\n");
            if (start > 0 && part.substring(0, start).contains("name=\"file\"")) {
                String fileId = "group1/M00/00/00/" + (nextId++) + "_" + query.get("userid");
                files.put(fileId, part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                send(exchange, 200, "[{\"fileid\":\"" + fileId.replace("/", "\\/") + "\"}]");
                return;
            }
        }
        send(exchange, 400, "no file part");
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(userSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A field the request leaves out matches everything. */
    private static boolean same(JsonObject request, String key, JsonElement value) {
        return !request.has(key) || request.get(key).equals(value);
    }

    /** timestampStart and timestampEnd bound the item's timestamp; a missing bound is open. */
    private static boolean inBounds(JsonObject request, JsonObject item) {
        long timestamp = item.get("timestamp").getAsLong();
        return (!request.has("timestampStart") || timestamp >= request.get("timestampStart").getAsLong())
                && (!request.has("timestampEnd") || timestamp <= request.get("timestampEnd").getAsLong());
    }

    private static JsonObject find(List<JsonObject> items, String key, JsonElement value) {
        for (JsonObject item : items) {
            if (item.get(key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    /** A form body (a form overload) or a JSON body, as its Content-Type says. */
    private static JsonObject request(HttpExchange exchange, String utf8) {
        if (!exchange.getRequestHeaders().getFirst("Content-Type").startsWith("application/x-www-form-urlencoded")) {
            return JsonParser.parseString(utf8).getAsJsonObject();
        }
        JsonObject request = new JsonObject();
        form(utf8).forEach(request::addProperty);
        return request;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    fields.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, JsonObject item, String missing) throws IOException {
        if (null == item) {
            fail(exchange, missing);
        } else {
            ok(exchange, item);
        }
    }

    private static void ok(HttpExchange exchange, JsonElement data) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("state", "1");
        envelope.addProperty("errorMsg", "");
        envelope.add("data", data);
        send(exchange, 200, new Gson().toJson(envelope));
    }

    private static void fail(HttpExchange exchange, String errorMsg) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("state", "0");
        envelope.addProperty("errorMsg", errorMsg);
        send(exchange, 200, new Gson().toJson(envelope));
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
