/*
 * Computes a file's MD5 as hex text by streaming it through MessageDigest in 64 KB chunks, so the
 * file is never held in memory whole.
 */
package com.alterio.autoupdate;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/** The lower-case hex MD5 of the whole file. */
	public static String getFileMD5String(File file) throws IOException {
		// A missing MD5 provider is rethrown as IOException, so callers handle a single checked
		// exception type.
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		byte[] buf = new byte[64 * 1024];
		try (InputStream in = new FileInputStream(file)) {
			int n;
			while ((n = in.read(buf)) != -1) {
				md5.update(buf, 0, n);
			}
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : md5.digest()) {
			// %02x keeps the leading zero and maps negative bytes to 80..ff, so 0x0a becomes "0a"
			// and the result is always 32 characters.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
