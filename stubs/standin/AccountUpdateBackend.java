package standin;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Stand-in for the SDK backend's account-update calls (not the real server), added to SdkBackend:
 * login, setting and changing the secret question, password, phone number, id number, lock with an OTP, and an own user
 * name for an account an open id made. The phone network is stood in for too: textOtp is the SMS
 * gateway that answers the text "MOB OTP <user id>" with an OTP, and missedCallOtp is the OTP that
 * request_otp's missed call showed on a phone; tests call them as the user's phone would.
 */
public final class AccountUpdateBackend {

    /** OTPs sent by text (to add that phone to the account) and by missed call (by lock code). */
    private static final Map<SdkBackend.Account, String[]> TEXTED = new HashMap<>();
    private static final Map<String, String> CALLED = new HashMap<>();
    private static final Map<String, String[]> LOCK_CODES = new HashMap<>();

    private AccountUpdateBackend() {
    }

    static void register() {
        SdkBackend.ENDPOINTS.put("login", request -> {
            SdkBackend.Account account = SdkBackend.ACCOUNTS.get(request.optString("user_name"));
            return account == null || !account.password.equals(request.optString("password"))
                    ? SdkBackend.fail(0, "Sai tên tài khoản hoặc mật khẩu") : SdkBackend.ok(SdkBackend.session(account));
        });
        SdkBackend.ENDPOINTS.put("add_secret_question", request -> update(request, account -> {
            if (account.questionId != 0) {
                return SdkBackend.fail(0, "Tài khoản đã có câu hỏi bí mật");
            }
            if (!account.password.equals(request.optString("password"))) {
                return SdkBackend.fail(0, "Mật khẩu không đúng");
            }
            return setQuestion(account, request.getInt("question_id"), request.getString("answer"));
        }));
        SdkBackend.ENDPOINTS.put("change_secret_question", request -> update(request, account -> {
            if (account.questionId != request.getInt("current_question_id")
                    || !request.getString("current_answer").equalsIgnoreCase(account.answer)) {
                return SdkBackend.fail(0, "Câu hỏi hoặc câu trả lời hiện tại không đúng");
            }
            return setQuestion(account, request.getInt("new_question_id"), request.getString("new_answer"));
        }));
        SdkBackend.ENDPOINTS.put("update_password", request -> update(request, account -> {
            if (!account.password.equals(request.getString("old_password"))) {
                return SdkBackend.fail(0, "Mật khẩu cũ không đúng");
            }
            account.password = request.getString("new_password");
            return SdkBackend.ok(null);
        }));
        SdkBackend.ENDPOINTS.put("add_phone_number", request -> update(request, account -> {
            String[] sent = TEXTED.get(account);
            if (sent == null || !sent[1].equals(request.optString("otp"))) {
                return SdkBackend.fail(1, "Mã OTP không đúng");
            }
            TEXTED.remove(account);
            account.phone = sent[0];
            return updated();
        }));
        SdkBackend.ENDPOINTS.put("update_phone", request -> update(request, account -> {
            account.phone = request.getString("phone");
            return updated();
        }));
        SdkBackend.ENDPOINTS.put("update_id", request -> update(request, account -> {
            if (!request.getString("current_id").equals(account.idNumber)
                    || !request.getString("phone").equals(account.phone)) {
                return SdkBackend.fail(1, "Số CMND hiện tại hoặc số điện thoại không đúng");
            }
            account.idNumber = request.getString("new_id");
            return updated();
        }));
        SdkBackend.ENDPOINTS.put("request_otp", request -> {
            String phone = request.getString("phone");
            if (owner(phone) == null) {
                return SdkBackend.fail(0, "Số điện thoại chưa đăng ký");
            }
            String otp = String.format("%04d", ThreadLocalRandom.current().nextInt(10000));
            String lockCode = UUID.randomUUID().toString();
            CALLED.put(phone, otp);
            LOCK_CODES.put(lockCode, new String[] {phone, otp});
            return SdkBackend.ok(new JSONObject().put("lock_code", lockCode));
        });
        SdkBackend.ENDPOINTS.put("lock_account", request -> update(request, account -> {
            String[] sent = LOCK_CODES.get(request.optString("lock_code"));
            if (sent == null || !sent[0].equals(account.phone) || !sent[1].equals(request.optString("otp"))) {
                return SdkBackend.fail(0, "Mã xác nhận không đúng");
            }
            LOCK_CODES.remove(request.optString("lock_code"));
            account.locked = "lock".equals(request.getString("action"));
            return SdkBackend.ok(null).put("message", account.locked ? "Tài khoản đã được khóa" : "Tài khoản đã được mở khóa");
        }));
        SdkBackend.ENDPOINTS.put("create_account", request -> update(request, account -> {
            String userName = request.getString("username");
            if (!account.connected) {
                return SdkBackend.fail(1, "Tài khoản đã có tên đăng nhập");
            }
            if (SdkBackend.ACCOUNTS.containsKey(userName)) {
                return SdkBackend.fail(1, "Tên tài khoản đã tồn tại");
            }
            SdkBackend.ACCOUNTS.remove(account.userName);
            account.userName = userName;
            account.password = request.getString("password");
            account.connected = false;
            SdkBackend.ACCOUNTS.put(userName, account);
            return updated();
        }));
    }

    /** The SMS gateway: the OTP it texts back to the phone for "MOB OTP <user id>", or null. */
    public static synchronized String textOtp(String phone, String text) {
        for (SdkBackend.Account account : SdkBackend.ACCOUNTS.values()) {
            if (text.equals("MOB OTP " + account.userId)) {
                String otp = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
                TEXTED.put(account, new String[] {phone, otp});
                return otp;
            }
        }
        return null;
    }

    /** The OTP of the last missed call request_otp made to the phone, or null. */
    public static synchronized String missedCallOtp(String phone) {
        return CALLED.get(phone);
    }

    interface Update {
        JSONObject apply(SdkBackend.Account account) throws Exception;
    }

    /** Runs the change on the account of the request's access token; -2 when there is none. */
    static JSONObject update(JSONObject request, Update change) throws Exception {
        SdkBackend.Account account = SdkBackend.TOKENS.get(request.optString("access_token"));
        return account == null ? SdkBackend.fail(-2, "Phiên đăng nhập đã hết hạn") : change.apply(account);
    }

    private static JSONObject setQuestion(SdkBackend.Account account, int questionId, String answer) throws Exception {
        if (questionId < 1 || questionId > RecoveryBackend.QUESTIONS.length) {
            return SdkBackend.fail(0, "Câu hỏi không hợp lệ");
        }
        account.questionId = questionId;
        account.answer = answer;
        return SdkBackend.ok(null);
    }

    /** The reply of the calls whose success is error_code 0. */
    private static JSONObject updated() throws Exception {
        return SdkBackend.ok(null).put("error_code", 0).put("message", "Cập nhật thành công");
    }

    private static SdkBackend.Account owner(String phone) {
        for (SdkBackend.Account account : SdkBackend.ACCOUNTS.values()) {
            if (phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }
}
