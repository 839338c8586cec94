/*
 * Drives an Android game's startup update. Check() tests storage and memory, then Begin() reads an
 * optional local version-URL file. A worker thread downloads and parses the server properties into
 * the static config. The flow then either unpacks bundled asset archives, queues full or
 * incremental resource zips plus an APK download, or launches the game. Background work posts
 * integer codes to mHandler, which runs the next stage on the thread that built this object. The
 * static fields (activity, context, config, resPath, dialog) are shared by static and instance
 * methods, so a constructor must run before any static helper such as getSDPath().
 */
package com.alterio.autoupdate;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.Toast;

import com.alterio.common.activity.BaseActivity;
import com.alterio.common.annotations.CalledByU3D;
import com.alterio.common.config.AppConfig;
import com.alterio.common.dialog.LoadingDialog;
import com.alterio.common.inface.SDKManager;
import com.alterio.util.CommonUtils;
import com.alterio.util.LogWriteFile;
import com.alterio.util.Strings;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Controls the resource update process.
 */
@SuppressLint({ "HandlerLeak", "NewApi" })
public class AutoUpdate {

	// Tag used for the LogWriteFile entries written by this class.
	private static String TAG = AutoUpdate.class.getSimpleName();
	// Shared by every dialog, asset read and intent in this class; static helpers dereference it,
	// so they throw NullPointerException if called before a constructor has assigned it.
	public static BaseActivity activity = null;

	// Assigned only by the six-argument constructor; eventCount reads it.
	static String channel;
	/** 配置服务器响应超时时间(ms) */
	static final int OVARTIME_CONNECT = 100000;
	/** 下载超时时间(ms) */
	static final int OVARTIME_READ = 300000;

	// Holds every value parsed from the server properties; InitVariable may replace it with a
	// fresh instance pointing at the test URL, so never keep a reference to an old instance.
	public static XMLConfig config = null;

	/** 文件缓冲区大小***/
	int BUFF_SIZE = 1024;
	// Set by copyAssetsResToSdCard so that the next 10000015 completion message runs the
	// post-extraction branch instead of the download-finished branch; that branch clears it again.
	private boolean apkUnzipable;
	// Set through setThirdUpdatedApk and only logged in resUpdate.
	private static boolean thirdUpdatedApk = false;
	// Read by the 10000015 branch to choose installAPK over StartMainGame once resources are
	// current.
	static boolean needInstallApk;
	// True while the extension package is loading; set by message 10000039 and cleared on
	// completion or on 10000035, so it decides which path the shared completion message takes.
	static boolean extpackageDownloading;
	// Cache for getSDPath; once non-empty it is returned for the rest of the process without
	// consulting preferences again.
	private static String resPath;

	/** 待处理的任务，由资源载入器使用 */
	private Vector<Task> allTask = new Vector<Task>();

	ProgressDialog proDialog = null;

	// The single loading view; showWaitDialog closes the previous instance before creating a new
	// one, and the cancel listener and progress display attach to it.
	static WelcomeLoadingView dialog;
	static String DATA_PATH = "";
	static String MKDIR = "";
	static String[] _iMkDirs;
	static String Version_Path = "";
	static String fromVersionDir = "";
	// Used for storage-volume lookup and the app files path; getPackageContentPath returns null
	// while this is unset.
	private static Context context;

	// Stores the activity, the context and both version URLs in a new XMLConfig. Because config
	// and activity are static, a second construction discards whatever the previous instance had
	// parsed.
	public AutoUpdate(final BaseActivity activity, final int icon,
			final String strURLVersion, final String testURLVersion,
			Context context) {
		AutoUpdate.activity = activity;
		config = new XMLConfig();
		config.verurl = strURLVersion;
		config.testverurl = testURLVersion;
		AutoUpdate.context = context;
		LogWriteFile.writeLogFile("testverurl: " + testURLVersion + "==" + "verurl: " + strURLVersion, TAG);
	}
	// Same as the five-argument form, and also records the platform tag in channel.
	public AutoUpdate(final BaseActivity activity, final int icon,
			final String strURLVersion, final String testURLVersion,
			Context context, String platformTag) {
		channel = platformTag;
		AutoUpdate.activity = activity;
		config = new XMLConfig();
		config.verurl = strURLVersion;
		config.testverurl = testURLVersion;
		AutoUpdate.context = context;
		LogWriteFile.writeLogFile("testverurl: " + testURLVersion + "==" + "verurl: " + strURLVersion + "==" + "platformTag: " + platformTag, TAG);
	}

	// ReadVersionUrl fails only on an IOException; when config/urlxml.txt exists it replaces
	// verurl first. An empty URL or a read failure shows a box whose confirm button exits the
	// process. Otherwise parsing continues on a worker thread.
	private void Begin() {

		android.util.Log.d("AutoUpdate", "AutoUpdate:Begin");
		if (ReadVersionUrl() == false || config.verurl.equals("")) {

			DDLMessageBox(activity
					.getResources()
					.getString(
							ResourceUtil.getStringId(activity, "ddl_connection_timeout")));
		} else {
			InitVariableInThread();
		}
	}

