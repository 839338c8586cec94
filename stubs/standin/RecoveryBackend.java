package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import static standin.SdkBackend.fail;
import static standin.SdkBackend.ok;

/**
 * Stand-in for the SDK backend's password recovery (part of SdkBackend, not the real server): the
 * secret-question list, an account's recovery methods, the check that a Facebook or Google user
 * owns the account, and a new password after that proof or after the right answer.
 */
final class RecoveryBackend {

    /** The secret questions; a question's id is its index + 1. */
    static final String[] QUESTIONS = {"Tên trường tiểu học của bạn?", "Tên con vật nuôi đầu tiên của bạn?",
            "Bạn sinh ra ở thành phố nào?"};

    private RecoveryBackend() {
    }

    static void register() {
        SdkBackend.ENDPOINTS.put("secret_questions", request -> {
            JSONArray list = new JSONArray();
            for (int i = 0; i < QUESTIONS.length; i++) {
                list.put(new JSONObject().put("id", i + 1).put("question", QUESTIONS[i]));
            }
            return ok(list);
        });
        SdkBackend.ENDPOINTS.put("check_user_info", request -> {
            SdkBackend.Account account = find(request);
            return account == null ? unknown() : ok(new JSONObject().put("user_name", account.userName)
                    .put("facebook_id", account.facebookId).put("google_id", account.googleId)
                    .put("has_secret_question", account.questionId != 0));
        });
        SdkBackend.ENDPOINTS.put("check_user_fb", request -> owned(request, "fb_id", null));
        SdkBackend.ENDPOINTS.put("check_user_gg", request -> owned(request, "gg_id", null));
        SdkBackend.ENDPOINTS.put("recover_password_fb", request -> owned(request, "fb_id", request.optString("new_password")));
        SdkBackend.ENDPOINTS.put("recover_password_gg", request -> owned(request, "gg_id", request.optString("new_password")));
        SdkBackend.ENDPOINTS.put("recover_password_question", request -> {
            SdkBackend.Account account = find(request);
            if (account == null) {
                return unknown();
            }
            if (account.questionId == 0 || account.questionId != request.optInt("question_id")
                    || !account.answer.equalsIgnoreCase(request.optString("answer").trim())) {
                return fail(0, "Câu hỏi hoặc câu trả lời không đúng");
            }
            return newPassword(account, request.optString("new_password"));
        });
    }

    /** The account named by user_name, in any letter case. */
    private static SdkBackend.Account find(JSONObject request) {
        for (SdkBackend.Account account : SdkBackend.ACCOUNTS.values()) {
            if (account.userName.equalsIgnoreCase(request.optString("user_name"))) {
                return account;
            }
        }
        return null;
    }

    private static JSONObject unknown() throws Exception {
        return fail(0, "Tài khoản không tồn tại");
    }

    /** Whether the id under key is the one linked to the account; then sets password, unless null. */
    private static JSONObject owned(JSONObject request, String key, String password) throws Exception {
        SdkBackend.Account account = find(request);
        if (account == null) {
            return unknown();
        }
        String linked = key.equals("fb_id") ? account.facebookId : account.googleId;
        if (linked == null || !linked.equals(request.optString(key))) {
            return fail(0, "Tài khoản " + (key.equals("fb_id") ? "Facebook" : "Google") + " này không liên kết với "
                    + account.userName);
        }
        return password == null ? ok(null) : newPassword(account, password);
    }

    private static JSONObject newPassword(SdkBackend.Account account, String password) throws Exception {
        if (password.length() < 6 || password.length() > 16) {
            return fail(0, "Mật khẩu dài từ 6 đến 16 ký tự");
        }
        account.password = password;
        return ok(null);
    }
}
