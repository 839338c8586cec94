package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.UUID;

/**
 * Stand-in for the SDK backend (not the real server), under /sdk/ of the stand-in server. Each
 * call is a JSON POST carrying the app id and secret key of the settings file; the reply is
 * {status, error_code, message, data}, error_code 1 for success and -2 for an unknown or expired
 * access token. Accounts, tokens and balances live in memory. Payments are billing: Scoin is paid
 * only from a balance that a test's own call to credit() put there, so by default they answer
 * unpaid. Each part adds its calls to ENDPOINTS.
 */
public final class SdkBackend {

    /** One API call: the request's JSON to the reply's JSON. */
    public interface Endpoint {
        JSONObject answer(JSONObject request) throws Exception;
    }

    /** A user account. */
    public static final class Account {
        public final String userId;
        public String userName;
        public String password;
        public long balance;
        /** The linked Facebook and Google users (null when none), whether one of them made the account,
         *  and the secret question's id and answer (0: none). */
        public String facebookId, facebookName, googleId, googleName;
        public boolean connected;
        public int questionId;
        public String answer;
        /** The uploaded avatar image, and the transactions the history lists. */
        public byte[] avatar;
        public final JSONArray transactions = new JSONArray();
        /** The phone number, the id or passport number, and whether the account is locked. */
        public String phone, idNumber;
        public boolean locked;

        Account(String userName, String password) {
            this.userId = String.valueOf(100000 + ACCOUNTS.size());
            this.userName = userName;
            this.password = password;
        }
    }

    static final Map<String, Endpoint> ENDPOINTS = new HashMap<>();
    static final Map<String, Account> ACCOUNTS = new HashMap<>();
    static final Map<String, Account> TOKENS = new HashMap<>();
    /** What the config call answers as its data; a test may change it. */
    public static JSONObject config;
    /** The referrers and app registrations (device ids) received. */
    public static final JSONArray REFERRERS = new JSONArray();
    public static final JSONArray REGISTERED_DEVICES = new JSONArray();
    private static long lastTransactionId = 5000;
    /** The push registration ids received, by user id. */
    public static final Map<String, String> PUSH_IDS = new HashMap<>();
    /** Google's users by the access tokens issued for them, as its user-info call answers them. */
    static final Map<String, JSONObject> GOOGLE_TOKENS = new HashMap<>();

    private SdkBackend() {
    }

    static {
        reset();
        PaymentBackend.register();
        ENDPOINTS.put("config", request -> ok(config));
        ENDPOINTS.put("register_app", request -> {
            REGISTERED_DEVICES.put(request.getString("device_id"));
            return ok(null);
        });
        ENDPOINTS.put("referrer", request -> {
            REFERRERS.put(request.getString("referrer"));
            return ok(null);
        });
        ENDPOINTS.put("check_login", request -> {
            Account account = TOKENS.get(request.optString("access_token"));
            return account == null ? fail(-2, "Phiên đăng nhập đã hết hạn") : ok(session(account));
        });
        ENDPOINTS.put("logout", request -> {
            String userId = request.getString("user_id");
            boolean known = TOKENS.values().removeIf(a -> a.userId.equals(userId));
            return known ? ok(null) : fail(0, "Tài khoản chưa đăng nhập");
        });
        ENDPOINTS.put("balance", request -> {
            Account account = TOKENS.get(request.optString("access_token"));
            return account == null ? fail(-2, "Phiên đăng nhập đã hết hạn")
                    : ok(new JSONObject().put("balance", account.balance));
        });
        ENDPOINTS.put("exchange_scoin", SdkBackend::exchangeScoin);
        ENDPOINTS.put("register_device_content", request -> {
            Account account = account("fb_" + request.getString("fb_id"), UUID.randomUUID().toString());
            return ok(session(account));
        });
    }

    static {
        ENDPOINTS.put("register_account", request -> {
            String userName = request.getString("user_name");
            return ACCOUNTS.containsKey(userName) ? fail(0, "Tên tài khoản đã tồn tại")
                    : ok(session(account(userName, request.getString("password")))).put("first_login", 1);
        });
        ENDPOINTS.put("login_facebook", request -> ok(session(linked(true, request.getString("fb_id")))));
        ENDPOINTS.put("login_google", request -> ok(session(linked(false, request.getString("gg_id")))));
        ENDPOINTS.put("register_gcm", request -> {
            PUSH_IDS.put(request.getString("user_id"), request.getString("reg_id"));
            return ok(null);
        });
    }

    /** The account linked to a Facebook (else Google) user, made at the user's first login. */
    private static Account linked(boolean facebook, String id) {
        for (Account account : ACCOUNTS.values()) {
            if (id.equals(facebook ? account.facebookId : account.googleId)) {
                return account;
            }
        }
        Account account = account((facebook ? "fb_" : "gg_") + id, UUID.randomUUID().toString());
        account.connected = true;
        if (facebook) {
            account.facebookId = id;
        } else {
            account.googleId = id;
        }
        return account;
    }

