package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK backend's payment calls (not the real server), beside SdkBackend: the
 * config's payment methods, the SMS options, card top-up, Google Play purchase check, the Scoin
 * top-up policy and the web or banking payment page. Payments are billing: a card or a Play
 * purchase is paid only when a test's own call registered it first, so by default they answer
 * unpaid.
 */
public final class PaymentBackend {

    /** Cards ("type:serial:pin") and Play purchases ("gp:token") a test registered, with their amounts. */
    private static final Map<String, Long> PAID = new ConcurrentHashMap<>();
    private static long lastTransactionId = 9000;

    private PaymentBackend() {
    }

    static void register() {
        SdkBackend.ENDPOINTS.put("payment/sms_options", PaymentBackend::smsOptions);
        SdkBackend.ENDPOINTS.put("payment/card", request -> redeem(request, "CARD",
                request.optInt("card_type") + ":" + request.optString("serial") + ":" + request.optString("pin")));
        SdkBackend.ENDPOINTS.put("payment/google_play", request -> redeem(request, "GOOGLE_PLAY",
                "gp:" + request.optString("purchase_token")));
        SdkBackend.ENDPOINTS.put("payment/policy", request -> SdkBackend.ok(new JSONArray()
                .put(new JSONObject().put("title", "Tỷ lệ quy đổi").put("content", "1 Scoin = 10 Kim cương"))
                .put(new JSONObject().put("title", "Hoàn tiền").put("content", "Scoin đã đổi không được hoàn lại"))));
        SdkBackend.ENDPOINTS.put("payment/web", request -> SdkBackend.TOKENS.containsKey(request.optString("access_token"))
                ? SdkBackend.ok("http://127.0.0.1:" + StandInServer.PORT + "/pay/" + ++lastTransactionId) : expired());
    }

    /** Forgets the registered payments and puts the payment methods into the config. */
    static void reset(JSONObject config) throws Exception {
        PAID.clear();
        JSONObject viettel = new JSONObject().put("card_type", 1).put("card_name", "Viettel")
                .put("notice", "Thẻ Viettel mệnh giá 10.000 đến 500.000").put("amounts", amounts(0.01, 10000, 50000));
        config.put("icon", new JSONObject().put("name", "Kim cương")).put("payment_options", new JSONArray()
                .put(method("PAYMENT_CARD").put("notice", "Chọn đúng loại thẻ trước khi nạp")
                        .put("data", new JSONArray().put(viettel).put(new JSONObject(viettel.toString())
                                .put("card_type", 2).put("card_name", "Mobifone").put("notice", "Thẻ Mobifone"))))
                .put(method("PAYMENT_SCOIN").put("data", amounts(10, 100, 500)))
                .put(method("PAYMENT_SMS"))
                .put(method("PAYMENT_INTERNET_BANKING"))
                .put(method("PAYMENT_GOOGLE_PLAY").put("google_play_items", new JSONArray().put(new JSONObject()
                        .put("code", "gem_100").put("amount", 22000).put("currency", "VND").put("game_currency", 100))))
                .put(method("PAYMENT_WEB")));
    }

    /** A test's own call: a card that the top-up accepts once. */
    public static void registerCard(int cardType, String serial, String pin, long amount) {
        PAID.put(cardType + ":" + serial + ":" + pin, amount);
    }

    /** A test's own call: a Play purchase token that the purchase check accepts once. */
    public static void registerPurchase(String purchaseToken, long amount) {
        PAID.put("gp:" + purchaseToken, amount);
    }

    private static JSONObject method(String code) throws Exception {
        return new JSONObject().put("code", code);
    }

    /** Amounts and the game currency they buy at the rate. */
    private static JSONArray amounts(double rate, long... values) throws Exception {
        JSONArray array = new JSONArray();
        for (long value : values) {
            array.put(new JSONObject().put("amount", value).put("gameCurrency", value * rate));
        }
        return array;
    }

    private static JSONObject expired() throws Exception {
        return SdkBackend.fail(-2, "Phiên đăng nhập đã hết hạn");
    }

    /** Each telco's SMS amounts, with the syntax naming the account and the transaction. */
    private static JSONObject smsOptions(JSONObject request) throws Exception {
        SdkBackend.Account account = SdkBackend.TOKENS.get(request.optString("access_token"));
        if (account == null) {
            return expired();
        }
        long transactionId = ++lastTransactionId;
        JSONArray telcos = new JSONArray();
        String[][] shortCodes = {{"VIETTEL", "9029"}, {"MOBIFONE", "8785"}};
        for (String[] telco : shortCodes) {
            JSONArray options = new JSONArray();
            for (int amount : new int[] {10000, 20000}) {
                options.put(new JSONObject().put("amount", amount).put("currency", "VND").put("short_code", telco[1])
                        .put("syntax", "SC " + account.userName + " " + transactionId).put("game_currency", amount / 100));
            }
            telcos.put(new JSONObject().put("telco", telco[0]).put("option", options));
        }
        return SdkBackend.ok(new JSONObject().put("transaction_id", transactionId).put("options", telcos));
    }

    /** A card top-up or Play purchase: paid once if a test registered it, else refused. */
    private static JSONObject redeem(JSONObject request, String type, String code) throws Exception {
        if (!SdkBackend.TOKENS.containsKey(request.optString("access_token"))) {
            return expired();
        }
        Long amount = PAID.remove(code);
        if (amount == null) {
            return SdkBackend.fail(0, "CARD".equals(type) ? "Thẻ không hợp lệ hoặc đã được sử dụng"
                    : "Giao dịch chưa được thanh toán");
        }
        return SdkBackend.ok(new JSONObject().put("amount", amount).put("type", type).put("currency", "VND")
                .put("transaction_id", ++lastTransactionId)
                .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
    }
}
