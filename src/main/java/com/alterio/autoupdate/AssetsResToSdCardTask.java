/*
 * Extracts a resource archive bundled in the APK assets onto external storage on a worker thread,
 * reporting progress to a loading view. start launches doing, which picks baseall.zip or all.zip,
 * derives target paths from AutoUpdate's config and calls unZip. unZip checks free space,
 * sometimes measuring the uncompressed size with caculate first. It then streams every entry to
 * disk and requires config/version.txt. On success the package type and resource version are
 * recorded through AppStateSaved and AutoUpdate before completedCallBack. Failures set errorText
 * and call errorCallBack, and while caculate scans, a Handler polls every 100 ms to show its
 * progress.
 */
package com.alterio.autoupdate;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alterio.util.LogWriteFile;
import com.alterio.util.PreferencesUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 这个是assets资源的解压的类
 */
public class AssetsResToSdCardTask extends Task {
	private static String TAG = "AssetsResToSdCardTask";

	/**
	 * Running totals from caculate's scan: compressed bytes, uncompressed bytes and entry count.
	 */
	private long zipSize = 0;
	private long unSize = 0;
	private long count = 0;
	/**
	 * Asset length minus 5 MB, the denominator for scan progress; a 105 MB archive gives 100 MB.
	 */
	private long zipFileSize = 0;
	/**
	 * Set only when caculate finishes; it stops the polling handler and lets update report
	 * extraction progress.
	 */
	private boolean isOver = false;
	/**
	 * Asset length from openFd; unzipSize is the amount counted so far against it.
	 */
	private long fileSize;
	private long unzipSize;
	private ZipInputStream zipInputStream;
	/**
	 * @Description: 构造函数
	 * @param dialog
	 *            等待对话框
	 */
	public AssetsResToSdCardTask(int taskType, WelcomeLoadingView dialog) {
		super(taskType);
		this.taskType = 2;
		this.dialog = dialog;
	}

	/**
	 * @Description: 创建文件目录
	 * @param file
	 *            目标文件
	 */
	static void SafeMkdirs(File file) {
		if (!file.exists())
			file.mkdirs();
	}


	/*(
	 * @Description: 完成回调
	 */
	public void completedCallBack() {
		super.completedCallBack();
	}

