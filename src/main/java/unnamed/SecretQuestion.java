/*
 * Holds one id and text pair, and builds the list of them from a reply's data array, turning any
 * JSON error into null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One secret question the server offers: its id and its text.
 */
public final class SecretQuestion {

	public int id;
	public String question;

	public SecretQuestion(int id, String question) {
		this.id = id;
		this.question = question;
	}

	/**
	 * The questions in the "data" array of a question-list reply, or null when the reply holds
	 * none. The list may be added to.
	 */
	public static List<SecretQuestion> parseList(JSONObject reply) {
		try {
			// getJSONArray throws when data is missing or is not an array, and the item getters
			// throw for an item without id or question. Each of these lands in the catch, so one
			// bad item drops the whole list. An empty array gives an empty list, not null.
			JSONArray data = reply.getJSONArray("data");
			List<SecretQuestion> questions = new ArrayList<SecretQuestion>();
			for (int i = 0; i < data.length(); i++) {
				JSONObject item = data.getJSONObject(i);
				questions.add(new SecretQuestion(item.getInt("id"), item.getString("question")));
			}
			return questions;
		} catch (JSONException e) {
			return null;
		}
	}
}
