/*
 * Unzips an archive into a folder on a background thread and reports progress through the static
 * counters fileSize and unzipSize. start launches a thread that runs doing, which calls upZipFile;
 * any exception closes the open streams and the archive, then reports error 10000021. upZipFile
 * first adds up the uncompressed sizes of the file entries and checks free space. It then streams
 * each entry to disk while update publishes percentages. Finally it deletes the archive, saves the
 * resource version and signals completion.
 */
package com.alterio.autoupdate;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class UnZipTask extends Task {
	
	/**
	 * Static, so every instance shares it; update divides unzipSize by it to get the percentage.
	 */
	public static long fileSize = 0l;
	
	public static long unzipSize = 0l;
	
	/**
	 * One buffer of this size (102,400 bytes) is allocated per upZipFile call and reused for every
	 * entry.
	 */
	int BUFF_SIZE = 100*1024; // 每次存取的字节数
	
	private InputStream is;
	
	private OutputStream os;
	
	private ZipFile zfile;
	
	/**
	 * Checked before each entry; when false, upZipFile returns 0 without calling
	 * completedCallBack.
	 */
	private AtomicBoolean isRunning = new AtomicBoolean(true);
	
	/**zip包文件*/
	private File zipFile;
	
	/**解压文件路径*/
	private String folderPath;

	/**
	 * 构造函数
	 * @param taskId
	 */
	public UnZipTask(int taskId, File zipFile, String folderPath) {
		super(taskId);
		this.taskType = 2;
		this.zipFile = zipFile;
		this.folderPath = folderPath;
	}

	/**
	 * 任务完成
	 */
	public void completedCallBack() {
		super.completedCallBack();
	}
	
	/**
	 * 线程执行
	 */
	public void doing() {
		try {
			upZipFile(zipFile, folderPath);
		} catch (Exception e) {
			e.printStackTrace();
			// The entry's streams and the archive are closed, so a retry starts on a released file
			try {
				if (is != null) is.close();
				if (os != null) os.close();
				if (zfile != null) zfile.close();
			} catch (IOException e1) {
			}
			errorText = AutoUpdate.activity.getString(ResourceUtil.getStringId(AutoUpdate.activity, "ddl_extract_failed"));
			errorCallBack(10000021);
		}
	}
	
	
	/**
	 * 重试,重置进度为0并重新开始
	 */
	public void retry() {
		// The static counters are reset so progress restarts from 0% rather than from the last
		// published value.
		super.retry();
		fileSize = 0;
		unzipSize = 0;
		start();
	}

	/**
	 * 开始
	 */
	public void start() {
		System.out.println("UnZipTask 任务" + taskId + " 开始.....");
		super.start();
		new Thread(new Runnable() {
			public void run() {
				doing();
			}
		}).start();;
	}
	
	/**
	 * 解压zip文件
	 * @param zip
	 * @param outputDir
	 * @return
	 * @throws ZipException
	 * @throws IOException
	 */
	public int upZipFile(File zip, String outputDir) throws ZipException, IOException {
		File dir = new File(outputDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		zfile = new ZipFile(zip);
		Enumeration<?> zList = zfile.entries();
		ZipEntry ze = null;
		byte[] buf = new byte[BUFF_SIZE];
		long byteCount = 0;
		while (zList.hasMoreElements()) {
			ze = (ZipEntry) zList.nextElement(); // 得到下一个ZipEntry
			if (!ze.isDirectory()) {
				byteCount += ze.getSize();
			}
		}
		// Set before the space check so update has a nonzero divisor once extraction starts.
		fileSize = byteCount;
		// A 50 MB margin is added to the total. For example, 200 MB of entries needs 250 MB free,
		// and the message shows 250.00MB.
		long byteCountTmp =  byteCount + 50 * 1024 * 1024;
		if (byteCountTmp > AutoUpdate.getCurrentAvailableMemorySize()) {
			errorText = AutoUpdate.activity.getString(
						ResourceUtil.getStringId(AutoUpdate.activity, "ddl_extract_sd_failed"), com.alterio.util.Strings.getUnitFileSize(byteCountTmp));
			zfile.close();
			errorCallBack(10000021);
		} else {
			zList = zfile.entries();
			// With a total of zero (only directories, or an empty archive), the extraction loop is
			// skipped entirely, yet the archive is still deleted and completion reported.
			if (byteCount > 0) {
				int size = 0;
				long unzipSize = 0;
				// 每解压约1%通知一次进度
				long step = byteCount / 100;
				long lastCompleteSize = 0;
				while (zList.hasMoreElements()) {
					if (!isRunning.get()) {
						return 0;
					}
					ze = (ZipEntry) zList.nextElement(); // 得到下一个ZipEntry
					if (ze.isDirectory()) {
						String dirstr = outputDir + ze.getName();
						// Only directory names are re-decoded from ISO-8859-1 bytes as GB2312;
						// file paths go through AutoUpdate.getRealFileName instead.
						dirstr = new String(dirstr.getBytes("8859_1"), "GB2312");
						// 判断文件全路径是否为文件夹,如果是的话就创建该文件夹
						File f = new File(dirstr);
						if (!isInside(dir, f)) {
							throw new IOException("Zip entry outside target directory: " + ze.getName());
						}
						if (!f.exists())
							f.mkdir();
						continue;
					}
					// The containment check runs before the output stream is opened, so a rejected
					// entry creates no file.
					if (!isInside(dir, new File(outputDir + ze.getName()))) {
						throw new IOException("Zip entry outside target directory: " + ze.getName());
					}
					os = new BufferedOutputStream(new FileOutputStream(AutoUpdate.getRealFileName(outputDir, ze.getName())));
					is = new BufferedInputStream(zfile.getInputStream(ze));
					while ((size = is.read(buf, 0, BUFF_SIZE)) != -1) {
						os.write(buf, 0, size);
						unzipSize += size;
						// With byteCount 1,000,000, step is 10,000, so update fires after each
						// further 10,000 bytes; the else branch caps the count at the total once
						// it is reached.
						if ((unzipSize - lastCompleteSize) >= step) {
							lastCompleteSize = unzipSize;
							UnZipTask.unzipSize = unzipSize;
							update();
						} else if (unzipSize >= byteCount) {
							unzipSize = byteCount;
							UnZipTask.unzipSize = unzipSize;
							update();
						}
					}
					// Each entry's streams are closed before the next one opens; doing closes the
					// last pair if an exception interrupts the loop.
					is.close();
					os.close();
				}
			}
			zfile.close();
			// 删除原文件
			if (zip != null && zip.exists()) {
				zip.delete();
				int newver = AutoUpdate.getResAllVersion();
				// A result of -1 leaves curresver unchanged, but the local version is saved either
				// way.
				if (newver != -1) {
					AutoUpdate.config.curresver = newver;
				}
				AutoUpdate.SaveLocalVer();
			}
			completedCallBack();
		}
		return 0;
	}
	
	/**
	 * 判断目标路径是否位于基准目录之内
	 */
	private static boolean isInside(File base, File target) throws IOException {
		// Canonical paths resolve ".." and symlinks before comparing.
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The trailing separator stops a sibling such as /out2/x from matching base /out.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}
	
	/**
	 * 通知进度
	 */
	public void update() {
		// Guards against dividing by zero; 250 of 1,000 bytes gives setCurrentProcess(25).
		if(fileSize > 0){
			setCurrentProcess((int)(((double)(unzipSize)/fileSize)*100));
			mHandler.sendEmptyMessage(10000024);
		}
	}
}
