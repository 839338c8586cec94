package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One section of the Scoin top-up policy: a title and its text.
 */
public final class PolicyItem {
	public String title;
	public String content;

	/** Reads "data": [{title, content}]; a reply without it gives an empty list. */
	public static List parseList(JSONObject response) {
		List result = new ArrayList();
		JSONArray data = response.optJSONArray("data");
		for (int i = 0; data != null && i < data.length(); i++) {
			PolicyItem item = new PolicyItem();
			item.title = data.optJSONObject(i).optString("title");
			item.content = data.optJSONObject(i).optString("content");
			result.add(item);
		}
		return result;
	}
}