	/**
	 * @Description: 拷贝assets中的资源文件到指定目录中去
	 */
	public void copyAssetsResToSdCard() {
        // dirbase must start with '/' and hold at least two segments: "/game/res/" splits to ["",
        // "game", "res"], giving DATA_PATH <sd>/game/ and MKDIR res; fewer parts throw
        // ArrayIndexOutOfBoundsException here, outside the try.
        AutoUpdate._iMkDirs = AutoUpdate.config.dirbase.split("/");
        AutoUpdate.DATA_PATH = AutoUpdate.getSDPath() + "/" + AutoUpdate._iMkDirs[1] + "/";

        AutoUpdate.MKDIR = AutoUpdate._iMkDirs[2];
        String assetsFileName = AutoUpdate.MKDIR + File.separator;
        int resType = 1;
        // resType 0 marks the base package and 1 the large one; it decides which type is stored
        // after extraction.
        if (isBaseAllExists(AutoUpdate.activity)) {
            assetsFileName += "baseall.zip";
            resType = 0;
        } else {
            assetsFileName += "all.zip";
            resType = 1;
        }

        String outputDirectory = AutoUpdate.DATA_PATH + XMLConfig.DIR2 + File.separator;
        AutoUpdate.Version_Path = AutoUpdate.getSDPath() + AutoUpdate.config.dirbase + "config" + File.separator;
        AutoUpdate.fromVersionDir = "version8.txt";
        boolean flag;

        mHandler.sendEmptyMessage(10000026);
        LogWriteFile.writeLogFile("copyAssetsResToSdCard outputDirectory:" + outputDirectory, TAG);
        try {
            flag = unZip(AutoUpdate.activity, assetsFileName, outputDirectory);
            if (flag) {
                // Reloads saved state before changing it, dropping any unsaved puts.
                AppStateSaved.reset();
                AutoUpdate.save_isFirst();
                // A version of -1 leaves the configured version untouched.
                int ver = AutoUpdate.getResAllVersion();
                if (resType == 0) {
                    AppStateSaved.put(AppStateSaved.KEY_RES_PACKAGE_TYPE, AppStateSaved.RES_TYPE_BASE);
                } else {
                    AppStateSaved.put(AppStateSaved.KEY_RES_PACKAGE_TYPE, AppStateSaved.RES_TYPE_LARGE);
                }
                if (ver != -1) {
                    AutoUpdate.config.curresver = ver;
                    AutoUpdate.SaveLocalVer();
                }
                // With type LARGE this deletes the state file; with BASE it writes it.
                AppStateSaved.refresh();
                // Forces progress to 100% before completion, since unZip counts compressed sizes
                // that stay below the asset length.
                this.unzipSize = fileSize;
                update();
                this.completedCallBack();
            }else{
                // unZip has already set errorText for this case, no space or no version.txt.
                errorCallBack(10000021);
            }
        } catch (FileNotFoundException e) {
            LogWriteFile.writeLogFile("copyAssetsResToSdCard unZipException FileNotFoundException:" + e.getMessage(), TAG);
            Log.e(TAG, TAG + ":" + e.getMessage());
            errorText = AutoUpdate.activity.getString(ResourceUtil.getStringId(AutoUpdate.activity,
                    "ddl_zip_notfound_failed"));
            errorCallBack(10000021);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "---++IOException" + e.toString());
            errorText = AutoUpdate.activity.getString(ResourceUtil.getStringId(AutoUpdate.activity,
                    "ddl_extract_failed"));
            errorCallBack(10000021);
        } catch (Exception e) {
            LogWriteFile.writeLogFile("copyAssetsResToSdCard unZipException Exception:" + e.getMessage(), TAG);
            Log.e(TAG, TAG + ":" + e.getMessage());
            errorText = AutoUpdate.activity.getString(ResourceUtil.getStringId(AutoUpdate.activity,
                    "ddl_extract_failed"));
            errorCallBack(10000021);
        }
	}

	/*(
	 * @Description: 当前任务
	 */
	public void doing() {
		copyAssetsResToSdCard();
	}

	/**
	 * 判断assets目录下是否有压缩包资源压缩包
	 * @param c
	 * @return
	 */
	public boolean isBaseAllExists(Context c) {
		// Probes by opening and closing the asset; any IOException, a missing file included, means
		// false.
		boolean bFlag = false;
		InputStream is = null;
		try{
			is = c.getAssets().open(XMLConfig.ASSETSALLRES_BASE);
			is.close();
			bFlag = true;
		}
		catch(IOException e){
		}
		return bFlag;
	} 
	/**
	 * @Description: 重试
	 */
	public void retry() {
		super.retry();
		// All counters return to zero so progress restarts and a re-scan doesn't add to the
		// earlier totals.
		fileSize = 0L;
		unzipSize = 0L;
		zipSize = 0L;
		unSize = 0L;
		count = 0L;
		setCurrentProcess(0);
		this.start();
	}

	/**
	 * @Description: 开始
	 */
	public void start() {
		super.start();
		// Extraction blocks on file I/O, so it runs off the caller's thread; progress goes out
		// through the handlers.
		new Thread(new Runnable() {
			public void run() {
				doing();
			}
		}).start();
	}

	/**
	 * 解压缩
	 * @param context
	 * @param zipFileName  压缩包文件名
	 * @param outputDirectory   输出目录
	 * @return
	 * @throws IOException
	 */
	public boolean unZip(Context context, String zipFileName, String outputDirectory) throws IOException {
		boolean bFlag = true;
		File outFile = new File(outputDirectory);
		SafeMkdirs(outFile);
		AssetManager assetsManager = context.getAssets();
		// The asset's stored length becomes fileSize, the base for every extraction percentage.
		AssetFileDescriptor afd = assetsManager.openFd(zipFileName);
		fileSize = afd.getLength();
		zipFileSize = (fileSize - (5*1024*1024));
		Log.i("Unity","==压缩包大小："+fileSize+"||/assets/"+zipFileName);




		// The uncompressed size is measured only when the saved flag is true; otherwise the size
		// cached from an earlier scan is reused.
		boolean unzipSize_bl = PreferencesUtil.getBoolean("isStorageEnough");
		long getSize = PreferencesUtil.getLong("unzipSize");
		Log.i("Unity","==unzipSize："+getSize);
		if (unzipSize_bl) {
			getSize = caculate(context,zipFileName);
			PreferencesUtil.saveLong("unzipSize",getSize);
		}

        // Needs the uncompressed size plus a 50 MB margin. 800 MB of content requires 850 MB free,
        // shown as 850.00MB in the message.
        long willSpaceSize = getSize + 50 * 1024 * 1024;

        long mCurrentAvailableMemorySize = AutoUpdate.getCurrentAvailableMemorySize();
        
        LogWriteFile.writeLogFile("unZip needMemorySize: " +willSpaceSize+"==mCurrentAvailableMemorySize:"+mCurrentAvailableMemorySize, TAG);

        // Failure stores false, so the next attempt reuses the cached size instead of scanning
        // again; the message carries the required size.
        if (willSpaceSize > mCurrentAvailableMemorySize) {
			Log.i("Unity","==手机空间不够==");
			PreferencesUtil.saveBoolean("isStorageEnough",false);
			errorText = AutoUpdate.activity.getString(ResourceUtil
					.getStringId(AutoUpdate.activity,
							"ddl_extract_sd_failed"),com.alterio.util.Strings.getUnitFileSize(willSpaceSize));
			bFlag = false;
		}else {
			PreferencesUtil.saveBoolean("isStorageEnough",true);
			Log.i("Unity","==手机空间足够=="+zipFileName);

			InputStream inputStream = assetsManager.open(zipFileName);
			if (inputStream == null) {
				Log.i("Unity","==inputStream is null==");
			}
			zipInputStream = new ZipInputStream(inputStream);
			ZipEntry zipEntry = zipInputStream.getNextEntry();
			byte[] buffer = new byte[102400];
			long readSize = 0;

			boolean hasVersionTxt = false;

			while (zipEntry != null) {
				// Entry names are resolved under outputDirectory as they stand.
				File file = new File(outputDirectory + File.separator + zipEntry.getName());
				if ("config/version.txt".equals(zipEntry.getName())) {
					hasVersionTxt = true;
				}

				LogWriteFile.writeLogFile("unZip file path:" + file.getAbsolutePath() +
						"==need value:config/version.txt ==hasVersionTxt:" + hasVersionTxt, TAG);
				// Directory entries only create folders; file entries are copied through a 100 KB
				// buffer until the entry ends.
				if (!zipEntry.isDirectory()) {
					file.createNewFile();
					FileOutputStream fout = new FileOutputStream(file);
					int len;
					while ((len = zipInputStream.read(buffer)) > 0) {
						fout.write(buffer, 0, len);
					}
					// Progress counts compressed sizes against the asset length: after a first
					// entry of 40 MB compressed in a 121 MB archive, update shows 33%; the cap
					// keeps it at or below 100%.
					readSize += zipEntry.getCompressedSize();
					unzipSize = readSize;
					if (unzipSize >= fileSize) {
						unzipSize = fileSize;
					}
					update();
					fout.close();

				} else {
					SafeMkdirs(file);
				}
				zipEntry = zipInputStream.getNextEntry();
			}
			zipInputStream.close();
			inputStream.close();

			// The archive must contain config/version.txt. Without it the extraction fails, and the
			// caller reports the error.
			if (!hasVersionTxt) {
				errorText = AutoUpdate.activity.getResources()
						.getString(ResourceUtil.getStringId(AutoUpdate.activity,"ddl_allzip_no_versiontxt_failed"));
				bFlag = false;
			}
		}
		return bFlag;
	}

	/**
	 * 遍历包中文件 计算解压大小
	 * @param context
	 * @param zipFilename
	 * @return
	 */
	private long caculate(Context context,String zipFilename) {
		Log.i("Unity","==caculate==");
		// Starts the handler's polling loop, which runs on the Looper the Handler was created with
		// while this scan runs on the worker thread.
		handler.sendEmptyMessage(1);
		try {
			InputStream inStream = context.getAssets().open(zipFilename);
			zipInputStream = new ZipInputStream(inStream);
			ZipEntry zipEntry = zipInputStream.getNextEntry();
			while (zipEntry != null) {
				// Both sizes are summed per entry, but only unSize, the uncompressed total, is
				// returned.
				zipSize += zipEntry.getCompressedSize();
				unSize += zipEntry.getSize();
				count++;
				zipEntry = zipInputStream.getNextEntry();
			}
			zipInputStream.close();
			inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("Unity","==caculate.e=="+e.toString());
		}
		// The cap keeps scan progress at or below 100%.
		if (zipSize >= zipFileSize) {
			zipSize = zipFileSize;
		}
		Log.i("Unity","==caculate=zipSize="+zipSize+"||unsize:"+unSize+"||fileCount:"+zipFileSize);
		// Ends the polling loop on its next tick.
		isOver = true;		
		Log.i("Unity","==over文件个数："+zipFileSize);

		return unSize;
	}

	private WelcomeLoadingView dialog;
	
	/**
	 * Overrides dispatchMessage, so every message sent here drives the same refresh whatever its
	 * what value.
	 */
	private Handler handler = new Handler() {

		/*(
		 * @Description: 派遣消息
		 * @see android.os.Handler#dispatchMessage(android.os.Message)
		 */
		public void dispatchMessage(Message msg) {
			if (dialog != null) {		
				dialog.setPressText("Reading compressed file: "+"Read"+count+"file");
				if (fileSize > 0 && zipSize > 0) {
					// Scan progress is compressed bytes seen over zipFileSize: 50 MB of 100 MB
					// shows 50%.
					setCurrentProcess((int) (((double) (zipSize) / zipFileSize) * 100));
					
					ResourceLoader.downTaskCount =0;
					
					mHandler.sendEmptyMessage(10000024);
				}
			}
			// Re-posts itself every 100 ms until caculate sets isOver, then switches the text to
			// the extracting stage once.
			if (!isOver) 
				handler.sendEmptyMessageDelayed(0, 100);
			else{
				if (dialog != null) {
					dialog.setPressText("Extracting……");
				}
			}
		}
	};
	/*(
	 * @Description: 更新
	 */
	public void update() {
		// Nothing is reported until isOver is true, which only caculate sets.
		if (isOver && fileSize > 0) {
			setCurrentProcess((int) (((double) unzipSize / fileSize) * 100));
			mHandler.sendEmptyMessage(10000024);
		}
	}
}
