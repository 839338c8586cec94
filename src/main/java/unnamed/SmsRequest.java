package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class SmsRequest {
	public String request;
	public List<String> recipients;

	public SmsRequest(Bundle bundle) {
		try {
			request = bundle.getString("request");
			recipients = new ArrayList<String>();
			// Recipients are read as "to[0]", "to[1]", and so on, stopping at the first missing
			// index. Any later entries after a gap are ignored.
			while (bundle.containsKey(String.format("to[%d]", recipients.size()))) {
				recipients.add(bundle.getString(String.format("to[%d]", recipients.size())));
			}
		} catch (Exception e) {
			// a malformed bundle leaves the fields as far as they were read
		}
	}
}
