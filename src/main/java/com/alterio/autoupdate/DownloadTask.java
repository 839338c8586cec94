/*
 * Runs a Downloader for one URL on a background thread and turns its byte counts into progress for
 * the UI. The Downloader writes fileBytes, downBytes and totalBytes through the synchronized
 * setters, and update reads them to set the percentage and size text, then posts messages on
 * mHandler. Stop and retry both go through the same Downloader instance, so a retry resumes from
 * the bytes already on disk.
 */
package com.alterio.autoupdate;

import android.util.Log;

import com.alterio.util.Strings;

public class DownloadTask extends Task {
    /**
     * Created by the first doing call and reused by retry and stop; stays null if doing returns at
     * the network check.
     */
    private Downloader dm;
    private volatile long fileBytes = 0;
    private volatile long totalBytes = 0;
    private volatile long downBytes = 0;
    private volatile long lastDownBytes = 0;
    private String url;

    public DownloadTask(int id, String url) {
        super(id);
        this.taskType = 1;
        this.url = url;
    }

    @Override
    public void completedCallBack() {
        super.completedCallBack();
        ResourceLoader.getInstance().stopedCallBack(this);
    }

    public void computeTotalSize() {
        Downloader.computeTotalSize(url, mHandler, this);
    }

    @Override
    public void doing() {
        try {
            // With no network an error is reported and no Downloader is made, so a later retry
            // calls doing again.
            if (!ResourceLoader.isNetworkAvailable(AutoUpdate.activity)) {
                this.errorText = AutoUpdate.activity.getString(ResourceUtil.getStringId(AutoUpdate.activity, "ddl_wifi_weak")) + "！！！！";
                this.errorCallBack(10000023);
                return;
            }

            dm = new Downloader(mHandler, AutoUpdate.config, this, url, AutoUpdate.getSavePath(url));
            dm.toStart();
        } catch (Exception e) {
            this.errorText = AutoUpdate.activity.getString(ResourceUtil.getStringId(AutoUpdate.activity, "ddl_down_error"));
            this.errorCallBack(10000017);
        }

    }

    public synchronized long getDownBytes() {
        return downBytes;
    }

    public synchronized long getFileBytes() {
        return fileBytes;
    }

    public synchronized long getTotalBytes() {
        return totalBytes;
    }

    @Override
    public void retry() {
        // Reusing dm lets toStart measure the saved file again and request only the missing range.
        super.retry();
        if (dm != null) {
            dm.toStart();
        } else {
            this.doing();
        }
    }

    public synchronized void setDownBytes(long downBytes) {
        this.downBytes = downBytes;
    }

    public synchronized void setFileBytes(long fileBytes) {
        this.fileBytes = fileBytes;
    }

    public synchronized void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    @Override
    public void start() {
        super.start();
        Log.d("Unity", "====Event KSXZ");
        // doing runs on its own thread because Downloader.toStart blocks until the transfer ends.
        new Thread(new Runnable() {

            @Override
            public void run() {
                doing();
            }


        }).start();

    }

    @Override
    public void stop() {
        if (completed) {
            super.stop();
        } else {
            // Runs off the calling thread because toStop synchronizes on the Downloader; while dm
            // is null, neither toStop nor super.stop runs.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    if (dm != null) {
                        dm.toStop();
                        DownloadTask.super.stop();
                    }
                }

            }).start();
        }
    }

    @Override
    public synchronized void update() {
        // Skipped until totalBytes is known, which also keeps the divisor non-zero. With fileBytes
        // 40, downBytes 10 and totalBytes 200 the progress is (10 + 40) / 200 * 100 = 25.
        // speedType gets the rise in downBytes since the previous update.
        if (totalBytes > 0) {

            long temp = downBytes;
            ResourceLoader.speedType = temp - lastDownBytes;
            lastDownBytes = temp;

            this.setCurrentProcess((int) (((double) downBytes + fileBytes) / totalBytes * 100));
            this.setDownAndAllBytes(Strings.getUnitFileSize(fileBytes + downBytes) + "/" + Strings.getUnitFileSize(totalBytes));
            mHandler.sendEmptyMessage(10000024);
            mHandler.sendEmptyMessage(10000038);

        }
    }
}
