/*
 * Always logs to logcat, then appends to the file only when a resPath is saved. The method is
 * synchronized, so lines written through it from different threads do not interleave in the file.
 */
package com.alterio.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends a line to &lt;resPath&gt;/Log/ddlpt_log.txt (BaseActivity trims it at start). Reads the
 * saved resPath only: AutoUpdate.getSDPath() itself writes here.
 */
public class LogWriteFile {

	public static synchronized void writeLogFile(String msg, String tag) {
		Log.d(tag, msg);
		String resPath = PreferencesUtil.get("resPath");
		if (CommonUtils.isEmpty(resPath)) {
			return;
		}
		File dir = new File(resPath, "Log");
		// Called on every write, so a deleted folder is created again; a failed write is only
		// logged.
		dir.mkdirs();
		try (FileWriter out = new FileWriter(new File(dir, "ddlpt_log.txt"), true)) {
			out.write(tag + ": " + msg + "\n");
		} catch (IOException e) {
			Log.d(tag, "log file: " + e);
		}
	}
}
