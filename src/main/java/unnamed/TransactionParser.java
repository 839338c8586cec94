/*
 * Turns a history reply into TransactionInfo objects, one per element of data.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the transactions of a history reply: data is a list of {id, reference, description,
 * status, currency, code, timestamp (ms)}.
 */
final class TransactionParser {

	private TransactionParser() {
	}

	/** The reply's transactions, or null when it has no list. */
	static List<TransactionInfo> parse(JSONObject json) {
		JSONArray data = json.optJSONArray("data");
		// A missing or non-array data gives null; an empty array gives an empty list.
		if (data == null) {
			return null;
		}
		List<TransactionInfo> items = new ArrayList<TransactionInfo>();
		for (int i = 0; i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			TransactionInfo info = new TransactionInfo();
			// The opt getters give defaults when a key is absent: text fields become empty, and
			// status and timestamp become 0.
			info.id = item.optString("id");
			info.reference = item.optString("reference");
			info.description = item.optString("description");
			info.status = item.optInt("status");
			info.currency = item.optString("currency");
			info.code = item.optString("code");
			info.timestamp = item.optLong("timestamp");
			items.add(info);
		}
		return items;
	}
}
