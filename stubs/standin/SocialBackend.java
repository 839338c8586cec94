package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the SDK backend's social and support calls (not the real server), added to
 * SdkBackend. They answer in the {Status, Data} dialect: the Facebook friends each user has
 * invited, and each user's support conversations (numbered from 0 in the order they were opened)
 * with their messages and attached pictures, served at GET /sdk/picture?id=N. A ticket of a known
 * user opens a conversation that the support desk acknowledges at once.
 */
public final class SocialBackend {

    public static final Map<String, List<String>> INVITED = new HashMap<>();
    public static final Map<String, List<JSONArray>> CONVERSATIONS = new HashMap<>();
    public static final List<byte[]> PICTURES = new ArrayList<>();

    private SocialBackend() {
    }

    static void register() {
        SdkBackend.ENDPOINTS.put("invited_fb_list", request -> answer(1,
                new JSONArray(INVITED.getOrDefault(request.getString("user_id"), new ArrayList<>()))));
        SdkBackend.ENDPOINTS.put("store_fb_invite", request -> {
            String to = request.optString("recipient_ids");
            if (request.optString("request_id").isEmpty() || to.isEmpty()) {
                return answer(0, null);
            }
            List<String> invited = INVITED.computeIfAbsent(request.getString("user_id"), k -> new ArrayList<>());
            for (String id : to.split(",")) {
                invited.add(id.trim());
            }
            return answer(1, null);
        });
        SdkBackend.ENDPOINTS.put("conversation", request -> {
            JSONArray messages = conversation(request);
            return messages == null ? answer(0, new JSONArray()) : answer(1, messages);
        });
        SdkBackend.ENDPOINTS.put("send_chat", request -> {
            JSONArray messages = conversation(request);
            if (messages == null || request.optString("message").trim().isEmpty()) {
                return answer(0, null);
            }
            String title = messages.getJSONObject(0).getString("Title");
            messages.put(message(messages.length(), title, request.getString("message"), request.optString("image"), "Unknow"));
            return answer(1, null);
        });
        SdkBackend.ENDPOINTS.put("submit_issue", request -> {
            String title = request.optString("title").trim();
            String userId = request.optString("user_id");
            if (title.isEmpty() || request.optString("message").trim().isEmpty()
                    || SdkBackend.ACCOUNTS.values().stream().noneMatch(account -> account.userId.equals(userId))) {
                return answer(0, null);
            }
            JSONArray messages = new JSONArray()
                    .put(message(0, title, request.getString("message"), request.optString("image"), "Unknow"))
                    .put(message(1, title, "Chúng tôi đã nhận được yêu cầu và sẽ trả lời bạn sớm nhất.", "", "Hỗ trợ"));
            CONVERSATIONS.computeIfAbsent(userId, k -> new ArrayList<>()).add(messages);
            return answer(1, null);
        });
    }

    /** Forgets every invite, conversation and picture. */
    static void reset() {
        INVITED.clear();
        CONVERSATIONS.clear();
        PICTURES.clear();
    }

    private static JSONArray conversation(JSONObject request) {
        List<JSONArray> conversations = CONVERSATIONS.getOrDefault(request.optString("user_id"), new ArrayList<>());
        int id = request.optInt("conversation_id", -1);
        return id >= 0 && id < conversations.size() ? conversations.get(id) : null;
    }

    /** A message; a Base64 picture is kept and linked. "Unknow" as sender marks the user's own. */
    private static JSONObject message(int id, String title, String text, String picture, String sender) throws Exception {
        String path = "";
        if (!picture.isEmpty()) {
            PICTURES.add(Base64.getDecoder().decode(picture));
            path = "http://127.0.0.1:" + StandInServer.PORT + "/sdk/picture?id=" + (PICTURES.size() - 1);
        }
        return new JSONObject().put("Id", String.valueOf(id)).put("PathFile", path).put("Title", title)
                .put("Message", text).put("UserActive", sender)
                .put("DateTimeFormat", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
    }

    private static JSONObject answer(int status, Object data) throws Exception {
        return new JSONObject().put("Status", status).put("Data", data == null ? JSONObject.NULL : data);
    }

    /** GET /sdk/picture?id=N: a picture attached to a message, 404 when there is none. */
    static void picture(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        byte[] picture = null;
        synchronized (SdkBackend.class) {
            try {
                picture = PICTURES.get(Integer.parseInt(query.substring("id=".length())));
            } catch (RuntimeException e) {
                // no such picture
            }
        }
        StandInServer.reply(exchange, picture == null ? 404 : 200, "image/png", picture == null ? new byte[0] : picture);
    }
}
