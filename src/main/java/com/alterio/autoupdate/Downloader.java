/*
 * Downloads one file over HTTP into a local save file, resuming from the bytes already on disk,
 * then checks its MD5 against XMLConfig and reports the outcome to a DownloadTask. The constructor
 * fetches the content length; toStart runs init0 once to check free space and register a network
 * receiver, then calls loading, which appends the body until it ends or downState leaves the
 * loading value. Meanwhile a Timer pings every ten seconds and can end the transfer, and toStop
 * ends it the same way. downState and task are static, so every instance shares one state and the
 * last constructed task.
 */
package com.alterio.autoupdate;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import com.alterio.util.LogWriteFile;
import com.alterio.util.Strings;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Downloader {
    private static final String TAG = "Downloader";
    public static int _CURDOWNLOAD = -1;
    /**
     * Static and overwritten by each constructor, so callbacks go to the task of the most recently
     * built Downloader.
     */
    public static DownloadTask task;
    /**
     * Shared by all instances. The read loop and the ping timer test it on every pass, so setting
     * it from another thread is how a transfer is stopped. isNone, isFinished, isLoading and
     * isStopped test its four values.
     */
    public static volatile int downState;
    public static boolean isPermit3G = false; // 是否允许使用移动网络下载
    /**
     * Counts the computeTotalSize calls that succeeded, across all tasks; guarded by
     * Downloader.class.
     */
    static int downTaskId = 0;
    /**
     * Static so that a later startNetLister can unregister this receiver before registering a new
     * one.
     */
    private static WifiChangedReceiver wcr;
    private Timer timer;
    private Handler mHandler; // 传送消息的Handler
    private String url; // 下载资源URL
    private volatile long totalBytes = 0; // 要下载文件的总大小
    private volatile long fileBytes = 0; // 文件当前已存在硬盘的大小
    private volatile long downBytes = 0; // 下载了的字节
    private File fileSave;
    private XMLConfig mXmlConfig;
    /**
     * Consecutive failed pings under the current timer; two in a row stop the download.
     */
    private int pingCount = 0;

    public Downloader(Handler mHandler, XMLConfig xmlcfg, DownloadTask t, String downloadUrl, String saveFile) {
        task = t;
        this.mHandler = mHandler;
        this.mXmlConfig = xmlcfg;
        this.url = downloadUrl;
        fileSave = new File(saveFile);

        // Creates an empty save file if missing, so length checks and append writes have a file.
        // Accept-Encoding identity asks for an uncompressed body, so the content length matches
        // the bytes written to disk. getContentLength gives -1 when the server sends no length,
        // and an IOException leaves totalBytes at 0; init0 rejects both.
        try {
            if (!fileSave.exists()) {
                fileSave.createNewFile();
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
            connection.setRequestProperty("Accept-Encoding", "identity");
            this.totalBytes = connection.getContentLength();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Starts in the state isNone tests, which makes the first toStart run init0.
        downState = 10000078;
    }

    private boolean checkVersionFile(File file) {
        try {
            ZipFile zipFile = new ZipFile(file);
            Enumeration<? extends ZipEntry> e = zipFile.entries();
            String configVersion = "config/version.txt";
            while (e.hasMoreElements()) {
                ZipEntry zipEntry = e.nextElement();
                String filename = zipEntry.getName();
                if (configVersion.equals(filename)) {
                    return true;
                }
            }
        } catch (ZipException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        task.errorText = AutoUpdate.activity.getResources().getString(ResourceUtil.getStringId(AutoUpdate.activity, "ddl_allzip_no_versiontxt_failed"));
        task.errorCallBack(10000017);
        return false;
    }

    /**
     * On a new thread, measures the remote length and the local file length and stores both in the
     * task without starting a transfer. Each success bumps downTaskId under the class lock, and
     * the call that makes it equal ResourceLoader.downTaskCount sends message 10000037, once. A
     * failing call reports an error and does not add to the count.
     */
    public static void computeTotalSize(final String downloadUrl, final Handler handler, final DownloadTask task) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
                    connection.setRequestProperty("Accept-Encoding", "identity");
                    long totalBytes = connection.getContentLength();
                    connection.disconnect();
                    Log.i("Unity", "==totalBytes:" + totalBytes);

                    File fileSave = new File(AutoUpdate.getSavePath(downloadUrl));
                    if (!fileSave.exists()) {
                        fileSave.createNewFile();
                    }
                    long fileBytes = fileSave.length();
                    task.setTotalBytes(totalBytes);
                    task.setFileBytes(fileBytes);

                    synchronized (Downloader.class) {
                        downTaskId++;

                        if (downTaskId == ResourceLoader.downTaskCount) {
                            handler.sendEmptyMessage(10000037);
                        }
                    }
                } catch (Exception e) {
                    task.errorText = AutoUpdate.activity.getResources().getString(ResourceUtil.getStringId(AutoUpdate.activity, "ddl_update_exception"));
                    task.errorCallBack(10000017);
                }
            }
        }).start();
    }

    /**
     * Runs the system ping binary for one echo with a two-second deadline; exit status 0 means
     * reachable. An IOException or interruption counts as unreachable, and a started process is
     * destroyed in every case.
     */
    public static final boolean ping() {
        Process p = null;

        try {
            String str = "www.baidu.com";
            p = Runtime.getRuntime().exec("/system/bin/ping -c 1 -w 2 " + str);
            int status = p.waitFor();
            Log.d("Unity", "==ping--status:" + status);

            if (status == 0) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            Log.d("Unity", "==ping--IOException:" + e.toString());
        } catch (InterruptedException e) {
            Log.d("Unity", "==ping--InterruptedExceptio:" + e.toString());
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
        return false;
    }

    /**
     * Called only from the isNone state. On low storage or an unknown length it reports an error
     * and leaves downState unchanged, so toStart does nothing more; on success it moves to the
     * stopped state, which toStart needs before it will load.
     */
    private void init0() {
        try {
            if (ResourceLoader.isFirstDown) {
                // The first download checks the byte total ResourceLoader needs for the whole
                // batch, then clears isFirstDown so later downloads only check their own
                // totalBytes.
                long needTotalSize = ResourceLoader.needDownBytes;
                long currentMemorySize = AutoUpdate.getCurrentAvailableMemorySize();
                LogWriteFile.writeLogFile("DownLoader init needTotalSize:" + needTotalSize + "==currentMemorySize:" + currentMemorySize, TAG);
                if (needTotalSize > currentMemorySize) {
                    task.errorText = AutoUpdate.activity.getString(ResourceUtil.getStringId(AutoUpdate.activity, "ddl_extract_sd_failed"), com.alterio.util.Strings.getUnitFileSize(ResourceLoader.needDownBytes));
                    task.errorCallBack(10000017);
                    return;
                } else {
                    ResourceLoader.isFirstDown = false;
                }
            } else {
                if (totalBytes > AutoUpdate.getCurrentAvailableMemorySize()) {
                    task.errorText = AutoUpdate.activity.getString(ResourceUtil.getStringId(AutoUpdate.activity, "ddl_extract_sd_failed"), Strings.getUnitFileSize(totalBytes));
                    task.errorCallBack(10000017);
                    return;
                }
            }
            // 0 or -1 here means the constructor got no content length, which is treated as a
            // network failure.
            if (getTotalBytes() <= 0) {
                // 连接网络失败提示
                task.errorText = AutoUpdate.activity.getResources().getString(ResourceUtil.getStringId(AutoUpdate.activity, "ddl_wifi_weak")) + "！！！！";
                task.errorCallBack(10000023);
                return;
            }
        } catch (Exception e) {
            task.errorText = AutoUpdate.activity.getResources().getString(ResourceUtil.getStringId(AutoUpdate.activity, "ddl_update_exception"));
            task.errorCallBack(10000017);
            return;
        }

        SendDownLoadMsg(10000024);
        downState = 10000081;
        // OPEN NETLISTER ......
        this.startNetLister();
    }

    /**
     * Runs on the thread that called toStart and blocks until the body ends, the state leaves
     * loading, or an IOException occurs.
     */
    private void loading() {
        FileOutputStream fOutput = null;
        WritableByteChannel writeChannel = null;

        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // The Range header starts at fileBytes, so a file holding 300 bytes asks for
            // "bytes=300-", and a 206 reply then carries only the rest.
            HttpGet httpGet = new HttpGet(url);
            // 断点下载，指定读取开始读取的位置
            httpGet.setHeader("RANGE", "bytes=" + fileBytes + "-");

            int statusCode = 0;
            try {
                HttpResponse response = httpClient.execute(httpGet);
                // Opened in append mode so new bytes follow those already on disk.
                fOutput = new FileOutputStream(fileSave, true);

                writeChannel = Channels.newChannel(fOutput);

                // 100 KB buffer; compact keeps any bytes the channel did not write for the next
                // pass.
                ByteBuffer byteBuf = ByteBuffer.allocateDirect(100 * 1024);
                statusCode = response.getStatusLine().getStatusCode();

                if (statusCode == 200 || statusCode == 206) {
                    if (statusCode == 200 && fileBytes > 0) { // the server sent the whole file, not the rest: write it from the start
                        fOutput.getChannel().truncate(0);
                        fileBytes = 0;
                        task.setFileBytes(0);
                    }
                    InputStream is = response.getEntity().getContent();

                    ReadableByteChannel readChannel = Channels.newChannel(new BufferedInputStream(is));

                    Log.d("Unity", "==1loading==" + downState);
                    // Exits at end of stream or as soon as toStop or the ping timer moves
                    // downState out of the loading value.
                    while (readChannel.read(byteBuf) != -1 && downState == 10000080) {
                        byteBuf.flip();
                        downBytes += byteBuf.limit();
                        task.setDownBytes(downBytes);
                        writeChannel.write(byteBuf);
                        byteBuf.compact();
                    }
                    // The transfer is over, so the ping timer stops, and any bytes left in the
                    // buffer are then written.
                    timer.cancel();
                    byteBuf.flip();
                    while (byteBuf.hasRemaining() && downState == 10000080) {
                        writeChannel.write(byteBuf);
                    }
                    byteBuf.clear();
                }

                // fileBytes counts bytes on disk before this attempt and downBytes those received
                // in it; when their sum equals totalBytes the file is complete, e.g. 300 + 700
                // against 1000. A reply other than 200 or 206 leaves the sum short and ends here.
                if (downBytes + fileBytes == totalBytes) {
                    downState = 10000079;
                    Log.i("Unity", "==DownLoader:processWhenOk11111");
                    this.processWhenOk();
                } else {
                    timer.cancel();
                    if (downState == 10000080) { // the server gave an error reply or too few bytes
                        task.errorText = AutoUpdate.activity.getResources().getString(ResourceUtil.getStringId(AutoUpdate.activity, "ddl_down_error"));
                        task.errorCallBack(10000017);
                    }
                    downState = 10000081;
                }

            } catch (IOException e) {
                timer.cancel();
                // statusCode 0 means execute failed before any reply, reported with code 10000057.
                // Both branches report only while still loading, so a stop already made by toStop
                // or the timer is not reported twice.
                if (statusCode == 0) {
                    if (downState == 10000080) {
                        downState = 10000081;
                        Log.d("Unity", "==boom_e:" + e.toString());
                        task.errorCallBack(10000057);
                    }
                } else {
                    if (downState == 10000080) { // the connection broke off during the body
                        task.errorText = AutoUpdate.activity.getResources().getString(ResourceUtil.getStringId(AutoUpdate.activity, "ddl_down_error"));
                        task.errorCallBack(10000017);
                    }
                    downState = 10000081;
                }
                e.printStackTrace();
            }
            httpClient.getConnectionManager().shutdown();
        } finally {
            // Closed in finally so the save file is released on every exit path.
            try {
                if (fOutput != null) {
                    fOutput.close();
                }
                if (writeChannel != null) {
                    writeChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when no handler was given.
     */
    public synchronized void SendDownLoadMsg(int msgType) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(msgType);
        }
    }

    // Getter and Setter
    public long getDownBytes() {
        return downBytes;
    }

    public long getFileBytes() {
        return this.fileBytes;
    }

    public File getFileProcess() {
        return this.fileSave;
    }

    public File getFileSave() {
        return fileSave;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public String getURL() {
        return this.url;
    }

    public boolean isFinished() {
        return downState == 10000079;
    }

    public boolean isLoading() {
        return downState == 10000080;
    }

    public boolean isNone() {
        return downState == 10000078;
    }

    public boolean isStopped() {
        return downState == 10000081;
    }

    /*
     * 判断wifi网络是否有效
     */
    public boolean isWifiConnected(Context context) {
        // A null context or missing Wi-Fi network info counts as not connected.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
                return mWiFiNetworkInfo.isConnected();
            }
        }
        return false;
    }

    /**
     * 下载完成后的处理：校验MD5等
     */
    public synchronized void processWhenOk() {
        // Splits the saved path on its last "/" and last ".": "/sdcard/res/base3.zip" gives
        // fileName "base3" and extry "zip". Nothing further happens for other extensions.
        String tempFile = fileSave.getAbsolutePath();
        String fileName = tempFile.substring(tempFile.lastIndexOf("/") + 1, tempFile.lastIndexOf("."));
        String extry = tempFile.substring(tempFile.lastIndexOf(".") + 1, tempFile.length());
        String currentMD5 = "";
        try {
            if (fileName.equalsIgnoreCase("extall")) {
                AutoUpdate.dialog.setOnCancelListener(null);
            }
            SendDownLoadMsg(10000022);
            currentMD5 = MD5Util.getFileMD5String(fileSave);
        } catch (IOException e) {
            // MD5计算失败时保持为空，下面的校验会失败
        }
        // A matching APK only has its path stored in ApkTempFile before completion; a mismatch
        // deletes it and reports an error.
        if (extry.equals("apk")) {
            if (currentMD5.equalsIgnoreCase(mXmlConfig.md5Apk)) {
                mXmlConfig.ApkTempFile = tempFile;
                SendDownLoadMsg(10000013);
                task.completedCallBack();
            } else {
                Log.i("Unity", "==下载出错==");
                fileSave.delete();
                task.errorText = AutoUpdate.activity.getResources().getString(ResourceUtil.getStringId(AutoUpdate.activity, "ddl_down_error"));
                task.errorCallBack(10000017);
            }
        } else if (extry.equals("zip")) {
            boolean bMd5OK = false;

            // The expected hash is chosen by name: baseall, all and extall have their own fields
            // (extall ignoring case), while base<N> and a bare number N are looked up by index.
            if (fileName.equals("baseall")) {
                if (currentMD5.equalsIgnoreCase(mXmlConfig.md5BaseResAll)) {
                    bMd5OK = true;
                } else {
                    bMd5OK = false;
                }
            } else if (fileName.equals("all")) {
                if (currentMD5.equalsIgnoreCase(mXmlConfig.md5AllRes)) {
                    bMd5OK = true;
                } else {
                    bMd5OK = false;
                }
            } else if (fileName.equalsIgnoreCase("extall")) {
                if (currentMD5.equalsIgnoreCase(mXmlConfig.md5ExtResAll)) {
                    bMd5OK = true;
                } else {
                    bMd5OK = false;
                }
            } else if (fileName.startsWith("base")) {
                // The digits after "base" give the index: for "base12", start is 4 and end is 4 +
                // (6 - 4) = 6, so number is "12".
                int i = 0;
                int start = "base".length();
                int end = start + (fileName.length() - start);
                String number = fileName.substring(start, end);

                i = Integer.parseInt(number);
                if (currentMD5.equalsIgnoreCase(mXmlConfig.GetMd5ResByIndex(i))) {
                    bMd5OK = true;
                } else {
                    bMd5OK = false;
                }
            } else {
                int i = Integer.parseInt(fileName);
                if (currentMD5.equalsIgnoreCase(mXmlConfig.GetMd5ResByIndex(i))) {
                    bMd5OK = true;
                } else {
                    bMd5OK = false;
                }
            }

            if (bMd5OK) {
                // Names not ending in "all" are single packs; AddCurVer is called only while
                // curresver is below the target chosen by AppStateSaved.isWithBaseRes.
                int resver = AppStateSaved.isWithBaseRes() ? AutoUpdate.config.baseResVersionUpdated : AutoUpdate.config.svrresver;
                if (!(fileName.endsWith("all"))) {
                    if (AutoUpdate.config.curresver < resver) {
                        AutoUpdate.config.AddCurVer();
                    }
                }
                // 能取到全量资源版本号时，以它作为当前资源版本号
                int resAll = AutoUpdate.getResAllVersion();
                if (resAll != -1) {
                    AutoUpdate.config.curresver = resAll;
                }
                Log.i("Unity", "==DownLoader_bMd5OK==tasktype" + task.taskType);

                task.completedCallBack();
            } else {
                // toDelete also stops the state; a retry's toStart then recreates the file empty
                // and downloads from byte 0.
                fileSave.delete();
                this.toDelete();
                task.errorText = AutoUpdate.activity.getResources().getString(ResourceUtil.getStringId(AutoUpdate.activity, "ddl_down_error"));
                task.errorCallBack(10000017);
                if ("extall".equals(fileName)) {
                    SendDownLoadMsg(10000036);
                }
            }
        }
    }

    // Getter and Setter
    public void setDownBytes(long downBytes) {
        this.downBytes = downBytes;
    }

    public void setFileBytes(long fileBytes) {
        this.fileBytes = fileBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    /**
     * Replaces any receiver from an earlier call with a new one for Wi-Fi state, network state and
     * connectivity changes. It then sets the Wi-Fi flag, and sets isPermit3G to true exactly when
     * Wi-Fi is not connected; the ping timer reads both.
     */
    public void startNetLister() {
        if (wcr != null) {
            try {
                AutoUpdate.activity.unregisterReceiver(wcr);
            } catch (IllegalArgumentException e) {
                // registered on an earlier activity, which has let it go
            }
        }
        wcr = new WifiChangedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        AutoUpdate.activity.registerReceiver(wcr, intentFilter);
        WifiChangedReceiver.isHasWifi = isWifiConnected(AutoUpdate.activity);
        Downloader.isPermit3G = !isWifiConnected(AutoUpdate.activity); // 当前的3g使用状态
    }

    /**
     * Always returns true, whether or not a file existed.
     */
    public boolean toDelete() {
        this.toStop();
        if (fileSave != null) {
            if (fileSave.exists()) {
                fileSave.delete();
            }
        }
        return true;
    }

    /**
     * 开始下载
     */
    public void toStart() {
        // Measures the save file again on every call; "rw" creates it if missing. downBytes resets
        // because it counts only this attempt.
        Log.d("Unity", "==toStart()==");
        RandomAccessFile fdownFile = null;
        try {
            fdownFile = new RandomAccessFile(fileSave, "rw");
            fileBytes = fdownFile.length();
            fdownFile.close();
            downBytes = 0;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // On the first call init0 runs; if it succeeds the state becomes stopped and the block
        // below runs at once.
        if (downState == 10000078) {
            this.init0();
        }
        // A call made while loading or finished does nothing.
        if (downState == 10000081) {// 仅在停止状态下开始下载
            task.setDownBytes(0);
            task.setFileBytes(fileBytes);
            // Shows progress from the bytes already on disk before any new data arrives.
            task.update();
            downState = 10000080;
            // A file already at full length skips the network and goes straight to the MD5 check.
            if (fileBytes < totalBytes) {
                if (timer != null) {
                    timer.cancel();
                    pingCount = 0;
                }

                // First run after 5 s, then every 10 s. pingCount resets here only when an earlier
                // timer exists; a successful ping also resets it.
                timer = new Timer();
                // 每10秒ping一次，连续2次失败且未下载完，表示此时网络信号极差
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Log.d("Unity", "==begin download==" + downState);
                        // Pings only while loading and while either flag allows a network. The
                        // second failure in a row stops the read loop by changing downState,
                        // reports a code chosen by isHasWifi and cancels this timer.
                        if (downState == 10000080 && (WifiChangedReceiver.isHasWifi || isPermit3G)) {
                            if (!ping() && downState == 10000080) {
                                pingCount++;
                                Log.d("Unity", "==pingCount:" + pingCount);
                                if (pingCount == 2) {
                                    downState = 10000081;
                                    if (WifiChangedReceiver.isHasWifi) {
                                        task.errorCallBack(10000057);
                                        Log.d("Unity", "==wifi网络信号差==");
                                    } else {
                                        task.errorCallBack(10000056);
                                        Log.d("Unity", "==手机流量信号差==");
                                    }
                                    timer.cancel();
                                }
                            } else {
                                pingCount = 0;
                            }

                        }
                    }
                }, 5000L, 10000L);

                Log.d("Unity", "==扩展包下载下载==");
                // Blocks this thread until the transfer ends.
                this.loading();
            } else {
                Log.i("Unity", "==DownLoader:processWhenOk2222");
                this.processWhenOk();
            }
        }
    }

    /**
     * 停止下载
     */
    public synchronized void toStop() {
        // Only loading or finished become stopped; the isNone state is left for init0. The read
        // loop sees the change on its next pass.
        try {
            if (isLoading() || isFinished()) {
                Log.d("Unity", "==Downloader==toStop");
                downState = 10000081;
            }
        } catch (Exception ex) {

        }
    }
}