	// Single-button box used for every fatal or blocking message (errors, maintenance, server
	// closed). Its confirm handler calls System.exit(0), so any path that reaches here ends the
	// process.
	private static void DDLMessageBox(String msg) {
		final AlertDialog ab = new AlertDialog(activity);
		ab.initDialog();
		ab.setMessage(msg);
		ab.setTitle(activity.getResources().getString(
				ResourceUtil.getStringId(activity, "ddl_app_name")));

		final Button button = ab.getButtonYes();
		button.setText(activity.getResources().getString(
				ResourceUtil.getStringId(activity, "ddl_confirm")));
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ab.myDialogCancel();
				System.exit(0);
			}
		});
		ab.getButtonNo().setVisibility(View.GONE);
		ab.myDialogShow();
	}

	// Depth-first delete: children go first, because File.delete fails on a non-empty directory. A
	// directory whose listFiles returns null or empty is deleted directly. Individual delete
	// failures are ignored.
	public void DeleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				if (files == null || files.length == 0) {
					file.delete();
					return;
				}
				for (int i = 0; i < files.length; i++) {
					this.DeleteFile(files[i]);
				}
				file.delete();
			}
		}

	}

	// config/apktemp.txt holds the path of the last APK handed to the installer. The APK is kept
	// only while the installed versionCode is still below svrapkver and the file's MD5 equals
	// md5Apk; in that case the method returns with the record untouched. Otherwise the APK, the
	// record and its "<apk>_config" companion file are removed. IO errors are swallowed.
	private void DeleteTempApkFile() {

		try {
			final String apkTempFileName = getSDPath() + config.dirbase
					+ "config/apktemp.txt";
			final File fApkTempFile = new File(apkTempFileName);
			String ApkTempFile = null;
			if (fApkTempFile.exists()) {
				final FileInputStream fis = new FileInputStream(fApkTempFile);
				if (fis != null) {

					final byte[] buf = new byte[BUFF_SIZE];
					final ByteArrayOutputStream bos = new ByteArrayOutputStream();
					int readtmp = 0;
					while ((readtmp = fis.read(buf)) != -1) {
						bos.write(buf, 0, readtmp);
					}
					fis.close();
					bos.close();
					ApkTempFile = new String(bos.toByteArray());
					// Strips all whitespace, so a trailing newline in the record does not become
					// part of the path.
					ApkTempFile = ReplaceBlank(ApkTempFile);

					boolean bapkExist = false;
					final File f = new File(ApkTempFile);
					if (getCurrentVersion() < config.svrapkver && f.exists()) {
						final String tempMD5 = MD5Util.getFileMD5String(f);
						if ((config.md5Apk.equalsIgnoreCase(tempMD5))
								&& f.exists()) {
							bapkExist = true;
						}
					}
					if (!bapkExist) {
						// A record shorter than five characters, for example an empty file, is not
						// treated as a path to delete.
						if (ApkTempFile.length() >= 5) {
							delFile(ApkTempFile);
						}
					} else {
						return;
					}
				}
				// The record is removed even when the APK itself was not deleted for being too
				// short.
				delFile(apkTempFileName);
				final File cfg = new File(ApkTempFile + "_config");
				if (cfg != null && cfg.exists() && cfg.exists()) {
					cfg.delete();
				}

			}

		} catch (final IOException e) {
		}

	}

	// Runs on a worker thread. A first connection only checks that the URL answers; ParseXML then
	// fetches the same URL again. Any missing numeric key makes Integer.parseInt(null) throw
	// NumberFormatException, which the outer catch turns into message 10000011 (connection-failed
	// box).
	private void InitVariable() {
		String strURLVersion = config.verurl;
		LogWriteFile.writeLogFile("InitVariable strURLVersion: " + strURLVersion, TAG);
		if (!URLUtil.isNetworkUrl(strURLVersion)) {
			Log.d("Unity", "strURLVersion:" + strURLVersion+"===is not network");
			// A non-HTTP(S) URL is reported the same way as a network failure.
			mHandler.sendEmptyMessage(10000011);
			return;
		}else{
			try {
				URL url = new URL(strURLVersion);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// Requests an uncompressed body so content length and stream match the raw
				// resource.
				conn.setRequestProperty("Accept-Encoding", "identity");
				conn.setUseCaches(false);
				conn.setConnectTimeout(OVARTIME_CONNECT);
				conn.setReadTimeout(OVARTIME_READ);
				conn.connect();// 连接network
				InputStream inStream = conn.getInputStream();// 得到网络返回的输入流
				if (inStream == null) {
					mHandler.sendEmptyMessage(10000011);
					Log.d("Unity", "input stream is not network");
				} else {
					inStream.close();
					conn.disconnect();
					// The probe stream is closed before parsing because ParseXML opens its own
					// connection from the URL string.
					ParseXML parserXML = new ParseXML();
					try {
						parserXML.parse(strURLVersion);
					} catch (Exception e) {
						mHandler.sendEmptyMessage(10000011);
						Log.d("Unity", "parse urlxml exception:" + e.getMessage());
						return;
					}

					// Stored both here and in AppConfig: getProperties reads this field, and
					// getAllResUrl/getBaseResUrl look up the full-package URLs through AppConfig.
					pro = parserXML.getProps();
					AppConfig.getInstance().setProperties(this.pro);
					config.allresver = Integer.parseInt(pro
							.getProperty("allresver"));
					// Receives the same "resver" value as config.svrresver below.
					Downloader._CURDOWNLOAD = Integer.parseInt(pro
							.getProperty("resver"));

					config.nIsServerMaintain = Integer.parseInt(pro
							.getProperty("ismaintain"));
					config.strServerMaintain = pro.getProperty("strmaintain");
					config.nIsServerOpen = Integer.parseInt(pro
							.getProperty("isopen"));
					config.strServerOpen = pro.getProperty("stropen");
					config.svrapkver = Integer.parseInt(pro
							.getProperty("apkver"));
					config.svrresver = Integer.parseInt(pro
							.getProperty("resver"));
					config.apkurl = pro.getProperty("apkurl");
					config.resurl = pro.getProperty("resurl");
					config.dirbase = pro.getProperty("dirbase");
					config.md5Apk = pro.getProperty("md5apk");
					config.md5AllRes = pro.getProperty("md5allres");
					// Sized svrresver + 1 so keys md5res0 through md5resN fit; for example resver
					// 3 reads md5res0..md5res3 into indices 0..3.
					config.md5Res = new String[config.svrresver + 1];
					config.resdownurl = pro.getProperty("resdownurl");
					for (int i = 0; i <= config.svrresver; i++) {
						config.md5Res[i] = pro.getProperty("md5res"
								+ Integer.toString(i));
					}
					// 增量更新
					AppStateSaved.newInstance(getSDPath(), config.dirbase);

					// The MD5 fields are read a second time with the same keys, and serverip is
					// taken from the properties as a default.
					config.md5Apk = pro.getProperty("md5apk");
					config.md5AllRes = pro.getProperty("md5allres");
					config.md5Res = new String[config.svrresver + 1];
					config.serverip = pro.getProperty("serverip");

					for (int i = 0; i <= config.svrresver; i++) {
						config.md5Res[i] = pro.getProperty("md5res"
								+ Integer.toString(i));
					}

					// Section count is clamped to at least 1. The name and IP arrays are 1-based
					// with index 0 left null; for example section 2 reads sectionname1,
					// sectionname2, sectionip1, sectionip2.
					config.section = Integer.parseInt(pro
							.getProperty("section"));
					if (config.section <= 0) {
						config.section = 1;
					}
					config.sectionName = new String[config.section + 1];

					for (int i = 1; i <= config.section; i++) {
						config.sectionName[i] = pro.getProperty("sectionname"
								+ Integer.toString(i));
					}
					config.sectionIp = new String[config.section + 1];
					for (int i = 1; i <= config.section; i++) {
						config.sectionIp[i] = pro.getProperty("sectionip"
								+ Integer.toString(i));
					}
					config.apkUrlBase = pro.getProperty("apkurlbase");
					config.md5ApkBase = pro.getProperty("md5apkbase");
					
					// Extension-package URL and MD5 are optional and stay at their XMLConfig
					// defaults when absent.
					if(pro.containsKey("extresurl")){
						
						config.extResUrl = pro.getProperty("extresurl");
						config.md5ExtResAll = pro.getProperty("extmd5");
					}
					// When base resources are offered, the version keys are trimmed before
					// conversion; a missing baseresver or baseallresver throws on trim() and ends
					// in message 10000011.
					if (pro.containsKey("baseresurl")) {
						config.baseResUrl = pro.getProperty("baseresurl");
						config.md5BaseResAll = pro
								.getProperty("basemd5allres");
						config.baseResVersionUpdated = Integer
								.valueOf(pro.getProperty("baseresver").trim());
						config.baseResVersionAll = Integer.valueOf(pro
								.getProperty("baseallresver").trim());
						config.md5BaseResUpdated = new String[config.baseResVersionUpdated + 1];
						for (int i = 0; i <= config.baseResVersionUpdated; i++) {
							config.md5BaseResUpdated[i] = pro.getProperty("basemd5res" + i);
						}
					}

					config.iver = Integer.parseInt(pro.getProperty("iver"));
					config.UploadIp = pro.getProperty("uploadip");
					config.UploadPort = pro.getProperty("uploadport");
					config.DownloadIp = pro.getProperty("downloadip");
					config.DownloadPort = pro.getProperty("downloadport");
					// Picture MD5s use 1-based indices; without "picsize" the count is 0, giving a
					// one-element array and no reads.
					if (pro.containsKey("picurl")) {
						config.picurl = pro.getProperty("picurl");

						if (pro.containsKey("picsize")) {
							config.picsize = Integer.parseInt(pro
									.getProperty("picsize"));
						} else
							config.picsize = 0;
						config.md5Pic = new String[config.picsize + 1];
						for (int i = 1; i <= config.picsize; ++i) {
							config.md5Pic[i] = pro.getProperty("md5pic" + i);
						}
					}
					if (pro.containsKey("notice")) {
						config.notice = pro.getProperty("notice");
					}
					if (pro.containsKey("tips")) {
						config.tips = pro.getProperty("tips");
					}
					if (pro.containsKey("loginurl")) {
						config.loginUrl = pro.getProperty("loginurl");
					}
					if (pro.containsKey("billurl")) {
						config.billUrl = pro.getProperty("billurl");
					}
					if (pro.containsKey("photowalldownloadport")) {
						config.photoWallDownloadPort = pro.getProperty("photowalldownloadport");
						Log.d("Unity", "InitVariable photoWallDownloadPort: "+config.photoWallDownloadPort);
					}
					if (pro.containsKey("photowalldownloadurl")) {
						config.photoWallDownloadUrl = pro.getProperty("photowalldownloadurl");
						Log.d("Unity", "InitVariable photoWallDownloadUrl: "+config.photoWallDownloadUrl);
					}
					if (pro.containsKey("photowalluploadport")) {
						config.photoWallUploadPort = pro.getProperty("photowalluploadport");
						Log.d("Unity", "InitVariable photoWallUploadPort: "+config.photoWallUploadPort);
					}
					if (pro.containsKey("photowalluploadurl")) {
						config.photoWallUploadUrl = pro.getProperty("photowalluploadurl");
						Log.d("Unity", "InitVariable photoWallUploadUrl: "+config.photoWallUploadUrl);
					}

					// When the installed versionCode exceeds the server APK version by at least
					// iver, config is rebuilt around the test URL and message 10000029 reruns this
					// method on a new thread. Example: installed 12, server 10, iver 2 gives 2 >=
					// 2, so it reloads. With iver 0, any build at or above the server version
					// reloads.
					if (getCurrentVersion() - config.svrapkver >= config.iver) {
						String testverurl = config.testverurl;
						config = new XMLConfig();
						config.verurl = testverurl;
						this.mHandler.sendEmptyMessage(10000029);
					} else {
						if (pro.containsKey("feedbackurl")) {
							config.feedbackUrl = pro.getProperty("feedbackurl");
						}
						
						Log.d("Unity", "version="+config.verurl);
						
						if(pro.containsKey("extallver")){
							Log.i("Unity", "==服务器扩展包最新版本："+pro.getProperty("extallver"));
							config.extraVersion = Integer.parseInt(pro.getProperty("extallver"));							
						}
						
						// 清理config目录下残留的zip文件
						if (isClean()) {
							cleanBadFiles();
						}

						// Seeds the "scaz" preference with YES the first time only.
						String str = com.alterio.util.PreferencesUtil.get("scaz");
						if (CommonUtils.isEmpty(str)) {
							com.alterio.util.PreferencesUtil.save("scaz", "YES");
						}

						// With one section its IP becomes serverip before continuing. Both
						// messages lead to chackCopyRes; selectServerSuccess is the other way to
						// set serverip and continue.
						if (config.section <= 1) {
							config.serverip = config.sectionIp[1];
							this.mHandler.sendEmptyMessage(10000028);
						} else {
							this.mHandler.sendEmptyMessage(10000010);
						
						}
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
				// Any parse, network or conversion failure ends at the connection-failed box,
				// which exits on confirm.
				mHandler.sendEmptyMessage(10000011);
			}
			
		}
	}

	// 利用多线程解析XML，读取文件等数据
	private void InitVariableInThread() {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						InitVariable();
					} catch (final Exception e) {

					}

				}
			}).start();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	// 启动APK安装 过程
	private static void InstallAPK(File apkName) {

		final Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkName),
				"application/vnd.android.package-archive");
		activity.startActivity(intent);
		activity.finish();
		System.exit(0);
	}

	// config/version8.txt holds the local resource version as decimal text. A blank file gives 0.
	// A missing file sets 0 and writes it, returning whether that write succeeded. Non-numeric
	// content throws NumberFormatException to the caller, since only IOException is caught here.
	private boolean ReadLocalVer() {
		boolean bexist = false;
		try {

			final File verLocal = new File(getSDPath() + config.dirbase
					+ "config/version8.txt");
			LogWriteFile.writeLogFile("ReadLocalVer version8:" + verLocal.getAbsolutePath(), TAG);

			if (verLocal.exists()) {
				final FileInputStream fis = new FileInputStream(verLocal);
				if (fis != null) {

					final byte[] buf = new byte[BUFF_SIZE];
					final ByteArrayOutputStream bos = new ByteArrayOutputStream();
					int readtmp = 0;
					while ((readtmp = fis.read(buf)) != -1) {
						bos.write(buf, 0, readtmp);
					}

					String strVerTemp = new String(bos.toByteArray());
					strVerTemp = ReplaceBlank(strVerTemp);
					Log.d("ReadLocalVer", "ReadLocalVer:" + strVerTemp);
					LogWriteFile.writeLogFile("ReadLocalVer:" + strVerTemp, TAG);

					if (strVerTemp == null || "".equals(strVerTemp)) {
						config.curresver = 0;
					} else {
						config.curresver = Integer.parseInt(strVerTemp);
						LogWriteFile.writeLogFile("ReadLocalVer config.curresver:" + config.curresver, TAG);
					}

					fis.close();
					bos.close();

				}
				bexist = true;
			} else {
				config.curresver = 0;

				bexist = SaveLocalVer();

			}
		} catch (final IOException e) {
		}
		return bexist;
	}

	// 读取经过XML 解析的地址
	private boolean ReadVersionUrl() {
		boolean bexist = false;
		try {

			android.util.Log.d("AutoUpdate", "AutoUpdate:ReadVersionUrl");

			final File verurl = new File(getSDPath() + config.dirbase
					+ "config/urlxml.txt");
			if (verurl.exists()) {
				final FileInputStream fis = new FileInputStream(verurl);
				if (fis != null) {

					final byte[] buf = new byte[BUFF_SIZE];
					final ByteArrayOutputStream bos = new ByteArrayOutputStream();
					int readtmp = 0;
					while ((readtmp = fis.read(buf)) != -1) {
						bos.write(buf, 0, readtmp);
					}
					String tempstr = new String(bos.toByteArray());

					config.verurl = ReplaceBlank(tempstr);
					android.util.Log.d("AutoUpdate", "AutoUpdate:"
							+ config.verurl);

					fis.close();
					bos.close();

				}
			} else {

				android.util.Log.d("AutoUpdate", "AutoUpdate:ReadVersionUrl"
						+ getSDPath() + config.dirbase + "config/urlxml.txt");
			}
			bexist = true;
		} catch (final IOException e) {
		}
		return bexist;
	}

	// "\\s*" also matches empty runs, but replaceAll simply removes every whitespace character;
	// for example " 12\r\n" becomes "12". Null input yields "".
	public static String ReplaceBlank(final String str) {
		String dest = "";
		if (str != null) {
			final Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			final Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	// Writes config/Servers.ini with one INI section per endpoint from config. The game port is
	// always 7750, and the last line carries no trailing separator. Returns false only when an
	// IOException occurs.
	public static boolean SaveLocalServerIni() {
		boolean bSave = false;
		try {

			final FileOutputStream fos = new FileOutputStream(getRealFileName(
					getSDPath() + config.dirbase, "config/Servers.ini"));
			if (fos != null) {

				fos.write("[Server]".getBytes());
				String strLineSeparator = System
						.getProperty("line.separator");
				fos.write(strLineSeparator.getBytes());
				fos.write(("serverIp=" + config.serverip).getBytes());
				fos.write(strLineSeparator.getBytes());
				fos.write("serverport=7750".getBytes());
				fos.write(strLineSeparator.getBytes());
				fos.write(strLineSeparator.getBytes());

				fos.write("[Upload]".getBytes());
				fos.write(strLineSeparator.getBytes());
				fos.write(("UploadIp=" + config.UploadIp).getBytes());
				fos.write(strLineSeparator.getBytes());
				fos.write(("UploadPort=" + config.UploadPort).getBytes());
				fos.write(strLineSeparator.getBytes());
				fos.write(strLineSeparator.getBytes());

				fos.write("[Download]".getBytes());
				fos.write(strLineSeparator.getBytes());
				fos.write(("DownloadIp=" + config.DownloadIp).getBytes());
				fos.write(strLineSeparator.getBytes());
				fos.write(("DownloadPort=" + config.DownloadPort).getBytes());
				fos.write(strLineSeparator.getBytes());
				fos.write(strLineSeparator.getBytes());

				fos.write("[PhotoWallDownload]".getBytes());
				fos.write(strLineSeparator.getBytes());
				fos.write(("IP=" + config.photoWallDownloadUrl).getBytes());
				fos.write(strLineSeparator.getBytes());
				fos.write(("Port=" + config.photoWallDownloadPort).getBytes());
				fos.write(strLineSeparator.getBytes());
				fos.write(strLineSeparator.getBytes());
				
				fos.write("[PhotoWallUpload]".getBytes());
				fos.write(strLineSeparator.getBytes());
				fos.write(("IP=" + config.photoWallUploadUrl).getBytes());
				fos.write(strLineSeparator.getBytes());
				fos.write(("Port=" + config.photoWallUploadPort).getBytes());

				fos.flush();
				fos.close();
			}
			bSave = true;
		} catch (final IOException e) {
		}
		return bSave;
	}

	// 保存当前版本号
	public static boolean SaveLocalVer() {
		boolean bSave = false;
		try {

			final FileOutputStream fos = new FileOutputStream(getRealFileName(
					getSDPath() + config.dirbase, "config/version8.txt"));
			if (fos != null) {

				android.util.Log.d("AutoUpdate",
						"SaveLocalVer:"
								+ Integer.toString(config.curresver)
										.getBytes());
				fos.write(Integer.toString(config.curresver).getBytes());

				fos.close();
			}
			bSave = true;
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return bSave;
	}

	// Records the APK path so DeleteTempApkFile can find and judge it on the next start.
	private static void SaveTempApkFile(String ApkTempFile) {
		try {
			final FileOutputStream fos = new FileOutputStream(getRealFileName(
					getSDPath() + config.dirbase, "config/apktemp.txt"));
			if (fos != null) {

				fos.write(ApkTempFile.getBytes());

				fos.close();
			}
		} catch (final IOException e) {
		}

	}

	// Chooses the first work item. A fresh install (no marker file named by isFirst.txt and no
	// AppState.txt) extracts bundled zips if the assets contain them, or else downloads. An
	// existing user whose AppState reports a resource type but has no version marker gets the
	// local res directory wiped and the app restarted. Everyone else goes to resUpdate.
	private void Start() {
		boolean want472 = isAllExists(activity);
		Log.i("Unity", "---是否存在baseall===" + want472);
		int Unity472 = getUnityVersion();
		Log.i("Unity", "---UnityVersion本地是否存在===" + Unity472);
		String type = AppStateSaved.getResType();
		Log.i("Unity", "---本地Res类型===" + type);
		boolean appStateExist = isAppStateExisted();
		Log.i("Unity", "---AppState本地存在==" + appStateExist);

		if (isFirst() && !isAppStateExisted()) {
			// save_Unity472 runs inside the log argument, so the marker file is written every time
			// this branch is taken.
			Log.i("Unity", "---新用户首次安装472===" + save_Unity472());
			if (want472) {
				Log.i("Unity", "---新用户首次大、中包解压任务===");
				copyAssetsResToSdCard();
			} else {
				Log.i("Unity", "---新用户小包===");
				resUpdate();
			}
		} else {
			if (type != null) {
				if (Unity472 == 0) {
					// getUnityVersion returns 0 when the marker file is absent, which triggers a
					// full resource wipe.
					deleteLocalRes();
				}

				else {
					Log.i("Unity", "---老用户正常包===");
					resUpdate();
				}

			} else {
				resUpdate();
			}
		}
	}

	// 开始游戏
	private void StartMainGame() {
		if (dialog != null) {
			dialog.myDialogCancel();
			dialog.colseDialog();
		}
		AppStateSaved.reset();
		if (config.nIsServerOpen == 1) {
			activity.StartGame();
		} else {
			DDLMessageBox(config.strServerOpen);
		}
	}

	// 绑定取消扩展包下载事件
	private void addCancelExtPackageListener() {
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				cancelExtPackageMessageBox();
			}
		});
	}

	// 取消扩展包下载的提示框
	private void cancelExtPackageMessageBox() {
		final AlertDialog ab = new AlertDialog(activity);
		ab.initDialog();
		ab.setMessage(activity.getString(ResourceUtil.getStringId(activity,
				"ddl_cancel_extpackage_tip")));
		if ((ab != null) && !ab.isShowing()) {
			final Button button = ab.getButtonYes();
			button.setText(activity.getResources().getString(
					ResourceUtil.getStringId(activity, "ddl_confirm")));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.showLoading(activity.getString(ResourceUtil
							.getStringId(activity, "ddl_canceling_extpackage")));
					ab.colseDialog();
					AutoUpdate.dialog.setOnCancelListener(null);

					ResourceLoader.getInstance().stop();
					cancelDownloadExtraPackage();
				}
			});
			final Button buttonno = ab.getButtonNo();
			buttonno.setText(activity.getResources().getString(
					ResourceUtil.getStringId(activity, "ddl_cancel")));
			buttonno.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ab.colseDialog();
				}

			});
			ab.myDialogShow();
		}

	}

	// A saved root counts as valid only if <root><dirbase>config already exists, so a removed card
	// or cleared data forces a new choice in getSDPath.
	private static boolean checkResVaild() {
		String savePath = com.alterio.util.PreferencesUtil.get("resPath");
		LogWriteFile.writeLogFile("checkResVaild savePath:" + savePath, TAG);
		if (CommonUtils.isEmpty(savePath))
			return false;
		File sdPath = new File(savePath + config.dirbase + "config");

        LogWriteFile.writeLogFile("checkResVaild resPath:" + sdPath.getAbsolutePath(), TAG);

		return sdPath.exists();
	}

	// Removes partial downloads (*.zip, *.zip_, *.zip_config) from config, then writes clean.txt
	// so this runs once.
	private boolean cleanBadFiles() {
		DeleteFile.deleteFileWithSign(getSDPath() + config.dirbase
				+ "config/*.zip");
		DeleteFile.deleteFileWithSign(getSDPath() + config.dirbase
				+ "config/*.zip_");
		DeleteFile.deleteFileWithSign(getSDPath() + config.dirbase
				+ "config/*.zip_config");

		return save_isClean();
	}

	// 为扩展包下载创建下载任务和解压缩任务
	private void createExtpackageDownloadTask() {
		allTask.clear();
		showWaitDialog("");
		dialog.getUpdateNoticeView().hideNoticeView();
		createDownLoadTask(0, config.extResUrl);
		ResourceLoader loader = ResourceLoader.getInstance();
		loader.init(allTask, mHandler);
		loader.setNeedConfirm(false);
		loader.start();
		addCancelExtPackageListener();
		dialog.showProcess();
	}

	private void delFile(String ApkTempFile) {
		final File f = new File(ApkTempFile);

		if (f.exists()) {
			f.delete();

		}
	}

	public static void eventCount(String mapName) {
		if (CommonUtils.isNotEmpty(channel) && CommonUtils.isNotEmpty(mapName)) {
		}
	}

	/**
	 * 查找是否存在资源
	 * 
	 * @param pathList
	 *            要查找的目录列表
	 * @return 如果存在返回完整目录字符串（root+PackageContentPath）
	 */
	private static String findExistingResPath(String[] pathList) {
		String existPath = null;

		if (!CommonUtils.isEmpty(pathList)) {
			String dataPath = getPackageContentPath();

			if (CommonUtils.isEmpty(dataPath)) {
				Log.d("Unity", "==dataPath is null==" + dataPath);
				showSDPathExceptionDialog();
				return null;
			} else {
				Log.e("Unity", "findExistingResPath dataPath:" + dataPath);
				if (dataPath.indexOf("/Android/data") > 0) {
					String tpath = dataPath.substring(dataPath
							.indexOf("/Android/data"));
					for (String root : pathList) {
						File file = new File(root + tpath + config.dirbase
								+ "config");
						if (file.exists()) {
							existPath = root + tpath;
							break;
						}
					}
				} else {
					showSDPathExceptionDialog();
					return null;
				}
			}
		}
		return existPath;
	}

	// Reuses a root that already holds resources. Otherwise it prefers internal storage with more
	// than 2 GiB (2147483648 bytes) free, then removable storage over that threshold, then
	// whichever has more free space. It falls back to the app files directory when neither root is
	// known, then builds "<root>/Android/data/<package>/files".
	private static String firstRecordResPath() {
		String[] roots = new String[2];
		String result = null;
		long defaultMemorySize = 0;
		long externalMemorySize = 0;
		String curPath = null;

		/* 内置存储和可移除存储的根路径 */
		roots[0] = getStoragePath(context, false);
		roots[1] = getStoragePath(context, true);
		Log.d("Unity", "==sdPaths[0]==" + roots[0]);
		Log.d("Unity", "==sdPaths[1]==" + roots[1]);

		if (roots[1] != null) {
			externalMemorySize = getAvailableMemorySize(new File(roots[1]));
		}

		String existPath = findExistingResPath(roots);
		Log.d("Unity", "==existPath==" + existPath);
		if (CommonUtils.isEmpty(existPath)) {
			File file;
			if (roots[0] != null) {
				defaultMemorySize = getAvailableMemorySize(new File(roots[0]));
				if (defaultMemorySize > 1024L * 1024L * 1024L * 2) { // 默认可用存储空间大于2G
					Log.d("Unity", "==defaultSize > memorySize==");
					curPath = roots[0];
				} else if (roots[1] != null) {
					externalMemorySize = getAvailableMemorySize(new File(
							roots[1]));
					if (externalMemorySize > 1024L * 1024L * 1024L * 2) { // 外部存储可用存储空间大于2G
						Log.d("Unity", "==externalSize > memorySize==");
						curPath = roots[1];
					} else {
						Log.d("Unity", "==defaultSize:"
								+ defaultMemorySize + "||externalSize:"
								+ externalMemorySize + "||sdPath" + curPath);
						// On equal free space the removable root wins.
						if (defaultMemorySize > externalMemorySize) { // 看看哪个多
							curPath = roots[0];
						} else {
							curPath = roots[1];
						}
					}
				} else { // 外部sd卡 为空 就用内部sd卡
					Log.d("Unity", "==all null sdcard==");
					curPath = roots[0];
				}
			} else if (roots[1] != null) { // 只有可移除存储
				curPath = roots[1];
			} else {
				Log.d("Unity", "==all null sdcard==");
				curPath = getPackageContentPath();
			}

			Log.d("Unity", "==compare size==" + "defaultSize:"
					+ defaultMemorySize + "||externalSize:"
					+ externalMemorySize + "||sdPath" + curPath);
			// 默认安装位置
			if (CommonUtils.isEmpty(curPath)) {
				result = getPackageContentPath();
			} else {
				result = new StringBuilder().append(curPath)
						.append("/Android/data/")
						.append(activity.getPackageName()).append("/files")
						.toString();
				file = new File(result);
				if (!file.exists()) {
					// mkdir creates only the last level, so this succeeds only when the parent
					// path already exists.
					file.mkdir();
				}
			}
			Log.i("Unity", "==first sdPath:" + result);
		} else {
			result = existPath;
		}

		return result;
	}

	// Below allresver a single full package from "allresurl" is used. Otherwise the incremental
	// name is GetResUrl() plus index + 1 and ".zip"; for example index 4 gives "...5.zip".
	private String getAllResUrl(int index) {
		String allResUrl = "";

		if (config.curresver < config.allresver) {
			allResUrl = AppConfig.getInstance().getPropertie("allresurl");
		} else {
			allResUrl = config.GetResUrl() + Integer.toString(index + 1)
					+ ".zip";
		}
		return allResUrl;
	}

	private String getAppUrl() {
		return config.apkurl;
	}

	/** 获取可用内存 */
	private long getAvailableMemorySize() {
		ActivityManager am = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return (mi.availMem / (1024 * 1024));
	}

	/**
	 * 获取目录所在存储的可用空间
	 * 
	 * @param dir
	 *            目录
	 * @return 可用空间（字节）
	 */
	public static long getAvailableMemorySize(File dir) {
		long ret = 0;
		if (dir != null && dir.exists()) {
			StatFs statFs = new StatFs(dir.getPath());
			long blocSize = statFs.getBlockSize();
			long availaBlock = statFs.getAvailableBlocks();
			ret = blocSize * availaBlock;
		}
		return ret;
	}

	// Same rule as getAllResUrl for base resources: below baseResVersionAll the full
	// "baseallresurl" is used, otherwise baseResUrl + "base<index+1>.zip".
	private String getBaseResUrl(int index) {
		String allResUrl = "";
		if (config.curresver < config.baseResVersionAll) {
			allResUrl = AppConfig.getInstance().getPropertie("baseallresurl");
		} else {
			allResUrl = config.baseResUrl + "base"
					+ Integer.toString(index + 1) + ".zip";
		}
		return allResUrl;
	}

	// 读取文件第一行
	public static String getContent(File file) {
		String contentStr = "";
		FileInputStream fis = null;
		DataInputStream dis = null;
		try {
			fis = new FileInputStream(file);
			dis = new DataInputStream(fis);
			String temp = dis.readLine();
			if (temp != null && !temp.trim().equals("")) {
				contentStr = temp;
			}
		} catch (IOException e) {
			return contentStr;
		} finally {
			try {
				if (dis != null)
					dis.close();
				if (fis != null)
					fis.close();
			} catch (IOException e) {
			}
		}
		return contentStr;
	}

	// Free space on the root saved in the "resPath" preference.
	public static long getCurrentAvailableMemorySize() {
		String savePath = com.alterio.util.PreferencesUtil.get("resPath");
		LogWriteFile.writeLogFile("getCurrentAvailableMemorySize savePath:" + savePath, TAG);
		File savePathFile = new File(savePath);
		return getAvailableMemorySize(savePathFile);
	}

	// Installed versionCode, or 0 when the package lookup fails.
	private int getCurrentVersion() {
		int currentVersion = 0;

		try {
			final PackageInfo packageInfo = activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(), 0);
			currentVersion = packageInfo.versionCode;

		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return currentVersion;
	}

	// 获取当前包名下的路径

	private static String getPackageContentPath() {
		String PackageContentPath = null;
		if (context == null) {
			Log.d("Unity", "==context is null==" + context);
		} else {
				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
					File fileExit = context.getExternalFilesDir(null);
					PackageContentPath = (fileExit == null) ? context
							.getFilesDir().getAbsolutePath() : fileExit
							.getAbsolutePath();
				} else {
					PackageContentPath = context.getFilesDir().getAbsolutePath();
				}
		}
		return PackageContentPath;
	}

	// Splits the relative path on "/", creates the intermediate directories under baseDir and
	// returns a File for the last segment. Each segment is re-decoded from ISO-8859-1 bytes as
	// GB2312, which leaves ASCII names unchanged. Example: ("/sd/game/", "config/version8.txt")
	// creates /sd/game/config and returns /sd/game/config/version8.txt. A single segment is
	// resolved without creating anything.
	public static File getRealFileName(String baseDir, String absFileName) {
		String[] dirs = absFileName.split("/");
		File ret = new File(baseDir);
		String substr = null;
		if (dirs.length > 1) {
			for (int i = 0; i < dirs.length - 1; i++) {
				substr = dirs[i];
				try {
					substr = new String(substr.getBytes("8859_1"), "GB2312");

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				ret = new File(ret, substr);
			}
			if (!ret.exists())
				ret.mkdirs();
			substr = dirs[dirs.length - 1];
			try {
				substr = new String(substr.getBytes("8859_1"), "GB2312");

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			ret = new File(ret, substr);
			return ret;
		} else if (dirs.length == 1) {
			ret = new File(ret, absFileName);
			return ret;
		}
		return ret;
	}

	// Reads the resource version left in config/version.txt by asset extraction, then deletes the
	// file so it is applied only once. Returns -1 when absent or blank; non-numeric text throws
	// NumberFormatException.
	public static int getResAllVersion() {
		int resSvrVer = -1;
		String configFileName = getSDPath() + config.dirbase
				+ "config/version.txt";
		File f = new File(configFileName);
		if (f.exists()) {

			FileInputStream fis = null;
			DataInputStream dis = null;
			try {
				fis = new FileInputStream(f);
				dis = new DataInputStream(fis);
				String temp = dis.readLine();
				if (temp != null && !temp.trim().equals("")) {
					resSvrVer = Integer.valueOf(temp);
				}
			} catch (IOException e) {
			} finally {
				try {
					if (dis != null)
						dis.close();
					if (fis != null)
						fis.close();
				} catch (IOException e) {
				}
			}
			f.delete();
		}
		return resSvrVer;
	}

	// Picks base-resource or regular URLs depending on AppStateSaved.
	private String getResUrl(int index) {
		return AppStateSaved.isWithBaseRes() ? getBaseResUrl(index)
				: getAllResUrl(index);
	}

	// Number of incremental packages still missing; for example svrresver 7 and curresver 4 give
	// 3.
	private int getResVersionSub() {

		return AppStateSaved.isWithBaseRes() ? config.baseResVersionUpdated
				- config.curresver : config.svrresver - config.curresver;
	}

	// Resolution order: the in-memory cache, then the "resPath" preference if its config directory
	// exists, then a fresh choice from firstRecordResPath, which is persisted. Validity depends on
	// config.dirbase at the time of the first call, and the result is then cached for the process.
	public static String getSDPath() {
		String sdPath = resPath;
		if (CommonUtils.isEmpty(sdPath)) {
			sdPath = com.alterio.util.PreferencesUtil.get("resPath");
			if (CommonUtils.isEmpty(sdPath) || !checkResVaild()) { // 如果本地没有记录过
// 根据最大内存，第一次拿到的值
				sdPath = firstRecordResPath();
				com.alterio.util.PreferencesUtil.save("resPath", sdPath); // 记录起来
			}
			resPath = sdPath;
		}
		return sdPath;
	}

	// 获取保存路径
	public static String getSavePath(String url) {
		final String fileName = url.substring(url.lastIndexOf("/") + 1,
				url.lastIndexOf("."));
		String ext = url.substring(url.lastIndexOf(".") + 1, url.length());
		return getSDPath() + config.dirbase + "config/" + fileName + "."
				+ ext;
	}

	/**
	 * 获取内置或可移除存储的根路径
	 */
	private static String getStoragePath(Context mContext, boolean removable) {
		String path = null;
		// 使用getSystemService(String)获取StorageManager对象
		StorageManager mStorageManager = (StorageManager) mContext
				.getSystemService(Context.STORAGE_SERVICE);
		Class<?> storageVolumeClazz;
		try {
			storageVolumeClazz = Class
					.forName("android.os.storage.StorageVolume");
			Method getVolumeList = mStorageManager.getClass().getMethod(
					"getVolumeList");
			Method getPath = storageVolumeClazz.getMethod("getPath");
			Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
			Object result = getVolumeList.invoke(mStorageManager);

			for (int i = 0; i < Array.getLength(result); i++) {
				Object storageVolumeElement = Array.get(result, i);
				path = (String) getPath.invoke(storageVolumeElement);
				boolean rem = (Boolean) isRemovable
						.invoke(storageVolumeElement);

				if (removable == rem) {
					return path;
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return null;
	}

	// The asset UnityVersion.txt names a marker file under config; its first line is parsed as the
	// version, so save_Unity472 makes this return 472. It returns 0 when the marker is missing. An
	// empty marker makes Integer.valueOf("") throw NumberFormatException.
	public static int getUnityVersion() {
		int UnityVersion = 0;
		try {
			InputStream is = activity.getAssets().open("UnityVersion.txt");
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String fileName = br.readLine();
			br.close();
			String path = "config" + File.separator + fileName;
			File Unity472IsExist = new File(getSDPath() + config.dirbase + path);
			Log.i("Unity", "---isUnity472IsExist===" + Unity472IsExist.exists());
			if (Unity472IsExist.exists()) {
				String str = getContent(Unity472IsExist);
				UnityVersion = Integer.valueOf(str);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return UnityVersion;
	}

	// Opens the store page for this package; if no activity handles market URIs, it opens apkurl
	// in a viewer instead.
	private void googleAPKDownload() {
		Context curActivity = UnityPlayer.currentActivity;

		String package_name = curActivity.getPackageName();
		// 尝试从市场下载更新
		try {
			curActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + package_name)));
		} catch (ActivityNotFoundException e) {
			// 如果不能从市场更新, 则从服务器下载
			String specHttpUrl = config.apkurl;
			curActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(specHttpUrl)));
		}
	}

	// Records config.ApkTempFile before installing so the next start can clean it up; nothing
	// happens when the file is missing.
	static void installAPK() {
		final File f = new File(config.ApkTempFile);

		if (f.exists()) {
			SaveTempApkFile(config.ApkTempFile);
			InstallAPK(f);
		}
	}

	/**
	 * 是否存在AppState文件
	 */
	public static boolean isAppStateExisted() {
		File file = new File(getSDPath() + config.dirbase
				+ "config/AppState.txt");
		return file.exists();
	}

	// Schedules the launch intent with AlarmManager at RTC time 1, a moment already past so it
	// fires at once, then finishes and kills the current process.
	public static void restartApp() {
		Log.i("Unity", "==restartApp1==" + activity.getPackageName());
		Intent mStartActivity = activity.getBaseContext()
				.getPackageManager()
				.getLaunchIntentForPackage(activity.getPackageName());
		int mPendingIntentId = 0;
		PendingIntent mPendingIntent = PendingIntent.getActivity(activity,
				mPendingIntentId, mStartActivity,
				PendingIntent.FLAG_IMMUTABLE);
		AlarmManager mgr = (AlarmManager) activity
				.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, 1, mPendingIntent);
		activity.finish();
		Log.i("Unity", "==overApp00==" + activity.getApplicationContext());
		android.os.Process.killProcess(android.os.Process.myPid());

	}

	// Writes "472" into the marker file named by UnityVersion.txt, which getUnityVersion later
	// reads.
	public static boolean save_Unity472() {
		boolean bSave = false;
		try {
			InputStream is = activity.getAssets().open("UnityVersion.txt");
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String fileName = br.readLine();
			br.close();
			String path = "config" + File.separator + fileName;
			final FileOutputStream fos = new FileOutputStream(getRealFileName(
					getSDPath() + config.dirbase, path));
			if (fos != null) {

				fos.write("472".getBytes());

				fos.close();
			}
			bSave = true;
		} catch (IOException e) {
		}
		return bSave;
	}

	/**
	 * 保存扩展包版本号
	 * 
	 * @return
	 */
	public boolean saveExtraVerToLocal() {
		boolean bSave = false;
		try {

			final FileOutputStream fos = new FileOutputStream(getRealFileName(
					getSDPath() + config.dirbase, "config/extallver.txt"));
			if (fos != null) {

				Log.d("Unity",
						"SaveLocalExtVer:"
								+ Integer.toString(config.currentExtVer)
										.getBytes());
				fos.write(Integer.toString(config.currentExtVer).getBytes());

				fos.close();
			}
			bSave = true;
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return bSave;
	}

	// Creates config/clean.txt, whose presence makes isClean return false from then on.
	private boolean save_isClean() {
		// 清空过了就不再清空
		boolean bSave = false;
		try {

			final FileOutputStream fos = new FileOutputStream(getRealFileName(
					getSDPath() + config.dirbase, "config/clean.txt"));
			if (fos != null) {

				fos.write("true".getBytes());

				fos.close();
			}
			bSave = true;
		} catch (final IOException e) {
		}
		return bSave;
	}

	// Creates the marker named in assets/isFirst.txt; its existence makes isFirst return false.
	static boolean save_isFirst() {
		boolean bSave = false;
		try {

			AssetManager am = activity.getAssets();
			InputStream is = am.open("isFirst.txt");
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String fileName = br.readLine();
			br.close();
			String path = "config" + File.separator + fileName;
			final FileOutputStream fos = new FileOutputStream(getRealFileName(
					getSDPath() + config.dirbase, path));
			if (fos != null) {

				fos.write("true".getBytes());

				fos.close();
			}
			bSave = true;
		} catch (final IOException e) {
		}
		return bSave;
	}

	public static void setThirdUpdatedApk(boolean updatedApk) {
		thirdUpdatedApk = updatedApk;
	}

	// Posts the toast to the UI thread because findExistingResPath can run on a worker thread.
	private static void showSDPathExceptionDialog() {

		SDKManager.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String error_msg = activity.getResources().getString(
						ResourceUtil.getStringId(activity,
								"ddl_sdcard_exception"));
				Toast.makeText(SDKManager.currentActivity, error_msg,
						Toast.LENGTH_LONG).show();
				Log.e("Unity", "游戏进入失败，请您重启手机后，再尝试进入游戏，谢谢！");
			}
		});

	}

	/** 显示等待界面 */
	public static void showWaitDialog(String waitingText) {
		if (dialog != null)
			dialog.colseDialog();
		dialog = new WelcomeLoadingView(activity);
		dialog.initDialog();
		dialog.myDialogShow();
	}

	// Entry point. Without mounted external storage it shows the exiting box. Under 200 MiB free
	// RAM it only warns, then continues to Begin.
	public void Check() {
		if (!Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			DDLMessageBox(activity.getResources().getString(
					ResourceUtil.getStringId(activity, "ddl_no_sdcard")));
		} else {
			// 如果手机内存小于200M，则提示
			if (getAvailableMemorySize() < 200) {
				Toast.makeText(
						activity,
						activity.getResources().getString(
								ResourceUtil.getStringId(activity,
										"ddl_money_short")), Toast.LENGTH_SHORT)
						.show();
			}
			Begin();
		}
	}

	// 取消下载扩展包
	public void cancelDownloadExtraPackage() {
		Log.i("Unity", "==cancelDownloadExtraPackage==");
		UnityPlayer.UnitySendMessage("MainLogic", "OnPackageDownloadCanceled",
				"");
	}

	// Maintenance flag 1 blocks startup with the server's maintenance text; any other value
	// proceeds to Start.
	public void chackCopyRes() {
		if (config.nIsServerMaintain == 1) {
			DDLMessageBox(config.strServerMaintain);
		} else {
			Start();
		}
	}

	/**
	 * 是否提示从谷歌商店升级apk
	 * 
	 * @param updateType
	 */
	public void confirmUpdateAPKFromGP(final int updateType) {
		final AlertDialog ab = new AlertDialog(activity);
		ab.initDialog();
		ab.setMessage(activity.getResources().getString(
				ResourceUtil.getStringId(activity, "ddl_new_gp_apk_update")));
		final Button button = ab.getButtonYes();
		button.setText(activity.getResources().getString(
				ResourceUtil.getStringId(activity, "ddl_confirm")));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ab.myDialogCancel();
				switch (updateType) {
				case 10000042: // 从google play下载更新apk
					googleAPKDownload();
					break;

				default:
					break;
				}
				System.exit(0);
			}

		});
		final Button buttonno = ab.getButtonNo();
		buttonno.setText(activity.getResources().getString(
				ResourceUtil.getStringId(activity, "ddl_cancel")));
		buttonno.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ab.myDialogCancel();
				System.exit(0);
			}

		});
		ab.myDialogShow();
	}

	/***
	 * 作用：把assets下的资源复制到sd卡
	 */
	public void copyAssetsResToSdCard() {
		Vector<Task> allTasks;
		Task task;
		ResourceLoader loader;
		allTasks = new Vector<Task>();
		showWaitDialog("");
		task = new AssetsResToSdCardTask(3, dialog);
		task.tipText = activity.getResources().getString(
				ResourceUtil.getStringId(activity, "ddl_extract"));
		loader = ResourceLoader.getInstance();
		allTasks.add(task);
		loader.init(allTasks, mHandler);
		loader.start();
		dialog.showProcess();
		apkUnzipable = true;
	}

	// Pairs a DownloadTask with an UnZipTask of id i + 1 that waits on the download's taskId. The
	// unzip reads the file at getSavePath(resUrl) and extracts into <root><dirbase>.
	void createDownLoadTask(int i, String resUrl) {
		Task task;
		Task unzipTask;
		task = new DownloadTask(i, resUrl);
		task.tipText = activity.getResources().getString(
				ResourceUtil.getStringId(activity, "ddl_updating_res"));
		allTask.add(task);
		String savePath = getSavePath(resUrl);
		File tagetFile = new File(savePath);
		unzipTask = new UnZipTask(i + 1, tagetFile, getSDPath()
				+ config.dirbase);
		unzipTask.needTaskId = task.taskId;
		unzipTask.tipText = activity.getResources().getString(
				ResourceUtil.getStringId(activity, "ddl_extract"));
		allTask.add(unzipTask);
	}
	
	/** 删除本地资源重新下载：All */
	public void deleteLocalRes() {
		Log.d("Unity", "----开始删除-----");
		Toast.makeText(context,
				"data sedang config，data sedang config......", Toast.LENGTH_LONG)
				.show();
		LoadingDialog.show(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String filePath = getSDPath() + config.dirbase + "res";
				File f = new File(filePath);
				if (f.exists()) {
					Log.d("Unity", "----res exist-----");
					execCommand(new String[] { "rm", "-rf", filePath });
					Log.d("Unity", "----删除完成-----");
				}
				mHandler.sendEmptyMessage(10000041);
			}
		}).start();
	}

	// Blocks until the process exits; returns true whenever it ran, regardless of exit status.
	public boolean execCommand(String cmd) {
		boolean bRestult = false;
		try {
			// 执行命令
			Process p = Runtime.getRuntime().exec(cmd);
			// 阻塞API，等待执行完毕结束
			p.waitFor();
			bRestult = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bRestult;
	}

	// Array form passes each argument separately, so paths with spaces are not split.
	private boolean execCommand(String[] cmdArray) {
		boolean bRestult = false;
		try {
			// 执行命令，每个参数单独传递
			Process p = Runtime.getRuntime().exec(cmdArray);
			// 阻塞API，等待执行完毕结束
			p.waitFor();
			bRestult = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bRestult;
	}

	public String getBillUrl() {
		return config.billUrl;
	}

	// 下载扩展包安装包大小
	public String getExtraPackageSize() {
		String size = "-1";
		try {
			URL url = new URL(config.extResUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("Accept-Encoding", "identity");
			int currentFileLength = conn.getContentLength();
			size = Strings.getUnitFileSize(currentFileLength);

		} catch (Exception e) {
			size = "-1";
			android.util.Log.d("AutoUpdate", "AutoUpdate:getExtraPackageSize "
					+ size);
		}
		return size;
	}

	// 获取扩展包最新版本号
	@CalledByU3D
	public String getExtraVersion() {
		Log.i("Unity", "==getExtraVersion==" + config.extraVersion);
		return String.valueOf(config.extraVersion);

	}

	// 得到扩展包本地版本号
	public void getLocalExtraVersion() {
		String configFileName = getSDPath() + config.dirbase
				+ "config/extallver.txt";
		File verLocal = new File(configFileName);
		try {
			if (verLocal.exists()) {
				FileInputStream fis = new FileInputStream(verLocal);
				if (fis != null) {
					// 读取文件内容
					final byte[] buf = new byte[BUFF_SIZE];
					final ByteArrayOutputStream bos = new ByteArrayOutputStream();
					int readtmp = 0;
					while ((readtmp = fis.read(buf)) != -1) {
						bos.write(buf, 0, readtmp);
					}

					String strVerTemp = new String(bos.toByteArray());
					strVerTemp = ReplaceBlank(strVerTemp);
					Log.d("Unity", "ReadLocalExtVer:" + strVerTemp);

					if (strVerTemp == null || "".equals(strVerTemp)) {
						config.currentExtVer = 0;
					} else {
						config.currentExtVer = Integer.parseInt(strVerTemp);
					}
					fis.close();
					bos.close();
				}
			} else {
				config.currentExtVer = 0;
				// 保存本地文件
				saveExtraVerToLocal();
			}
		} catch (IOException e) {

		}
	}

	public String getLoginUrl() {
		return config.loginUrl;
	}

	// Returns null until InitVariable has stored the parsed properties.
	public String getProperties(String key) {
		if (pro != null) {
			return (String) pro.get(key);
		}
		return null;
	}

	/**
	 * 通过获取assets目录下的文件，判断是否是大包或者中包
	 * 
	 * @param context
	 * @return
	 */
	public boolean isAllExists(Context context) {
		boolean isWant = false;
		AssetManager assetManager = context.getAssets();
		String[] fileNames = null;
		try {
			fileNames = assetManager.list(XMLConfig.DIR2);
			if (fileNames != null && fileNames.length != 0) {

				for (int i = 0; i < fileNames.length; i++) {
					String name = fileNames[i];
					if ("all.zip".equals(name)
							|| "baseall.zip".equals(name))
						return true;
				}
			}
		} catch (IOException e) {
		}
		return isWant;
	}

	/**
	 * 是否需要更新并需要更新基础包的配置
	 * 
	 * @return
	 */
	public boolean isBasePackage() {
		return AppStateSaved.isWithBaseRes();
	}

	// 本地清理过就不再清理 直接使用
	public boolean isClean() {
		boolean isClean = true;
		try {
			String sIsCleanFile = AutoUpdate.getSDPath() + AutoUpdate.config.dirbase
					+ "config/clean.txt";
			File isCleanFile = new File(sIsCleanFile);
			isClean = !isCleanFile.exists();
		} catch (Exception e) {
		}
		return isClean;
	}

	@CalledByU3D
	public boolean isDownloadExtraPackage() {
		getLocalExtraVersion();
		Log.i("Unity",
				"==isDownloadExtraPackage==currentExtVer:"
						+ config.currentExtVer + "extallVersion:"
						+ config.extraVersion);
		return config.currentExtVer < config.extraVersion;
	}

	// 是否首次安装
	public boolean isFirst() {
		boolean isFirstTime = false;
		try {
			AssetManager am = activity.getAssets();
			InputStream is = am.open("isFirst.txt");
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String fileName = br.readLine();
			br.close();
			String path = "config" + File.separator + fileName;
			File firstTime = new File(getSDPath() + config.dirbase + path);
			if (!firstTime.exists()) {
				isFirstTime = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isFirstTime;
	}

	// 扩展包下载完成之后 调用u3d
	public void onExtPackageDownloaded() {
		Log.i("Unity", "==扩展包下载完成==");
		config.currentExtVer = config.extraVersion;
		saveExtraVerToLocal();
		UnityPlayer.UnitySendMessage("MainLogic", "OnPackageDownloaded", "");
	}

	// Skips the first line and joins the rest with no separators; returns null on any failure.
	public String readAssetTxt(Context context, String fileName) {
		String Result = null;
		try {
			// 打开assets文件夹下的资源
			InputStreamReader inputReader = new InputStreamReader(context
					.getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result1 = "";
			// 跳过第一行，其后各行依次拼接
			LineNumberReader reader = new LineNumberReader(bufReader);
			line = reader.readLine();
			while ((line = reader.readLine()) != null) {
				Result1 += line;
			}
			// 关闭输入流
			reader.close();
			bufReader.close();
			Result = Result1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Result;
	}

	// Builds the update queue from the local version. A Play Store APK URL ends startup with a
	// store prompt, and stale APK files are removed first. Either one full resource package or one
	// incremental package per missing version is queued, plus an APK download when needed. With
	// nothing queued the game starts directly.
	public void resUpdate() {
		int version = getCurrentVersion();
		Log.d("Unity", "---resUpdate-:" + thirdUpdatedApk);
		boolean bWantUpdate = false;
		if (!ReadLocalVer()) {
			DDLMessageBox(activity.getResources().getString(
					ResourceUtil.getStringId(activity, "ddl_local_res_error")));
			return;
		} else {
			// The log argument calls ReadLocalVer a second time, re-reading version8.txt.
			LogWriteFile.writeLogFile("version8.txt exist:" + ReadLocalVer(), TAG);
			if (config.IsConfigValid()) {

				if (version < config.svrapkver) {
					String apkurl = getAppUrl();
					boolean isPlayStore = false;
					if (apkurl != null
							&& apkurl.indexOf("play.google.com") > -1) {
						isPlayStore = true;
					}
					// A store page rather than a direct APK cannot be downloaded here, so the user
					// is sent to the store and the queue is not built.
					if (isPlayStore && !apkurl.endsWith(".apk")) {
						mHandler.sendEmptyMessage(10000042);
						return;
					}

				}

				DeleteTempApkFile(); // 更新前 删除apk文件

				int index = 0;
				bWantUpdate = false;
				int subVersion = AppStateSaved.isWithBaseRes() ? config.baseResVersionUpdated
						: config.svrresver;
				if (config.curresver < subVersion) { // 执行资源更新
					bWantUpdate = true;
					String resUrl = getResUrl(config.curresver);
					// 全量更新
					if (resUrl.endsWith("all.zip")
							|| resUrl.endsWith("baseall.zip")) {
						createDownLoadTask(index, resUrl);
					} else { // 增量更新
						// Incremental: curresver 4 with target 7 queues getResUrl(4), (5) and (6),
						// that is packages 5.zip, 6.zip and 7.zip in order.
						int resVersionSub = getResVersionSub();
						for (int i = 0; i < resVersionSub; i++) {
							createDownLoadTask(index,
									getResUrl(config.curresver + i));
							index++;
						}
					}
				}

				// The APK is downloaded only from a URL ending ".apk" or containing "cdn"; it gets
				// no unzip task.
				if (version < config.svrapkver) { // 执行软件更新
					android.util.Log.d("AutoUpdate", "AutoUpdate:222 "
							+ getAppUrl());
					String apkurl = getAppUrl();
					// 为空或者为市场时，不去执行更新
					if (apkurl != null
							&& (apkurl.endsWith(".apk") || (apkurl
									.indexOf("cdn") > -1))) {
						bWantUpdate = true;
						Task addonTask = new DownloadTask(index + 1,
								getAppUrl());
						addonTask.tipText = activity.getResources().getString(
								ResourceUtil.getStringId(activity,
										"ddl_updating_main"));
						allTask.add(addonTask);
					}
				}

			} else {
				DDLMessageBox(activity
						.getResources()
						.getString(
								ResourceUtil
										.getStringId(
												activity,
												"ddl_boot_configuration_errors")));
				return;
			}
		}

		// Only init is called here, unlike copyAssetsResToSdCard and createExtpackageDownloadTask,
		// which also call start.
		if (bWantUpdate) {
			showWaitDialog("");
			ResourceLoader loader = ResourceLoader.getInstance();
			loader.init(allTask, mHandler);
		} else {
			// 直接进入游戏
			StartMainGame();
		}
	}

	// 选服成功
	public void selectServerSuccess(String ip, String serverName) {
		config.serverip = ip;
		mHandler.sendEmptyMessage(10000028);
	}

	// 显示下载扩展包界面
	public void showDownloadExtraPackage() {
		Log.i("Unity", "==扩展包下载开始==");
		saveExtraVerToLocal();
		mHandler.sendEmptyMessage(10000039);
	}

	/** 消息处理器，用于执行Handler机制中的回调 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 10000010:
				chackCopyRes();
				break;
			case 10000011:
				DDLMessageBox(activity.getResources().getString(
						ResourceUtil
								.getStringId(activity,
										"ddl_server_connection_failed")));
				break;
			case 10000012:
				resUpdate();
				break;
			// Shared completion message for extraction, resource downloads, the extension package
			// and the APK; apkUnzipable and extpackageDownloading pick which one finished.
			case 10000015:
				// After extraction, adopt the bundled version if one was recorded, write the
				// first-run marker and restart the decision flow.
				if (apkUnzipable) {
					int lastVersion = getResAllVersion();
					if (lastVersion != -1) {
						config.curresver = lastVersion;
						SaveLocalVer();
					}
					save_isFirst();
					apkUnzipable = false;
					Start();
				} else {
					// If config.curresver is still below the target after loading, the app
					// restarts so the next launch reads the saved state again.
					if ((config.curresver < (AppStateSaved.isWithBaseRes() ? config.baseResVersionUpdated
							: config.svrresver))) {
						activity.runOnUiThread(new Runnable() {
							public void run() {
								restartApp();
							}
						});
					} else {
						if (extpackageDownloading) {
							extpackageDownloading = false;
							AppStateSaved.deleteAppStateFile();
							onExtPackageDownloaded();
							if (dialog != null) {
								dialog.colseDialog();
							}
						} else {
							if (needInstallApk) {
								installAPK();
							} else {
								StartMainGame();
							}
						}
					}
				}
				break;
			case 10000023:
				DDLMessageBox(activity.getResources().getString(
						ResourceUtil.getStringId(activity, "ddl_wifi_weak"))
						+ "！！！！");
				break;
			case 10000028:
				chackCopyRes();
				break;
			case 10000029:
				InitVariableInThread();
				break;
			case 10000035:// 取消扩展包下载
				if (extpackageDownloading) {
					extpackageDownloading = false;
				}
				if (dialog != null) {
					dialog.colseDialog();
				}

				break;
			case 10000036:
				// 将回调绑定在进度条window关闭的监听上
				addCancelExtPackageListener();
				break;
			case 10000039: // 下载扩展包
				extpackageDownloading = true;
				createExtpackageDownloadTask();
				break;
			// Runs after the res wipe: rewrites the version marker, resets the local version to 0
			// and schedules a restart on the UI thread; resUpdate is also invoked before the
			// process is killed.
			case 10000041:
				Log.d("Unity", "----show22222----");
				LoadingDialog.hideLoading();

				boolean is472Exist = save_Unity472();

				Log.i("Unity", "--2.存472===" + is472Exist);

				config.curresver = 0;
				SaveLocalVer();

				activity.runOnUiThread(new Runnable() {
					public void run() {
						restartApp();
					}
				});
				resUpdate();
				break;
			case 10000042:
				confirmUpdateAPKFromGP(10000042);
				break;
			default:
				break;
			}
		}
	};

	private Properties pro;
}
