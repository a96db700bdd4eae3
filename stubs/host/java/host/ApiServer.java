/*
 * Stand-in for the game's HTTP API (a game's server is not rebuilt here). Plain: no accounts, no
 * persistence. It listens on loopback, takes the form POSTs that the app builds (CommonUtils, root)
 * and answers by their "purpose", keeping in memory the chats of each user pair, who blocked whom,
 * the users' details and OTPs, and the uploaded pictures. Every answer is JSON with "statusCode".
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer implements Closeable {

    /** One chat message between two users. */
    public static final class Chat {
        final int id;
        final String from;
        final String to;
        final String message;
        final String msgtime;

        Chat(int id, String from, String to, String message, String msgtime) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.message = message;
            this.msgtime = msgtime;
        }
    }

    private final HttpServer server;
    private final List<Chat> chats = new ArrayList<>();
    private final Set<String> blocks = new HashSet<>();
    private final Map<String, String[]> users = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    /** Every request's fields, oldest first. */
    public final List<Map<String, String>> requests = new ArrayList<>();
    /** The uploaded pictures by user token. */
    public final Map<String, byte[]> pictures = new HashMap<>();
    public String latestVersion = "1.0";
    private int nextId = 1;

    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The API's address for a base URL of the app's setting, e.g. http://127.0.0.1:8088/api.php. */
    public static int portOf(String baseUrl) {
        return java.net.URI.create(baseUrl).getPort();
    }

    public synchronized void addUser(String token, String name, String profileImage) {
        users.put(token, new String[]{name, profileImage, "1"});
    }

    public synchronized void setOtp(String token, String otp) {
        otps.put(token, otp);
    }

    /** A chat written at the given UTC time (yyyy-MM-dd HH:mm:ss); returns its id. */
    public synchronized int addChat(String from, String to, String message, String msgtime) {
        int id = nextId++;
        chats.add(new Chat(id, from, to, message, msgtime));
        return id;
    }

    public synchronized int chatCount(String user, String friend) {
        return pair(user, friend).size();
    }

    private List<Chat> pair(String user, String friend) {
        List<Chat> found = new ArrayList<>();
        for (Chat chat : chats) {
            if ((chat.from.equals(user) && chat.to.equals(friend)) || (chat.from.equals(friend) && chat.to.equals(user))) {
                found.add(chat);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(exchange.getRequestBody());
        String answer;
        try {
            answer = answer(form).toString();
        } catch (JSONException e) {
            answer = "{\"statusCode\":500}";
        }
        System.out.println("[api] " + form.get("purpose") + " -> " + (answer.length() > 200 ? answer.substring(0, 200) + "..." : answer));
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        Map<String, String> form = new HashMap<>();
        for (String field : bytes.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(field.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(field.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String now() {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utc.format(new Date());
    }

    private synchronized JSONObject answer(Map<String, String> form) throws JSONException {
        requests.add(form);
        String user = form.getOrDefault("user_token", "");
        JSONObject ok = new JSONObject().put("statusCode", 200);
        if (form.containsKey("image")) {
            pictures.put(form.getOrDefault("token", ""), Base64.getDecoder().decode(form.get("image")));
            return ok.put("image_url", "/pictures/" + form.getOrDefault("token", "") + ".jpg");
        }
        switch (form.getOrDefault("purpose", "")) {
            case "getUserChat": {
                String friend = form.getOrDefault("friend_user_token", "");
                String last = form.getOrDefault("last_msg_id", "");
                String requestType = form.getOrDefault("request_type", "");
                JSONArray list = new JSONArray();
                for (Chat chat : pair(user, friend)) {
                    boolean wanted = last.isEmpty() || requestType.isEmpty()
                            || (requestType.equals("new") && chat.id > Integer.parseInt(last))
                            || (requestType.equals("old") && chat.id < Integer.parseInt(last));
                    if (wanted) {
                        list.put(new JSONObject().put("id", chat.id).put("type", chat.from.equals(user) ? "sent" : "receive")
                                .put("message", chat.message).put("msgtime", chat.msgtime).put("message_type", "msg"));
                    }
                }
                JSONObject extra = new JSONObject().put("is_blocked", blocks.contains(user + ">" + friend) ? "1" : "0");
                return ok.put("result", new JSONObject().put("chats", list).put("extra", extra));
            }
            case "sendChatMessage":
                return ok.put("id", addChat(user, form.getOrDefault("friend_user_token", ""), form.getOrDefault("message", ""), now()));
            case "deleteChats":
                chats.removeAll(pair(user, form.getOrDefault("friend_user_token", "")));
                return ok;
            case "blockUser":
                blocks.add(user + ">" + form.getOrDefault("blocked_user_token", ""));
                return ok;
            case "unblockUser":
                blocks.remove(user + ">" + form.getOrDefault("blocked_user_token", ""));
                return ok;
            case "removeAsFriend":
                return ok;
            case "userDetails": {
                String[] details = users.get(form.getOrDefault("request_user_token", ""));
                if (details == null) {
                    return new JSONObject().put("statusCode", 404);
                }
                JSONObject found = new JSONObject().put("name", details[0]).put("profile_image", details[1]);
                return ok.put("result", new JSONArray().put(found));
            }
            case "userAccountStatus": {
                String[] details = users.get(user);
                return details == null ? new JSONObject().put("statusCode", 404) : ok.put("account_status", details[2]);
            }
            case "appUpdateInfo":
                return ok.put("latest_version", latestVersion)
                        .put("update_available", latestVersion.equals(form.get("app_version")) ? "0" : "1");
            case "verifyOtp":
                return form.getOrDefault("otp", "").equals(otps.get(user)) ? ok : new JSONObject().put("statusCode", 401);
            default:
                return new JSONObject().put("statusCode", 404);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