    /** Forgets every account, token and received value, and restores the default config. */
    public static synchronized void reset() {
        ACCOUNTS.clear();
        TOKENS.clear();
        SocialBackend.reset();
        PUSH_IDS.clear();
        GOOGLE_TOKENS.clear();
        for (int i = REFERRERS.length() - 1; i >= 0; i--) REFERRERS.remove(i);
        for (int i = REGISTERED_DEVICES.length() - 1; i >= 0; i--) REGISTERED_DEVICES.remove(i);
        try {
            config = new JSONObject().put("login_methods", new JSONArray().put("LOGIN_SCOIN").put("LOGIN_GG").put("LOGIN_FB"))
                    .put("app_status", "Live").put("register_enabled", false).put("pending_payment_info", "")
                    .put("rating", "4.5").put("reminder", "Nhận quà mỗi ngày lúc 20h");
            PaymentBackend.reset(config);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account of that name, created with the password when there is none. */
    public static synchronized Account account(String userName, String password) {
        Account account = ACCOUNTS.get(userName);
        if (account == null) {
            account = new Account(userName, password);
            ACCOUNTS.put(userName, account);
        }
        return account;
    }

    /** A new access token for the account, as the session data a login answers. */
    public static synchronized JSONObject session(Account account) throws Exception {
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, account);
        return new JSONObject().put("access_token", token).put("refresh_token", UUID.randomUUID().toString())
                .put("expire_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L)))
                .put("user_id", account.userId).put("user_name", account.userName).put("account_type", 1);
    }

    /** Adds Scoin to an account (what a real top-up does); only tests call it. */
    public static synchronized void credit(String userName, long amount) {
        ACCOUNTS.get(userName).balance += amount;
    }

    private static JSONObject exchangeScoin(JSONObject request) throws Exception {
        Account account = TOKENS.get(request.optString("access_token"));
        long amount = request.optLong("amount");
        if (account == null) {
            return fail(-2, "Phiên đăng nhập đã hết hạn");
        }
        if (amount <= 0 || account.balance < amount) {
            return fail(0, "Số dư Scoin không đủ");
        }
        account.balance -= amount;
        account.transactions.put(new JSONObject().put("id", String.valueOf(lastTransactionId + 1))
                .put("reference", request.optString("partner_trans_id")).put("description", "Đổi " + amount + " Scoin")
                .put("status", 1).put("currency", "SCOIN").put("code", "SCOIN").put("timestamp", System.currentTimeMillis()));
        return ok(new JSONObject().put("amount", amount).put("type", "SCOIN").put("currency", "SCOIN")
                .put("transaction_id", ++lastTransactionId)
                .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
    }

    /** A Google access token for a user, as Google's sign-in gives one on a device; only tests call it. */
    public static synchronized String issueGoogleToken(String id, String email, String name) throws Exception {
        String token = UUID.randomUUID().toString();
        // gender is fixed to female for every issued user, whereas Google's answer comes from the
        // user's own profile.
        GOOGLE_TOKENS.put(token, new JSONObject().put("id", id).put("email", email).put("name", name).put("gender", "female"));
        return token;
    }

    /** Answers Google's /userinfo/v2/me?access_token=...: the user of a token issued here, else 401. */
    static void handleUserInfo(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        JSONObject user;
        synchronized (SdkBackend.class) {
            // Only the query's access_token is looked at; Google's endpoint also takes the token
            // from an Authorization: Bearer header, which gets a 401 here.
            user = GOOGLE_TOKENS.get(query.replaceFirst("^access_token=", ""));
        }
        String body = user == null ? "{\"error\":\"invalid_token\"}" : user.toString();
        StandInServer.reply(exchange, user == null ? 401 : 200, "application/json; charset=utf-8", body.getBytes("UTF-8"));
    }

    public static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("status", true).put("error_code", 1).put("message", "").put("data", data);
    }

    public static JSONObject fail(int errorCode, String message) throws Exception {
        return new JSONObject().put("status", false).put("error_code", errorCode).put("message", message);
    }

    private static String setting(String key) throws IOException {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/settings.properties")) {
            settings.load(in);
        }
        return settings.getProperty(key);
    }

    /** Answers /sdk/<call>: 404 for an unknown call, an error reply for a foreign app. */
    static void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/sdk/".length());
        Endpoint endpoint = ENDPOINTS.get(call);
        int status = 200;
        String reply;
        try (Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A")) {
            JSONObject request = new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
            if (endpoint == null) {
                status = 404;
                reply = "{}";
            } else if (!setting("sdk_app_id").equals(request.optString("app_id"))
                    || !setting("sdk_secret_key").equals(request.optString("secret_key"))) {
                reply = fail(-1, "Ứng dụng không hợp lệ").toString();
            } else {
                synchronized (SdkBackend.class) {
                    reply = endpoint.answer(request).toString();
                }
            }
        } catch (Exception e) {
            status = 500;
            reply = "{}";
        }
        StandInServer.reply(exchange, status, "application/json; charset=utf-8", reply.getBytes("UTF-8"));
    }
}
