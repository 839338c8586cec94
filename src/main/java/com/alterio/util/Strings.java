package com.alterio.util;

import java.util.Locale;

public class Strings {

	/** A byte count as text, e.g. "512.00KB" or "12.30MB". */
	public static String getUnitFileSize(long size) {
		// Sizes below 1 MB are shown in KB, others in MB: 1536 bytes gives "1.50KB" and 1048576
		// gives "1.00MB".
		if (size < 1024 * 1024) {
			return String.format(Locale.US, "%.2fKB", size / 1024.0);
		}
		return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024.0));
	}
}
