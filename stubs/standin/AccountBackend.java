package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Base64;

/**
 * Stand-in for the SDK backend's account-screen calls (not the real server), added to SdkBackend:
 * the profile, the avatar (upload, and GET /sdk/avatar?user=<user id> for the picture), linking
 * and unlinking Facebook and Google, and the transaction history.
 */
final class AccountBackend {

    private AccountBackend() {
    }

    static void register() {
        SdkBackend.ENDPOINTS.put("user_info", request -> AccountUpdateBackend.update(request, account -> {
            JSONObject profile = new JSONObject().put("user_name", account.userName).put("connected", account.connected)
                    .put("facebook_id", account.facebookId).put("facebook_name", account.facebookName)
                    .put("google_id", account.googleId).put("google_name", account.googleName)
                    .put("has_secret_question", account.questionId != 0).put("phone_number", account.phone)
                    .put("locked", account.locked);
            return SdkBackend.ok(profile).put("error_code", 0);
        }));
        SdkBackend.ENDPOINTS.put("change_avatar", request -> AccountUpdateBackend.update(request, account -> {
            account.avatar = Base64.getDecoder().decode(request.getString("image"));
            return SdkBackend.ok(null);
        }));
        SdkBackend.ENDPOINTS.put("connect_facebook", request -> AccountUpdateBackend.update(request,
                account -> connect(request, account, true)));
        SdkBackend.ENDPOINTS.put("connect_google", request -> AccountUpdateBackend.update(request,
                account -> connect(request, account, false)));
        SdkBackend.ENDPOINTS.put("transaction_history", request -> AccountUpdateBackend.update(request, account -> {
            // An empty history is answered as status false with error_code 1.
            return account.transactions.length() == 0 ? SdkBackend.fail(1, "Chưa có giao dịch")
                    : SdkBackend.ok(account.transactions);
        }));
    }

    /** Links the Facebook (or Google) user to the account, or unlinks it when "remove" is set. */
    private static JSONObject connect(JSONObject request, SdkBackend.Account account, boolean facebook) throws Exception {
        String id = request.getString(facebook ? "fb_id" : "gg_id");
        String name = request.optString("name");
        String service = facebook ? "Facebook" : "Google";
        if (request.getBoolean("remove")) {
            if (!id.equals(facebook ? account.facebookId : account.googleId)) {
                return SdkBackend.fail(0, "Tài khoản chưa liên kết với " + service + " này");
            }
            id = null;
            name = null;
        } else {
            for (SdkBackend.Account other : SdkBackend.ACCOUNTS.values()) {
                if (other != account && id.equals(facebook ? other.facebookId : other.googleId)) {
                    return SdkBackend.fail(0, service + " này đã liên kết với tài khoản khác");
                }
            }
        }
        if (facebook) {
            account.facebookId = id;
            account.facebookName = name;
        } else {
            account.googleId = id;
            account.googleName = name;
        }
        return SdkBackend.ok(null);
    }

    /** GET /sdk/avatar?user=<user id>: the account's uploaded image, 404 when it has none. */
    static void avatar(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String userId = query == null ? "" : URLDecoder.decode(query.replaceFirst("^user=", ""), "UTF-8");
        byte[] image = null;
        synchronized (SdkBackend.class) {
            for (SdkBackend.Account account : SdkBackend.ACCOUNTS.values()) {
                if (account.userId.equals(userId)) {
                    image = account.avatar;
                }
            }
        }
        if (image == null) {
            StandInServer.reply(exchange, 404, "text/plain", new byte[0]);
        } else {
            StandInServer.reply(exchange, 200, "image/jpeg", image);
        }
    }
}
